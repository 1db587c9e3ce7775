package unnamed;

public interface EventListener {
	/**
	 * Receives the transaction that raised the event.
	 */
	void onEvent(HttpTransaction transaction);
}
