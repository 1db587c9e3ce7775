/*
 * Maps int keys to objects with chained buckets. put links new nodes at the head of a chain. Once
 * count reaches three quarters of capacity, put calls rehash, which grows the table to 2n+1
 * buckets, and then retries the insert. There is no removal.
 */
package unnamed;

public class IntHashMap {
  private void rehash() {
    int i = this.buckets.length;
    Node[] oldBuckets = this.buckets;
    // Example: 4 buckets grow to 9, and the threshold becomes 9*3>>2 = 6.
    int newCapacity = (i << 1) + 1;
    Node[] newBuckets = new Node[newCapacity];
    this.threshold = newCapacity * 3 >> 2;
    this.buckets = newBuckets;
    i--;

    while (i >= 0) {
      Node e = oldBuckets[i];

      while (true) {
        if (e != null) {
          Node next = e.next;
          // Clearing the sign bit keeps the index non-negative for negative keys.
          int index = (e.key & Integer.MAX_VALUE) % newCapacity;
          e.next = newBuckets[index];
          newBuckets[index] = e;
          e = next;
          continue;
        }
        --i;
        break;
      }
    }

  }

  public Object get(int key) {
    for (Node e = this.buckets[(key & Integer.MAX_VALUE) % this.buckets.length]; e != null; e = e.next) {
      if (e.key == key) {
        return e.value;
      }
    }

    return null;
  }

  public Object put(int key, Object value) {
    Node[] tab = this.buckets;
    int index = (key & Integer.MAX_VALUE) % tab.length;

    for (Node e = tab[index]; e != null; e = e.next) {
      if (e.key == key) {
        Object previous = e.value;
        e.value = value;
        return previous;
      }
    }

    // Only a new key can trigger growth; replacing an existing key never does.
    if (this.count >= this.threshold) {
      this.rehash();
      // The retry rereads the grown table, since tab still points at the old array.
      return this.put(key, value);
    } else {
      Node node = new Node();
      node.key = key;
      node.value = value;
      node.next = tab[index];
      tab[index] = node;
      this.count++;
      return null;
    }
  }

  public IntHashMap(int capacity) {
    // A capacity below 1 becomes 1 with threshold 0, so the first put grows the table to 3 buckets
    // with threshold 2.
    capacity = Math.max(1, capacity);
    this.buckets = new Node[capacity];
    this.threshold = capacity * 3 >> 2;
  }

  private int count;
  private Node[] buckets;
  private int threshold;
}
