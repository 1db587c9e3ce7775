/*
 * Plays a frame-based animation from a SpriteSheet and moves the sprite by the offsets the
 * animation carries. setFrame unpacks an animation's part range and repeat count and calls
 * setFrameInternal to start at its first part. Each advance call spends elapsed time across part
 * durations, picks the part to show by priority, and moves x and y by the change in the
 * accumulated offset, mirrored by flipFlags. paint and the rect queries then use the part that
 * advance chose.
 */
package unnamed;

public class AnimatedSprite extends Drawable {
  @Override
  public int fillRects(int transform, RectShape[] rects, int frameFilter) {
    return frameCount > 0 ? sheet.fillFrameRects(currentFrame(), transform, rects, frameFilter) : 0;
  }

  @Override
  public void paint(Graphics g) {
    if (sheet != null && frameCount != 0) {
      int frame = sheet.partData[frameBase + currentPos] >>> 22;
      sheet.draw(g, frame, x, y, flipFlags);
      // Clearing the priority after drawing lets the next advance show any part, not only one of
      // equal or higher priority.
      shownPriority = 0;
    }
  }

  @Override
  public void drawAt(Graphics g, int offX, int offY, int transform) {
    x += offX;
    y += offY;
    // XOR adds the transform's flip bits for this one draw; the second XOR at 127 takes them back
    // off.
    flipFlags = (byte) (flipFlags ^ transform);
    this.paint(g);
    x -= offX;
    y -= offY;
    flipFlags = (byte) (flipFlags ^ transform);
  }

  public void setSheet(SpriteSheet nv) {
    sheet = nv;
    // The cached frame sprite came from the old sheet, so it must be rebuilt on next use.
    cachedFrame = null;
  }

  public int getWidthAt(int transform) {
    return getCachedFrame().getSizeX(transform);
  }

  public int getHeightAt(int transform) {
    return getCachedFrame().getSizeY(transform);
  }

  // Frame info packs the part count (low 10 bits), the first part index (high 16 bits) and the repeat count
  public void setFrame(int idx) {
    frameIndexValue = (short) idx;
    cachedFrame = null;
    int info = sheet.frameInfo[idx];
    frameCount = (char) (info & 1023);
    frameBase = (char) (info >>> 16);
    // Bits 10 to 15 as a signed value: 63 there gives -1, which never counts down in advance, so
    // the animation repeats until changed.
    repeatCount = (byte) (info << 16 >> 26);
    setFrameInternal(0);
    accumX = 0;
    accumY = 0;
  }

  public void setFrameInternal(int index) {
    int part = sheet.partData[frameBase + index];
    frameTime = 0;
    // Starting the accumulator at the first part's offset means the first advance moves the sprite
    // only by later changes, not by this offset itself.
    accumX = (short) (part << 10 >> 22);
    accumY = (short) (part << 20 >> 22);
    framePos = (short) index;
    currentPos = framePos;
    shownPriority = (byte) (sheet.tileTypes[frameBase + currentPos] >> 6 & 3);
  }

  public int currentFrame() {
    return sheet.partData[frameBase + currentPos] >>> 22;
  }

  @Override
  public int getRectCount() {
    return frameCount > 0 ? sheet.getEntryCount(this.currentFrame()) : 0;
  }

  // Advances the animation by deltaTime and moves the sprite by the parts' offsets
  public boolean advance(int deltaTime) {
    boolean animating;
    if (repeatCount == 0) {
      lastX = x;
      lastY = y;
      animating = false;
    } else {
      if (frameCount != 0) {
        int time = frameTime + deltaTime;
        short keyPos = framePos;
        char duration;
        while (true) {
          duration = sheet.durations[sheet.tileTypes[frameBase + framePos] & 63];
          if (time < duration) {
            break;
          }

          time -= duration;
          // Reaching the end of the parts finishes one repeat; a negative repeatCount skips the
          // countdown and wraps forever.
          if (++framePos == frameCount) {
            // the last repeat stays on the final part
            if (repeatCount > 0 && --repeatCount == 0) {
              framePos--;
              time = duration;
              break;
            }

            framePos = 0;
            int lastPart = sheet.partData[frameBase + (frameCount - 1)];
            // Subtracting the last part's offset keeps the sprite where the loop left it, so
            // movement adds up loop after loop: accumX 8 at a last offset of 8 becomes 0.
            accumX -= lastPart << 10 >> 22;
            accumY -= lastPart << 20 >> 22;
          }

          int priority = sheet.tileTypes[frameBase + framePos] >> 6 & 3;
          // A lower-priority part is timed but not shown; keyPos stays on the last part that could
          // be shown.
          if (shownPriority > priority) {
            continue;
          }

          shownPriority = (byte) priority;
          keyPos = framePos;
          if (priority == 3) {
            break;
          }
        }

        int part = sheet.partData[frameBase + framePos];
        int targetX = part << 10 >> 22;
        int targetY = part << 20 >> 22;
        // interpolate towards the next part's offset
        if ((part & 3) > 0 && repeatCount != 0 && (framePos + 1 != frameCount || repeatCount != 1)) {
          int endY;
          int endX;
          int nextPos;
          // Part 0's offset counts from the end of the loop, so the last part's own offset is
          // added to it.
          if (framePos + 1 == frameCount) {
            endY = targetY;
            endX = targetX;
            nextPos = 0;
          } else {
            nextPos = framePos + 1;
            endX = 0;
            endY = 0;
          }

          int nextPart = sheet.partData[nextPos + frameBase];
          // Fixed point with 12 fraction bits: time 50 of 100 gives 2048, so offsets 4 and 12
          // interpolate to 8.
          int ratio = (time << 12) / duration;
          targetY = (ratio * (endY + (nextPart << 20 >> 22) - targetY) >> 12) + targetY;
          targetX += (endX + (nextPart << 10 >> 22) - targetX) * ratio >> 12;
        }

        int deltaX = targetX - accumX;
        int deltaY = targetY - accumY;
        frameTime = (char) time;
        accumX = (short) targetX;
        accumY = (short) targetY;
        currentPos = keyPos;
        lastX = x;
        lastY = y;
        if (flipFlags == 0) {
          x += deltaX;
          y += deltaY;
        } else if ((flipFlags & 4) == 0) {
          x += (flipFlags & 2) == 0 ? deltaX : -deltaX;
          y += (flipFlags & 1) == 0 ? deltaY : -deltaY;
        } else {
          x += (flipFlags & 1) == 0 ? deltaY : -deltaY;
          y += (flipFlags & 2) == 0 ? deltaX : -deltaX;
        }

        // True while repeats remain, including forever for a negative count.
        return repeatCount != 0;
      }

      animating = false;
    }

    return animating;
  }

  public int getFlip() {
    return flipFlags;
  }

  public void setX(int nv) {
    x = (short) nv;
  }

  public void setY(int nv) {
    y = (short) nv;
  }

  public void setFlip(int nv) {
    flipFlags = (byte) nv;
  }

  public TileSprite getCachedFrame() {
    if (cachedFrame == null) {
      cachedFrame = sheet.getFrameSprite(frameIndexValue);
    }

    return cachedFrame;
  }

  private short frameIndexValue = -1;
  private SpriteSheet sheet;
  private TileSprite cachedFrame;
  public byte layer = -1;
  private char frameCount;
  private char frameBase;
  private char frameTime;
  private short framePos;
  private short currentPos;
  private short accumX;
  private short accumY;
  private byte repeatCount;
  private byte shownPriority;
  public byte flipFlags;
  public short lastX;
  public short lastY;
  public short x;
  public short y;
}
