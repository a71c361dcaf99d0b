/*
 * Write callbacks: integer progress, a WriteErrorStatus on failure, and a finish signal.
 */
package pl.com.fenvovex.nfc.listeners;

public interface WriteStatusChangeListener {
    void onProgressChange(int value);

    void onError(WriteErrorStatus status);

    void onWriteFinished();
}
