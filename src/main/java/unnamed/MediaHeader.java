package unnamed;

public class MediaHeader {
	short width;
	short height;
	byte bitDepth;
	Sprite[] entries;

	/**
	 * The cast narrows the value, so it wraps past 32767: 40000 becomes -25536.
	 */
	public void setWidth(int width) {
		this.width = (short) width;
	}

	public void setHeight(int height) {
		this.height = (short) height;
	}

	public void setEntries(Sprite[] entries) {
		this.entries = entries;
	}

	public Sprite[] getEntries() {
		return entries;
	}

	public void setBitDepth(int depth) {
		bitDepth = (byte) depth;
	}
}
