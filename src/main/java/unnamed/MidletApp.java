/*
 * Base application class that registers itself with ActivityHolder when it is built, reads named
 * properties from a map, and wraps the activity for exit and URL opening. Subclasses supply the
 * start, pause and destroy callbacks.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.evsazo.android.AndroidBridgeActivity;

import java.util.Map;

public abstract class MidletApp
{
	private Map properties;

	public final void setProperties(Map props)
	{
		properties = props;
	}

	public MidletApp()
	{
		// getProperty runs during construction, before setProperties can be called, so the first
		// lookups always load the manifest.
		ActivityHolder.setMidlet(this);
		MediaCache.init(getProperty("MIDlet-Name"),getProperty("MIDlet-Version"));
	}
		
	public abstract void onStart();
	
	public abstract void onPause();
	
	public final void exitApp()
	{
		Activity activity = ActivityHolder.getActivity();
		if (activity != null)
		{
			// With no activity registered, nothing happens.
			activity.finish();
		}
	}

	public abstract void onDestroy(boolean unconditional);

	public final String getProperty(String key)
	{
		// The map is filled lazily from the manifest on the first lookup; an unknown key returns
		// null.
		if (key == null)
		{
			throw new NullPointerException("The key must not be null");
		}
		if (properties == null)
		{
			properties = AndroidBridgeActivity.loadManifest();
		}
		return (String) properties.get(key);
	}

	public final boolean openUrl(String url)
	{
		Activity activity = ActivityHolder.getActivity();
		if (activity != null)
		{
			Uri uri = Uri.parse(url);
			Intent intent = new Intent("android.intent.action.VIEW", uri);
			activity.startActivity(intent);
		}
		// Returns false whether or not a view intent was started.
		return false;
	}
}
