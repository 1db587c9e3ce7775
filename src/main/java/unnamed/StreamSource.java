package unnamed;

import java.io.InputStream;

/**
 * Source of an InputStream that can also be closed through Closeable.
 */
public interface StreamSource extends Closeable {
  InputStream openStream2();
}
