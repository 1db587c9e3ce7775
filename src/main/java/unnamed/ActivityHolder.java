package unnamed;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.View;

import com.evsazo.android.AndroidBridgeActivity;

/**
 * Holds the activity, its view, the drawing surface and the MIDlet for the platform layer.
 */
public final class ActivityHolder
{
	private static volatile AndroidBridgeActivity activity;
	private static volatile View view;
	private static volatile SurfaceHolder surfaceHolder;
	private static volatile int surfaceFormat;
	private static volatile MidletApp midlet;

	private ActivityHolder()
	{
	}

	/**
	 * Platform objects announce themselves here as they are built; nothing reads them back.
	 */
	public static void register(Object object)
	{
	}

	public static void setActivity(AndroidBridgeActivity value)
	{
		activity = value;
	}

	public static AndroidBridgeActivity getActivity()
	{
		return activity;
	}

	public static Context getContext()
	{
		return activity;
	}

	public static void setView(View value)
	{
		view = value;
	}

	public static View getView()
	{
		return view;
	}

	public static void setSurfaceHolder(SurfaceHolder holder)
	{
		surfaceHolder = holder;
	}

	public static SurfaceHolder getSurfaceHolder()
	{
		return surfaceHolder;
	}

	public static void setSurfaceFormat(int format)
	{
		surfaceFormat = format;
	}

	public static void setMidlet(MidletApp value)
	{
		midlet = value;
	}

	/**
	 * Forgets everything; the activity calls this when it shuts down.
	 */
	public static void reset()
	{
		activity = null;
		view = null;
		surfaceHolder = null;
		surfaceFormat = 0;
		midlet = null;
	}
}
