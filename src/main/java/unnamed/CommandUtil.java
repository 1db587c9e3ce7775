package unnamed;

/**
 * Each helper forwards to one GameScreen callback and does nothing for a null view. Names differ
 * from targets: fireSimpleEventB calls onRightPressed, fireSimpleEventC onLeftPressed,
 * fireAxisEvent onPointerUp, fireEventPair onResize.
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
    
    public static void fireSimpleEventB(GameScreen view)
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
            view.onPointerDrag(start, end);
    }
    
    public static void fireSimpleEventC(GameScreen view)
    {
        if (view != null)
            view.onLeftPressed();
    }
    
    public static void fireAxisEvent(GameScreen view, int axis1, int axis2)
    {
        if (view != null)
            view.onPointerUp(axis1, axis2);
    }
    
    public static void fireDragEvent(GameScreen view, int x, int y)
    {
        if (view != null)
            view.onPointerMove(x, y);
    }
}
