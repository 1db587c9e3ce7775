package unnamed;

public abstract class Drawable
{

    protected Drawable()
    {
    }

    /**
     * Defaults report no collision; Sprite overrides both collide and getCollisionType.
     */
    public int collide(int param1, RectShape[] param2, int param3)
    {
        return 0;
    }

    public abstract void drawAt(Graphics g, int x, int y, int anchor);

    public void paint(Graphics g)
    {
        drawAt(g, 0, 0, 0);
    }

    public int getCollisionType()
    {
        return 0;
    }
}
