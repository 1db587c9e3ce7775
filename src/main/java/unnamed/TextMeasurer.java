/*
 * Measures and draws text either with a table of glyph sprites sorted by character code or, when
 * there is no table, with a Font. Table-wide values are read from the height of fixed entries:
 * glyphs[0] gives line height, [1] ascent, [2] the advance for characters with no glyph, [3] the
 * packing marker and [6] the flags. String entry points copy their text into one static char
 * buffer and then call the char-array methods. drawChars shifts the start point by the align bits,
 * then draws each glyph and advances the pen.
 */
package unnamed;

public class TextMeasurer {
  private Font font = Font.getFont(0, 0, 0);
  private Sprite[] glyphs;
  private int lineSpacing = 1;

  /**
   * Returns the first glyph's srcX, or 0 when there is no table, the offset is past the end, or
   * the character has no glyph.
   */
  private int firstGlyphX(char[] chars, int offset) {
    int width = 0;
    Sprite spr = null;
    if (glyphs != null && offset < chars.length) {
      spr = findGlyph(chars[offset]);
      if (spr != null) width = spr.srcX;
    }
    return width;
  }

  /**
   * Returns the right edge of the last glyph found (pen position + srcX + srcWidth), not the
   * summed advance. Characters without a glyph move the pen but leave the edge unchanged. For
   * example, "AA" with width 6, srcX 1 and srcWidth 5 gives 6 + 1 + 5 = 12. A negative firstX
   * widens the result.
   */
  private int runWidth(char[] chars, int offset, int count, int firstX) {
    int totalW = 0;
    if (glyphs != null) {
      int x = 0;
      int end = offset + count;
      int i = offset;
      while (i < end) {
        char c = chars[i];
        Sprite spr = findGlyph(c);
        if (spr != null) {
          x = spr.srcX + spr.srcWidth + totalW;
          totalW += spr.width;
        } else {
          totalW += glyphs[2].height;
        }
        i++;
      }
      if (firstX < 0) x -= firstX;
      return x;
    }
    return measureChars(chars, offset, count);
  }

  /**
   * Returns the largest srcY + srcHeight minus descent, or the font height without a table.
   * charsHeight and stringHeight return this value.
   */
  private int inkHeight(char[] chars, int offset, int count, int descent) {
    int maxH = 0;
    if (glyphs != null) {
      int end = offset + count;
      int i = offset;
      while (i < end) {
        char c = chars[i];
        Sprite spr = findGlyph(c);
        if (spr != null) {
          int bottom = spr.srcY + spr.srcHeight;
          if (maxH < bottom) maxH = bottom;
        }
        i++;
      }
      maxH -= descent;
    } else if (font != null) {
      maxH = font.getHeight();
    }
    return maxH;
  }

  /**
   * Shared by all instances and only ever grown; each string call overwrites it, so its contents
   * are valid only until the next call.
   */
  private static char[] charBuffer;
  private void ensureBuffer(int size) {
    if (charBuffer == null || charBuffer.length < size) {
      charBuffer = new char[size];
    }
  }

  private void loadChars(StringBuffer sb, int offset, int length) {
    ensureBuffer(length);
    sb.getChars(offset, offset + length, charBuffer, 0);
  }

  public static TextMeasurer create(Sprite[] gls) {
    TextMeasurer out = new TextMeasurer();
    out.setGlyphs(gls);
    return out;
  }

  private void copyChars(String str, int offset, int length) {
    ensureBuffer(length);
    str.getChars(offset, offset + length, charBuffer, 0);
  }

  public int getAscent() {
    int ascent = 0;
    if (glyphs != null) {
      ascent = glyphs[1].height;
    } else if (font != null) {
      ascent = font.getAscent();
    }
    return ascent;
  }

  public int stringHeight(String str, int offset, int length) {
    copyChars(str, offset, length);
    return charsHeight(charBuffer, 0, length);
  }

  // Binary search over glyphs sorted by character code
  public Sprite findGlyph(char c) {
    Sprite result = null;
    if (glyphs != null) {
      int lo = 0;
      int hi = glyphs.length - 1;
      while (lo <= hi) {
        // Precedence makes this (lo + hi) >> 1.
        int mid = lo + hi >> 1;
        // After setGlyphs unpacks the table, offsetX holds the character code.
        char midCh = (char) glyphs[mid].offsetX;
        if (midCh < c) { lo = mid + 1; }
        else if (midCh > c) { hi = mid - 1; }
        else { return glyphs[mid]; }
      }
    }
    return result;
  }

  public int measureChar(char c) {
    ensureBuffer(1);
    charBuffer[0] = c;
    return measureChars(charBuffer, 0, 1);
  }

  public int measureChars(char[] chars, int offset, int count) {
    int totalW = 0;
    if (glyphs != null) {
      int end = offset + count;
      int i = offset;
      while (i < end) {
        char c = chars[i];
        Sprite spr = findGlyph(c);
        // A character with no glyph still advances by glyphs[2].height.
        totalW += spr != null ? spr.width : glyphs[2].height;
        i++;
      }
      return totalW;
    }
    // With no table, a zero count returns 0 without consulting the font.
    if (count != 0 && font != null) {
      totalW = font.measureWidth(chars, offset, count);
    }
    return totalW;
  }

  public int charsHeight(char[] chars, int offset, int count) {
    return inkHeight(chars, offset, count, 0);
  }

  public boolean hasGlyphs() {
    return glyphs != null;
  }

  public Sprite[] getGlyphs() {
    return glyphs;
  }

  public boolean hasFlags() {
    return getFlags() != 0;
  }

  private int getFlags() {
    // Nonzero flags make drawChars align by summed advance instead of runWidth.
    return glyphs != null ? glyphs[6].height : 0;
  }

  // Unpacks glyph data on first use; glyphs[3].height == 255 marks the packed form
  public void setGlyphs(Sprite[] nv) {
    glyphs = nv;
    if (glyphs != null && glyphs[3].height == 255) {
      glyphs[3].height = 0;
      short acc = 0;
      for (int i = 0; i < glyphs.length; i++) {
        Sprite glyph = glyphs[i];
        // Each glyph's srcX (high byte) and srcY (low byte) form a delta added to a running code.
        // For example, deltas 65 then 1 give codes 65 and 66. The offsets then move into srcX and
        // srcY. Clearing the marker first keeps a second setGlyphs call on the same array from
        // unpacking it again.
        acc += (glyph.srcX << 8) + (glyph.srcY & 0xFF);
        glyph.srcX = glyph.offsetX;
        glyph.srcY = glyph.offsetY;
        glyph.offsetX = acc;
      }
    }
  }

  public int getHeight() {
    int h = 0;
    if (glyphs != null) {
      h = glyphs[0].height;
    } else if (font != null) {
      h = font.getHeight();
    }
    return h;
  }

  public int widthOf(String str) {
    return stringWidth(str, 0, str.length());
  }

  public int heightOf(String str) {
    return stringHeight(str, 0, str.length());
  }

  public int stringWidth(String str, int offset, int length) {
    copyChars(str, offset, length);
    return measureChars(charBuffer, 0, length);
  }

  public int bufferWidth(StringBuffer sb) {
    int length = sb.length();
    loadChars(sb, 0, length);
    return measureChars(charBuffer, 0, length);
  }

  public void drawChar(Graphics g, char ch, int dx, int dy, int align) {
    ensureBuffer(1);
    charBuffer[0] = ch;
    drawChars(g, charBuffer, 0, 1, dx, dy, align);
  }

  public void drawString(Graphics g, String str, int dx, int dy, int align) {
    int length = str.length();
    copyChars(str, 0, length);
    drawChars(g, charBuffer, 0, length, dx, dy, align);
  }

  public void drawStringRange(Graphics g, String str, int offset, int count, int dx, int dy, int align) {
    copyChars(str, offset, count);
    drawChars(g, charBuffer, 0, count, dx, dy, align);
  }

  public void drawChars(Graphics g, char[] chars, int offset, int count, int dx, int dy, int align) {
    // Whether the pen advances along y instead of x comes from Sprite.isRotated(0).
    boolean vertical = Sprite.isRotated(0);
    int startY = dy;
    // Bit 64 lifts the start by the ascent; otherwise bit 32 lifts it by the full height.
    if ((align & 64) != 0) { startY -= getAscent(); }
    else if ((align & 32) != 0) { startY -= getHeight(); }
    // Bit 1 shifts by half the width, and bit 8 alone by the full width. Example: total 20 gives
    // 10 for align 1 and 20 for align 8; align 9 gives 10.
    if ((align & 9) != 0) {
      int firstX = firstGlyphX(chars, offset);
      int total = hasFlags() ? measureChars(chars, offset, count) : runWidth(chars, offset, count, firstX);
      int shift = align & 1;
      int i = total >> shift;
      if (vertical) startY -= i; else dx -= i;
    }
    if (glyphs != null) {
      int end = offset + count;
      int i = offset;
      while (i < end) {
        char c = chars[i];
        Sprite spr = findGlyph(c);
        int step;
        if (spr != null) {
          spr.drawAt(g, dx, startY, 0);
          step = spr.width;
        } else {
          step = glyphs[2].height;
        }
        if (vertical) startY += step; else dx += step;
        i++;
      }
    } else if (count != 0 && font != null) {
      // The font is set only when it differs from the current one.
      if (g.getFont() != font) { g.setFont(font); }
      g.drawChars(chars, offset, count, dx, startY, 20);
    }
  }
}
