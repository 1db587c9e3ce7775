package unnamed;

/**
 * Adds an encoding and a length to StreamConnection.
 */
public interface ContentConnection extends StreamConnection {
	String getEncoding();
	long getLength();
}
