/*
 * Implements SettingWriter with a save that returns true for any model, tag and decoder without
 * sending anything.
 */
package pl.com.fenvovex.nfc.converter;

import android.nfc.Tag;

import pl.com.fenvovex.nfc.converter.utils.ModelToBinaryDecoder;
import pl.com.fenvovex.nfc.model.DeviceModel;

public class DefaultSettingWriter implements SettingWriter {

	private final BlockWriter blockWriter = new BlockWriter();

	@Override
	public boolean save(DeviceModel deviceModel, Tag tag, ModelToBinaryDecoder decoder) {
		return true;
	}
}
