package unnamed;

/**
 * Connection factory: opens an HttpConnection (UrlHttpConnection) for an http or https URL.
 * Mode 1 reads, mode 3 reads and writes.
 */
public class Connector {
  public static Connection open(String url, int mode, boolean timeout)
      throws ConnectorException {
    try {
      return new UrlHttpConnection(url, mode, timeout);
    } catch (Exception e) {
      throw new ConnectorException(url + ": " + e);
    }
  }
}
