/*
 * An abstract Widget whose subclasses define show and hide.
 */
package unnamed;

public abstract class ToggleView extends Widget {
  public abstract void show();

  public abstract void hide();
}
