/*
 * Writes a model's commands to the tag as pairs of 4-byte blocks from block 16 onward. The pairs
 * are bracketed by a status word in block 8, set to the writing value first and the finished value
 * last. Every block save is attempted even after one fails, and the result is true only if all
 * saves report success.
 */
package pl.com.fenvovex.nfc.converter.command;

import android.nfc.Tag;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

import pl.com.fenvovex.nfc.converter.BlockWriter;
import pl.com.fenvovex.nfc.converter.utils.CommonWriterUtils;
import pl.com.fenvovex.nfc.converter.utils.CrcUtils;
import pl.com.fenvovex.nfc.model.Command;
import pl.com.fenvovex.nfc.model.DeviceModel;

public class PCS533CommandWriter implements CommandWriter{

    /**
     * Status words for block 8: saveStatus stores 0x1000 as [0x00, 0x10, 0x00, 0x00] and 0xAAAA as
     * [0x00, 0xAA, 0xAA, 0x00].
     */
    private final int STATUS_ON_WRITING = 0x1000;
    private final int STATUS_WRITE_FINISHED = 0xAAAA;
    private final String TAG = PCS533CommandWriter.class.getName();
    private final BlockWriter blockWriter = new BlockWriter();

    private final CrcUtils mCrcUtils = new CrcUtils();

    @Override
    public boolean write(DeviceModel imported, Tag tag) {
        Log.d(TAG,"writing commands for PCS533 START");
        List<Command> commands = imported.getSteps();
        // With no commands, nothing is written to the tag, not even the status block, and the call
        // still reports success.
        if(commands == null || commands.isEmpty()){
            Log.d(TAG, "write broken. No commands found");
            return true;
        }
        Log.d(TAG, String.format("commands to write size = %d", commands.size()));

        boolean result = saveStatus(STATUS_ON_WRITING, tag);
        // readPosition is the command's index, which is given to the CRC helper. writePosition is
        // post-incremented twice per command, so command k lands in blocks 16 + 2k and 17 + 2k.
        int readPosition = 0;
        int writePosition = CommandConstant.COMMANDS_START_ADDRESS;
        for (Command command : commands) {
            boolean registerSaved = saveFirstRegister(imported, command, readPosition, CommonWriterUtils.ConvertIntTo2bytesHexaFormat(writePosition++), tag);
            // Each block is saved before updateStatus combines the results, so a failed save does
            // not skip later blocks; it only makes the final result false.
            result = updateStatus(result, registerSaved);
            registerSaved = saveSecondRegister(imported, command, CommonWriterUtils.ConvertIntTo2bytesHexaFormat(writePosition++), tag);
            result = updateStatus(result, registerSaved);
            readPosition++;

        }
        result = updateStatus(result, saveStatus(STATUS_WRITE_FINISHED, tag));
        Log.d(TAG,"writing commands for PCS533 END");
        return result;
    }

    private boolean saveStatus(int status, Tag tag) {
        byte[] block = CommonWriterUtils.ConvertIntTo2bytesHexaFormat(8);
        // Only the low three bytes of status are stored, highest first, followed by a zero byte.
        byte byte1 = (byte) (status >>> 16);
        byte byte2 = (byte) (status >>> 8);
        byte byte3 = (byte) status;
        byte byte4 = 0x0;
        return blockWriter.saveBlock(null, tag, block, new byte[]{byte1, byte2, byte3, byte4});
    }

    private boolean saveSecondRegister(DeviceModel imported, Command command, byte[] writeBlockAddress, Tag tag) {
        // The data is split into four big-endian bytes. The three highest follow the code byte in
        // this block, and the lowest goes into the first register.
        byte[] secondRegisterReverseArray = ByteBuffer.allocate(4).order(ByteOrder.BIG_ENDIAN).putInt(command.getData()).array();
        byte secondRegisterByte4 = (byte) command.getCode().getValue();
        byte secondRegisterByte3 = secondRegisterReverseArray[0];
        byte secondRegisterByte2 = secondRegisterReverseArray[1];
        byte secondRegisterByte1 = secondRegisterReverseArray[2];
        byte[] secondRegisterArray = new byte[] { secondRegisterByte4, secondRegisterByte3, secondRegisterByte2, secondRegisterByte1 };
        Log.d(TAG, String.format("write() | 0x%s| [0x%s, 0x%s, 0x%s, 0x%s] ", String.format("%02x", writeBlockAddress[1]),
                String.format("%02x", secondRegisterArray[0]),
                String.format("%02x", secondRegisterArray[1]),
                String.format("%02x", secondRegisterArray[2]),
                String.format("%02x", secondRegisterArray[3])
        ));
        return blockWriter.saveBlock(null, tag, writeBlockAddress, secondRegisterArray);
    }

    private boolean saveFirstRegister(DeviceModel imported, Command command, int length, byte[] writeBlockAddress, Tag tag) {
        byte firstRegisterByte4 = ByteBuffer.allocate(4).order(ByteOrder.BIG_ENDIAN).putInt(command.getData()).array()[3];
        // A null R1 or R0 is written as zero.
        byte firstRegisterByte3 = command.getR1() != null ? command.getR1().byteValue() : (byte) 0x0;
        byte firstRegisterByte2 = command.getR0() != null ? command.getR0().byteValue() : (byte) 0x0;
        // The last byte comes from CrcUtils.getCommandCRC, called with the whole model and this
        // command's index.
        byte firstRegisterByte1 = mCrcUtils.getCommandCRC(imported, length);
        byte[] firstRegisterArray = new byte[] { firstRegisterByte4, firstRegisterByte3, firstRegisterByte2, firstRegisterByte1 };
        Log.d(TAG, String.format("write() | 0x%s | [0x%s, 0x%s, 0x%s, 0x%s] ", String.format("%02x", writeBlockAddress[1]),
                String.format("%02x", firstRegisterArray[0]),
                String.format("%02x", firstRegisterArray[1]),
                String.format("%02x", firstRegisterArray[2]),
                String.format("%02x", firstRegisterArray[3])
        ));
        return blockWriter.saveBlock(null, tag, writeBlockAddress, firstRegisterArray);
    }




    private boolean updateStatus(boolean earlierResult, boolean blockSaved) {
        return earlierResult && blockSaved ? true : false;
    }

}
