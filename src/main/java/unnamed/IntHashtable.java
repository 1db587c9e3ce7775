package unnamed;

/**
 *
 * A specialized version of <code>java.util.Hashtable</code> optimized for int
 * keys.
 */
public class IntHashtable {

	/**
	 * The hash table data.
	 * 
	 */
	private HashEntry[] buckets;

	/**
	 * The total number of entries in the hash table.
	 * 
	 */
	private int count;

	/**
	 * Rehashes the content of the table into a bigger table. This method is
	 * called automatically when the hash table's size exceeds the threshold.
	 * 
	 */
	private void rehash() {
		// Capacity grows from n to 2n+1, for example 11 to 23. The threshold becomes 3/4 of the
		// new capacity: 23*3>>2 = 17. Every entry is moved to the bucket its key hashes to under
		// the new capacity.
		int oldCapacity = buckets.length;
		HashEntry[] oldMap = buckets;
		int newCapacity = oldCapacity * 2 + 1;
		HashEntry[] newMap = new HashEntry[newCapacity];
		threshold = (newCapacity * 3) >> 2;
		/* threshold = newCapacity * 0.75 */
		buckets = newMap;
		for (int i = oldCapacity; i-- > 0;) {
			for (HashEntry old = oldMap[i], e; old != null; old = e) {
				e = old.next;
				// Masking the sign bit keeps the index non-negative for negative keys.
				int index = (old.key & 0x7FFFFFFF) % newCapacity;
				old.next = newMap[index];
				newMap[index] = old;
			}
		}
	}

	/**
	 * Puts the specified element into the Hashtable, using the specified key.
	 * The element may be retrieved by doing a get() with the same key.
	 * 
	 * @param key -
	 *            the specified key in the hashtable
	 * @param value -
	 *            the element
	 * @return the old value of the key, or null if it did not have one.
	 */
	public Object put(int key, Object value) {
		Object old = null;
		HashEntry tab[] = buckets;
		// The key is its own hash, so equal hashes mean equal keys.
		int index = (key & 0x7FFFFFFF) % tab.length;
		/* Check if the value is already there in the hashtable. */
		boolean replaced = false;
		for (HashEntry e = tab[index]; e != null; e = e.next) {
			if (e.key == key) {
				old = e.value;
				e.value = value;
				replaced = true;
				break;
			}
		}
		if (!replaced) {
			/*
			 * Creates a new entry for the element and Puts the entry into the
			 * hash table.
			 */
			if (count >= threshold) {
				// The table and index computed above are stale after a rehash, so the put starts
				// over.
				rehash();
				return put(key, value);
			}
			HashEntry e = new HashEntry();
			e.key = key;
			e.value = value;
			/*
			 * Adds the element to the Hashtable by adding it as, either the
			 * first element if the bucket is empty or the nth element of the
			 * bucket.
			 */
			e.next = tab[index];
			// New entries go at the head of their bucket's chain.
			tab[index] = e;
			count++;
		}
		return old;
	}

	/**
	 * The threshold for rehashing.
	 * 
	 */
	private int threshold;

	/**
	 * Constructs a new, empty hashtable with the specified capacity.
	 * 
	 * @param initialCapacity -
	 *            the initial capacity of the hashtable.
	 */
	public IntHashtable(int initialCapacity) {
		// Capacity is at least 1. With capacity 1 the threshold is 0, so the first put rehashes to
		// 3.
		initialCapacity = Math.max(1, initialCapacity);
		buckets = new HashEntry[initialCapacity];
		threshold = (initialCapacity * 3) >> 2;
	}

	/**
	 * Returns null both for a missing key and for a key stored with a null value.
	 */
	public Object get(int key) {
		HashEntry tab[] = buckets;
		int index = (key & 0x7FFFFFFF) % tab.length;
		for (HashEntry e = tab[index]; e != null; e = e.next) {
			if (e.key == key) {
				return e.value;
			}
		}
		return null;
	}

}
