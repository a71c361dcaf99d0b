/*
 * Picks a CommandWriter by device id: only the PCS_533_ID has a writer, and any other id throws
 * IllegalArgumentException.
 */
package pl.com.fenvovex.nfc.converter.command;

import pl.com.fenvovex.nfc.utils.CommonUtils;

public class CommandWriterFactory {

	public static CommandWriter get(int deviceId) {
		switch (deviceId) {
		case CommonUtils.PCS_533_ID: 
			return new PCS533CommandWriter();
		default:
			throw new IllegalArgumentException(String.format("no command writer found for deviceId=%d", deviceId));
		}
	}
}
