/*
 * Actions tied to integer error codes. valueOf(int) looks the code up in a map filled once when
 * the class initializes.
 */
package pl.com.fenvovex.nfc.model;

import java.util.HashMap;
import java.util.Map;

public enum ClockConnectionErrorAction {
    noAction(0),
    turnClockOff(9),
    turnClockOn(10);
    private static Map<Integer, ClockConnectionErrorAction> errorCodesMap = new HashMap<>();
    private final int errorCode;

    static {
        for (ClockConnectionErrorAction errorAction : ClockConnectionErrorAction.values()) {
            errorCodesMap.put(errorAction.getErrorCode(), errorAction);
        }
    }

    private ClockConnectionErrorAction(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * Returns null for any code other than 0, 9 or 10, so callers must check the result before
     * using it.
     */
    public static ClockConnectionErrorAction valueOf(int code) {
        return errorCodesMap.get(code);
    }

    public int getErrorCode() {
        return errorCode;
    }
}
