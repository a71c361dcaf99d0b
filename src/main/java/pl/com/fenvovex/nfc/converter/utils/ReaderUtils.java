/*
 * Reads raw blocks from the tag through NfcTagDecoder, splits the response into four-byte blocks
 * and pulls the device id out of the first one. It also maps a numeric device id back to its name,
 * the reverse of CrcUtils.convertStringDeviceIdToInt.
 */
package pl.com.fenvovex.nfc.converter.utils;

import android.nfc.Tag;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import pl.com.fenvovex.nfc.converter.NfcTagDecoder;
import pl.com.fenvovex.nfc.utils.CommonUtils;

public class ReaderUtils {

    public static String convertBytesToDevice(int deviceId) {
        return CommonUtils.DEVICE_ID_PREFIX + String.valueOf(deviceId + CommonUtils.DEVICE_ID_NUMBER_BASE);
    }

    // Splits the response into 4-byte blocks, skipping the leading status byte
    public static List<byte[]> buildArrayValueBlocks(byte[] data, int n) {
        int p = 0;
        List<byte[]> result = new ArrayList<>();

        for (int i = 0; i < n; i++) {
            // Block k is data[4k+1] to data[4k+4], so data must hold at least 4n+1 bytes; for n =
            // 2 the blocks are bytes 1-4 and 5-8.
            byte b1 = data[p + 1];
            byte b2 = data[p + 2];
            byte b3 = data[p + 3];
            p = p + 4;
            byte b4 = data[p];
            result.add(new byte[]{
                    b1,b2,b3,b4
            });
        }
        return result;
    }


    public static List<byte[]> readBlock(int n, Tag tag) {
        byte[] data = null;
        int i = 0;
        // Retries up to eleven reads while there is no response or its first byte is 0x01. The
        // last response is used either way.
        while ((data == null || data[0] == 0x01) && i <= 10) {
            // Both arguments are two-byte big-endian values, start 0 and count 10, so ten blocks
            // are requested and parsed.
            data = NfcTagDecoder.readData(tag, CommonWriterUtils.ConvertIntTo2bytesHexaFormat(0), CommonWriterUtils.ConvertIntTo2bytesHexaFormat(10));
            i++;
        }
        return buildArrayValueBlocks(data, 10);
    }

    private static byte[] reverseByteArray(byte[] b){

        byte[] result = new byte[b.length];
        int start=0;
        for (int j=0;j<b.length;j++){
            result[j] = reverseBitsByte(b[j]);
        }
        int end=result.length-1;
        while (end>start) {
            byte temp = result[end];
            result[end] = result[start];
            result[start] = temp;
            end--;
            start++;
        }
        return result;

    }
    public static int wrap(byte[] bSensorSetting) {
        return ByteBuffer.wrap(bSensorSetting).order(ByteOrder.BIG_ENDIAN).getInt();
    }
    public static int getDeviceId(int sensorSettings) {
        return (sensorSettings & 0xFF000000) >> 24;
    }


    private static byte reverseBitsByte(byte x) {
        byte b = 0;
        for(int i=7;i>0;i--) {
            b += ((x & 0x1) << i);
            x >>= 1;
        }
        return b;
    }
}
