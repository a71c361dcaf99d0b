/*
 * Declares save, which takes a device model, an NFC tag and a decoder and returns a boolean.
 */
package pl.com.fenvovex.nfc.converter;

import android.nfc.Tag;

import pl.com.fenvovex.nfc.converter.utils.ModelToBinaryDecoder;
import pl.com.fenvovex.nfc.model.DeviceModel;

public interface SettingWriter {

	boolean save(DeviceModel deviceModel, Tag tag, ModelToBinaryDecoder decoder);
}
