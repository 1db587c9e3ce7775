package unnamed;

/**
 * Combines InputConnection and OutputConnection and adds no members of its own.
 */
public interface StreamConnection extends InputConnection, OutputConnection {
}
