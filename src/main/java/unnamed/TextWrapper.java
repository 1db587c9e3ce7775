/*
 * Breaks a string into lines that fit a pixel width using a TextMeasurer, and paints them with an
 * anchor and vertical clipping. layoutText stores each line as a start and length pair in
 * lineOffsets, which paint, getLineCount and getLineStart read. paint uses the font and width kept
 * by the last layout.
 */
package unnamed;

public class TextWrapper {
	private static final char[] separators = new char[] {
			' ', '@', '-'
	};

	private String text;
	/**
	 * Holds a (start, length) pair per line as shorts, so offsets past 32767 wrap.
	 */
	private short[] lineOffsets;
	private char[] breakChars;
	private int width;
	private TextMeasurer font;
	private int fontHeight;
	private int leading;
	private int alpha = 255;
	private GameCanvas owner;

	public TextWrapper(GameCanvas owner) {
		this.owner = owner;
		reset();
	}

	private static void setAllAlpha(Sprite[] sprites, int alpha) {
		Sprite.toAlphaSprites(sprites);

		for (int i = 0; i < sprites.length; ++i) {
			sprites[i].setAlpha(alpha);
		}

	}

	public int layoutText(TextMeasurer font, String text, int width) {
		this.text = text;
		this.width = width;
		int textLength = text.length();
		this.font = font;
		fontHeight = this.font.getHeight();
		short[] dynamicLineOffsets = null;

		// The first pass counts the lines, the second one fills in their offsets
		for (int pass = 0; pass < 2; ++pass) {
			int arrayTail = 0;
			int skip;
			// skip consumes what ends the line: 1 for a space or single newline, 2 for \r\n, and 0
			// when no character ends the line.
			for (int pos = 0; pos < textLength; pos += skip) {
				int lineWidth = 0;
				int lineStart = pos;
				boolean lineBreak = false;
				skip = 1;

				while (lineWidth <= width && pos < textLength) {
					char ch = text.charAt(pos);
					// Leading spaces are dropped by moving lineStart along with pos.
					if (lineStart == pos && ch == ' ') {
						++lineStart;
						if (++pos >= textLength) {
							break;
						}

						ch = text.charAt(pos);
					}

					if (ch != '\n' && ch != '\r') {
						int charWidth = font.measureChar(ch);
						// A character wider than the line still takes a line of its own.
						if (lineWidth + charWidth > width && pos > lineStart) {
							break;
						}

						++pos;
						lineWidth += charWidth;
					} else {
						lineBreak = true;
						if (ch == '\r' && pos + 1 < textLength && text.charAt(pos + 1) == '\n') {
							skip = 2;
						}
						break;
					}
				}

				// A line cut by width backs up to the last separator between lineStart and pos; a
				// '-' followed by a digit is ignored, so "-5" stays whole.
				if (!lineBreak && pos < textLength) {
					int idx = -1;

					for (int i = 0; i < breakChars.length; ++i) {
						char breakChar = breakChars[i];
						int found = StringUtil.lastIndexOf(text, breakChar, lineStart + 1, pos);
						if (idx < found && (breakChar != '-' || found + 1 >= textLength || !Character.isDigit(text.charAt(found + 1)))) {
							idx = found;
						}
					}

					if (idx != -1 && idx > lineStart && idx < pos) {
						// A space ends the line before it and is consumed, while '@' or '-' stays
						// as the last character. Example: a space at 2 with lineStart 0 gives (0,
						// 2), and the next line starts at 3.
						if (text.charAt(idx) == ' ') {
							lineBreak = true;
							pos = idx;
						} else {
							lineBreak = false;
							pos = idx + 1;
						}
					}
				}

				if (dynamicLineOffsets != null) {
					dynamicLineOffsets[arrayTail] = (short) lineStart;
					dynamicLineOffsets[arrayTail + 1] = (short) (pos - lineStart);
				}

				arrayTail += 2;
				if (!lineBreak) {
					skip = 0;
				}
			}

			// After the first pass, arrayTail is twice the line count and sizes the array that the
			// second pass fills.
			if (dynamicLineOffsets == null) {
				dynamicLineOffsets = new short[arrayTail];
			}
		}

		lineOffsets = dynamicLineOffsets;
		return getLineCount();
	}

	public void paint(Graphics graphics, int x, int y, int alignment) {
		if (text != null) {
			if (font.hasGlyphs() && alpha != 255) {
				setAllAlpha(font.getGlyphs(), alpha);
			}

			int anchorX;
			// Bit 1 anchors at the middle of the layout width, bit 8 at its right edge, and
			// otherwise at x.
			if ((alignment & 1) == 1) {
				anchorX = x + (width >> 1);
			} else if ((alignment & 8) == 8) {
				anchorX = x + width;
			} else {
				anchorX = x;
			}

			int clipY = graphics.getClipY();
			int clipHeight = graphics.getClipHeight();
			int lineHeight = getLineHeight();
			int bottom = clipY + clipHeight;
			int lineY = y;
			int startLine = 0;
			if (y < clipY) {
				startLine = (clipY - y) / lineHeight;
				lineY = y + startLine * lineHeight;
			}

			int totalArrayLength = lineOffsets.length;

			for (int i = startLine << 1; i < totalArrayLength && lineY <= bottom; lineY += lineHeight) {
				int lineStart = lineOffsets[i];
				int lineLength = lineOffsets[i + 1];
				if (lineLength > 0) {
					font.drawStringRange(graphics, text, lineStart, lineLength, anchorX, lineY, alignment);
				}

				i += 2;
			}
		}

	}

	public void setLeading(int leading) {
		this.leading = leading;
	}

	public int getLineStart(int index) {
		return lineOffsets[index << 1];
	}

	public int getLineCount() {
		return lineOffsets.length >> 1;
	}

	public int getLineHeight() {
		return fontHeight + leading;
	}

	public String getText() {
		return text;
	}

	public void reset() {
		text = null;
		leading = 0;
		fontHeight = 0;
		width = 0;
		font = null;
		lineOffsets = new short[0];
		breakChars = separators;
	}
}
