// Stand-in: a library-internal type that a merged class's role names (MultiCallback); compile-only.
package encoding;

public class EncodeOptions {
}
