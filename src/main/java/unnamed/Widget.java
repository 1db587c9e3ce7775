package unnamed;

/**
 * Base class of host visual components.
 *
 */
public abstract class Widget {
  Widget() {
  }

  protected void onResize(int w, int h) {
  }

  /**
   * The base class reports no size (-1), is never shown, and ignores resizes.
   */
  public int getWidth() {
    return -1;
  }

  public int getHeight() {
    return -1;
  }

  public boolean isShown() {
    return false;
  }
}
