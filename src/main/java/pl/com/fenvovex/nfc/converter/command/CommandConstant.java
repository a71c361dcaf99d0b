package pl.com.fenvovex.nfc.converter.command;

/**
 * Tag addresses shared by the command writer; the decoder also starts at 16.
 */
public class CommandConstant {

	/**
	 * First tag block holding command registers
	 */
	public static final int COMMANDS_START_ADDRESS = 16;
	
	
}
