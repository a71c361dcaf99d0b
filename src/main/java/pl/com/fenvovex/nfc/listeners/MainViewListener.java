/*
 * Main-view actions: new configuration, reading from Pcz, writing a DeviceModel to Pcz, and
 * onNewClearConf for a position.
 */
package pl.com.fenvovex.nfc.listeners;

import pl.com.fenvovex.nfc.model.DeviceModel;

public interface MainViewListener {
    void onNewConfigurationClick();

    void onReadFromPcz();

    void onWriteToPcz(DeviceModel deviceModel);

    void onNewClearConf(int position);
}
