/*
 * Static helpers that turn raw bytes read from a device into ints, bits and booleans, and format
 * doubles for display.
 */
package pl.com.fenvovex.nfc.utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class ConvertUtils {


    /**
     * Joins exactly four bytes big-endian into an int, masking each with 0xFF so no sign spreads
     * into higher bytes; for example {0,0,1,2} gives 258. Any other array length throws
     * RuntimeException.
     */
    public static int getIntFromTwoByteUnsigned(byte[] bytes) {
        if (bytes.length != 4) {
            throw new RuntimeException("Bad length for 24-byte array ");
        }

        int res = ((bytes[0] & 0xFF) << 24) |
                ((bytes[1] & 0xFF) << 16) |
                ((bytes[2] & 0xFF) << 8) |
                (bytes[3] & 0xFF);


       return  res;
    }

    public static String doubleToString(double d) {
        DecimalFormatSymbols symbol = new DecimalFormatSymbols(Locale.getDefault());
        symbol.setDecimalSeparator('.');
        // The "#.#" pattern keeps at most one decimal digit and drops a trailing zero, with '.' as
        // separator in any locale: 2.46 gives "2.5" and 3.0 gives "3".
        return new DecimalFormat("#.#", symbol).format(d);
    }

    public static byte getBit(byte b, int index) throws IllegalArgumentException {
        return (byte) ((b >> index) & 1);
    }

    public static boolean getBoolean(byte b) {
        return (b & 0xFF) == 1;
    }

    public static int getInt(byte b) {
        return (b & 0xFF);
    }

    /**
     * Reads a sign-magnitude value: bit 7 of the first byte is the sign and the other 31 bits are
     * the magnitude. The sign bit is cleared in the caller's array itself, so the array is
     * changed. For example {0x80,0,0,5} gives -5.
     */
    public static int getValueWithSignModule(byte[] bytes) {
        byte sign = ConvertUtils.getBit(bytes[0],7);
        bytes[0] &= ~(1 << 7);
        int value =  ConvertUtils.getIntFromTwoByteUnsigned(bytes);
        if(sign == 1){
            value*=-1;
        }
        return value;
    }


}
