package unnamed;

/**
 * Callbacks for changes of screen size, viewport region, state and command.
 */
public interface ViewListener
{
    void onSizeChanged(int screenW, int screenH);

    void onRegionChanged(int screenW, int screenH, int offX, int offY);

    void onStateChanged(int state);

    void onCommand(int displayScreen);
}
