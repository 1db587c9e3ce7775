package unnamed;

public class InputController
{
    /**
     * Null until startEngine runs; every other method dereferences it, and each startEngine call
     * replaces it.
     */
    ViewListener engine;
    GameCanvas host;
    
    public InputController(GameCanvas host)
    {
        this.host = host;
    }
    
    public void releaseKey(int key)
    {
        engine.onCommand(key);
    }
    
    public void startEngine(int mode)
    {
        // The old pool is shut first, so none of its players keeps playing.
        if (host.scheduler != null)
            host.scheduler.shutdown();
        engine = new MediaPlayerPool(host, mode);
    }
    
    public void pressKey(int key)
    {
        engine.onStateChanged(key);
    }
    
    public void handleKeyCode(int key)
    {
        // Keys 7 and 8 pass 1 as the first argument; all others pass 0.
        if (key == 7 || key == 7 || key == 8)
            engine.onSizeChanged(1, key);
        else
            engine.onSizeChanged(0, key);
    }
    
    public void sendCommand(int x, int y, int mode)
    {
        engine.onRegionChanged(x, y, mode, 0);
    }
}
