package unnamed;

/**
 * Combines StreamSource and StreamProvider and adds no members of its own.
 */
public interface Playable extends StreamSource, StreamProvider {
}
