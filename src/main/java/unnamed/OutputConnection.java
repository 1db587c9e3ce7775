/*
 * A Connection that can also open an OutputStream for writing.
 */
package unnamed;

import java.io.OutputStream;

public interface OutputConnection extends Connection {

  OutputStream openOutputStream();

}
