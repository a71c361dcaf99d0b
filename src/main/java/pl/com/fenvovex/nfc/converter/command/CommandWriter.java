package pl.com.fenvovex.nfc.converter.command;

import android.nfc.Tag;

import pl.com.fenvovex.nfc.model.DeviceModel;

/**
 * Writes a device model's command list onto an NFC tag.
 */
public interface CommandWriter {

    /**
     * write device model commands to tag
     */
    boolean write(DeviceModel imported, Tag tag);
}
