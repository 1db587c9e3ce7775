/*
 * Contract for an object that can be closed by one call.
 */
package unnamed;

public interface Connection {
	void close();
}
