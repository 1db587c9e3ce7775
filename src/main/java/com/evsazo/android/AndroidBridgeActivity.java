package com.evsazo.android;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import unnamed.ActivityHolder;
import unnamed.GameScreen;
import unnamed.MediaCache;
import unnamed.MidletApp;
import unnamed.ScreenManager;

/**
 * Base Actvity class
 *
 */
public abstract class AndroidBridgeActivity extends Activity {
	/**
	 * Game for this presentation
	 */
	protected MidletApp midlet;

	protected GameScreen gameScreen;

	/**
	 * Custom view
	 */
	protected View view;

	/**
	 * Registers this instance with ActivityHolder as soon as it is constructed, before onCreate runs.
	 */
	public AndroidBridgeActivity() {
		ActivityHolder.register(this);
	}

	public void setGameScreen(GameScreen screen) {
		this.gameScreen = screen;
	}

	/**
	 * Clears the references this activity and its view hold. It runs after onGameDestroy because
	 * it nulls midlet.
	 */
	protected void shutdown() {
		MediaCache.clearCache();
		ScreenManager manager = ScreenManager.getInstance(midlet);
		manager.setOwner(null);
		if (view != null ) {
			// The view is always an AndroidBridgeView, because onCreate creates it.
			AndroidBridgeView v = (AndroidBridgeView) view;
			v.setGameScreen(null);
			v.setActivity(null);
			SurfaceHolder h = ActivityHolder.getSurfaceHolder();
			if (h != null) {
				// Removing the callback stops surface events from reaching a view that no longer
				// has an activity.
				h.removeCallback(v);
			}
		}
		midlet = null;
		gameScreen = null;
		view = null;
		ActivityHolder.setActivity(null);
		ActivityHolder.setView(null);
		ActivityHolder.setSurfaceHolder(null);

		ActivityHolder.reset();
	}

	protected abstract void onGameDestroy();

	public GameScreen getGameScreen() {
		return gameScreen;
	}

	/**
	 * Switches to full screen
	 */
	public void setFullscreen() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

	}

	/**
	 * Called on rotation of device.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * ActivityHolder gets this activity before loadManifest, which opens assets through
	 * ActivityHolder.getContext(). The MIDlet class named in the manifest is then created reflectively.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityHolder.setActivity(this);
		// Add view
		view = new AndroidBridgeView(this);

		ActivityHolder.setView(view);
		Map props = loadManifest();
		// A missing "MIDlet-1" key makes midletEntry null, and the next line throws a
		// NullPointerException.
		String midletEntry = (String) props.get("MIDlet-1");
		midletEntry = midletEntry.substring(midletEntry.indexOf(":") + 1);
		// The value needs at least three comma-separated fields. The third is used as the class
		// name exactly as written.
		String classname = midletEntry.split(",")[2];

		try {
			this.midlet = (MidletApp) Class.forName(classname)
					.newInstance();
		} catch (Throwable e) {
			e.printStackTrace();

			// Any failure, including a class that is not a MidletApp, becomes a RuntimeException
			// that names the class.
			throw new RuntimeException("Unable to create an instance of MIDlet class "
							+ classname);
		}
		midlet.setProperties(props);
	}

	/**
	 * This only runs when onCreate got as far as creating the MIDlet.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (midlet != null) {
			// midlet.onDestroy(true) goes first, then the subclass hook, then shutdown clears
			// everything.
			midlet.onDestroy(true);
			onGameDestroy();
			shutdown();
		}
	}

	/**
	 * Reads the whole stream into a byte array.
	 *
	 * @param in
	 *            stream to read
	 * @return the bytes read, or null on error
	 */
	public static byte[] readAll(InputStream in) {
		// available() only sizes the first buffer; a value of zero or less means 1024. The stream
		// is read a byte at a time until EOF and is left open. Any exception returns null.
		byte[] data = null;
		try {
			InputStream source = null;
			if (!(in instanceof ByteArrayInputStream)) {
				source = new BufferedInputStream(in);
			} else {
				source = in;
			}
			int len = source.available();
			if (len <= 0) {
				len = 1024;
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream(len);

			for (int r = source.read(); r != -1; r = source.read()) {
				out.write(r);
			}
			data = out.toByteArray();
		} catch (Exception ne) {
			data = null;
		}
		return data;
	}

	/**
	 * Loads the attributes of the manifest and the jad from the assets.
	 *
	 * @return map with attributes
	 */
	@SuppressWarnings("unchecked")
	public static Map loadManifest() {
		// Entries from the jad replace manifest entries that have the same key. A missing file in
		// either place throws a RuntimeException.
		Map map = readManifest("MANIFEST.MF");
		map.putAll(readManifest("javaDistrib.jad"));
		return map;
	}

	/**
	 * Reads J2ME's manifest file
	 *
	 * @param fileName -
	 *            source file of manifest
	 * @return the file's attributes as a map
	 */
	@SuppressWarnings("unchecked")
	private static Map readManifest(String fileName) {
		// The file is split on '\n' and each line is trimmed, so a trailing '\r' is removed. Only
		// the first ':' separates the key from the value, so values may contain ':'. Lines without
		// ':' are dropped. A later duplicate key overwrites an earlier one.
		Map map = new HashMap();
		InputStream in = null;
		byte[] data;
		try {
			in = ActivityHolder.getContext().getAssets().open(fileName);
			data = readAll(in);
		} catch (IOException ioe) {
			ioe.printStackTrace();
			throw new RuntimeException("Unable to open file " + fileName);
		}
		try {
			in.close();
		} catch (IOException ioem) {

		}
		// This decodes with the platform default charset.
		String str = new String(data);
		String[] lines = str.split("\n");
		for (String line : lines) {
			int pos = line.indexOf(':');
			if (pos != -1) {
				String key = line.substring(0, pos).trim();
				String value = line.substring(pos + 1).trim();
				map.put(key, value);
			}
		}
		return map;
	}

	/**
	 * This calls midlet.onPause, which assumes onResume has already run midlet.onStart.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		midlet.onPause();
	}

	/**
	 * This runs on every resume. The MIDlet decides whether that means a first start or a resume.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		midlet.onStart();
	}

}
