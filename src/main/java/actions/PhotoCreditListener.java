package actions;

/**
 * (being written)
 */
public final class PhotoCreditListener {
}
