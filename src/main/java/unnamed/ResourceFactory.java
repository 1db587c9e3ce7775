/*
 * Static entry points that hand player creation to MediaCache, either from a stream plus content
 * type or by name.
 */
package unnamed;

import java.io.InputStream;

public class ResourceFactory {
	private ResourceFactory() {
		/* Prevent instantiation */
	}

	public static Player loadFromStream(InputStream stream, String contentType) {
		return MediaCache.createFromStream(stream, contentType);
	}

	public static Player loadFromName(String name) {
		return MediaCache.create(name);
	}
}
