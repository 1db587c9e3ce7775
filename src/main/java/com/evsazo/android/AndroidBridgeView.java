package com.evsazo.android;

import android.content.Context;
import android.graphics.Rect;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import unnamed.ActivityHolder;
import unnamed.CommandUtil;
import unnamed.GameScreen;
import unnamed.KeyMapper;

/**
 * Emulates feature of J2ME's event delivery System.
 *
 *
 */
public class AndroidBridgeView extends SurfaceView implements
		SurfaceHolder.Callback {

	/**
	 * Trackball movement accumulates here until it crosses SENSITIVITY in either direction.
	 */
	private float trackballX;

	private float trackballY;

	private boolean surfaceReady;

	private AudioManager audio;

	/**
	 * The context must be an AndroidBridgeActivity, or the cast throws ClassCastException.
	 */
	public AndroidBridgeView(Context context) {
		super(context);
		ActivityHolder.register(this);
		getHolder().addCallback(this);
		setFocusable(true);
		setFocusableInTouchMode(true);
		this.activity = (AndroidBridgeActivity) context;
	}

	/**
	 * Checks if this display surface has the size greater than zero.
	 *
	 * @return true if size is greater than zero.
	 */
	private boolean hasSize() {
		return getWidth() > 0 && getHeight() > 0;
	}

	/**
	 * Shows the complete display and hides the complete display according to the parameters.
	 *
	 * @param isVisible
	 *            true if the complete display surface is to be shown, false if hidden.
	 */
	private void setVisible(boolean isVisible) {
		// "Show" is sent only once the surface exists and the view has a nonzero size. "Hide" is
		// sent every time, so repeated hide notifications are possible.
		if (isVisible) {
			if (surfaceReady && hasSize()) {
				CommandUtil.fireShowNotify(getGameScreen());
			}
		} else {
			CommandUtil.fireHideNotify(getGameScreen());
		}
	}

	/**
	 * Sets the current <code>GameScreen</code> of this view.
	 *
	 * @param scrn
	 *            to set
	 */
	public void setGameScreen(GameScreen screen) {
		this.gameScreen = screen;
	}

	/**
	 * Sets <code>AndroidBridgeActivity</code> owner of this view.
	 *
	 * @param activity
	 *            to set
	 */
	public void setActivity(AndroidBridgeActivity activity) {
		this.activity = activity;
	}

	/**
	 * Adjusts the music volume when a volume key is pressed.
	 *
	 * @param keyCode -
	 *            key pressed
	 */
	public void adjustVolume(int keyCode) {
		// The music stream moves one step and the system volume UI is shown.
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			if (audio == null) {
				audio = (AudioManager) ActivityHolder.getContext().getSystemService(
						Context.AUDIO_SERVICE);
			}
			int way = keyCode == KeyEvent.KEYCODE_VOLUME_DOWN ? -1 : 1;
			audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, way,
					AudioManager.FLAG_SHOW_UI);
		}
	}

	protected AndroidBridgeActivity activity;

	protected GameScreen gameScreen;

	/**
	 * Gets assigned canvas screen
	 *
	 * @return GameScreen with the current active canvas
	 */
	public GameScreen getGameScreen() {
		// The screen is pulled lazily from the activity and cached. After setGameScreen(null) it
		// is fetched again while the view still has an activity.
		if (gameScreen == null && activity != null) {
			gameScreen = activity.getGameScreen();
		}
		return gameScreen;
	}

	/**
	 * Tracks the control our application has on the Keyboard.
	 */
	@Override
	protected void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {
		setVisible(gainFocus);
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
	}

	/**
	 * Volume keys still go on to the game after adjusting volume. Returning true consumes every
	 * key, BACK included, so no system default runs. The sleep blocks the UI thread for 35 ms per
	 * key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// convert to pressed event
		adjustVolume(keyCode);
		CommandUtil.fireKeyPressed(getGameScreen(), KeyMapper.mapKey(keyCode, event));
		try {
			Thread.sleep(35);
		} catch (InterruptedException ine) {

		}
		return true;
	}

	/**
	 * This is the release counterpart of onKeyDown, with the same 35 ms pause and the same
	 * consumption of every key.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// convert to released event
		CommandUtil.fireKeyReleased(getGameScreen(), KeyMapper.mapKey(keyCode,
				event));
		try {
			Thread.sleep(35);
		} catch (InterruptedException ine) {

		}
		return true;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		CommandUtil.fireResize(getGameScreen(), w, h);
	}

	/**
	 * Coordinates are raw screen positions, not positions relative to the view. Actions other than
	 * DOWN, MOVE and UP fire nothing. Every touch event holds the UI thread for 50 ms.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (gameScreen == null && activity != null) {
			gameScreen = activity.getGameScreen();
		}
		int x = Math.round(event.getRawX());
		int y = Math.round(event.getRawY());
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			CommandUtil.firePointerPressed(gameScreen, x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			CommandUtil.firePointerDragged(gameScreen, x, y);
			break;
		case MotionEvent.ACTION_UP:
			CommandUtil.firePointerReleased(gameScreen, x, y);
			break;
		}
		Thread.yield();
		try {
			Thread.sleep(50);

		} catch (InterruptedException ire) {

		}

		return true;
	}

	/**
	 * A click maps to -5, the code KeyMapper gives KEYCODE_DPAD_CENTER.
	 */
	@Override
	public boolean onTrackballEvent(MotionEvent event) {

		// Trackball movement needed for one key event
		float SENSITIVITY = 0.75f;

		int code;
		switch (event.getAction()) {
		// Click(center button pressing).

		case MotionEvent.ACTION_DOWN:
			CommandUtil.fireKeyPressed(getGameScreen(), -5);
			break;
		case MotionEvent.ACTION_UP:
			CommandUtil
					.fireKeyReleased(getGameScreen(), -5);
			break;
		case MotionEvent.ACTION_MOVE:
			// Scroll roller.
			// Y - "up/down".
			// X - "left/right".
			trackballX += event.getX();
			trackballY += event.getY();
			// Each crossing fires one press/release pair and removes only one SENSITIVITY step.
			// For example, an accumulated 1.6 fires once and leaves 0.85, which fires again on the
			// next move.
			if (trackballX > SENSITIVITY || trackballX < -SENSITIVITY) {
				// Positive x fires -4, the same code as KEYCODE_DPAD_RIGHT.
				boolean right = trackballX > 0;
				int keyCode;
				if (right) {
					keyCode = -4;
				} else {
					keyCode = -3;
				}
				CommandUtil.fireKeyPressed(getGameScreen(), keyCode);
				CommandUtil.fireKeyReleased(getGameScreen(), keyCode);
				if (right) {
					trackballX -= SENSITIVITY;
				} else {
					trackballX += SENSITIVITY;
				}
			}
			if (trackballY > SENSITIVITY || trackballY < -SENSITIVITY) {
				// Positive y fires -2, the same code as KEYCODE_DPAD_DOWN.
				boolean down = trackballY > 0;
				if (down) {
					code = -2;
				} else {
					code = -1;
				}
				CommandUtil.fireKeyPressed(getGameScreen(), code);
				CommandUtil.fireKeyReleased(getGameScreen(), code);
				if (down) {
					trackballY -= SENSITIVITY;
				} else {
					trackballY += SENSITIVITY;
				}
			}
			break;
		}
		try {
			Thread.sleep(35);
		} catch (InterruptedException ire) {

		}
		// Process event.
		return true;
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		setVisible(hasWindowFocus);
		super.onWindowFocusChanged(hasWindowFocus);
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		setVisible(visibility == View.VISIBLE);
		super.onWindowVisibilityChanged(visibility);
	}

	/**
	 * The new surface size is forwarded the same way as in onSizeChanged.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		ActivityHolder.setSurfaceFormat(format);
		CommandUtil.fireResize(getGameScreen(), width, height);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		ActivityHolder.setSurfaceHolder(getHolder());
		surfaceReady = true;
		setVisible(true);
	}

	/**
	 * The holder is cleared before hiding so that no stale surface stays published in ActivityHolder.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		ActivityHolder.setSurfaceHolder(null);
		surfaceReady = false;
		setVisible(false);
	}

}
