package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The HttpConnection that Connector.open makes, over java.net.HttpURLConnection. Mode 1
 * reads, mode 3 reads and writes. Redirects are not followed here: HttpTransaction follows them
 * itself. The interfaces declare no checked exceptions, so I/O failures are thrown as
 * UncheckedIOException.
 */
class UrlHttpConnection implements HttpConnection {
	/** Connect and read timeout in milliseconds, used when the caller asks for timeouts. */
	private static final int TIMEOUT = 20000;

	private final HttpURLConnection connection;

	UrlHttpConnection(String url, int mode, boolean timeout) throws IOException {
		connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setInstanceFollowRedirects(false);
		connection.setDoInput((mode & 1) != 0);
		connection.setDoOutput((mode & 2) != 0);
		if (timeout) {
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
		}
	}

	@Override
	public void setRequestMethod(String method) {
		try {
			connection.setRequestMethod(method);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	@Override
	public void setRequestProperty(String key, String value) {
		connection.setRequestProperty(key, value);
	}

	@Override
	public String getHeaderField(String name) {
		return connection.getHeaderField(name);
	}

	@Override
	public int getHeaderFieldInt(String name, int def) {
		return connection.getHeaderFieldInt(name, def);
	}

	@Override
	public String getHeaderField(int index) {
		return connection.getHeaderField(index);
	}

	@Override
	public String getHeaderFieldKey(int index) {
		return connection.getHeaderFieldKey(index);
	}

	@Override
	public int getResponseCode() {
		try {
			return connection.getResponseCode();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Content-Encoding of the response, or null.
	 */
	@Override
	public String getEncoding() {
		return connection.getContentEncoding();
	}

	/**
	 * Content length of the response, or -1 when not known.
	 */
	@Override
	public long getLength() {
		return connection.getContentLengthLong();
	}

	/**
	 * The response body. An error status still has a body, which is read from the error stream.
	 */
	@Override
	public InputStream openInputStream() {
		try {
			return connection.getInputStream();
		} catch (IOException e) {
			InputStream error = connection.getErrorStream();
			if (error != null) {
				return error;
			}
			throw new UncheckedIOException(e);
		}
	}

	@Override
	public OutputStream openOutputStream() {
		try {
			return connection.getOutputStream();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	@Override
	public void close() {
		connection.disconnect();
	}
}
