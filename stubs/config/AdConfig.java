// Stand-in: a library-internal type that a merged class's role names (MultiCallback); compile-only.
package config;

import java.util.Map;

public class AdConfig {
    public static AdConfig instance;
    public Map<Object, Object> flags;
}
