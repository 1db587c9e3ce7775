package unnamed;

public interface TransactionListener {
	/**
	 * Receives the finished transaction, on the game thread.
	 */
	void onComplete(HttpTransaction transaction);
}
