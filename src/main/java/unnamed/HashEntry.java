package unnamed;

/**
 * The implementation of a hash entry.
 * 
 */
class HashEntry {
	/**
	 * The int key itself, not a derived hash.
	 */
	int hash;

	Object value;

	/**
	 * The next entry in the same bucket, or null.
	 */
	HashEntry next;
}
