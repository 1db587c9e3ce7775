package com.evsazo.android;

/**
 * The launcher activity: the bridge does all the work.
 */
public class MainActivity extends AndroidBridgeActivity {

	@Override
	protected void onGameDestroy() {
	}
}
