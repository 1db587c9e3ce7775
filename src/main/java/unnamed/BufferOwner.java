package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reads resources from packs kept in the assets; resource id = pack << 10 | entry, and one pack
 * is open at a time.
 * <p>
 * File names: pack n is the file "p&lt;n&gt;.rp" and the flat data parts of an RP pack are
 * "p&lt;n&gt;_1.rp", "p&lt;n&gt;_2.rp", ... (partFileName). Files named by an RP index chunk are
 * resourceBase + fileNo + "." + extension, e.g. "r0.wav" (buildFileName); sounds are found by
 * that name in res/raw.
 * <p>
 * Pack header, big-endian: u16 n, then per entry an s8 type (IndexChunk's codes) and an s32
 * size. Entry i starts where entry i - 1 ends, the first at 0. A plain pack file is the header
 * followed by the entries' data (standaloneHeader); an RP pack (RpResourceLoader) holds the header
 * in its "RPHe" chunk and the data in its flat parts or in files named by its index.
 */
public class BufferOwner implements ResourceSource {
	protected String resourceBase = "r";
	protected boolean hasFlatData;
	protected byte[] flatData;
	protected boolean openingRpFile;
	protected boolean standaloneHeader;
	private int currentPack = -1;
	private byte[] types;
	private int[] sizes;
	private int[] offsets;

	public String getName(int id) {
		return null;
	}

	public byte getFlag(int id) {
		prepareResource(id);
		return types[id & 1023];
	}

	public int getSize(int id) {
		prepareResource(id);
		return sizes[id & 1023];
	}

	public byte[] getBytes(int id) {
		byte[] data = new byte[getSize(id)];
		readInto(id, data);
		return data;
	}

	public DataInputStream openStream(int id) {
		return new DataInputStream(new ByteArrayInputStream(getBytes(id)));
	}

	public Image loadImage(int id, byte[] palette) {
		byte[] data = getBytes(id);
		// The second swap puts the pack's own palette back.
		ResourceReader.swapData(data, 0, palette);
		Image image = ResourceReader.createImage(data, 0, data.length);
		ResourceReader.swapData(data, 0, palette);
		return image;
	}

	public void cleanup() {
		currentPack = -1;
		hasFlatData = false;
		flatData = null;
		types = null;
		sizes = null;
		offsets = null;
		clearBuffers();
	}

	void clearBuffers() {
	}

	protected void readInto(int id, byte[] data) {
		if (!hasFlatData) {
			throw new RuntimeException("No data for resource " + id);
		}
		System.arraycopy(flatData, offsets[id & 1023], data, 0, data.length);
	}

	/**
	 * Opens the pack of id unless it is the open one.
	 */
	void prepareResource(int id) {
		int pack = id >>> 10;
		if (pack != currentPack) {
			cleanup();
			openPack(pack);
			currentPack = pack;
		}
	}

	/**
	 * Opens a plain pack: its file holds the header and then the data.
	 */
	public DataInputStream openPack(int pack) {
		DataInputStream stream = openFile(partFileName(pack, 0));
		standaloneHeader = true;
		try {
			loadHeader(stream);
			stream.close();
		} catch (IOException e) {
			throw new RuntimeException(e.toString());
		}
		return stream;
	}

	/**
	 * Reads the pack header; after a standalone header the data follows up to the end.
	 */
	void loadHeader(DataInputStream stream) throws IOException {
		int count = stream.readUnsignedShort();
		types = new byte[count];
		sizes = new int[count];
		offsets = new int[count];
		int offset = 0;
		for (int i = 0; i < count; i++) {
			types[i] = stream.readByte();
			sizes[i] = stream.readInt();
			offsets[i] = offset;
			offset += sizes[i];
		}
		if (standaloneHeader) {
			hasFlatData = true;
			flatData = new byte[offset];
			stream.readFully(flatData);
		}
	}

	/**
	 * Part 0 is the pack file itself, parts 1 to n hold an RP pack's flat data.
	 */
	String partFileName(int pack, int part) {
		return "p" + pack + (part == 0 ? "" : "_" + part) + ".rp";
	}

	static String buildFileName(String base, int fileNo, String extension) {
		return base + fileNo + "." + extension;
	}

	/**
	 * Opens a file from the assets; a missing one throws a RuntimeException.
	 */
	DataInputStream openFile(String name) {
		try {
			return new DataInputStream(ActivityHolder.getContext().getAssets().open(name));
		} catch (IOException e) {
			throw new RuntimeException("Missing " + (openingRpFile ? "RP pack " : "file ") + name);
		}
	}
}
