package unnamed;

public class SoundDriver
{
    /**
     * Null until startPool runs; every other method dereferences it, and each startPool call
     * replaces it.
     */
    SoundControl pool;
    GameCanvas host;
    
    public SoundDriver(GameCanvas host)
    {
        this.host = host;
    }
    
    public void stopChannel(int channel)
    {
        pool.stopChannel(channel);
    }
    
    public void startPool(int capacity)
    {
        // The old pool is shut first, so none of its players keeps playing.
        if (host.soundPool != null)
            host.soundPool.shutdown();
        pool = new MediaPlayerPool(host, capacity);
    }
    
    public void unloadSlot(int slot)
    {
        pool.unloadSlot(slot);
    }
    
    public void playSlot(int slot)
    {
        // Slots 7 and 8 play on channel 1; all others on channel 0.
        if (slot == 7 || slot == 8)
            pool.queueSlot(1, slot);
        else
            pool.queueSlot(0, slot);
    }
    
    public void loadSlot(int slot, int resource, int loopCount)
    {
        pool.loadSlot(slot, resource, loopCount, 0);
    }
}
