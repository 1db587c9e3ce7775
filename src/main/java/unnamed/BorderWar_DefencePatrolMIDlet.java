package unnamed;

public class BorderWar_DefencePatrolMIDlet extends MidletApp {

	/**
	 * The game.
	 */
	private GameCanvas game;

	/**
	 * The game is created and shown on the first start only. Later calls resume it.
	 */
	@Override
	public void onStart() {
		if (game == null) {
			game = new MainGameCanvas(this);
			ScreenManager.getInstance(this).show(game);
		} else {
			game.setState(2);
		}
	}

	@Override
	public void onPause() {
		game.setState(1);
	}

	/**
	 * The unconditional flag is ignored; state 3 is always set.
	 */
	@Override
	public void onDestroy(boolean unconditional) {
		game.setState(3);
	}
}
