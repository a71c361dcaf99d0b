/*
 * Decoding callbacks: read and decode progress values, a finished DeviceModel, or a
 * DecodeErrorStatus.
 */
package pl.com.fenvovex.nfc.listeners;

import pl.com.fenvovex.nfc.model.DeviceModel;

public interface DecoderTagResultListener {
    void onTagReadProgressChange(int value);

    void onTagDecodeProgressChange(int value);

    void onResult(DeviceModel deviceModel);

    void onError(DecodeErrorStatus errorStatus);
}
