package unnamed;

/**
 * Holds four fonts, each a TextMeasurer paired with its sprite array.
 */
public class FontSet implements Constants, PresetTable {
	public TextMeasurer smallFont;
	public Sprite[] smallFontSprites;
	public TextMeasurer font;
	public Sprite[] boldFontSprites;
	public TextMeasurer textFont;
	public Sprite[] textFontSprites;
	public TextMeasurer bigFont;
	public Sprite[] largeFontSprites;

	MenuScreen menuScreen;

	FontSet(MenuScreen menuScreen) {
		this.menuScreen = menuScreen;
	}
}
