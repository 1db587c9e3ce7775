package unnamed;

import java.io.InputStream;

public class ResourceFactory {
	private ResourceFactory() {
		/* Prevent instantiation */
	}

	/**
	 * Delegates to MediaCache, so loading rules live there.
	 */
	public static Player loadFromStream(InputStream stream, String name) {
		return MediaCache.createFromStream(stream, name);
	}

	public static Player loadFromName(String name) {
		return MediaCache.create(name);
	}
}
