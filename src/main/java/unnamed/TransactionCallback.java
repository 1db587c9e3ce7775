package unnamed;

/**
 * Hands a finished HttpTransaction to its listener. The transaction posts it to the game thread
 * (GameCanvas.postTask), so the listener runs there.
 */
class TransactionCallback implements Runnable {
	private final HttpTransaction transaction;

	TransactionCallback(HttpTransaction transaction) {
		this.transaction = transaction;
	}

	@Override
	public void run() {
		transaction.complete = true;
		transaction.listener.onComplete(transaction);
	}
}
