package unnamed;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * J2ME drawing rules that the game's painters rely on, drawn into an Image.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GraphicsTest {

	static final int A = 0xFF0000FF, B = 0xFF00FF00, C = 0xFFFF0000, D = 0xFFFFFF00, E = 0xFF00FFFF, F = 0xFFFF00FF;

	/** Asserts the rows of pixels from (x, y). */
	static void assertPixels(Bitmap bitmap, int x, int y, int[]... rows) {
		for (int r = 0; r < rows.length; r++) {
			for (int c = 0; c < rows[r].length; c++) {
				assertEquals("pixel " + (x + c) + "," + (y + r), Integer.toHexString(rows[r][c]),
						Integer.toHexString(bitmap.getPixel(x + c, y + r)));
			}
		}
	}

	@Test
	public void frameDrawnWithJ2meRules() {
		Image image = Image.create(60, 40, Bitmap.Config.ARGB_8888);
		Bitmap bitmap = image.getBitmap();
		Graphics g = image.getGraphics();
		// Only the colour's RGB bits count: 0xFF000000 and 0x000000 are both opaque black.
		g.setColor(0xFF102030);
		g.fillRect(0, 0, 60, 40);
		assertPixels(bitmap, 0, 0, new int[] {0xFF102030});
		g.setColor(0x0000FF);
		// drawRect covers width + 1 by height + 1 pixels.
		g.drawRect(2, 3, 4, 5);
		assertPixels(bitmap, 2, 3, new int[] {A, A, A, A, A, 0xFF102030});
		assertPixels(bitmap, 6, 7, new int[] {A}, new int[] {A}, new int[] {0xFF102030});
		assertPixels(bitmap, 3, 4, new int[] {0xFF102030});
		// The clip is in translated coordinates and a later setClip replaces it, wider or not.
		g.translate(10, 2);
		g.setClip(0, 0, 4, 4);
		assertEquals(0, g.getClipY());
		g.setClip(0, 0, 50, 38);
		g.setColor(0, 0, 0);
		g.fillRect(-5, -5, 100, 100);
		assertPixels(bitmap, 9, 1, new int[] {0xFF102030, 0xFF102030}, new int[] {0xFF102030, 0xFF000000});
		assertPixels(bitmap, 59, 39, new int[] {0xFF000000});
		// drawRegion turns the region as Sprite's transforms do; the anchor places the turned size.
		Image source = Image.createRGBImage(new int[] {0, 0, A, B, C, 0, 0, D, E, F}, 5, 2, false);
		g.drawRegion(source, 2, 0, 3, 2, 0, 0, 0, 20);
		assertPixels(bitmap, 10, 2, new int[] {A, B, C, 0xFF000000}, new int[] {D, E, F, 0xFF000000});
		g.drawRegion(source, 2, 0, 3, 2, 2, 10, 0, 20);
		assertPixels(bitmap, 20, 2, new int[] {C, B, A}, new int[] {F, E, D});
		g.drawRegion(source, 2, 0, 3, 2, 5, 30, 10, 40);
		assertPixels(bitmap, 38, 9, new int[] {D, A}, new int[] {E, B}, new int[] {F, C});
		g.drawRegion(source, 2, 0, 3, 2, 6, 40, 10, 3);
		assertPixels(bitmap, 49, 11, new int[] {C, F}, new int[] {B, E}, new int[] {A, D});
		g.drawRegion(source, 2, 0, 3, 2, 3, 0, 20, 20);
		assertPixels(bitmap, 10, 22, new int[] {F, E, D}, new int[] {C, B, A});
		// A fresh Graphics has no translation and the whole image as its clip.
		image.getGraphics().drawImage(source, 0, 0, 20);
		assertPixels(bitmap, 0, 0, new int[] {0xFF000000, 0xFF000000, A});
	}

	/**
	 * PngDecoder on each kind of 8-bit image: indexed with filtered rows, gray without a palette,
	 * and RGB with a transparent colour.
	 */
	@Test
	public void pngDecoderReadsEachColourType() throws IOException {
		byte[] palette = {0, 0, (byte) 255, 0, (byte) 255, 0, (byte) 255, 0, 0};
		// The second row is filtered "up": each byte adds to the one above.
		Bitmap indexed = decode(2, 2, 3, new byte[] {0, 0, 1, 2, 1, 1}, "PLTE", palette);
		assertPixels(indexed, 0, 0, new int[] {A, B}, new int[] {B, C});
		Bitmap gray = decode(2, 1, 0, new byte[] {0, 0, (byte) 255}, null, null);
		assertPixels(gray, 0, 0, new int[] {0xFF000000, 0xFFFFFFFF});
		Bitmap rgb = decode(2, 1, 2, new byte[] {0, (byte) 255, 0, 0, 0, 0, (byte) 255}, "tRNS", new byte[] {0, (byte) 255, 0, 0, 0, 0});
		assertEquals(0, rgb.getPixel(0, 0) >>> 24);
		assertPixels(rgb, 1, 0, new int[] {A});
	}

	/** A PNG with one optional chunk before its image data, decoded by PngDecoder. */
	static Bitmap decode(int width, int height, int colourType, byte[] rows, String type, byte[] data) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeLong(0x89504E470D0A1A0AL);
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(width).putInt(height).put((byte) 8).put((byte) colourType).array());
		if (type != null) {
			chunk(out, type, data);
		}
		ByteArrayOutputStream packed = new ByteArrayOutputStream();
		try (DeflaterOutputStream deflater = new DeflaterOutputStream(packed)) {
			deflater.write(rows);
		}
		chunk(out, "IDAT", packed.toByteArray());
		chunk(out, "IEND", new byte[0]);
		byte[] png = bytes.toByteArray();
		return new PngDecoder(png, 0, png.length).toImage().getBitmap();
	}

	static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
		CRC32 crc = new CRC32();
		crc.update(type.getBytes(StandardCharsets.US_ASCII));
		crc.update(data);
		out.writeInt(data.length);
		out.writeBytes(type);
		out.write(data);
		out.writeInt((int) crc.getValue());
	}
}
