/*
 * Checked exception that loadDynamiteModule throws, with the module load failure as its cause.
 */
package ads.util;

public final class DynamiteLoadException
        extends Exception {
  public DynamiteLoadException(Throwable cause) {
    super(cause);
  }
}
