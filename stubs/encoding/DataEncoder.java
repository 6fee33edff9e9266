// Stand-in: a library-internal type that a merged class's role names (MultiCallback); compile-only.
package encoding;

import java.io.File;

public interface DataEncoder {
    boolean encode(Object data, File file, EncodeOptions options);
}
