/*
 * Keeps one ScreenManager per MidletApp and switches the activity between its game screen and
 * overlay widgets. The first GameScreen shown becomes the activity's content view; later
 * GameScreen shows hide any overlay and call onShown on that first screen. Any other widget
 * becomes the overlay, after the active screen gets onHidden.
 */
package unnamed;

import com.evsazo.android.AndroidBridgeActivity;

public class ScreenManager {

    private MidletApp owner;
    private GameScreen activeView;
    private ToggleView overlay;

    private static ScreenManager instance;

    private ScreenManager() {
        ActivityHolder.register(this);
    }

    public static ScreenManager getInstance(MidletApp owner) {
        // A request from a different owner discards the old instance so a fresh one is bound to
        // the new owner.
        if(instance!=null && instance.getOwner()!=owner) {
            instance = null;
        }
        if(instance==null) {
            instance = new ScreenManager();
            instance.setOwner(owner);
        }
        return instance;
    }

    private MidletApp getOwner() {
        return this.owner;
    }

    public void show(Widget widget) {
        if(widget instanceof GameScreen) {
            if(overlay!=null) {
                overlay.hide();
                overlay = null;
            }
            GameScreen gameScreen = (GameScreen)widget;
            if(activeView==null) {
                activeView = gameScreen;
                AndroidBridgeActivity activity = ActivityHolder.getActivity();
                activity.setGameScreen(gameScreen);
                activity.setContentView(ActivityHolder.getView());
            } else {
                activeView.onShown();
            }
        }
        else {
            if(activeView!=null) {
                activeView.onHidden();
            }
            // Any widget that is not a GameScreen must be a ToggleView, or this cast throws
            // ClassCastException.
            overlay = (ToggleView)widget;
            overlay.show();
        }
    }


    public void setOwner(MidletApp app) {
        this.owner = app;
    }
}
