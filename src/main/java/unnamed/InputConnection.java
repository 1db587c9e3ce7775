package unnamed;

import java.io.InputStream;

/**
 * Source of an InputStream that can also be closed through Connection.
 */
public interface InputConnection extends Connection {
  InputStream openInputStream();
}
