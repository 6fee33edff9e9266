// Stand-in: a library-internal type that a merged class's role names (CallbackAdapter); compile-only.
package client;

import android.content.Context;
import android.os.Bundle;

public class AdClient {
    public Context context;

    public Request buildAd(Context context, Object size, String format, Object first, Object second, int version, Object third, Bundle extras, Object fourth) {
        return null;
    }

    public static class Request {
        public Delegate delegate;
    }

    public static class Delegate {
        public Object wrap() {
            return null;
        }
    }
}
