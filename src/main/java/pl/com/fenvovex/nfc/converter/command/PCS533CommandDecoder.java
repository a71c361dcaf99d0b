/*
 * Reads PCS533 commands from tag blocks. Each command takes two consecutive 4-byte blocks,
 * starting at block 16: the first holds one data byte plus the R1 and R0 values, and the second
 * holds the code and the other three data bytes. Both blocks of each pair are hex-logged before
 * they become a Command.
 */
package pl.com.fenvovex.nfc.converter.command;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import pl.com.fenvovex.nfc.converter.utils.ReaderUtils;
import pl.com.fenvovex.nfc.model.Command;
import pl.com.fenvovex.nfc.model.CommandCode;

public class PCS533CommandDecoder implements CommandDecoder {

	protected final static char[] hexArray = "0123456789ABCDEF".toCharArray();
	private final String TAG = PCS533CommandDecoder.class.getSimpleName();
	
	
	@Override
	public List<Command> decode(List<byte[]> accessibleTagData, int numberOfCommands) {
		List<Command> commands = new ArrayList<Command>();
		// This check only requires 16 blocks. Reading n commands needs 16 + 2n blocks, and a
		// shorter list fails in get with IndexOutOfBoundsException.
		if(accessibleTagData == null || accessibleTagData.size() < CommandConstant.COMMANDS_START_ADDRESS){
			throw new IllegalArgumentException("commands not found");
		}
		int readPosition = CommandConstant.COMMANDS_START_ADDRESS;
		for(int i=0; i<numberOfCommands; i++){
			StringBuilder msg = new StringBuilder("[");
			StringBuilder msg1 = new StringBuilder("[");
			
			byte elems1[] = accessibleTagData.get(readPosition);
			for(Byte b: elems1){
				msg.append(String.format("0x%02x", b));
				msg.append(", ");
			}
			msg.append("]");
			byte elems2[] = accessibleTagData.get(readPosition + 1);
			for(Byte b: elems2){
				msg1.append(String.format("0x%02x", b));
				msg1.append(", ");
			}
			msg1.append("]");
			Log.d(TAG, String.format("decode() | 0x%02X | %s ", readPosition, msg.toString()));
			Log.d(TAG, String.format("decode() | 0x%02X | %s ", readPosition+1, msg1.toString()));
			// Arguments are evaluated left to right, so the pair is readPosition and readPosition
			// + 1. With the increment below, each command advances by two: for example, three
			// commands read blocks 16/17, 18/19 and 20/21.
			commands.add(decode(accessibleTagData.get(readPosition), accessibleTagData.get(++readPosition)));
			++readPosition;
		}
		
		return commands;
	}
	
	private String getBinaryString(byte b) {
		StringBuilder builder = new StringBuilder("00000000");
		for (int i = 0; i < 8; i++) {
			if (((b >> i) & 1) > 0)
				builder.setCharAt(7 - i, '1');
		}
		return builder.toString();
	}
	
	public static String bytesToHex (byte[] bytes) {
		  char[] hexChars = new char[bytes.length * 2];
		  for (int j = 0; j < bytes.length; j++) {
		    // Masking with 0xFF turns negative bytes into 0–255, so both nibble lookups stay in
		    // range; for example, (byte) 0xC3 gives "C3".
		    int v = bytes[j] & 0xFF;
		    hexChars[j * 2] = hexArray[v >>> 4];
		    hexChars[j * 2 + 1] = hexArray[v & 0x0F];
		  }
		  return new String(hexChars);
	}

	private Command decode(byte[] byteRegister1, byte[] byteRegister2) {
		int register1 = ReaderUtils.wrap(byteRegister1);
		int register2 = ReaderUtils.wrap(byteRegister2);
		Command command = new Command();
		// The top eight bits of the wrapped second register pick the code. R0 and R1 below are
		// bits 8–15 and 16–23 of the first register.
		CommandCode code = CommandCode.valueOf(register2 >> 24);
		command.setCode(code);
		command.setData(getData(byteRegister1, byteRegister2));
		command.setR0( (register1 >> 8) & 0x000000ff );
		command.setR1( (register1 >> 16) & 0x000000ff );
		return command;
	}
	
	// data is spread over the first byte of the first register and the last three bytes of the second one
	private Integer getData(byte[] register1, byte[] register2) {
		// Rebuilds the data as [second[1], second[2], second[3], first[0]], which reverses how
		// PCS533CommandWriter spreads the big-endian data bytes over the two blocks.
		Log.d(TAG,"**** getData start");
		byte[] transposeBytesArray = new byte[] { 0x00, 0x00, 0x00, 0x00};
		transposeBytesArray[3] = register1[0];
		transposeBytesArray[2] = register2[3];
		transposeBytesArray[1] = register2[2];
		transposeBytesArray[0] = register2[1];
		Integer result = ReaderUtils.wrap(transposeBytesArray);
		Log.d(TAG,"getData(), result " + result);
		return result;
	}

}
