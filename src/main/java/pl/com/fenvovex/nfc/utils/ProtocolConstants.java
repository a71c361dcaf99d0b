package pl.com.fenvovex.nfc.utils;

/**
 * Protocol constants.
 * It contains configuration settings related to the protocol used and utility symbolic constants.
 */
public class ProtocolConstants {

    /**
     * 40 * 1000 = 40000 ms, or 40 seconds, for both connect and read.
     */
    public static final int HTTP_TIMEOUT_CONNECTION = 40 * 1000;
    public static final int HTTP_TIMEOUT_READ = 40 * 1000;
    public static final String ENCODING = "UTF-8";

    private ProtocolConstants() {
    }
}
