/*
 * Fills the screen through the host, then draws one image centred on it; loadImages picks that
 * image by layout when the logo is enabled, and state 0 drops it.
 */
package unnamed;

public class BoardPainter implements Constants, PresetTable {
	Image image;
	MainGameCanvas host;

	public BoardPainter(final MainGameCanvas host) {
		this.image = null;
		this.host = host;
	}

	public void onStateChange(final int newState) {
		if (newState == 0) {
			this.image = null;
		}
	}

	public void draw(final Graphics g, final int screenMode) {
		host.drawScreen(g, 16777215);
		GameCanvas.drawAnchoredImage(g, image, host.screenWidth >> 1, host.screenHeight >> 1, 3);
	}

	public void loadImages() {
		if (host.logoEnabled) {
			if (host.wideLayout)
				image = ResourceReader.getImage(14358);
			else {
				image = ResourceReader.getImage(31744);
			}
		}
	}
}
