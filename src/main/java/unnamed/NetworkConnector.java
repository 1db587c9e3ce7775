package unnamed;

/**
 * Connection factory.
 *
 * <p>
 * This facility is not yet implemented.
 * Use JgCanvasNetwork API instead
 */
public class NetworkConnector {
  public static Closeable open(String url, int mode, boolean timeout)
      throws ConnectorException {
    // This always throws; the arguments are ignored.
    throw new ConnectorException(
        "Connector not yet implemented. Use JgCanvasNetwork API instead");
  }
}
