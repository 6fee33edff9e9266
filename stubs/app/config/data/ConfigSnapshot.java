// Stand-in: a library-internal type that a merged class's role names (BackgroundTask); compile-only.
package app.config.data;

import org.json.JSONObject;

public class ConfigSnapshot {
    public JSONObject personalizationMetadata;
    public JSONObject values;
}
