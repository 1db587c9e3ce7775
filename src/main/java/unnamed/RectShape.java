/*
 * Rectangle drawable that counts as a single box when its width and height are positive and paints
 * as an outline. Shape 4 draws an arc instead of a rectangle. drawAt shifts the position only for
 * the duration of paint.
 */
package unnamed;

public class RectShape extends Drawable {

	public static final RectShape DEFAULT = new RectShape();

	public int x, y;

	public int width, height;

	public int frame;

	public int shape = 3;

	public static RectShape[] ensureCapacity(RectShape[] boxes, int numRequired) {
		RectShape[] ret = null;
		if (boxes == null || boxes.length < numRequired) {
			// A new array has at least 4 slots, but only the first numRequired are filled. For
			// example, numRequired 2 gives length 4 with two instances and two nulls.
			ret = new RectShape[Math.max(4, numRequired)];
			for (int i = 0; i < numRequired; i++) {
				ret[i] = new RectShape();
			}
		} else {
			ret = boxes;
		}
		return ret;
	}

	@Override
	public int fillRects(int transform, RectShape[] boxes, int frameFilter) {
		// Counts as one box only with positive size and, when frameFilter is 0 or more, a matching
		// frame. Only then is boxes[0] overwritten.
		boolean b = width > 0 && height > 0;
		if (frameFilter >= 0) {
			b &= frameFilter == frame;
		}
		if (boxes.length > 0 && b) {
			copyTo(boxes[0]);
		}
		return b ? 1 : 0;
	}

	public void copyTo(RectShape rt) {
		rt.x = x;
		rt.y = y;
		rt.width = width;
		rt.height = height;
		rt.frame = frame;
		rt.shape = shape;
	}

	/**
	 * The offset is added only for painting and then removed, so the stored position does not
	 * change. transform is unused.
	 */
	@Override
	public void drawAt(Graphics g, int offX, int offY, int transform) {
		x += offX;
		y += offY;
		paint(g);
		x -= offX;
		y -= offY;
	}

	@Override
	public int getRectCount() {
		return (width > 0 && height > 0) ? 1 : 0;
	}

	@Override
	public void paint(Graphics g) {
		if (width > 0 && height > 0) {
			if (shape == 4) {
				g.drawArc(x, y, width - 1, height - 1, 0, 360);
			} else {
				g.drawRect(x, y, width - 1, height - 1);
			}
		}
	}

	@Override
	public String toString() {
		return "x,y:" + x + "," + y + ", WxH:" + width + "," + height;
	}
}
