/*
 * Maps setting names to tag block addresses. The unprefixed fields sit at 32 to 48 (0x20 to 0x30),
 * the CHN2 fields at 0x31 to 0x3C, and CHN1 alone at 0x04.
 */
package pl.com.fenvovex.nfc.converter.utils;

public interface ConfigurationBlockAddress {
    int CHN2 = 0x31;
    int CHN2_AUTO = 0x3c;
    int CHN2_ON_Mode = 0x32;
    int CHN2_ON_Unit = 0x33;
    int CHN2_ON_Value = 0x34;
    int CHN2_OFF_Mode = 0x35;
    int CHN2_OFF_Unit = 0x36;
    int CHN2_OFF_Value = 0x37;
    int CHN2_P1_ON = 0x38;
    int CHN2_P1_OFF = 0x39;
    int CHN2_P2_ON = 0x3a;
    int CHN2_P2_OFF = 0x3b;
    int CHN1 = 0x04;
    int LONG_DEG = 0x28;
    int LONG_MIN = 0x29;
    int LAT_DEG = 0x2A;
    int LAT_MIN = 0x2B;
    int UTC = 0x2C;
    int P1_ON = 0x2D;
    int P1_OFF = 0x2E;
    int P2_ON = 0x2F;
    int P2_OFF = 0x30;
    /**
     * Decimal 32 to 39 are 0x20 to 0x27, directly below LONG_DEG at 0x28.
     */
    int COUNTRY_CODE = 32;
    int TOWN_CODE = 33;
    int OFF_MODE = 37;
    int OFF_MODE_UNIT = 38;
    int OFF_VALUE = 39;
    int ON_MODE = 34;
    int ON_MODE_UNIT = 35;
    int ON_VALUE = 36;
}
