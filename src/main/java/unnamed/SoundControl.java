package unnamed;

/**
 * Sound requests: queue a slot to play on a channel, load a slot, unload a slot (-1 all) and stop
 * a channel (-1 all).
 */
public interface SoundControl
{
    void queueSlot(int channel, int slot);

    void loadSlot(int slot, int resource, int loopCount, int priority);

    void unloadSlot(int slot);

    void stopChannel(int channel);
}
