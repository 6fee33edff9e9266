// Stand-in: a library-internal type that a merged class's role names (MultiCallback); compile-only.
package v2;

public class SdkCoreWebView {
}
