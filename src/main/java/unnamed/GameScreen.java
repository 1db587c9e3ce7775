/*
 * Base screen that takes its size and visibility from the Android view held by ActivityHolder, not
 * from its own state. The input and visibility handlers are empty hooks that subclasses override,
 * and CommandUtil is what calls them.
 */
package unnamed;

import android.util.AndroidRuntimeException;
import android.view.View;

public abstract class GameScreen extends Widget
{
	private static boolean initialized = false;

	protected GameScreen()
	{
	}

	protected void onKeyPressed(int keyCode)
	{
	}

	protected void onKeyReleased(int keyCode)
	{
	}

	/**
	 * Only AndroidRuntimeException from going fullscreen is swallowed; turning it off does nothing.
	 */
	public void setFullScreenMode(boolean fullScreen)
	{
		if (fullScreen)
		{
			try
			{
				ActivityHolder.getActivity().setFullscreen();
			} catch (AndroidRuntimeException e)
			{
			}
		}
	}
	protected void onShown()
	{
	}
	protected void onHidden()
	{
	}

	protected void onPointerPressed(int x, int y)
	{
	}

	protected void onPointerReleased(int x, int y)
	{
	}

	@Override
	public int getHeight()
	{
		// Both dimensions read the shared view each time, so they follow layout changes without
		// any onResize call.
		return ActivityHolder.getView().getHeight();
	}
	@Override
	public int getWidth()
	{
		return ActivityHolder.getView().getWidth();
	}

	@Override
	protected void onResize(int w, int h)
	{
	}

	protected void onPointerDragged(int x, int y)
	{
	}

	@Override
	public boolean isShown()
	{
		View view = ActivityHolder.getView();
		// A view that is shown but has zero width or height still counts as hidden.
		return view.isShown() && view.getWidth() > 0
				&& view.getHeight() > 0;
	}
}
