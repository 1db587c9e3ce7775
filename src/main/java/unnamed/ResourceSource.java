package unnamed;

import java.io.DataInputStream;

/**
 * Where ResourceReader takes resources from. A resource id is pack << 10 | entry.
 */
public interface ResourceSource {
	/**
	 * A stream over the resource's bytes, from its start.
	 */
	DataInputStream openStream(int id);

	/**
	 * The resource's type code (IndexChunk's codes: 1 wav, -3 png, ...).
	 */
	byte getType(int id);

	/**
	 * The name of the file that holds the resource, or null when its bytes live inside a pack.
	 */
	String getName(int id);

	/**
	 * Closes the open pack and drops its data.
	 */
	void cleanup();

	/**
	 * Decodes the resource as an image; a palette, if given, replaces the image's own.
	 */
	Image loadImage(int id, byte[] palette);

	byte[] getBytes(int id);

	int getSize(int id);
}
