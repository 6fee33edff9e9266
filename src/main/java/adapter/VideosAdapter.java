package adapter;

/**
 * (being written)
 */
public final class VideosAdapter {
}
