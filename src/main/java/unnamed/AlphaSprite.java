/*
 * Wraps another sprite's geometry, image and sheet coordinates and draws that region at its own
 * alpha, which setAlpha sets and which starts at 255.
 */
package unnamed;

class AlphaSprite extends Sprite {
	private short alpha;

	AlphaSprite(final Sprite from) {
		this.alpha = 255;
		from.copyGeometry(this);
		from.copyImage(this);
		from.copySheetCoords(this);
	}

	@Override
	public void drawAt(final Graphics g, final int x, final int y, final int transform) {
		// An alpha of 0 draws nothing.
		if (alpha != 0) {
			final int dstX = x + getOffsetX(transform);
			final int dstY = y + getOffsetY(transform);
			final int previousAlpha = g.getAlpha();
			// The graphics alpha is changed only when it differs, and is restored afterwards so
			// later draws keep their previous alpha.
			if (previousAlpha != alpha) {
				g.setAlpha(alpha);
				g.drawRegion(sheetImage, sheetX, sheetY, srcWidth, srcHeight, transform, dstX, dstY,
						20);
				g.setAlpha(previousAlpha);
			} else {
				g.drawRegion(sheetImage, sheetX, sheetY, srcWidth, srcHeight, transform, dstX, dstY, 20);
			}
		}
	}

	@Override
	public void setAlpha(final int alpha) {
		this.alpha = (short) alpha;
	}

	@Override
	public Sprite toAlphaSprite() {
		return this;
	}

	@Override
	public boolean isAlphaSprite() {
		return true;
	}
}
