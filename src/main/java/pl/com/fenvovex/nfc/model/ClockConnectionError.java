/*
 * Mutable pair of an error code and a step number. ErrorCode maps integer bit numbers back to
 * constants through a static lookup map.
 */
package pl.com.fenvovex.nfc.model;

import java.util.HashMap;
import java.util.Map;

public class ClockConnectionError {

    private ErrorCode errorCode;
    private int stepNumber;

    public ErrorCode getErrorCode() {
        return this.errorCode;
    }

    public void setErrorCode(ErrorCode errorCode) {
        this.errorCode = errorCode;
    }

    public int getStepNumber() {
        return this.stepNumber;
    }

    public void setStepNumber(int stepNumber) {
        this.stepNumber = stepNumber;
    }

    public enum ErrorCode {
        updateError(8),
        writeStepsCountError(9),
        wrongStepsCountValueError(10),
        wrongCommandError(11),
        /**
         * wrongCommandError and wrongCrcError share 11. The static block fills the map in
         * declaration order, so valueOf(11) returns wrongCrcError.
         */
        wrongCrcError(11);

        private static Map<Integer, ErrorCode> errorBitNumbersMap = new HashMap<>();
        private final int bitNUmber;

        static {
            for (ErrorCode errorCode : ErrorCode.values()) {
                errorBitNumbersMap.put(errorCode.getBitNumber(), errorCode);
            }
        }

        /**
         * Constants are built before errorBitNumbersMap is initialized, so constructors must not
         * touch it; the static block fills it afterwards.
         */
        private ErrorCode(int bitNUmber) {
            this.bitNUmber = bitNUmber;
        }

        /**
         * Returns null for an unlisted number such as 3.
         */
        public static ErrorCode valueOf(int code) {
            return errorBitNumbersMap.get(code);
        }

        public int getBitNumber() {
            return bitNUmber;
        }
    }


}
