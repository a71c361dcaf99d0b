/*
 * Update states with 16-bit codes and a reverse lookup built when the class loads.
 */
package pl.com.fenvovex.nfc.model;

import java.util.HashMap;
import java.util.Map;

public enum UpdateFlag {

    defaultState(0x0000),
    beforeWrite(0x1000),
    /**
     * 0xAAAA is 43690 as an int, which is the key valueOf must receive.
     */
    afterWrite(0xAAAA);
    private static Map<Integer, UpdateFlag> stateCodesMap = new HashMap<>();
    private final int stateCode;

    static {
        for (UpdateFlag updateFlag : UpdateFlag.values()) {
            stateCodesMap.put(updateFlag.getStateCode(), updateFlag);
        }
    }

    private UpdateFlag(int stateCode) {
        this.stateCode = stateCode;
    }

    /**
     * Returns null for an unlisted code such as 0x1234.
     */
    public static UpdateFlag valueOf(int code) {
        return stateCodesMap.get(code);
    }

    public int getStateCode() {
        return stateCode;
    }


}
