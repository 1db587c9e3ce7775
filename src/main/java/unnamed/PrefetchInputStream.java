/*
 * Reads its source in blocks of up to 1024 bytes into one buffer and serves reads, skips and
 * drainTo from that buffer, refilling only when it is empty. fill() is the shared step: it throws
 * once the stream is closed, and sets a sticky end-of-stream flag when the source returns -1.
 * After that flag is set, every read reports -1 and available reports 0.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PrefetchInputStream extends InputStream {
	private byte[] buffer;
	private int bufferOffset;
	private int bufferedCount;
	private boolean eof;
	private boolean closed;
	private InputStream source;

	public PrefetchInputStream(InputStream in) {
		super();
		source = in;
		buffer = new byte[1024];
	}

	private void fill() throws IOException {
		if (closed) {
			throw new IOException("InputStream closed");
		}
		if (eof) {
			return;
		}
		// Loops while the source returns 0 bytes, so callers never get an empty buffer unless the
		// stream has ended.
		while (bufferedCount == 0) {
			bufferOffset = 0;
			bufferedCount = source.read(buffer, 0, 1024);
			if (bufferedCount == -1) {
				eof = true;
				break;
			}
		}
	}

	public int drainTo(OutputStream out) throws IOException {
		fill();
		if (eof) {
			return -1;
		}
		int count = bufferedCount;
		if (count > 0) {
			out.write(buffer, bufferOffset, count);
			bufferedCount = 0;
			bufferOffset = 0;
		}
		return count;
	}

	public int available() {
		return eof ? 0 : bufferedCount;
	}

	public void close() throws IOException {
		closed = true;
		if (source != null) {
			source.close();
			source = null;
		}
		buffer = null;
	}

	public synchronized void mark(int readlimit) {
		// undefined
	}

	public boolean markSupported() {
		return false;
	}

	public int read() throws IOException  {
		fill();
		if (eof) {
			return -1;
		}
		bufferedCount -= 1;
		// Masking with 0xFF turns the signed byte into 0..255, leaving -1 free to mean end of
		// stream.
		return buffer[bufferOffset++] & 0xFF;
	}

	public int read(byte[] b) throws IOException {
		return read(b, 0, b.length);
	}

	public int read(byte[] b, int off, int len) throws IOException {
		fill();
		if (eof) {
			return -1;
		}
		// Returns at most what is already buffered, without refilling: with 300 bytes left,
		// read(b, 0, 1000) returns 300.
		int n = Math.min(len, bufferedCount);
		System.arraycopy(buffer, bufferOffset, b, off, n);
		bufferedCount -= n;
		bufferOffset += n;
		return n;
	}

	public synchronized void reset() {
		// unimplemented
	}

	public long skip(long n) throws IOException {
		long skipped = 0;
		while (n > 0) {
			fill();
			if (eof) {
				break;
			}
			int step = (int) Math.min(n, bufferedCount);
			bufferedCount -= step;
			bufferOffset += step;
			n -= step;
			skipped += step;
		}
		return skipped;
	}
}
