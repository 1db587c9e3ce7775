package unnamed;

/**
 * Holds four layers for a MenuScreen, each a TextMeasurer paired with its sprite array.
 */
public class StageTable implements Constants, PresetTable {
	public TextMeasurer smallFont;
	public Sprite[] fontSprites;
	public TextMeasurer font;
	public Sprite[] boldFontSprites;
	public TextMeasurer textFont;
	public Sprite[] titleFontSprites;
	public TextMeasurer bigFont;
	public Sprite[] largeFontSprites;

	MenuScreen game;

	StageTable(MenuScreen game) {
		this.game = game;
	}
}
