package unnamed;

public abstract class Drawable
{

    protected Drawable()
    {
    }

    /**
     * Defaults report no rectangles; Sprite overrides both fillRects and getRectCount.
     */
    public int fillRects(int transform, RectShape[] rects, int frameFilter)
    {
        return 0;
    }

    public abstract void drawAt(Graphics g, int x, int y, int transform);

    public void paint(Graphics g)
    {
        drawAt(g, 0, 0, 0);
    }

    public int getRectCount()
    {
        return 0;
    }
}
