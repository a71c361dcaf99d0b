/*
 * Kinds of decoding failure, as passed to DecoderTagResultListener.onError.
 */
package pl.com.fenvovex.nfc.listeners;

public enum DecodeErrorStatus {
    GENERAL, DEVICE_NOT_SUPPORTED;
}
