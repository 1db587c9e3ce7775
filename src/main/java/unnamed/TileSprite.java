package unnamed;

public class TileSprite extends Drawable {
	private final SpriteSheet atlas;
	private final short index;
	public final short originX;
	public final short originY;
	public final short extentX;
	public final short extentY;

	/**
	 * bounds holds origin x, origin y, extent x and extent y in that order. Each value is narrowed
	 * to short.
	 */
	TileSprite(SpriteSheet atlas, int index, int[] bounds) {
		this.atlas = atlas;
		this.index = (short) index;
		originX = (short) bounds[0];
		originY = (short) bounds[1];
		extentX = (short) bounds[2];
		extentY = (short) bounds[3];
	}

	@Override
	public int fillRects(int transform, RectShape[] rects, int frameFilter) {
		return this.atlas.fillFrameRects(this.index, transform, rects, frameFilter);
	}

	@Override
	public void drawAt(Graphics g, int x, int y, int transform) {
		this.atlas.draw(g, this.index, x, y, transform);
	}

	// bit 4 of the transform swaps the axes
	public int getOffsetX(int transform) {
		// With bit 4 set, X uses originY, mirrored by bit 1. Otherwise it uses originX, mirrored
		// by bit 2. Example: originX 3, extentX 10, transform 2 gives -13.
		return (transform & 4) != 0 ? (transform & 1) == 0 ? originY
				: -(originY + extentY)
				: (transform & 2) == 0 ? originX : -(originX + extentX);
	}

	public int getSizeX(int transform) {
		return (transform & 4) == 0 ? extentX : extentY;
	}

	public int getSizeY(int transform) {
		return (transform & 4) == 0 ? extentY : extentX;
	}

	public int getOffsetY(int transform) {
		return (transform & 4) != 0 ? (transform & 2) == 0 ? originX
				: -(originX + extentX)
				: (transform & 1) == 0 ? originY : -(originY + extentY);
	}

	@Override
	public int getRectCount() {
		// A negative index has no atlas entry and reports no rectangles.
		return this.index < 0 ? 0 : this.atlas.getEntryCount(this.index);
	}
}
