package unnamed;

/**
 * The implementation of a hash entry.
 * 
 */
class HashEntry {
	/**
	 * The int key itself, which is also its hash.
	 */
	int key;

	Object value;

	/**
	 * The next entry in the same bucket, or null.
	 */
	HashEntry next;
}
