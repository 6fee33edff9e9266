/*
 * A single-method callback for handing over downloaded bytes.
 */
package callbacks;

/**
 * Receives the bytes of a downloaded file, or null when the download failed.
 */
public interface BytesCallback {
    void onBytesReceived(byte[] bytes);
}
