// Stand-in: a library-internal type that a merged class's role names (BitmapResultDispatcher); compile-only.
package messaging;

public interface TokenConsumer {
    void onToken(String token);
}
