package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * J2ME-style drawing over an android.graphics.Canvas. Coordinates are moved by the translation
 * here, and setClip replaces the clip (in translated coordinates). Anchors are J2ME's: 1 HCENTER,
 * 2 VCENTER, 4 LEFT, 8 RIGHT, 16 TOP, 32 BOTTOM, 64 BASELINE. Colours are 0xRRGGBB and always
 * opaque; the alpha applies to images only.
 */
public class Graphics {
	private final Canvas canvas;
	private final Paint fill = new Paint();
	private final Paint stroke = new Paint();
	private final Paint imagePaint = new Paint();
	private final Matrix matrix = new Matrix();
	private final Rect src = new Rect();
	private final RectF oval = new RectF();
	private final float[] values = new float[9];
	private int color;
	private int alpha = 255;
	private Font font = Font.getDefaultFont();
	private int translateX, translateY;
	private int clipX, clipY, clipWidth, clipHeight;
	private int baseLevel;

	Graphics(Bitmap bitmap) {
		canvas = new Canvas(bitmap);
		fill.setStyle(Paint.Style.FILL);
		stroke.setStyle(Paint.Style.STROKE);
		stroke.setAntiAlias(false);
		stroke.setStrokeWidth(1);
		stroke.setStrokeCap(Paint.Cap.SQUARE);
		setColor(0);
		baseLevel = canvas.getSaveCount();
		setClip(0, 0, bitmap.getWidth(), bitmap.getHeight());
	}

	/**
	 * Only the low 24 bits count, so 0xFF000000 is black.
	 */
	public void setColor(int rgb) {
		color = rgb & 0xFFFFFF;
		fill.setColor(0xFF000000 | color);
		stroke.setColor(0xFF000000 | color);
	}

	public void setColor(int red, int green, int blue) {
		setColor(red << 16 | green << 8 | blue);
	}

	public Font getFont() {
		return font;
	}

	public void setFont(Font font) {
		this.font = font;
	}

	public int getAlpha() {
		return alpha;
	}

	public void setAlpha(int alpha) {
		this.alpha = alpha;
		imagePaint.setAlpha(alpha);
	}

	public void translate(int x, int y) {
		translateX += x;
		translateY += y;
	}

	/**
	 * Replaces the clip, unlike Canvas.clipRect which can only narrow it.
	 */
	public void setClip(int x, int y, int width, int height) {
		clipX = x + translateX;
		clipY = y + translateY;
		clipWidth = width;
		clipHeight = height;
		canvas.restoreToCount(baseLevel);
		canvas.save();
		canvas.clipRect(clipX, clipY, clipX + width, clipY + height);
	}

	public int getClipY() {
		return clipY - translateY;
	}

	public int getClipHeight() {
		return clipHeight;
	}

	public void fillRect(int x, int y, int width, int height) {
		if (width > 0 && height > 0) {
			x += translateX;
			y += translateY;
			canvas.drawRect(x, y, x + width, y + height, fill);
		}
	}

	/**
	 * The outline covers width + 1 by height + 1 pixels, as in J2ME.
	 */
	public void drawRect(int x, int y, int width, int height) {
		if (width >= 0 && height >= 0) {
			fillRect(x, y, width + 1, 1);
			fillRect(x, y + height, width + 1, 1);
			fillRect(x, y + 1, 1, height - 1);
			fillRect(x + width, y + 1, 1, height - 1);
		}
	}

	/**
	 * Both end points are drawn.
	 */
	public void drawLine(int x1, int y1, int x2, int y2) {
		canvas.drawLine(x1 + translateX + 0.5f, y1 + translateY + 0.5f, x2 + translateX + 0.5f,
				y2 + translateY + 0.5f, stroke);
	}

	/**
	 * The arc lies on the ellipse inside width + 1 by height + 1 pixels. Angles are in degrees and
	 * run counter-clockwise from 3 o'clock, as in J2ME; Android's run clockwise.
	 */
	public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
		x += translateX;
		y += translateY;
		oval.set(x + 0.5f, y + 0.5f, x + width + 0.5f, y + height + 0.5f);
		canvas.drawArc(oval, -startAngle, -arcAngle, false, stroke);
	}

	public void drawImage(Image img, int x, int y, int anchor) {
		x = anchorX(x, img.getWidth(), anchor);
		y = anchorY(y, img.getHeight(), anchor);
		canvas.drawBitmap(img.getBitmap(), x + translateX, y + translateY, imagePaint);
	}

	/**
	 * Draws the region sx, sy, width, height of img turned by transform (J2ME's Sprite.TRANS_*: bit
	 * 1 flips y, bit 2 flips x, then bit 4 swaps the axes; 5 is a quarter turn clockwise), with the
	 * anchor placing the turned region at x, y.
	 */
	public void drawRegion(Image img, int sx, int sy, int width, int height, int transform, int x,
			int y, int anchor) {
		boolean flipX = (transform & 2) != 0;
		boolean flipY = (transform & 1) != 0;
		boolean swap = (transform & 4) != 0;
		int outWidth = swap ? height : width;
		int outHeight = swap ? width : height;
		x = anchorX(x, outWidth, anchor) + translateX;
		y = anchorY(y, outHeight, anchor) + translateY;
		float a = flipX ? -1 : 1;
		float ax = flipX ? width : 0;
		float b = flipY ? -1 : 1;
		float by = flipY ? height : 0;
		// Row by row: x' = values[0] u + values[1] v + values[2], y' = values[3] u + values[4] v
		// + values[5], for u, v inside the region.
		values[0] = swap ? 0 : a;
		values[1] = swap ? b : 0;
		values[2] = (swap ? by : ax) + x;
		values[3] = swap ? a : 0;
		values[4] = swap ? 0 : b;
		values[5] = (swap ? ax : by) + y;
		values[8] = 1;
		matrix.setValues(values);
		// The region is moved to the origin first, then turned and placed.
		matrix.preTranslate(-sx, -sy);
		src.set(sx, sy, sx + width, sy + height);
		canvas.save();
		canvas.concat(matrix);
		canvas.drawBitmap(img.getBitmap(), src, src, imagePaint);
		canvas.restore();
	}

	/**
	 * Draws with the font's paint in the current colour; with TOP the text's top (the baseline less
	 * the ascent) is at y.
	 */
	public void drawChars(char[] data, int offset, int length, int x, int y, int anchor) {
		Paint paint = font.getPaint();
		paint.setColor(0xFF000000 | color);
		x = anchorX(x, font.measureWidth(data, offset, length), anchor);
		if ((anchor & 64) == 0) {
			y = anchorY(y, font.getHeight(), anchor) + font.getAscent();
		}
		canvas.drawText(data, offset, length, x + translateX, y + translateY, paint);
	}

	private static int anchorX(int x, int width, int anchor) {
		if ((anchor & 1) != 0) {
			x -= width >> 1;
		} else if ((anchor & 8) != 0) {
			x -= width;
		}
		return x;
	}

	private static int anchorY(int y, int height, int anchor) {
		if ((anchor & 2) != 0) {
			y -= height >> 1;
		} else if ((anchor & 32) != 0) {
			y -= height;
		}
		return y;
	}
}
