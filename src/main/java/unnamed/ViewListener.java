package unnamed;

/**
 * Sound requests: queue a slot to play on a channel, load a slot, unload a slot (-1 all) and stop
 * a channel (-1 all).
 */
public interface ViewListener
{
    void onSizeChanged(int screenW, int screenH);

    void onRegionChanged(int screenW, int screenH, int offX, int offY);

    void onStateChanged(int state);

    void onCommand(int displayScreen);
}
