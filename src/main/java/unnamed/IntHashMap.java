package unnamed;

/**
 * Chained hash map from int keys to objects that grows when count reaches three quarters of the
 * bucket count.
 */
public class IntHashMap {
  private void rehash() {
    int old = this.buckets.length;
    Node[] saved = this.buckets;
    // For example, 11 buckets become 23 with threshold 17.
    int newlen = (old << 1) + 1;
    Node[] newBuckets = new Node[newlen];
    this.threshold = newlen * 3 >> 2;
    this.buckets = newBuckets;
    old--;

    while (old >= 0) {
      Node e = saved[old];

      while (true) {
        if (e != null) {
          Node next = e.next;
          // Masking the sign bit keeps negative keys at a non-negative index.
          int index = (e.key & Integer.MAX_VALUE) % newlen;
          e.next = newBuckets[index];
          newBuckets[index] = e;
          e = next;
          continue;
        }
        --old;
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
    Node[] val = this.buckets;
    int k = (key & Integer.MAX_VALUE) % val.length;

    for (Node old = val[k]; old != null; old = old.next) {
      if (old.key == key) {
        Object previous = old.value;
        old.value = value;
        return previous;
      }
    }

    // Growth is checked only for new keys. After rehash the put repeats so that the index uses the
    // new length.
    if (this.count >= this.threshold) {
      this.rehash();
      return this.put(key, value);
    } else {
      Node node = new Node();
      node.key = key;
      node.value = value;
      node.next = val[k];
      val[k] = node;
      this.count++;
      return null;
    }
  }

  public IntHashMap(int capacity) {
    // With one bucket the threshold is 0, so the first put grows the map to 3 buckets.
    capacity = Math.max(1, capacity);
    this.buckets = new Node[capacity];
    this.threshold = capacity * 3 >> 2;
  }

  private int count;
  private Node[] buckets;
  private int threshold;
}
