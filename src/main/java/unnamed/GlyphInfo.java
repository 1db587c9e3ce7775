package unnamed;

/**
 * Plain data holder for a glyph's size, offset, flag and shift.
 */
class GlyphInfo {
  byte flag;

  short width;
  short height;
  int offset;
  byte shift;
}
