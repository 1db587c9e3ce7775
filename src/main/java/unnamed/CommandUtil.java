package unnamed;

/**
 * Each helper forwards to one GameScreen callback and does nothing for a null view. Names differ
 * from targets: fireShowNotify calls onRightPressed, fireHideNotify onLeftPressed,
 * fireAxisEvent onPointerPressed, fireEventPair onResize.
 */
public class CommandUtil
{
    public static void fireEvent(GameScreen view, int action)
    {
        if (view != null)
            view.onFireDown(action);
    }
    
    public static void fireEventPair(GameScreen view, int a, int b)
    {
        if (view != null)
            view.onResize(a, b);
    }
    
    public static void fireShowNotify(GameScreen view)
    {
        if (view != null)
            view.onRightPressed();
    }
    
    public static void fireIndexEvent(GameScreen view, int index)
    {
        if (view != null)
            view.onFireUp(index);
    }
    
    public static void fireRangeEvent(GameScreen view, int start, int end)
    {
        if (view != null)
            view.onPointerReleased(start, end);
    }
    
    public static void fireHideNotify(GameScreen view)
    {
        if (view != null)
            view.onLeftPressed();
    }
    
    public static void fireAxisEvent(GameScreen view, int axis1, int axis2)
    {
        if (view != null)
            view.onPointerPressed(axis1, axis2);
    }
    
    public static void fireDragEvent(GameScreen view, int x, int y)
    {
        if (view != null)
            view.onPointerDragged(x, y);
    }
}
