package unnamed;

/**
 * Adds an encoding and a length to Playable.
 */
public interface ContentInfo extends Playable {
	String getEncoding();
	long getLength();
}
