/*
 * Builds the four-byte blocks written to the tag for single settings. Each method packs a value
 * into the first three bytes, then has CrcUtils place a checksum in the fourth byte. That checksum
 * covers those bytes, the device number and the first two bytes of the current block. The class
 * also supplies an all-0xFF block, reads the stored device id back from the tag through
 * ReaderUtils, and splits an int into the two address bytes used for tag reads.
 */
package pl.com.fenvovex.nfc.converter.utils;

import android.nfc.Tag;

import java.util.Calendar;

import pl.com.fenvovex.nfc.model.DeviceModel;

public class CommonWriterUtils {

    /**
     * Shared checksum helper; CrcUtils holds no per-call state, so one instance serves every
     * decode method.
     */
    private final CrcUtils mCrcUtils = new CrcUtils();

    public byte[] decodeDeviceContrast(int value, byte[] values, String device) {
        // Only the low 24 bits of value are kept, high byte first: value 5 gives 00 00 05. Byte 3
        // stays zero until addSettingCrc overwrites it with the CRC.
        byte[] result = new byte[]{
                (byte) (value >>> 16),
                (byte) (value >>> 8),
                (byte) value,
                0x00
        };
        mCrcUtils.addSettingCrc(result, values, device);

        return result;
    }

    public byte[] getEmptyBlock() {
        return new byte[]{
                (byte) 0xFF,
                (byte) 0xFF,
                (byte) 0xFF,
                (byte) 0xFF
        };
    }

    public byte[] decodeDeviceCorrectionTime(int time, byte[] values, String device) {
        byte[] result = new byte[]{
                (byte) (time >>> 16),
                (byte) (time >>> 8),
                (byte) time,
                (byte) 0x00
        };
        mCrcUtils.addSettingCrc(result, values, device);

        return result;
    }

    public byte[] decodeDeviceSeason(boolean isSummer, byte[] values, String device) {
        byte[] result = new byte[]{
                (byte) 0x00,
                (byte) 0x00,
                (byte) (isSummer ? 0x01 : 0x00),
                (byte) 0x00
        };
        mCrcUtils.addSettingCrc(result, values, device);

        return result;
    }

    public byte[] decodeCurrentDate(byte[] values, String device, DeviceModel model) {
        Calendar cal = Calendar.getInstance();
        // Calendar.MONTH counts from zero, so January is written as 0. The year is stored as one
        // byte holding its offset from 2000.
        byte[] result = new byte[]{
                (byte) (cal.get(Calendar.YEAR) - 2000),
                (byte) (cal.get(Calendar.MONTH)),
                (byte) (cal.get(Calendar.DAY_OF_MONTH)),
                (byte) 0x00
        };

        mCrcUtils.addSettingCrc(result, values, device);
        return result;

    }

    public byte[] decodeCurrentTime(byte[] values, String device, DeviceModel model) {
        Calendar cal = Calendar.getInstance();
        byte[] result = new byte[]{
                (byte) cal.get(Calendar.HOUR_OF_DAY),
                (byte) cal.get(Calendar.MINUTE),
                (byte) cal.get(Calendar.SECOND),
                (byte) 0x00
        };
        mCrcUtils.addSettingCrc(result, values, device);
        return result;
    }

    public byte[] decodeDst(int selectedItemPosition, byte[] values, String device) {
        byte[] result = new byte[]{
                (byte) (selectedItemPosition >>> 16),
                (byte) (selectedItemPosition >>> 8),
                (byte) selectedItemPosition,
                (byte) 0x00
        };
        mCrcUtils.addSettingCrc(result, values, device);

        return result;
    }

    public int getSavedDeviceId(Tag tag) {
        // The first block returned holds the sensor settings, and the device id is its top byte.
        byte[] sensorSettting = ReaderUtils.readBlock(10, tag).get(0);
        return ReaderUtils.getDeviceId(ReaderUtils.wrap(sensorSettting));
    }

    public static byte[] ConvertIntTo2bytesHexaFormat(int parameterValue) {
        // Keeps only the low 16 bits, high byte first, so 10 becomes {0x00, 0x0A}.
        byte bH = (byte) (parameterValue >> 8);
        byte bL = (byte) parameterValue;
        byte[] result = new byte[]{bH, bL};
        return result;
    }

}
