/*
 * Performs one HTTP GET or POST on the thread that runs it, follows redirects, then posts a
 * callback to the GameCanvas that was current when the transaction was built. run calls execute,
 * which repeats openConnection, configureRequest, writeBody and readResponseCode until
 * followRedirect declines. It then reads headers and the body into content. Afterwards the
 * callback is posted and close releases the streams and connection. cancel may be called from
 * another thread: the volatile flag is checked between steps and between body reads.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

public class HttpTransaction implements Runnable {
	final WorkerPool session;
	final TransactionListener listener;
	byte[] content;
	/**
	 * Response headers as alternating key, value entries, filled by readHeaders.
	 */
	Vector headers = new Vector();
	int responseCode;
	boolean complete;
	private volatile HttpConnection connection;
	private volatile InputStream inputStream;
	private volatile OutputStream outputStream;
	private volatile int contentLength = -1;
	private volatile int bytesRead;
	private volatile int bytesWritten;
	private volatile boolean cancelled;
	private volatile int timeout = -1;
	private final GameCanvas executor;
	private int errorCode;
	private String url;
	/**
	 * Same key, value layout as headers; a null argument becomes an empty vector, so later loops
	 * need no null check.
	 */
	private final Vector requestHeaders;
	private final int transactionId;
	private byte[] postData;
	/**
	 * Further redirects followRedirect may still follow; each one followed decrements it, and at
	 * zero a 3xx response is kept as the final answer.
	 */
	private int redirectsLeft;

	HttpTransaction(WorkerPool session, String url, Vector requestHeaders,
					byte[] postData, TransactionListener listener, int transactionId, int redirectsLeft) {
		this.session = session;
		this.executor = GameCanvas.current;
		this.url = url;
		this.requestHeaders = (requestHeaders == null) ? new Vector(0) : requestHeaders;
		this.postData = postData;
		this.listener = listener;
		this.transactionId = transactionId;
		this.redirectsLeft = redirectsLeft;
	}

	/**
	 * Sets the method from postData, adds or strips body headers, adds cookies while the session
	 * runs, then copies every pair onto the current connection. It runs once per connection, so on
	 * a redirect the headers are applied again to the new connection.
	 */
	private void configureRequest(Url request) {
		connection.setRequestMethod((postData == null) ? "GET" : "POST");
		if (postData != null) {
			addHeader(requestHeaders, "Content-Type", "application/octet-stream", false);
			addHeader(requestHeaders, "Content-Length", Integer.toString(postData.length), true);
		} else {
			// A request without a body (a POST redirected to a GET, or a later GET of the same
			// pool) announces none.
			for (int i = requestHeaders.size() - 2; i >= 0; i -= 2) {
				String key = (String) requestHeaders.elementAt(i);
				if (StringUtil.equalsIgnoreCase(key, "Content-Type") || StringUtil.equalsIgnoreCase(key, "Content-Length")) {
					// The value is removed before its key so index i still names the key; walking
					// backwards by pairs means a removal never shifts a pair not yet visited.
					requestHeaders.removeElementAt(i + 1);
					requestHeaders.removeElementAt(i);
				}
			}
		}
		if (session.isRunning()) {
			CookieJar.appendCookieHeader(request, requestHeaders);
		}
		for (int i = 0; i < requestHeaders.size(); i += 2) {
			String key = requestHeaders.elementAt(i).toString();
			String value = requestHeaders.elementAt(i + 1).toString();
			connection.setRequestProperty(key, value);
		}
	}

	/**
	 * Keys match case-insensitively after trimming. With override the existing value is replaced;
	 * otherwise the first value stays and the new one is dropped. For example, adding
	 * Content-Length 10 and then 20 with override leaves one pair holding 20, while an unknown key
	 * is appended as a new pair.
	 */
	static void addHeader(Vector headers, String key, String value, boolean override) {
		key = key.trim();
		value = value.trim();
		int length = headers.size();
		for (int i = 0; i < length; i += 2) {
			String existingKey = (String) headers.elementAt(i);
			if (StringUtil.equalsIgnoreCase(existingKey, key)) {
				if (override) {
					headers.setElementAt(value, i + 1);
				}
				return;
			}
		}
		headers.addElement(key);
		headers.addElement(value);
	}

	private void execute() {
		try {
			Url request;
			// Each pass opens a fresh connection for the current url; followRedirect may change
			// url and postData before the next pass.
			do {
				if (cancelled) {
					throw new Exception("CANCELLED");
				}
				openConnection();
				request = new Url(url);
				configureRequest(request);
				if (cancelled) {
					throw new Exception("CANCELLED");
				}
				if (postData != null) {
					writeBody();
				}
				readResponseCode();
				if (session.isRunning()) {
					CookieJar.readResponseCookies(request, connection);
				}
			} while (followRedirect());

			inputStream = connection.openInputStream();
			readContentLength();
			readHeaders();
			if (cancelled) {
				throw new Exception("CANCELLED");
			}
			// A known length reads into a growing array; an unknown length (-1) or zero takes the
			// stream-to-end path below.
			if (contentLength > 0) {
				content = new byte[Math.min(contentLength, 1024)];
				while (!cancelled && bytesRead < contentLength) {
					// With a length of 5000 the buffer goes 1024, 2048, 4096, 5000; the long
					// multiply keeps the doubling from overflowing int.
					if (bytesRead == content.length) {
						// grow the buffer as data arrives, up to the announced length
						int grownLength = (int) Math.min(contentLength, content.length * 2L);
						byte[] grown = new byte[grownLength];
						System.arraycopy(content, 0, grown, 0, bytesRead);
						content = grown;
					}
					// Each read asks for at most what availableBytes reports and what still fits
					// in the buffer.
					int read = inputStream.read(content, bytesRead, Math.min(availableBytes(), content.length - bytesRead));
					if (read == -1) {
						// stream ended early: keep only what was received
						byte[] received = new byte[bytesRead];
						System.arraycopy(content, 0, received, 0, bytesRead);
						content = received;
						break;
					}
					bytesRead += read;
					GameCanvas.sleepMillis(25);
				}
			} else {
				bytesRead = 0;
				PrefetchInputStream dataStream = new PrefetchInputStream(inputStream);
				ByteArrayOutputStream content = new ByteArrayOutputStream(1024);
				int read;
				while (!cancelled && ((read = dataStream.drainTo(content)) != -1)) {
					bytesRead += read;
					GameCanvas.sleepMillis(25);
				}
				// The drained total replaces the running count, so bytesRead matches the returned
				// array.
				bytesRead = content.size();
				this.content = content.toByteArray();
			}
		} catch (Throwable t) {
			// Any failure ends the transfer quietly, keeping whatever responseCode and content
			// were reached; only a SecurityException sets errorCode, to -15.
			if (t instanceof SecurityException) {
				errorCode = -15;
			}
		}
	}

	/**
	 * Any 3xx code counts while redirectsLeft is positive. For example, a 302 to a POST drops
	 * postData, so the next pass is a GET, while a 307 resets bytesWritten so the whole body is
	 * sent again.
	 */
	private boolean followRedirect() {
		int responseCode = connection.getResponseCode();
		boolean redirected = (redirectsLeft > 0) && responseCode >= 300 && responseCode <= 399;
		if (redirected) {
			if (responseCode == 300
					|| responseCode == 301
					|| responseCode == 305
					|| responseCode == 307
					|| responseCode == 308) {
				// Keep both method and POST data, which is sent again in full
				bytesWritten = 0;
			} else {
				// All other redirect responses change method to GET
				postData = null;
			}
			// The old connection is closed before the next pass opens one for the Location target.
			url = connection.getHeaderField("location");
			connection.close();
			connection = null;
			redirectsLeft--;
		}
		return redirected;
	}

	/**
	 * Falls back to 1024 when available() reports nothing or throws, then caps by what remains.
	 * For example, available 0, contentLength 3000 and bytesRead 2500 give min(1024, 500) = 500.
	 */
	private int availableBytes() {
		int available = 0;
		try {
			available = inputStream.available();
		} catch (Exception e) {
		}
		if (available <= 0) {
			available = 1024;
		}
		return Math.min(available, contentLength - bytesRead);
	}

	/**
	 * A non-empty encoding leaves the length at -1, which sends execute down the read-to-end path.
	 */
	private void readContentLength() {
		int length = -1;
		contentLength = -1;
		try {
			String encoding = connection.getEncoding();
			if (encoding != null && encoding.trim().length() != 0) {
				return;
			}
		} catch (Throwable e) {
		}
		try {
			length = connection.getHeaderFieldInt("Content-Length", -1);
		} catch (Exception e) {
		}
		// Fallbacks run in order: integer header, then parsing the header text, then getLength.
		if (length < 0) {
			String value = connection.getHeaderField("Content-Length");
			if (value != null) {
				try {
					length = Integer.parseInt(value.trim());
				} catch (Throwable e) {
				}
			}
		}
		if (length < 0) {
			try {
				length = (int) connection.getLength();
			} catch (Exception e) {
			}
		}
		contentLength = length;
	}

	private void readHeaders() {
		headers.removeAllElements();
		// Only indices 0 to 49 are probed, and an index without a key or with an error is skipped.
		for (int i = 0; i < 50; i++) {
			try {
				String key = connection.getHeaderFieldKey(i);
				if (key != null) {
					headers.addElement(key);
					headers.addElement(connection.getHeaderField(i));
				}
			} catch (Throwable e) {
			}
		}
	}

	private void readResponseCode() {
		try {
			responseCode = connection.getResponseCode();
		} catch (Throwable t) {
			// A failure to read the code is treated as 200.
			responseCode = 200;
		}
	}

	/**
	 * Writes in 1024-byte pieces from bytesWritten onward, pausing between pieces, and stops early
	 * when cancelled.
	 */
	private void writeBody() throws IOException {
		outputStream = connection.openOutputStream();
		while (!cancelled && bytesWritten < postData.length) {
			int len = Math.min(1024, postData.length - bytesWritten);
			outputStream.write(postData, bytesWritten, len);
			bytesWritten += len;
			GameCanvas.sleepMillis(25);
		}
	}

	private void openConnection() throws ConnectorException {
		// 1: read only, 3: read and write
		int mode = (postData == null) ? 1 : 3;
		connection = (HttpConnection) Connector.open(url, mode, true);
	}

	private Runnable createCallback() {
		return new TransactionCallback(this);
	}

	public byte[] getContent() {
		return content;
	}

	/**
	 * Only sets the flag; execute notices it at its next check.
	 */
	public synchronized void cancel() {
		cancelled = true;
	}

	/**
	 * Each resource is closed in its own try, so a failure on one does not stop the others from
	 * closing.
	 */
	public synchronized void close() {
		try {
			if (outputStream != null) {
				outputStream.close();
				outputStream = null;
			}
		} catch (Throwable e) {
		}
		try {
			if (inputStream != null) {
				inputStream.close();
				inputStream = null;
			}
		} catch (Throwable e) {
		}
		try {
			if (connection != null) {
				connection.close();
				connection = null;
			}
		} catch (Throwable e) {
		}
	}

	public int getTransactionId() {
		return transactionId;
	}

	public int getResponseCode() {
		return responseCode;
	}

	@Override
	public final void run() {
		// The callback is posted even after a failure or cancel, and close runs whether or not
		// posting throws.
		execute();
		try {
			executor.postTask(createCallback());
		} catch (Throwable e) {
		}
		close();
	}

	@Override
	public String toString() {
		return "session:" + session.getId() + ", transaction:" + getTransactionId();
	}
}
