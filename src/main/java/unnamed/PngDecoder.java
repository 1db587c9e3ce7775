/*
 * Decodes a PNG held in a byte array into ARGB pixels and an Image. Parsing runs on the static
 * byte buffer and read position kept in GameCanvas; the constructor and isPngSignature save them
 * and restore them afterwards. The constructor fills the header fields, palette and transparency,
 * then inflates the image data into scanlines. toImage calls toArgbPixels, which unfilters and
 * unpacks samples of at most 8 bits per pixel itself and passes wider pixels to decodePixels;
 * scanlines and paletteData are dropped after conversion.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

public class PngDecoder {
	private byte bitDepth;
	private byte colorType;
	private byte compressionMethod;
	private byte filterMethod;
	private byte interlaceMethod;
	/**
	 * Bytes per whole pixel: 2 gray with alpha, 3 RGB, 4 RGBA, else 1.
	 */
	private byte bytesPerPixel;
	private boolean hasAlpha;

	private int pixelsPerByte;
	public int width;
	public int height;

	/**
	 * ARGB entries indexed by sample value; alpha comes from readHeader or tRNS, RGB from PLTE in
	 * toArgbPixels.
	 */
	private int[] palette;
	/** The RGB colour that a tRNS chunk makes transparent in an RGB image, or -1. */
	private int transparentRgb = -1;
	public byte[] paletteData;
	public byte[] scanlines;

	public PngDecoder(byte[] bytes, int offset, int length) {
		byte[] oldBytes = getBytes();
		int oldOffset = getOffset();
		try {
			setBytes(bytes);
			setOffset(offset);

			// skip the PNG signature
			readLong();
			int chunkOffset = getOffset();
			int imageDataLength = 0;
			int imageDataChunkCount = 0;
			byte[] combinedImageData = null;
			int combinedImageDataOffset = 0;

			// Pass 1: read the metadata and size the image data
			// Pass 2: inflate or collect the image data chunks
			int pass = 1;
			// Pass 1 must finish first, because readHeader sizes scanlines and pass 2 needs the
			// total IDAT length.
			while (pass <= 2) {
				int maxOffset = offset + length;
				setOffset(chunkOffset);

				boolean done = false;
				while (!done && getOffset() < maxOffset) {
					int chunkLength = readInt();
					int chunkType = readInt();
					if (pass == 1) {
						// Read metadata
						if (chunkType == 1229472850) { // IHDR
							readHeader(chunkLength);
						} else if (chunkType == 1347179589) { // PLTE
							paletteData = new byte[chunkLength];
							// The raw RGB triples are kept and merged into palette only in
							// toArgbPixels.
							System.arraycopy(bytes, getOffset(), paletteData, 0, chunkLength);
						} else if (chunkType == 1229209940) { // IDAT
							imageDataLength += chunkLength;
							imageDataChunkCount++;
						} else if (chunkType == 1951551059) { // tRNS
							readTransparency(chunkLength);
						} else if (chunkType == 1229278788) { // IEND
							done = true;
						}
					} else if (pass == 2) {
						if (chunkType == 1229209940) { // IDAT
							// A single IDAT is inflated straight from the source; several are
							// concatenated first, because one zlib stream runs across them.
							if (imageDataChunkCount == 1) {
								inflateData(chunkLength);
							} else {
								if (combinedImageData == null) {
									combinedImageData = new byte[imageDataLength];
								}
								System.arraycopy(getBytes(), getOffset(), combinedImageData, combinedImageDataOffset, chunkLength);
								combinedImageDataOffset += chunkLength;
							}
						} else if (chunkType == 1229278788) { // IEND
							done = true;
						}
					}
					// readHeader rewinds its own reads, so this skip lands on the CRC for every
					// chunk type.
					advanceOffset(chunkLength);
					// skip the CRC
					readInt();
				}
				pass++;
			}
			// Inflation runs on the concatenated copy, starting at offset 0.
			if (combinedImageData != null) {
				setBytes(combinedImageData);
				setOffset(0);
				inflateData(imageDataLength);
			}
		} catch (Exception ex) {
			throw new RuntimeException(ex.toString());
		} finally {
			// Runs on success and failure, so the shared cursor is never left pointing into this
			// image.
			setBytes(oldBytes);
			setOffset(oldOffset);
		}
	}

	/**
	 * Handles whole-byte pixels. For example, an RGB row of width 10 is 30 bytes after its filter
	 * byte, so idx moves by 31 per row. prevRow starts zeroed, so the first row's up, average and
	 * Paeth filters see zero above.
	 */
	private void decodePixels(int[] buffer, int linesOffset, int outputIndex) {
		int rowLength = (width * bytesPerPixel);
		byte[] prevRow = new byte[rowLength];
		byte[] currentRow = new byte[rowLength];

		int idx = linesOffset;
		for (int y = 0; y < height; y++) {
			byte filter = scanlines[idx++];
			switch (filter) {
				case 0: // none
				case 1: // sub
				case 2: // up
				case 3: // average
				case 4: // paeth
					System.arraycopy(scanlines, idx, currentRow, 0, rowLength);
					switch (filter) {
						case 1:
							unfilterSub(currentRow, rowLength, bytesPerPixel);
							break;
						case 2:
							unfilterUp(currentRow, prevRow, rowLength);
							break;
						case 3:
							unfilterAverage(currentRow, prevRow, rowLength, bytesPerPixel);
							break;
						case 4:
							unfilterPaeth(currentRow, prevRow, rowLength, bytesPerPixel);
							break;
					}
					// Gray with alpha: the gray sample is copied into red, green and blue.
					if (bytesPerPixel == 2) {
						for (int i = 0, u = 0; i < width; i++) {
							int alpha = currentRow[u + 1] & 0xff;
							int gray = currentRow[u] & 0xff;
							buffer[outputIndex++] = (alpha << 24) | (gray << 16) | (gray << 8) | gray;
							u += 2;
						}
					} else if (bytesPerPixel == 3) {
						for (int i = 0, u = 0; i < width; i++) {
							int rgb = ((currentRow[u] & 0xFF) << 16) | ((currentRow[u + 1] & 0xFF) << 8) | ((currentRow[u + 2] & 0xFF));
							// A pixel equal to transparentRgb keeps alpha 0; every other pixel
							// becomes opaque.
							buffer[outputIndex++] = rgb == transparentRgb ? rgb : 0xFF000000 | rgb;
							u += 3;
						}
					} else {
						for (int i = 0, u = 0; i < width; i++) {
							// Stored RGBA order is rearranged to ARGB.
							buffer[outputIndex++] = ((currentRow[u + 3] & 0xFF) << 24) |
									((currentRow[u] & 0xFF) << 16) |
									((currentRow[u + 1] & 0xFF) << 8) |
									((currentRow[u + 2] & 0xFF));
							u += 4;
						}
					}
					idx += rowLength;
					// The unfiltered row becomes the row above for the next line.
					byte[] swap = prevRow;
					prevRow = currentRow;
					currentRow = swap;
					break;
				default:
					throw new RuntimeException("invalid filter:" + filter);
			}
		}
	}

	/**
	 * Called with readPos at the start of the chunk data, so getByte indexes into it without
	 * moving the cursor.
	 */
	private void readTransparency(int len) {
		// Gray and RGB images name one colour, in 16-bit samples, that is transparent; indexed
		// images give an alpha for each palette entry.
		if (colorType == 0 || colorType == 2) {
			hasAlpha = true;
			if (colorType == 0) {
				// getByte(1) is the low byte of the 16-bit sample; masking by palette length keeps
				// the index in range, and clearing the top byte makes that gray level transparent.
				palette[(getByte(1) & 0xff) & (palette.length - 1)] &= 0xffffff;
			} else {
				transparentRgb = ((getByte(1) & 0xff) << 16) | ((getByte(3) & 0xff) << 8) | (getByte(5) & 0xff);
			}
			return;
		}
		// Alpha goes into the top byte now; the entry's RGB bits are ORed in later from PLTE.
		for (int i = 0; i < len; i++) {
			int trnsValue = getByte(i) & 0xff;
			palette[i] = (trnsValue << 24) | (palette[i] & 0xffffff);
			if (trnsValue != 0xff) {
				hasAlpha = true;
			}
		}
	}

	/**
	 * Reads the 13-byte IHDR body and sizes palette and scanlines.
	 */
	private void readHeader(int len) {
		width = readInt();
		height = readInt();

		bitDepth = readByte();
		colorType = readByte();

		compressionMethod = readByte();
		filterMethod = readByte();
		interlaceMethod = readByte();

		// 4: gray with alpha, 2: RGB, 6: RGBA, otherwise indexed or gray
		bytesPerPixel = (byte) ((colorType == 4) ? 2
				: (colorType == 2) ? 3
				: (colorType == 6) ? 4 : 1);

		if (bytesPerPixel == 1) {
			// One entry per sample value, e.g. 16 entries at depth 4.
			palette = new int[1 << bitDepth];
			for (int i = 0; i < palette.length; i++) {
				// A gray image has no PLTE: entry i is gray level i, scaled to 0-255.
				palette[i] |= 0xff000000 | (colorType == 0 ? i * 255 / (palette.length - 1) * 0x010101 : 0);
			}
			pixelsPerByte = 8 / bitDepth;
		} else {
			hasAlpha = bytesPerPixel == 4 || bytesPerPixel == 2;
			// From here on bitDepth is bits per pixel, e.g. 24 for 8-bit RGB, which makes
			// toArgbPixels choose decodePixels.
			bitDepth *= bytesPerPixel;
		}
		// Rewinds the 13 bytes just read, because the constructor then skips the full chunk
		// length.
		advanceOffset(-13);
		// bytesPerPixel is at least 1 here, so each row reserves width*bytesPerPixel bytes plus
		// its filter byte.
		int linesSize = (1 + (bytesPerPixel > 0 ? (width * bytesPerPixel) : (width + pixelsPerByte - 1) / pixelsPerByte));
		scanlines = new byte[linesSize * height];
	}

	/**
	 * The first bytesPerPixel bytes have no left neighbour, so only half the byte above is added;
	 * for example, 10 with 7 above becomes 10 + 3 = 13.
	 */
	private static void unfilterAverage(byte[] x, byte[] prev, int rowLength, int bytesPerPixel) {
		for (int i = 0; i < bytesPerPixel; i++) {
			x[i] = (byte) ((x[i] & 0xff) + ((prev[i] & 0xff) / 2));
		}
		for (int i = bytesPerPixel; i < rowLength; i++) {
			x[i] = (byte) ((x[i] & 0xff) + (((x[i - bytesPerPixel] & 0xff) + (prev[i] & 0xff)) / 2));
		}
	}

	private static void unfilterUp(byte[] x, byte[] prev, int rowLength) {
		for (int i = 0; i < rowLength; i++) {
			x[i] = (byte) ((x[i] & 0xff) + (prev[i] & 0xff));
		}
	}

	/**
	 * The first bytesPerPixel bytes have a zero left neighbour and stay unchanged.
	 */
	private static void unfilterSub(byte[] x, int rowLength, int bytesPerPixel) {
		for (int i = bytesPerPixel; i < rowLength; i++) {
			x[i] = (byte) ((x[i] & 0xff) + (x[i - bytesPerPixel] & 0xff));
		}
	}

	private static void unfilterPaeth(byte[] x, byte[] prev, int rowLength, int bytesPerPixel) {
		// With zero left and upper-left neighbours the predictor picks the byte above, so these
		// bytes just add it.
		for (int i = 0; i < bytesPerPixel; i++) {
			x[i] = (byte) ((x[i] & 0xff) + (prev[i] & 0xff));
		}
		for (int i = bytesPerPixel; i < rowLength; i++) {
			x[i] = (byte) ((x[i] & 0xff) + paethPredictor(x[i - bytesPerPixel] & 0xff, prev[i] & 0xff, prev[i - bytesPerPixel] & 0xff));
		}
	}

	private static byte getByte(int idx) {
		return GameCanvas.dataBuffer[GameCanvas.readPos + idx];
	}

	private static void advanceOffset(int delta) {
		GameCanvas.readPos += delta;
	}

	/**
	 * Ties prefer a, then b. For example, a=10, b=20 and c=15 give p=15 and distances 5, 5 and 0,
	 * so c is returned.
	 */
	private static int paethPredictor(int a, int b, int c) {
		int p = (a + b) - c;
		int pa = Math.abs(p - a);
		int pb = Math.abs(p - b);
		int pc = Math.abs(p - c);
		return (pa <= pb && pa <= pc) ? a : ((pb <= pc) ? b : c);
	}

	public static boolean isPngSignature(byte[] bytes, int offset, int length) {
		byte[] oldBytes = getBytes();
		int oldOffset = getOffset();
		setBytes(bytes);
		setOffset(offset);
		// the 8-byte PNG file signature
		boolean isPng = (length > 8) && (-8552249625308161526L == readLong());
		setBytes(oldBytes);
		setOffset(oldOffset);
		return isPng;
	}

	private static byte[] getBytes() {
		return GameCanvas.dataBuffer;
	}

	private static void setBytes(byte[] bytes) {
		GameCanvas.dataBuffer = bytes;
	}

	private static int getOffset() {
		return GameCanvas.readPos;
	}

	private static void setOffset(int offset) {
		GameCanvas.readPos = offset;
	}

	private static byte readByte() {
		return GameCanvas.readByte();
	}

	private static int readInt() {
		return GameCanvas.readInt();
	}

	private static long readLong() {
		return GameCanvas.readLong();
	}

	/**
	 * Inflates len bytes from the current cursor position into scanlines, stopping when scanlines
	 * is full or the stream ends; end() frees the Inflater's native memory even on failure.
	 */
	public void inflateData(int len) {
		ResourceReader.touch();
		ByteArrayInputStream in = new ByteArrayInputStream(getBytes(), getOffset(), len);
		Inflater zlib = new Inflater();
		InputStream inflater = new InflaterInputStream(in, zlib);
		try {
			int total = scanlines.length;
			int o = 0;
			int r = total;
			while (true) {
				int read = inflater.read(scanlines, o, r);
				if (read == -1) {
					break;
				}
				o += read;
				r -= read;
				if (r <= 0) break;
			}
			inflater.close();
		} catch (IOException ex) {
			throw new RuntimeException(ex);
		} finally {
			zlib.end();
		}
	}

	/**
	 * Decodes the scanlines into ARGB pixels, applying the palette
	 * for images with a bit depth of at most 8.
	 */
	private int[] toArgbPixels() {
		int[] buffer = new int[width * height];
		if (bitDepth <= 8) {
			// Only as many entries as PLTE supplies get RGB; the rest keep what readHeader and
			// tRNS set.
			int len = paletteData == null ? 0 : paletteData.length / 3;
			for (int i = 0, idx = 0; i < len; i++, idx += 3) {
				palette[i] |= ((paletteData[idx] & 255) << 16) | ((paletteData[idx + 1] & 255) << 8) | (paletteData[idx + 2] & 255);
			}
			paletteData = null;
			ResourceReader.touch();
			// Rows are unfiltered in place first; the filters work on whole bytes.
			int rowBytes = (width * bitDepth + 7) / 8;
			byte[] prevRow = new byte[rowBytes];
			byte[] row = new byte[rowBytes];
			for (int y = 0, at = 0; y < height; y++, at += rowBytes + 1) {
				System.arraycopy(scanlines, at + 1, row, 0, rowBytes);
				// Filter 0 leaves the row unchanged; the other filters use a 1-byte pixel
				// distance, since a pixel here fills at most one byte.
				switch (scanlines[at]) {
					case 1:
						unfilterSub(row, rowBytes, 1);
						break;
					case 2:
						unfilterUp(row, prevRow, rowBytes);
						break;
					case 3:
						unfilterAverage(row, prevRow, rowBytes, 1);
						break;
					case 4:
						unfilterPaeth(row, prevRow, rowBytes, 1);
						break;
				}
				// The unfiltered bytes are written back so the unpacking loops below read plain
				// samples.
				System.arraycopy(row, 0, scanlines, at + 1, rowBytes);
				byte[] swap = prevRow;
				prevRow = row;
				row = swap;
			}
			if (bitDepth == 8) {
				int outIndex = 0;
				int lineIdx = 0;
				for (int y = 0; y < height; y++) {
					// Skips the row's filter byte.
					++lineIdx;
					for (int x = 0; x < width; x++, ++outIndex, ++lineIdx) {
						buffer[outIndex] = palette[scanlines[lineIdx] & 0xff];
					}
				}
			} else {
				// At depth 2 the shift is 6 and the mask is 3, so positions 6, 4, 2 and 0 yield
				// four pixels per byte, high bits first; a row ending mid-byte stops early.
				int shift = (8 - bitDepth);
				int mask = (1 << bitDepth) - 1;
				int lineIdx = 0;
				int outIndex = 0;
				for (int y = 0; y < height; y++) {
					++lineIdx;
					for (int x = 0; x < width; ) {
						byte value = scanlines[lineIdx];
						int pos = shift;
						while (pos >= 0) {
							buffer[outIndex++] = palette[(value >> pos) & mask];
							if (++x >= width) break;
							pos -= bitDepth;
						}
						++lineIdx;
					}
				}
			}
		} else {
			decodePixels(buffer, 0, 0);
		}
		scanlines = null;
		return buffer;
	}

	public Image toImage() {
		return GameCanvas.createRgbImage(toArgbPixels(), width, height, hasAlpha);
	}
}
