/*
 * Declares conversions from a device model or a single setting value into the bytes of one tag
 * block, each given the block currently stored. It also declares a lookup of the device id saved
 * on a tag. Several of the first methods take the same arguments as the like-named ones in
 * CommonWriterUtils. The rest each take the current block and the whole DeviceModel.
 */
package pl.com.fenvovex.nfc.converter.utils;

import android.nfc.Tag;

import pl.com.fenvovex.nfc.model.DeviceModel;

public interface ModelToBinaryDecoder {

    byte[] decodeDeviceContrast(int contrast, byte[] currentBlock04, String device);

    byte[] decodeDeviceCorrectionTime(int defaultDeviceSettings, byte[] currentBlock04, String device);

    byte[] decodeDeviceSeason(boolean summerTime, byte[] currentBlock04, String device);

    /**
     * Unlike the setting methods above, this takes no device name, only the model and the current
     * block.
     */
    byte[] decodeDeviceMode(DeviceModel deviceModel, byte[] currentBlock);

    byte[] decodeCurrentDate(byte[] currentBlock04, String device, DeviceModel model);

    byte[] decodeCurrentTime(byte[] currentBlock04, String device, DeviceModel model);

    /**
     * Reads from the tag instead of building a block; CommonWriterUtils has a method with the same
     * signature.
     */
    int getSavedDeviceId(Tag tag);

    /**
     * From here on each method is named after one field, such as country, town, coordinates, UTC,
     * on and off rules or the second channel. These names parallel the constants in
     * ConfigurationBlockAddress.
     */
    byte[] decodeCountry(byte[] currentBlock, DeviceModel mDevice);

    byte[] decodeTown(byte[] currentBlock, DeviceModel mDevice);

    byte[] decodeLatDeg(byte[] currentBlock, DeviceModel mDevice);

    byte[] decodeLongMin(byte[] currentBlock, DeviceModel mDevice);

    byte[] decodeLatMin(byte[] currentBlock, DeviceModel mDevice);

    byte[] decodeP1On(byte[] currentBlock, DeviceModel mDevice);

    byte[] decodeP1Off(byte[] currentBlock, DeviceModel mDevice);

    byte[] decodeP2On(byte[] currentBlock, DeviceModel mDevice);

    byte[] decodeP2Off(byte[] currentBlock, DeviceModel mDevice);

    byte[] decodeOnMode(byte[] currentBlock, DeviceModel mDevice);

    byte[] decodeOnModeUnit(byte[] currentBlock, DeviceModel mDevice);

    byte[] decodeOnValue(byte[] currentBlock, DeviceModel mDevice);

    byte[] decodeOffMode(byte[] currentBlock, DeviceModel mDevice);

    byte[] decodeOffModeUnit(byte[] currentBlock, DeviceModel mDevice);

    byte[] decodeOffValue(byte[] currentBlock, DeviceModel mDevice);

    byte[] decodeLongDeg(byte[] currentBlock, DeviceModel mDevice);

    byte[] decodeUtc(byte[] currentBlock, DeviceModel mDevice);

    byte[] decodeChn2(byte[] currentBlock, DeviceModel mDevice);

    byte[] decodeChn2Mode(byte[] currentBlock, DeviceModel mDevice);

    byte[] decodeChn2OnMode(byte[] currentBlock, DeviceModel mDevice);

    byte[] decodeChn2OnUnit(byte[] currentBlock, DeviceModel mDevice);

    byte[] decodeChn2OnValue(byte[] currentBlock, DeviceModel mDevice);

    byte[] decodeChn2OffMode(byte[] currentBlock, DeviceModel mDevice);

    byte[] decodeChn2OffUnit(byte[] currentBlock, DeviceModel mDevice);

    byte[] decodeChn2OffValue(byte[] currentBlock, DeviceModel mDevice);

    byte[] decodeChn2P1On(byte[] currentBlock, DeviceModel mDevice);

    byte[] decodeChn2P1Off(byte[] currentBlock, DeviceModel mDevice);

    byte[] decodeChn2P2On(byte[] currentBlock, DeviceModel mDevice);

    byte[] decodeChn2P2Off(byte[] currentBlock, DeviceModel mDevice);


}
