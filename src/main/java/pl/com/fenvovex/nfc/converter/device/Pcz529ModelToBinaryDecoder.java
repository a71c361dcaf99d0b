/*
 * Implements ModelToBinaryDecoder for the Pcz529. The device id, contrast, correction time,
 * season, date and time calls are passed unchanged to one CommonWriterUtils instance, and its
 * result is returned. Every other field (mode, channel 2, location, country and town, on/off
 * settings, P1/P2 and UTC) yields null. Callers therefore get null rather than bytes for those
 * fields.
 */
package pl.com.fenvovex.nfc.converter.device;

import android.nfc.Tag;

import pl.com.fenvovex.nfc.converter.utils.CommonWriterUtils;
import pl.com.fenvovex.nfc.converter.utils.ModelToBinaryDecoder;
import pl.com.fenvovex.nfc.model.DeviceModel;

public class Pcz529ModelToBinaryDecoder implements ModelToBinaryDecoder {
	
	
	/**
	 * Single helper instance shared by all the delegating methods of this decoder.
	 */
	private final CommonWriterUtils mCommonWriterUtils = new CommonWriterUtils();
	
	/**
	 * Reads the stored id through the helper; how the tag is read is left entirely to it.
	 */
	@Override
	public int getSavedDeviceId(Tag tag) {
		return mCommonWriterUtils.getSavedDeviceId(tag);
	}

	/**
	 * deviceId, the tag bytes and the text value all go to the helper, so any parsing or range
	 * check of fieldValue happens there.
	 */
	@Override
	public byte[] decodeDeviceContrast(int deviceId, byte[] import_receivedTagDatas, String fieldValue) {
		return mCommonWriterUtils.decodeDeviceContrast(deviceId, import_receivedTagDatas, fieldValue);
	}

	@Override
	public byte[] decodeDeviceCorrectionTime(int deviceId, byte[] import_receivedTagDatas, String fieldValue) {
		return mCommonWriterUtils.decodeDeviceCorrectionTime(deviceId, import_receivedTagDatas, fieldValue);
	}

	/**
	 * The summer-time flag is passed through as given; no choice between seasons is made here.
	 */
	@Override
	public byte[] decodeDeviceSeason(boolean isSummertime, byte[] import_receivedTagDatas, String fieldValue) {
		return mCommonWriterUtils.decodeDeviceSeason(isSummertime, import_receivedTagDatas, fieldValue);
	}

	/**
	 * The date and time conversions also receive the imported model, which is passed on untouched.
	 */
	@Override
	public byte[] decodeCurrentDate(byte[] import_receivedTagDatas, String fieldValue, DeviceModel imported) {
		return mCommonWriterUtils.decodeCurrentDate(import_receivedTagDatas, fieldValue, imported);
	}

	@Override
	public byte[] decodeCurrentTime(byte[] import_receivedTagDatas, String fieldValue, DeviceModel imported) {
		return mCommonWriterUtils.decodeCurrentTime(import_receivedTagDatas, fieldValue, imported);
	}

	/**
	 * Mode has no conversion for this device, so null is returned without reading the model or the
	 * tag bytes.
	 */
	@Override
	public byte[] decodeDeviceMode(DeviceModel imported, byte[] export_receivedTagDatas) {
		return null;
	}

	/**
	 * The channel 2 fields, from here through decodeChn2OffUnit, all return null and ignore both
	 * arguments.
	 */
	@Override
	public byte[] decodeChn2(byte[] importedBytes, DeviceModel imported) {
		return null;
	}

	@Override
	public byte[] decodeChn2Mode(byte[] importedBytes, DeviceModel imported) {
		return null;
	}

	@Override
	public byte[] decodeChn2P1Off(byte[] importedBytes, DeviceModel imported) {
		return null;
	}

	@Override
	public byte[] decodeChn2P1On(byte[] importedBytes, DeviceModel imported) {
		return null;
	}

	@Override
	public byte[] decodeChn2P2Off(byte[] importedBytes, DeviceModel imported) {
		return null;
	}

	@Override
	public byte[] decodeChn2P2On(byte[] importedBytes, DeviceModel imported) {
		return null;
	}

	@Override
	public byte[] decodeChn2OnMode(byte[] importedBytes, DeviceModel imported) {
		return null;
	}

	@Override
	public byte[] decodeChn2OnValue(byte[] importedBytes, DeviceModel imported) {
		return null;
	}

	@Override
	public byte[] decodeChn2OnUnit(byte[] importedBytes, DeviceModel imported) {
		return null;
	}

	@Override
	public byte[] decodeChn2OffMode(byte[] importedBytes, DeviceModel imported) {
		return null;
	}

	@Override
	public byte[] decodeChn2OffValue(byte[] importedBytes, DeviceModel imported) {
		return null;
	}

	@Override
	public byte[] decodeChn2OffUnit(byte[] importedBytes, DeviceModel imported) {
		return null;
	}

	/**
	 * The latitude and longitude degree and minute fields also give null.
	 */
	@Override
	public byte[] decodeLatDeg(byte[] importedBytes, DeviceModel imported) {
		return null;
	}

	@Override
	public byte[] decodeLatMin(byte[] importedBytes, DeviceModel imported) {
		return null;
	}

	@Override
	public byte[] decodeLongDeg(byte[] importedBytes, DeviceModel imported) {
		return null;
	}

	@Override
	public byte[] decodeLongMin(byte[] importedBytes, DeviceModel imported) {
		return null;
	}

	/**
	 * Country and town likewise produce no bytes.
	 */
	@Override
	public byte[] decodeCountry(byte[] importedBytes, DeviceModel imported) {
		return null;
	}

	@Override
	public byte[] decodeTown(byte[] importedBytes, DeviceModel imported) {
		return null;
	}

	/**
	 * The on and off mode, value and unit settings return null.
	 */
	@Override
	public byte[] decodeOnMode(byte[] importedBytes, DeviceModel imported) {
		return null;
	}

	@Override
	public byte[] decodeOnValue(byte[] importedBytes, DeviceModel imported) {
		return null;
	}

	@Override
	public byte[] decodeOnModeUnit(byte[] importedBytes, DeviceModel imported) {
		return null;
	}

	@Override
	public byte[] decodeOffMode(byte[] importedBytes, DeviceModel imported) {
		return null;
	}

	@Override
	public byte[] decodeOffValue(byte[] importedBytes, DeviceModel imported) {
		return null;
	}

	@Override
	public byte[] decodeOffModeUnit(byte[] importedBytes, DeviceModel imported) {
		return null;
	}

	/**
	 * The P1 and P2 on and off fields return null.
	 */
	@Override
	public byte[] decodeP1On(byte[] importedBytes, DeviceModel imported) {
		return null;
	}

	@Override
	public byte[] decodeP1Off(byte[] importedBytes, DeviceModel imported) {
		return null;
	}

	@Override
	public byte[] decodeP2On(byte[] importedBytes, DeviceModel imported) {
		return null;
	}

	@Override
	public byte[] decodeP2Off(byte[] importedBytes, DeviceModel imported) {
		return null;
	}

	/**
	 * UTC has no conversion either; it is the last of the null-returning fields.
	 */
	@Override
	public byte[] decodeUtc(byte[] importedBytes, DeviceModel imported) {
		return null;
	}

}
