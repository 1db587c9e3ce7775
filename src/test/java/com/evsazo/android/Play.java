package com.evsazo.android;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the game and follows the steps given in -Dplay, separated by spaces:
 * wait=MS, key=ANDROID_KEY_CODE, tap=X,Y, drag=X1,Y1,X2,Y2, shot=NAME (saved as target/play-NAME.png).
 * -Djad="KEY=VALUE;..." replaces keys of the shipped jad. Not a test: surefire runs it only when
 * asked for by name (see README).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Host.DISPLAY)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play {

	@Test
	public void play() throws Exception {
		Map<String, String> jad = new HashMap<>();
		for (String entry : System.getProperty("jad", "").split(";")) {
			String[] kv = entry.split("=", 2);
			if (kv.length == 2) {
				jad.put(kv[0].trim(), kv[1].trim());
			}
		}
		Host host = new Host(jad);
		for (String step : System.getProperty("play", "wait=3000 shot=start").trim().split("\\s+")) {
			String[] kv = step.split("=", 2);
			String[] a = kv.length > 1 ? kv[1].split(",") : new String[0];
			switch (kv[0]) {
			case "wait":
				host.waitMillis(Long.parseLong(a[0]));
				break;
			case "key":
				host.key(Integer.parseInt(a[0]));
				break;
			case "tap":
				host.tap(Integer.parseInt(a[0]), Integer.parseInt(a[1]));
				break;
			case "drag":
				host.drag(Integer.parseInt(a[0]), Integer.parseInt(a[1]), Integer.parseInt(a[2]), Integer.parseInt(a[3]));
				break;
			case "shot":
				System.out.println("screen saved to " + host.shot(a[0]).getAbsolutePath());
				break;
			default:
				throw new IllegalArgumentException("unknown step " + step);
			}
		}
	}
}
