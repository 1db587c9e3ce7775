/*
 * Loads a packed sprite description from a resource into parallel arrays and answers layout
 * queries on it: frames list positioned parts, and groups list transformed image parts plus
 * rectangle entries. setImages must come before draw or any bounds query, since getFrameBounds
 * reaches the Sprite images through getSprite and getGroupBounds. Parts pack an index in bits 22
 * and up, signed 10-bit x and y offsets in bits 12–21 and 2–11, and a 2-bit transform at the
 * bottom. In a transform, mask 2 mirrors x, mask 1 mirrors y and mask 4 swaps the axes.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public class SpriteSheet
{
    /**
     * Stream shared by the static readers while load runs; cleared when load ends.
     */
    private static DataInputStream input;
    /**
     * Bounds buffer (x, y, width, height) reused by getSprite and getFrameSprite.
     */
    private static int[] scratch = new int[4];
    /**
     * Per frame: index of its first part in partData from bit 16, part count in the low 10 bits,
     * and a 6-bit value in bits 10–15.
     */
    int[] frameInfo;
    int[] frameIndex;
    /**
     * Low byte of the first value read for each part.
     */
    byte[] tileTypes;
    /**
     * Per-frame parts in the packing above; the bottom bits start as the high byte of the value
     * that gave tileTypes.
     */
    int[] partData;
    /**
     * Index in entryData and entryFlags of each group's first rectangle entry.
     */
    char[] entryStart;
    /**
     * Per group: first index in groupParts from bit 16, rectangle entry count in bits 8–15, part
     * count in the low 8 bits.
     */
    int[] groupInfo;
    /**
     * Per-group image parts; the low 2 bits are the part's own transform.
     */
    int[] groupParts;
    int[] entryData;
    /**
     * Per entry: height from bit 6, an ellipse flag in bit 5 and a frame number in the low 5 bits.
     */
    char[] entryFlags;
    char[] durations;
    /**
     * Created lazily and filled one group at a time by getSprite.
     */
    private TileSprite[] spritesByIndex;
    private TileSprite[] frameSprites;
    int loadId;
    /**
     * Indexed by the top 10 bits of a group part.
     */
    Sprite[] images;

    SpriteSheet() {
    }

    /**
     * Left edge of a width-by-height box at (x, y) after the transform. For example, x 3 and width
     * 5 under mask 2 give -(3 + 5) = -8, so the box spans -8 to -3, mirrored about x = 0; under
     * mask 4 the result comes from y instead.
     */
    public static int transformX(final int x, final int y, final int width, final int height, final int transform) {
        return ((transform & 0x4) != 0x0)
                ? (((transform & 0x1) == 0x0) ? y : (-(y + height)))
                : (((transform & 0x2) == 0x0) ? x : (-(x + width)));
    }

    /**
     * Fills each slot with the running total in the high 16 bits and its own count in the low
     * bits, returning the grand total. Counts 2 and 3 give 0<<16|2 and 2<<16|3 and return 5, so
     * each slot records where its items start.
     */
    private static int readOffsets(final int[] array) throws IOException {
        int total = 0;
        for (int i = 0; i < array.length; ++i) {
            final int unsignedByte = readUnsignedByte();
            array[i] = (total << 16 | unsignedByte);
            total += unsignedByte;
        }
        return total;
    }

    /**
     * Top-edge counterpart of transformX: without mask 4, mask 1 mirrors y; with mask 4 the result
     * comes from x, mirrored by mask 2.
     */
    public static int transformY(final int x, final int y, final int width, final int height, final int transform) {
        return ((transform & 0x4) != 0x0)
                ? (((transform & 0x2) == 0x0) ? x : (-(x + width)))
                : (((transform & 0x1) == 0x0) ? y : (-(y + height)));
    }

    /**
     * Reads three full passes in order, all indices, then all x offsets, then all y offsets,
     * keeping the low 10 bits of each offset so bits 22 and up, 12–21 and 2–11 stay apart.
     */
    private static void readHighBits(final int[] array) throws IOException {
        final int length = array.length;
        for (int i = 0; i < length; ++i) {
            array[i] |= readUnsignedByte() << 22;
        }
        for (int j = 0; j < length; ++j) {
            array[j] |= readSignedShort() << 22 >>> 10;
        }
        for (int k = 0; k < length; ++k) {
            array[k] |= readSignedShort() << 22 >>> 20;
        }
    }

    /**
     * A byte of 255 escapes to a following unsigned 16-bit value, so 0 to 254 take one byte each.
     */
    private static int readUnsignedByte() throws IOException {
        final int read;
        return ((read = input.read()) == 255) ? input.readChar() : read;
    }

    /**
     * A byte of -128 escapes to a following signed 16-bit value; any other byte is the value
     * itself, -127 to 127.
     */
    private static int readSignedShort() throws IOException {
        final short value;
        return ((value = input.readByte()) == -128) ? input.readShort() : value;
    }

    /**
     * Reads the sections in a fixed order: frames, parts, groups, group parts, rectangle entries,
     * durations. An exception ends reading, and the sheet is returned with whatever arrays were
     * filled by then.
     */
    static SpriteSheet load(final int loadId) {
        final SpriteSheet spriteSheet = new SpriteSheet();
        try {
            input = ResourceReader.openStream(loadId);
            spriteSheet.loadId = loadId;
            // The first byte is skipped.
            input.read();
            int value = input.readChar();
            spriteSheet.frameInfo = new int[value];
            spriteSheet.frameIndex = new int[value];
            // The offsets give each frame's first part index; their total sizes the part arrays.
            final int partCount = readOffsets(spriteSheet.frameInfo);
            for (int i = 0; i < value; ++i) {
                spriteSheet.frameInfo[i] |= (readSignedShort() & 0x3F) << 10;
            }
            spriteSheet.tileTypes = new byte[partCount];
            spriteSheet.partData = new int[partCount];
            // The high byte of each value seeds the low bits of partData before readHighBits adds
            // the index and offsets.
            for (int j = 0; j < partCount; ++j) {
                value = readUnsignedByte();
                spriteSheet.tileTypes[j] = (byte)value;
                spriteSheet.partData[j] = value >> 8;
            }
            readHighBits(spriteSheet.partData);
            final char groupCount;
            spriteSheet.entryStart = new char[groupCount = input.readChar()];
            spriteSheet.groupInfo = new int[groupCount];
            final int groupPartCount = readOffsets(spriteSheet.groupInfo);
            spriteSheet.groupParts = new int[groupPartCount];
            // two-bit transforms are packed four to a byte
            int bitsLeft = 0;
            // Transforms come high bits first: a byte 11100100 in binary yields 3, 2, 1, 0.
            for (int k = 0; k < groupPartCount; ++k) {
                if (bitsLeft == 0) {
                    value = readUnsignedByte();
                    bitsLeft = 8;
                }
                bitsLeft -= 2;
                spriteSheet.groupParts[k] = (value >> bitsLeft & 0x3);
            }
            readHighBits(spriteSheet.groupParts);
            int entryCount = 0;
            // Each group's entry count goes into bits 8–15 of groupInfo, while entryStart keeps
            // the running total as that group's first entry.
            for (int l = 0; l < groupCount; ++l) {
                value = readUnsignedByte();
                spriteSheet.groupInfo[l] |= value << 8;
                spriteSheet.entryStart[l] = (char)entryCount;
                entryCount += value;
            }
            spriteSheet.entryData = new int[entryCount];
            spriteSheet.entryFlags = new char[entryCount];
            // Entries arrive field by field: all x values, all y values, all widths, then the high
            // and low parts of every flag.
            for (int i = 0; i < entryCount; ++i) {
                spriteSheet.entryData[i] = readSignedShort() << 21;
            }
            for (int i = 0; i < entryCount; ++i) {
                spriteSheet.entryData[i] |= readSignedShort() << 21 >>> 11;
            }
            for (int i = 0; i < entryCount; ++i) {
                spriteSheet.entryData[i] |= readUnsignedByte();
            }
            for (int i = 0; i < entryCount; ++i) {
                spriteSheet.entryFlags[i] = (char)(readUnsignedByte() << 6);
            }
            for (int i = 0; i < entryCount; ++i) {
                spriteSheet.entryFlags[i] |= readUnsignedByte();
            }
            final char durationCount;
            spriteSheet.durations = new char[durationCount = input.readChar()];
            for (int i = 0; i < durationCount; ++i) {
                spriteSheet.durations[i] = (char)readUnsignedByte();
            }
        } catch (Exception ex) {
        }
        // Cleared whether or not reading succeeded.
        SpriteSheet.input = null;
        return spriteSheet;
    }

    /**
     * Copies a group's rectangle entries into the caller's RectShapes, transformed like the parts,
     * and returns how many were filled. A frameFilter of 0 or more keeps only entries for that
     * frame, and copying stops when rects is full. Shape is 4 for entries with the ellipse flag
     * and 3 otherwise.
     */
    public int fillFrameRects(final int group, final int transform, final RectShape[] rects, final int frameFilter) {
        final int start = this.entryStart[group];
        final int end = start + (this.groupInfo[group] >> 8 & 0xFF);
        final int length = rects.length;
        int count = 0;
        int i = start;
        while (i < end) {
            if (count >= length) {
                break;
            }
            // entry packs x (11 bits), y (11 bits) and width (10 bits)
            final int entry = this.entryData[i];
            int x = entry >> 21;
            int y = entry << 11 >> 21;
            int width = entry & 0x3FF;
            final char flags = this.entryFlags[i++];
            int height = flags >> 6;
            final int frame = flags & 0x1F;
            final boolean ellipse = (flags & 0x20) != 0x0;
            // i has already advanced, so skipping moves on to the next entry.
            if (frameFilter >= 0 && frame != frameFilter) {
                continue;
            }
            final RectShape rectShape = rects[count];
            if (transform != 0) {
                // An axis swap also exchanges width and height; without a swap each mirror
                // reflects the box about its axis.
                if ((transform & 0x4) != 0x0) {
                    rectShape.x = transformX(x, y, width, height, transform);
                    rectShape.y = transformY(x, y, width, height, transform);
                    final int swap = height;
                    height = width;
                    width = swap;
                }
                else {
                    if ((transform & 0x2) != 0x0) {
                        x = -(x + width);
                    }
                    rectShape.x = x;
                    if ((transform & 0x1) == 0x0) {
                        rectShape.y = y;
                    }
                    else {
                        rectShape.y = -(y + height);
                    }
                }
            }
            else {
                rectShape.x = x;
                rectShape.y = y;
            }
            rectShape.width = width;
            rectShape.height = height;
            rectShape.frame = frame;
            rectShape.shape = (ellipse ? 4 : 3);
            ++count;
        }
        return count;
    }

    /**
     * Writes into bounds the x, y, width and height enclosing all of a frame's parts, each placed
     * at its transformed offset plus its group sprite's own offset for that transform. A frame
     * with no parts gives x and y of Integer.MAX_VALUE and zero size.
     */
    public void getFrameBounds(final int frame, final int transform, final int[] bounds) {
        final int partCount = this.getPartCount(frame);
        int maxX = Integer.MIN_VALUE;
        final int first = this.frameInfo[frame] >>> 16;
        int minX = Integer.MAX_VALUE;
        int maxY = Integer.MIN_VALUE;
        int minY = Integer.MAX_VALUE;
        for (int i = 0; i < partCount; ++i) {
            final int part = this.partData[first + i];
            final int dx = part << 10 >> 22;
            final int dy = part << 20 >> 22;
            final TileSprite sprite = this.getSprite(part >>> 22);
            final int offsetY = sprite.getOffsetY(transform);
            final int offsetX = sprite.getOffsetX(transform);
            int left;
            int top;
            if (transform != 0) {
                // Part offsets are transformed as points of zero size.
                left = offsetX + transformX(dx, dy, 0, 0, transform);
                top = transformY(dx, dy, 0, 0, transform) + offsetY;
            }
            else {
                left = dx + offsetX;
                top = dy + offsetY;
            }
            minX = Math.min(minX, left);
            minY = Math.min(minY, top);
            maxX = Math.max(maxX, left + sprite.getSizeX(transform));
            maxY = Math.max(maxY, top + sprite.getSizeY(transform));
        }
        bounds[0] = minX;
        bounds[1] = minY;
        bounds[2] = ((minX == Integer.MAX_VALUE && maxX == Integer.MIN_VALUE) ? 0 : (maxX - minX));
        bounds[3] = ((minY == Integer.MAX_VALUE && maxY == Integer.MIN_VALUE) ? 0 : (maxY - minY));
    }

    /**
     * Draws each part of a group at (x, y), combining the part's transform with the caller's by
     * XOR. The part offset is added to the shared Sprite's source position only for the draw and
     * subtracted afterwards, so the Sprite is left as it was.
     */
    public void draw(final Graphics graphics, final int group, final int x, final int y, final int transform) {
        final int info = this.groupInfo[group];
        int i = info >>> 16;
        final int end = (info & 0xFF) + i;
        while (i < end) {
            final int part = this.groupParts[i++];
            final int dx = part << 10 >> 22;
            final int dy = part << 20 >> 22;
            final Sprite sprite = this.images[part >>> 22];
            sprite.srcX += dx;
            sprite.srcY += dy;
            sprite.drawAt(graphics, x, y, (part & 0x3) ^ transform);
            sprite.srcX -= dx;
            sprite.srcY -= dy;
        }
    }

    public void setImages(final Sprite[] images) {
        this.images = images;
    }

    /**
     * Uses the same layout as getFrameBounds, but measures the Sprite images directly, so setImages
     * must have been called first.
     */
    public void getGroupBounds(final int group, final int transform, final int[] bounds) {
        final int info = this.groupInfo[group];
        int i = info >>> 16;
        final int end = (info & 0xFF) + i;
        int minY = Integer.MAX_VALUE;
        int maxY = Integer.MIN_VALUE;
        int maxX = Integer.MIN_VALUE;
        int minX = Integer.MAX_VALUE;
        while (i < end) {
            final int part = this.groupParts[i++];
            // The caller's transform is applied on top of each part's own by XOR, matching draw.
            final int partTransform = (part & 0x3) ^ transform;
            final Sprite sprite = this.images[part >>> 22];
            final int px = sprite.srcX + (part << 10 >> 22);
            final int py = (part << 20 >> 22) + sprite.srcY;
            final int left = transformX(px, py, sprite.srcWidth, sprite.srcHeight, partTransform);
            final int top = transformY(px, py, sprite.srcWidth, sprite.srcHeight, partTransform);
            // Under an axis swap the box's width is the sprite's height, and the reverse.
            final int right = ((partTransform & 0x4) == 0x0 ? sprite.srcWidth : sprite.srcHeight) + left;
            final int bottom = ((partTransform & 0x4) == 0x0 ? sprite.srcHeight : sprite.srcWidth) + top;
            minX = Math.min(minX, left);
            minY = Math.min(minY, top);
            maxX = Math.max(maxX, right);
            maxY = Math.max(maxY, bottom);
        }
        bounds[0] = minX;
        bounds[1] = minY;
        bounds[2] = ((minX == Integer.MAX_VALUE && maxX == Integer.MIN_VALUE) ? 0 : (maxX - minX));
        bounds[3] = ((minY == Integer.MAX_VALUE && maxY == Integer.MIN_VALUE) ? 0 : (maxY - minY));
    }

    public int getFrameCount() {
        return this.frameInfo.length;
    }

    /**
     * Builds and caches one TileSprite per frame from its untransformed bounds, passing -frame
     * where getSprite passes a group index.
     */
    TileSprite getFrameSprite(final int frame) {
        if (this.frameSprites == null) {
            this.frameSprites = new TileSprite[this.getFrameCount()];
        }
        TileSprite frameSprite = this.frameSprites[frame];
        if (frameSprite == null) {
            this.getFrameBounds(frame, 0, scratch);
            frameSprite = new TileSprite(this, -frame, scratch);
            this.frameSprites[frame] = frameSprite;
        }
        return frameSprite;
    }

    public int getGroupCount() {
        return this.groupInfo.length;
    }

    /**
     * Builds a group's TileSprite once from its untransformed bounds and caches it for later
     * calls.
     */
    public TileSprite getSprite(final int group) {
        if (this.spritesByIndex == null) {
            this.spritesByIndex = new TileSprite[this.getGroupCount()];
        }
        TileSprite tileSprite = this.spritesByIndex[group];
        if (tileSprite == null) {
            this.getGroupBounds(group, 0, scratch);
            tileSprite = new TileSprite(this, group, scratch);
            this.spritesByIndex[group] = tileSprite;
        }
        return tileSprite;
    }

    public int getEntryCount(final int group) {
        return this.groupInfo[group] >> 8 & 0xFF;
    }

    public int getPartCount(final int frame) {
        return this.frameInfo[frame] & 0x3FF;
    }
}
