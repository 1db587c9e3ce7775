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
	public int collide(int flags, RectShape[] rects, int offset) {
		return this.atlas.fillFrameRects(this.index, flags, rects, offset);
	}

	@Override
	public void drawAt(Graphics g, int x, int y, int flags) {
		this.atlas.draw(g, this.index, x, y, flags);
	}

	// bit 4 of the transform swaps the axes
	public int getOffsetX(int flags) {
		// With bit 4 set, X uses originY, mirrored by bit 1. Otherwise it uses originX, mirrored
		// by bit 2. Example: originX 3, extentX 10, flags 2 gives -13.
		return (flags & 4) != 0 ? (flags & 1) == 0 ? originY
				: -(originY + extentY)
				: (flags & 2) == 0 ? originX : -(originX + extentX);
	}

	public int getSizeX(int flags) {
		return (flags & 4) == 0 ? extentX : extentY;
	}

	public int getSizeY(int flags) {
		return (flags & 4) == 0 ? extentY : extentX;
	}

	public int getOffsetY(int flags) {
		return (flags & 4) != 0 ? (flags & 2) == 0 ? originX
				: -(originX + extentX)
				: (flags & 1) == 0 ? originY : -(originY + extentY);
	}

	@Override
	public int getCollisionType() {
		// A negative index has no atlas entry and reports collision type 0.
		return this.index < 0 ? 0 : this.atlas.getEntryCount(this.index);
	}
}
