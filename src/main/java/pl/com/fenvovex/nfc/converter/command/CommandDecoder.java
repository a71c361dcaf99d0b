/*
 * Contract for turning raw tag blocks into a list of commands.
 */
package pl.com.fenvovex.nfc.converter.command;

import java.util.List;

import pl.com.fenvovex.nfc.model.Command;

public interface CommandDecoder {

	List<Command> decode(List<byte[]> accessibleTagData, int numberOfCommands);
}
