// Stand-in: a library-internal type that a merged class's role names (CallbackAdapter); compile-only.
package digest;

import java.security.MessageDigest;

public interface DigestUpdater {
    void updateDigest(byte[] bytes, Object o, MessageDigest messageDigest);
}
