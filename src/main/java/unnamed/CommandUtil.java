/*
 * Gives the host one place to deliver key, pointer, resize and visibility events to the active
 * GameScreen, so callers need no null check of their own.
 */
package unnamed;

/**
 * Each helper forwards to one GameScreen callback and does nothing for a null view:
 * fireShowNotify calls onShown and fireHideNotify onHidden.
 */
public class CommandUtil
{
    /**
     * Every handler in GameScreen itself is empty, so an event only has an effect in a subclass
     * that overrides the matching handler.
     */
    public static void fireKeyPressed(GameScreen view, int keyCode)
    {
        if (view != null)
            view.onKeyPressed(keyCode);
    }
    
    public static void fireResize(GameScreen view, int w, int h)
    {
        if (view != null)
            view.onResize(w, h);
    }
    
    public static void fireShowNotify(GameScreen view)
    {
        if (view != null)
            view.onShown();
    }
    
    public static void fireKeyReleased(GameScreen view, int keyCode)
    {
        if (view != null)
            view.onKeyReleased(keyCode);
    }
    
    public static void firePointerReleased(GameScreen view, int x, int y)
    {
        if (view != null)
            view.onPointerReleased(x, y);
    }
    
    public static void fireHideNotify(GameScreen view)
    {
        if (view != null)
            view.onHidden();
    }
    
    public static void firePointerPressed(GameScreen view, int x, int y)
    {
        if (view != null)
            view.onPointerPressed(x, y);
    }
    
    public static void firePointerDragged(GameScreen view, int x, int y)
    {
        if (view != null)
            view.onPointerDragged(x, y);
    }
}
