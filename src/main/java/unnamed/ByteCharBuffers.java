/*
 * Publishes each new instance in a static field; clearBuffers drops both held arrays.
 */
package unnamed;

public class ByteCharBuffers extends PackResourceLoader {

	public static ByteCharBuffers instance;

	private char[] charBuffer;
	private byte[] byteBuffer;

	public ByteCharBuffers() {
		instance = this;
	}

	@Override
	void clearBuffers() {
		charBuffer = null;
		byteBuffer = null;
	}
}
