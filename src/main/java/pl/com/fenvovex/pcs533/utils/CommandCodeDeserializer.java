/*
 * Lets Gson read a command code written as a hexadecimal string and turn it into a CommandCode.
 */
package pl.com.fenvovex.pcs533.utils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import pl.com.fenvovex.nfc.model.CommandCode;

public class CommandCodeDeserializer implements JsonDeserializer<CommandCode> {
    public CommandCode deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
			throws JsonParseException {

		// For example, "0x1A" becomes "1A", which parses to 26. Text that is not hex makes
		// parseInt throw NumberFormatException.
		String jsonString = json.getAsString().replace("0x", "");

		
		return CommandCode.valueOf(Integer.parseInt(jsonString, 16));
	}
}
