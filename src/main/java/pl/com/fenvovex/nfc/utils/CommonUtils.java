/*
 * Holds device constants and a lookup for a per-device data writer; the lookup throws
 * IllegalArgumentException for every device id it is given.
 */
package pl.com.fenvovex.nfc.utils;

import pl.com.fenvovex.nfc.converter.utils.ModelToBinaryDecoder;

/**
 * Menager converterów dla konkretnych urządzeń
 */

public class CommonUtils {

    public static final int BLOCKS_COUNT = 512;
    public static final int PCS_533_ID = 33;
    public static final String DEVICE_ID_PREFIX = "PCS-";
    public static final int DEVICE_ID_NUMBER_BASE = 500;

    public static ModelToBinaryDecoder getDataWriter(int deviceId) {
        throw new IllegalArgumentException("no data writter implemented yet");
    }
}
