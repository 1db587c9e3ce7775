package unnamed;

import java.io.IOException;

/**
 * Thrown by Connector.open when no connection can be made for the URL.
 */
public class ConnectorException extends IOException {
	public ConnectorException(String message) {
		super(message);
	}
}
