/*
 * Parses an index chunk's payload into a flat int table and answers lookups by resource id. The
 * constructor lets RpChunk read the chunk's raw bytes from the stream, then decodes two big-endian
 * ints followed by entryCount fixed-size records. Getters locate an entry from the low ten bits of
 * the resource id. getExtension maps the entry's type code to a file extension through a lazily
 * built table shared by all instances.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class IndexChunk extends RpChunk {
	private final int headerSize;
	private final int entryCount;
	private final int[] entries;
	private static IntHashMap extensionTable;

	private static IntHashMap getExtensionTable() {
		// Built on first use and then shared; the keys are the signed type bytes read per entry,
		// which is why negative codes appear.
		if (extensionTable == null) {
			extensionTable = new IntHashMap(128);
			extensionTable.put(0, "mid");
			extensionTable.put(1, "wav");
			extensionTable.put(2, "mp3");
			extensionTable.put(3, "amr");
			extensionTable.put(4, "aac");
			extensionTable.put(5, "au");
			extensionTable.put(6, "qcp");
			extensionTable.put(7, "ott");
			extensionTable.put(8, "jts");
			extensionTable.put(9, "imy");
			extensionTable.put(10, "mmf");
			extensionTable.put(11, "cmx");
			extensionTable.put(12, "adp");
			extensionTable.put(14, "3gp");
			extensionTable.put(15, "3g2");
			extensionTable.put(16, "263");
			extensionTable.put(17, "264");
			extensionTable.put(18, "mpg");
			extensionTable.put(19, "mp4");
			extensionTable.put(20, "rv");
			extensionTable.put(21, "wmv");
			extensionTable.put(22, "mov");
			extensionTable.put(23, "wbxml");
			extensionTable.put(24, "gif");
			extensionTable.put(25, "caf");
			extensionTable.put(26, "ogg");
			extensionTable.put(27, "wma");
			extensionTable.put(28, "m4a");
			extensionTable.put(-1, "rp");
			extensionTable.put(-3, "png");
			extensionTable.put(-4, "jpg");
			extensionTable.put(-6, "utf");
			extensionTable.put(-7, "txt");
			extensionTable.put(-12, "rp");
		}
		return extensionTable;
	}

	// each entry takes four ints: type, file number, offset, length
	private int entryBase(int resId) {
		// Only the low ten bits select the entry: resId 1027 becomes index 3 and base 12, giving
		// type at 12, file number at 13, offset at 14 and length at 15. An index at or past
		// entryCount throws ArrayIndexOutOfBoundsException.
		return (resId&1023)<<2;
	}

	public int getOffset(int resId) {
		int base = entryBase(resId);
		return entries[base + 2];
	}

	public int getFileNumber(int resId) {
		int base = entryBase(resId);
		return entries[base + 1];
	}

	public int getType(int resId) {
		int base = entryBase(resId);
		return entries[base];
	}

	public String getExtension(int resId) {
		int type = getType(resId);
		String ext = (String) getExtensionTable().get(type);
		// A type missing from the table, such as 13, falls back to "rp".
		return (ext == null) ? "rp" : ext;
	}

	public IndexChunk(DataInputStream in) throws IOException {
		super(RpChunk.CHUNK_INDEX, in);
		final byte[] data = getData();
		// The payload is read back from the copy returned by getData; headerSize is stored, and
		// the records are read directly after the two header ints.
		DataInputStream sr = new DataInputStream(new ByteArrayInputStream(data));
		headerSize = sr.readInt();
		entryCount = sr.readInt();
		// entryCount comes straight from the data; a negative count makes this allocation throw
		// NegativeArraySizeException.
		entries = new int[entryCount<<2];
		int ei = 0;
		for (int i = 0; i < entryCount; i++) {
			// Entry layout is a signed byte type, one pad byte, an unsigned 16-bit file number, an
			// int offset and an int length.
			int type = sr.readByte();
			sr.readByte(); // padding
			int fileNo = sr.readChar();
			int offset = sr.readInt();
			int length = sr.readInt();
			entries[ei++] = type;
			entries[ei++] = fileNo;
			entries[ei++] = offset;
			entries[ei++] = length;
		}
	}
}
