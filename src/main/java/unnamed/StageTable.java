package unnamed;

/**
 * Holds four layers for a MenuScreen, each a TextMeasurer paired with its sprite array.
 */
public class StageTable implements Constants, PresetTable {
	public TextMeasurer layerOne;
	public Sprite[] layerOneSprites;
	public TextMeasurer layerTwo;
	public Sprite[] layerTwoSprites;
	public TextMeasurer layerThree;
	public Sprite[] layerThreeSprites;
	public TextMeasurer layerFour;
	public Sprite[] layerFourSprites;

	MenuScreen game;

	StageTable(MenuScreen game) {
		this.game = game;
	}
}
