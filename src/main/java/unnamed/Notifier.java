/*
 * Wakes threads waiting on a private lock: notifyWaiters sets the volatile flag and calls
 * notifyAll while holding the lock; log is empty.
 */
package unnamed;

abstract class Notifier {
	private volatile boolean notified;
	final AudioPlayer owner;
	private final Object lock;
	private final String name;

	protected Notifier(final AudioPlayer owner, final String name) {
		this.owner = owner;
		this.lock = new Object();
		this.name = name;
	}

	private void log(final String msg) {
	}

	public void notifyWaiters() {
		log("notifier is acquiring lock");
		try {
			synchronized (this.lock) {
				this.notified = true;
				this.lock.notifyAll();
			}
		} finally {
			log("notifier released lock");
		}
	}
}
