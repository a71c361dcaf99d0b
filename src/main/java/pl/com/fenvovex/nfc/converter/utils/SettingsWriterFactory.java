/*
 * Maps a device number to its setting writer: only 33 yields a DefaultSettingWriter, and any other
 * number throws IllegalArgumentException.
 */
package pl.com.fenvovex.nfc.converter.utils;

import pl.com.fenvovex.nfc.converter.DefaultSettingWriter;
import pl.com.fenvovex.nfc.converter.SettingWriter;

public class SettingsWriterFactory {

    public static SettingWriter getSettingsWritter(int deviceId){
        switch (deviceId){
            case 33:
                return new DefaultSettingWriter();
                default:
                    throw new IllegalArgumentException("Device not supported");
        }
    }
}
