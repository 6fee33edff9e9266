package app.data;

/**
 * (being written)
 */
public final class JsonLoader {
}
