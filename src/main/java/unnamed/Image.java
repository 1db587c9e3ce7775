package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * J2ME-style image over an android.graphics.Bitmap. Images made with create are mutable and can be
 * drawn on through getGraphics; decoded and RGB images are only drawn.
 */
public class Image {
	private final Bitmap bitmap;

	private Image(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/**
	 * A mutable image of the given size and pixel format, cleared to zero.
	 */
	public static Image create(int width, int height, Bitmap.Config config) {
		return new Image(Bitmap.createBitmap(width, height, config));
	}

	/**
	 * Decodes PNG (or any format BitmapFactory reads) data from length bytes at offset. Data that
	 * does not decode throws IllegalArgumentException, as in J2ME.
	 */
	public static Image createImage(byte[] data, int offset, int length) {
		Bitmap bmp = BitmapFactory.decodeByteArray(data, offset, length);
		if (bmp == null) {
			throw new IllegalArgumentException("Image data could not be decoded");
		}
		return new Image(bmp);
	}

	/**
	 * Decodes a packaged file, read from the assets like the manifest. A missing file or data
	 * that does not decode throws IOException.
	 */
	public static Image createImage(String name) throws IOException {
		InputStream in = ActivityHolder.getContext().getAssets().open(name);
		Bitmap bmp;
		try {
			bmp = BitmapFactory.decodeStream(in);
		} finally {
			in.close();
		}
		if (bmp == null) {
			throw new IOException("Image " + name + " could not be decoded");
		}
		return new Image(bmp);
	}

	/**
	 * Builds an image from width * height 0xAARRGGBB values, row by row. Without processAlpha every
	 * pixel is made opaque.
	 */
	public static Image createRGBImage(int[] argb, int width, int height, boolean processAlpha) {
		int[] pixels = argb;
		if (!processAlpha) {
			pixels = new int[width * height];
			for (int i = 0; i < pixels.length; i++) {
				pixels[i] = argb[i] | 0xFF000000;
			}
		}
		return new Image(Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888));
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	/**
	 * Each call gives a new Graphics with no translation and the whole image as its clip.
	 */
	public Graphics getGraphics() {
		return new Graphics(bitmap);
	}

	public int getWidth() {
		return bitmap.getWidth();
	}

	public int getHeight() {
		return bitmap.getHeight();
	}
}
