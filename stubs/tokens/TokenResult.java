// Stand-in: a library-internal type that a merged class's role names (BitmapResultDispatcher); compile-only.
package tokens;

public class TokenResult {
    public String token;
}
