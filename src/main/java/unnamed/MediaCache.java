/*
 * Builds Players for resource, file and network locators and for raw streams, which are first
 * copied into numbered temp files under a per-version cache folder. init must run before either
 * factory, since both rely on cacheDir, and it also empties that folder. One counter numbers the
 * temp files and supplies each player's loop count.
 */
package unnamed;

import com.evsazo.android.AndroidBridgeActivity;

import java.io.File;
import java.io.InputStream;

public class MediaCache {
	private static File cacheDir;
	private static int counter;
	private static String[] supportedMimeTypes = new String[] { "audio/x-ms-wma", "audio/amr",
			"audio/midi", "audio/x-wav", "audio/sp-midi", "audio/mpeg" };
	private static String[] localSchemes = new String[] { "apk", "file" };

	public static Player createFromStream(final InputStream inputStream, final String contentType) {
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		// The id names the file, for example media0.tmp, and is also passed on as the loop count.
		final int id = MediaCache.counter++;
		final File cacheFile = new File(cacheDir, "media" + id + ".tmp");
		try {
			FileUtil.writeToFile(inputStream, cacheFile);
		} catch (Exception ex) {}
		return new ManagedPlayer(cacheFile.getPath(), contentType, id, true);
	}

	private static void deleteFolder(final File file) {
		if (file.isDirectory()) {
			final File[] listFiles = file.listFiles();
			// Only direct children are deleted; the folder itself is removed last.
			for (int length = listFiles.length, i = 0; i < length; ++i) {
				listFiles[i].delete();
			}
			file.delete();
		}
	}

	public static void clearCache() {
		clearCacheDir();
	}

	private static void clearCacheDir() {
		deleteFolder(cacheDir);
	}

	/**
	 * Resets the id counter and points the cache at <app cache>/<sanitized version>/media. Files
	 * left from before are removed.
	 */
	public static void init(final String name, final String version) {
		MediaCache.counter = 0;
		final AndroidBridgeActivity activity = ActivityHolder.getActivity();
		cacheDir = new File(activity.getCacheDir() + "/" + FileUtil.sanitizeName(version) + "/media");
		clearCacheDir();
	}

	public static Player create(final String locator) {
		// Only the first seven characters are lowercased, so schemes match regardless of case.
		final String lowerCase = locator.substring(0, Math.min(7, locator.length())).toLowerCase();
		// The extension, not a MIME type, is passed on as the content type.
		final String extension = FileUtil.extension(locator);
		String path;
		ManagedPlayer managedPlayer;
		if (lowerCase.startsWith("file://")) {
			path = locator.substring("file://".length());
			managedPlayer = null;
		} else if (!lowerCase.startsWith("http://") && !lowerCase.startsWith("rtsp://")) {
			String name = locator;
			if (lowerCase.startsWith("apk://")) {
				name = locator.substring("apk://".length());
			}
			if (name.startsWith("/")) {
				name = name.substring(1);
			}
			if (name.startsWith("res/raw/")) {
				name = name.substring("res/raw/".length());
			}
			final int index = name.indexOf(46);
			if (index >= 0) {
				name = name.substring(0, index);
			}
			path = name.toLowerCase();
			final AndroidBridgeActivity activity = ActivityHolder.getActivity();
			final int identifier = activity.getResources()
					.getIdentifier(path, "raw", activity.getPackageName());
			managedPlayer = new ManagedPlayer(identifier, extension, MediaCache.counter++);
		} else {
			managedPlayer = null;
			path = locator;
		}
		// Every player, whichever branch built it, takes the next counter value as its loop count.
		return managedPlayer == null ? new ManagedPlayer(path, extension, MediaCache.counter++, false)
				: managedPlayer;
	}
}
