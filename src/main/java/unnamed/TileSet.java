package unnamed;

/**
 * The sprites of a sections table with the table's resource id, the id of the image they are cut
 * from, and ResourceReader's flags for the table.
 */
public class TileSet {
	short id;
	short imageId;
	byte flags;
	Sprite[] entries;

	/**
	 * The cast narrows the value, so it wraps past 32767: 40000 becomes -25536.
	 */
	public void setId(int id) {
		this.id = (short) id;
	}

	public void setImageId(int imageId) {
		this.imageId = (short) imageId;
	}

	public void setEntries(Sprite[] entries) {
		this.entries = entries;
	}

	public Sprite[] getEntries() {
		return entries;
	}

	public void setFlags(int flags) {
		this.flags = (byte) flags;
	}
}
