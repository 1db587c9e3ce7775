/*
 * Holds the outcome of a request sent through a WorkerPool for later polling. sendRequest cancels
 * any earlier request, clears the previous result and submits a new ResponseAdapter wrapping this
 * object. onTransferComplete stores the status, the body and the host's progress, sets completed,
 * and keeps a text preview for encoding 0.
 */
package unnamed;

public class NetworkTransfer {
	public boolean completed;
	private boolean busy;
	private int completedAt;
	private int status;

	byte[] content;
	private String stringData;
	private Image payloadBuffer;
	private int contentEncoding;
	public WorkerPool request;
	public int responseCode;
	GameCanvas host;

	public NetworkTransfer(GameCanvas host) {
		super();
		completed = false;
		busy = false;
		status = 0;
		content = null;
		stringData = "";
		payloadBuffer = null;
		contentEncoding = 0;
		request = new WorkerPool();
		this.host = host;
	}

	private void reset() {
		completed = false;
		busy = false;
		status = 0;
		content = null;
		stringData = "";
	}

	public void onTransferComplete(int status, byte[] content) {
		System.out.println("NETWORK-TRANSFER-COMPLETE()");
		this.status = status;
		this.content = content;
		this.completed = true;
		this.completedAt = host.getProgress();
		if (content != null) {
			// The preview is capped at 1024 bytes and decoded with the platform default charset: a
			// 3000-byte body keeps only its first 1024 bytes. Encodings 1 to 5 keep the empty
			// string that reset() set.
			int size = Math.min(1024, content.length);
			switch(contentEncoding) {
				case 0: stringData = new String(content, 0, size); break;
				case 2:
				case 3:
				case 4:
				case 5:
				case 1: break;
			}
		}
		cancelRequest();
	}

	public void sendRequest(String url, byte[] data, int contentEncoding) {
		this.contentEncoding = contentEncoding;
		request.cancel();
		request.setUrl(url);
		request.setData(data);
		reset();
		request.submit(new ResponseAdapter(this));
	}

	public void cancelRequest() {
		request.cancel();
	}

	public String getStringData() {
		return stringData;
	}
}
