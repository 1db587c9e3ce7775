/*
 * Saves strings as bytes under int ids through GameCanvas, using the platform default charset both
 * ways.
 */
package unnamed;

public class RecordStoreAccess {
  public boolean writeRecord(int id, String entry) {
    return this.store.saveData(id, entry.getBytes());
  }

  public String readRecord(int id) {
    byte[] stored = this.store.loadData(id);
    // A missing record reads as the literal string "NULL".
    return stored != null ? new String(stored) : "NULL";
  }

  public RecordStoreAccess(GameCanvas store) {
    this.store = store;
  }

  public boolean deleteRecord(int id) {
    return this.store.deleteData(id);
  }

  GameCanvas store;
}
