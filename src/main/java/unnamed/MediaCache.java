package unnamed;

import com.evsazo.android.AndroidBridgeActivity;

import java.io.File;
import java.io.InputStream;

/**
 * Builds players for media locators. Stream copies are kept as temp files in a cache folder named
 * after the sanitized name.
 */
public class MediaCache {
	private static File cacheDir;
	private static int counter;
	private static String[] supportedMimeTypes = new String[] { "audio/x-ms-wma", "audio/amr",
			"audio/midi", "audio/x-wav", "audio/sp-midi", "audio/mpeg" };
	private static String[] localSchemes = new String[] { "apk", "file" };

	/**
	 * Copies the stream to media<id>.tmp and returns a player that deletes that file on close.
	 * Example: with the counter at 2, the file is media2.tmp.
	 */
	public static MediaPlayer2 createFromStream(final InputStream inputStream, final String name) {
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
			cacheDir.exists();
		}
		final int id = MediaCache.counter++;
		final File cacheFile = new File(cacheDir, "media" + id + ".tmp");
		try {
			FileUtil.writeToFile(inputStream, cacheFile);
		} catch (Exception ex) {}
		return new ManagedPlayer(cacheFile.getPath(), name, id, true);
	}

	/**
	 * Removes one level: the entries directly inside, then the folder itself. Does nothing when
	 * given a plain file.
	 */
	private static void deleteRecursively(final File file) {
		if (file.isDirectory()) {
			final File[] listFiles = file.listFiles();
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
		deleteRecursively(cacheDir);
	}

	/**
	 * Resets the id counter and points the cache at <app cache>/<sanitized s2>/media. Files left
	 * from before are removed.
	 */
	public static void init(final String s, final String s2) {
		MediaCache.counter = 0;
		final AndroidBridgeActivity activity = ActivityHolder.getActivity();
		cacheDir = new File(activity.getCacheDir() + "/" + FileUtil.sanitizeName(s2) + "/media");
		clearCacheDir();
	}

	public static MediaPlayer2 create(final String s) {
		final String lowerCase = s.substring(0, Math.min(7, s.length())).toLowerCase();
		final String extension = FileUtil.extension(s);
		String substring;
		ManagedPlayer managedPlayer;
		if (lowerCase.startsWith("file://")) {
			substring = s.substring("file://".length());
			managedPlayer = null;
		} else if (!lowerCase.startsWith("http://") && !lowerCase.startsWith("rtsp://")) {
			String substring2 = s;
			if (lowerCase.startsWith("apk://")) {
				substring2 = s.substring("apk://".length());
			}
			if (substring2.startsWith("/")) {
				substring2 = substring2.substring(1);
			}
			if (substring2.startsWith("res/raw/")) {
				substring2 = substring2.substring("res/raw/".length());
			}
			final int index = substring2.indexOf(46);
			if (index >= 0) {
				substring2 = substring2.substring(0, index);
			}
			substring = substring2.toLowerCase();
			final AndroidBridgeActivity activity = ActivityHolder.getActivity();
			final int identifier = activity.getResources()
					.getIdentifier(substring, "raw", activity.getPackageName());
			managedPlayer = new ManagedPlayer(identifier, extension, MediaCache.counter++);
		} else {
			managedPlayer = null;
			substring = s;
		}
		// Every player, whichever branch built it, takes the next counter value as its stream id.
		return managedPlayer == null ? new ManagedPlayer(substring, extension, MediaCache.counter++, false)
				: managedPlayer;
	}
}
