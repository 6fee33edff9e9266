package callbacks;

/**
 * (being written)
 */
public final class TagCheckedCallback {
}
