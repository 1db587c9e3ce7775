package unnamed;

import java.util.Vector;

/**
 * Runs queued HttpTransactions on at most maxThreads worker threads. Each worker drains the
 * pending queue and exits once it finds it empty.
 */
public class WorkerPool implements Runnable {
  private static int nextId;
  private int requestCount;
  private volatile String url;
  private volatile byte[] data;
  private final GameCanvas canvas = GameCanvas.current;
  private int maxThreads = 1;
  private boolean running = true;
  private volatile Vector pending = new Vector<>();
  private Vector active = new Vector<>();
  private volatile Vector threads = new Vector<>();
  private volatile Vector headers = new Vector<>();
  private volatile int maxRedirects = 10;
  private final int id;

  public WorkerPool() {
    Platform.init();
    id = ++nextId;
  }

  // Moves the oldest pending transaction to the active list
  private synchronized HttpTransaction nextTransaction() {
    HttpTransaction transaction;
    if (!pending.isEmpty()) {
      transaction = (HttpTransaction) pending.firstElement();
      pending.removeElementAt(0);
      active.addElement(transaction);
    } else {
      transaction = null;
      // The worker removes itself under the same lock as submit, so that a submit either finds
      // it still taking work or starts a replacement.
      threads.removeElement(Thread.currentThread());
    }
    return transaction;
  }

  /**
   * url, headers and maxRedirects carry over to every later submit, but data is cleared, so it applies
   * only to this one request.
   */
  public synchronized HttpTransaction submit(TransactionListener receiver) {
    requestCount++;
    HttpTransaction transaction = new HttpTransaction(this, url, headers, data, receiver, requestCount, maxRedirects);
    pending.addElement(transaction);
    // A thread is started only while fewer than maxThreads exist. Otherwise the transaction waits
    // for a running worker to take it.
    if (threads.size() < maxThreads) {
      Thread thread = new Thread(this);
      threads.addElement(thread);
      thread.start();
    }
    data = null;
    return transaction;
  }

  public void setData(byte[] data) {
    this.data = data;
  }

  public boolean isRunning() {
    return running;
  }

  public int getId() {
    return id;
  }

  /**
   * Transactions already taken by a worker are not cancelled here; their threads are only
   * interrupted.
   */
  public synchronized void cancel() {
    for (int i = 0; i < pending.size(); i++) {
      ((HttpTransaction) pending.elementAt(i)).cancel();
    }
    pending.removeAllElements();
    for (int i = 0; i < threads.size(); i++) {
      ((Thread) threads.elementAt(i)).interrupt();
    }
    threads.removeAllElements();
  }

  @Override
  public final void run() {
    while (true) {
      HttpTransaction transaction = nextTransaction();
      if (transaction == null) {
        return;
      }
      transaction.run();
      active.removeElement(transaction);
    }
  }

  public void setUrl(String url) {
    this.url = url;
  }

  @Override
  public String toString() {
    return Integer.toString(id);
  }
}
