/*
 * Reasons a write can fail, delivered through WriteStatusChangeListener.onError.
 */
package pl.com.fenvovex.nfc.listeners;

public enum WriteErrorStatus {
    WRONG_PASSWORD,
    ERROR_WHILE_WRITING_RECORDS,
    ERROR_WHILE_SAVING_SETTINGS,
    WRONG_DEVICE
}
