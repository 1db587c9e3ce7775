/*
 * Stores a table of strings as concatenated modified UTF-8 bytes read from a stream, with one
 * offset per entry plus a closing offset. getText and getStringInto look up an entry's offset and
 * length and decode it through decodeInto into a StringBuffer. Offsets are kept as chars when
 * totalLength fits in 65535, otherwise as ints.
 */
package unnamed;

import java.io.DataInputStream;

public class Utf8Pool {
	private static StringBuffer cacheBuffer;
	private int count;
	private char[] charOffsets;
	private byte[] bytes;
	private int[] intOffsets;

	public Utf8Pool(final DataInputStream stream, final int totalLength) {
		try {
			count = stream.readChar() + 1;
			if (totalLength > 65535) {
				intOffsets = new int[count];
			} else {
				this.charOffsets = new char[count];
			}
			// Example: totalLength 100 with 3 entries gives count 4 and 92 bytes, leaving out the
			// 2-byte header and the three 2-byte lengths.
			bytes = new byte[totalLength - (count << 1)];
			--count;
			int pos;
			for (int i = pos = 0; i < count; ++i) {
				if (charOffsets != null) {
					charOffsets[i] = (char) pos;
				} else {
					intOffsets[i] = pos;
				}
				final int len = stream.readUnsignedShort();
				if (len > 0) {
					stream.readFully(bytes, pos, len);
				}
				pos += len;
			}
			// The closing offset makes every entry's length the difference between neighbouring
			// offsets.
			if (charOffsets != null) {
				charOffsets[count] = (char) pos;
			} else {
				intOffsets[count] = pos;
			}
		} catch (Exception ex) {}
	}

	// Decodes modified UTF-8 bytes and inserts the characters into dest at dstOffset.
	public static void decodeInto(final byte[] source, final int srcOffset, final int byteLen,
			final StringBuffer dest, int dstOffset) {
		int b;
		int i;
		// Leading bytes up to 127 are copied one by one until the first higher byte.
		for (i = 0; i < byteLen && (b = source[srcOffset + i] & 0xFF) <= 127; dest.insert(dstOffset++, (char) b)) {
			++i;
		}
		while (i < byteLen) {
			final int lead = source[srcOffset + i++] & 0xFF;
			char c;
			switch (lead >> 4) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
				c = (char) lead;
				break;
			case 12:
			case 13: {
				// Continuation bytes are read signed but masked to 6 bits: C3 A9 gives (3 << 6) |
				// 0x29, which is 0xE9.
				final int second = source[srcOffset + i++];
				c = (char) ((lead & 0x1F) << 6 | (second & 0x3F) << 0);
				break;
			}
			case 14: {
				final int second = source[srcOffset + i++];
				final int third = source[srcOffset + i++];
				c = (char) ((lead & 0xF) << 12 | (second & 0x3F) << 6 | (third & 0x3F) << 0);
				break;
			}
			default:
				// Lead bytes 0x80 to 0xBF and from 0xF0 upward yield a zero character and consume
				// one byte.
				c = '\0';
				break;
			}
			dest.insert(dstOffset++, c);
		}
	}

	private int getOffset(final int index) {
		return this.charOffsets != null ? this.charOffsets[index] : this.intOffsets[index];
	}

	private int getLength(final int index) {
		int len;
		if (charOffsets != null) {
			len = charOffsets[index + 1] - charOffsets[index];
			// When the first stored offset is not zero, two is taken off every length.
			if (charOffsets[0] != 0) {
				len -= 2;
			}
		} else {
			len = intOffsets[index + 1] - intOffsets[index];
			if (intOffsets[0] != 0) {
				len -= 2;
			}
		}
		return len;
	}

	public String getText(final int index) {
		final int len = getLength(index);
		StringBuffer buf;
		// Short strings reuse one static buffer shared by all pools; toString copies the result
		// out.
		if (len <= 128) {
			if (cacheBuffer == null) {
				cacheBuffer = new StringBuffer();
			}
			buf = cacheBuffer;
		} else {
			buf = new StringBuffer(len);
		}
		return getStringInto(index, buf).toString();
	}

	public StringBuffer getStringInto(final int index, final StringBuffer stringBuffer) {
		stringBuffer.setLength(0);
		return getStringInto(index, stringBuffer, 0);
	}

	/**
	 * Inserts at position insertAt without clearing. If decoding throws, the partly filled buffer
	 * is returned.
	 */
	public StringBuffer getStringInto(final int index, final StringBuffer stringBuffer,
			final int insertAt) {
		final int offset = getOffset(index);
		final int byteLen = getLength(index);
		try {
			decodeInto(bytes, offset, byteLen, stringBuffer, insertAt);
		} catch (Exception ex) {}
		return stringBuffer;
	}
}
