package tasks;

/**
 * (being written)
 */
public final class ListStateRunnable {
}
