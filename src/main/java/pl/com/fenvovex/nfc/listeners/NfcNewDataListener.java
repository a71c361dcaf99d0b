/*
 * NFC callbacks: new DeviceModel data, a write-finished flag, a bare error, and
 * onContinueOldProgram.
 */
package pl.com.fenvovex.nfc.listeners;

import pl.com.fenvovex.nfc.model.DeviceModel;

public interface NfcNewDataListener {
    void onNfcNewDataListener(DeviceModel deviceModel);

    void onNfcNewWriteListener(boolean isFinished);

    void onError();

    void onContinueOldProgram();
}
