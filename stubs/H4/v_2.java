/*
 * Stand-in for Firebase Remote Config's settings under their minified name, which R8 shares between
 * FirebaseRemoteConfigSettings and its Builder (both extend it here): u is the minimum fetch
 * interval in seconds. MainActivityRunnable fills it; setConfigSettingsAsync takes it.
 */
package H4;

public class v_2 {
    /** The minimum interval between two fetches, in seconds; the SDK's default is 12 hours. */
    public long u = 43200L;
}
