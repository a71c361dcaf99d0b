/*
 * Command codes with their integer values. valueOf(int) maps a value back through a static map and
 * falls back to OTHER, so valueOf(7) gives OTHER and valueOf(0x10) gives IN_A_SPECIAL.
 */
package pl.com.fenvovex.nfc.model;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public enum CommandCode {
    OTHER(-1),
    RESET(0),
    STOP(1),
    PAUSE(2),
    BACK_TO(3),
    SWITCH_POWER(4),
    IN_A(5),
    IN_B(6),
    IN_A_SPECIAL(0x10),
    IN_B_SPECIAL(0x11);

    private static Map<Integer, CommandCode> onCommandCodeMap = new HashMap<>();

    static {
        for (CommandCode commandCode : CommandCode.values()) {
            onCommandCodeMap.put(commandCode.getValue(), commandCode);
        }
    }

    private final int value;

    private CommandCode(int value) {
        // Logs once per constant while the class initializes, using the same "valueOf()" message
        // text as the lookup below.
        Log.d("CommandCode", "valueOf(), " + value);
        this.value = value;
    }

    public static CommandCode valueOf(int code) {
        Log.d("CommandCode", "valueOf(), " + code);
        CommandCode commandCode = onCommandCodeMap.get(code);
        if (commandCode == null)
            return OTHER;
        return commandCode;
    }

    public int getValue() {
        return value;
    }
}
