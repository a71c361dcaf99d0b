/*
 * Computes the one-byte checksums that close each setting block and each program step written to
 * the device. Both paths turn the device name into a number, gather a fixed list of values and run
 * them through i2cSumaCRC. Only the low byte of the 16-bit result is kept.
 */
package pl.com.fenvovex.nfc.converter.utils;

import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import pl.com.fenvovex.nfc.model.Command;
import pl.com.fenvovex.nfc.model.DeviceModel;
import pl.com.fenvovex.nfc.utils.CommonUtils;

public class CrcUtils {

    private final String TAG = "CrcUtils";


    public void addSettingCrc(byte[] blockdata, byte[] values, String device) {
        // Reads the block big-endian and shifts out byte 3, so the CRC covers bytes 0 to 2. The
        // result then replaces byte 3, so blockdata must hold at least four bytes.
        blockdata[3] = generateSettingsCRC(ByteBuffer.wrap(blockdata).order(ByteOrder.BIG_ENDIAN).getInt() >>> 8, values, device);
    }


    public byte getCommandCRC(DeviceModel deviceModel, int i) {
        // A null step list, or an index at or past its size, throws IllegalArgumentException.
        if (deviceModel.getSteps() == null || deviceModel.getSteps().size() <= i) {
            String msg = String.format("Command with index [%d] not found", i);
            throw new IllegalArgumentException(msg);
        }

        Command command = deviceModel.getSteps().get(i);

        byte[] pcBytes = ByteBuffer.allocate(4).order(ByteOrder.BIG_ENDIAN).putInt(command.getData()).array();

        char PC = (char) convertStringDeviceIdToInt(deviceModel.getDevice());
        char PCi = (char) i;
        char CODE = (char) command.getCode().getValue();
        char PC0 = (char) pcBytes[0];
        char PC1 = (char) pcBytes[1];
        char PC2 = (char) pcBytes[2];
        char PC3 = (char) pcBytes[3];

        // Missing R1 or R0 values count as zero. The CRC covers the device number, step index,
        // code, the four data bytes high to low, then R1 and R0.
        char PCi2 = (char) ((command.getR1() != null) ? command.getR1() : 0);
        char PCi3 = (char) ((command.getR0() != null) ? command.getR0() : 0);

        int iCount = 9;
        short shCrc = i2cSumaCRC(iCount, new char[]{PC, PCi, CODE, PC0, PC1, PC2, PC3, PCi2, PCi3});

        return (byte) shCrc;
    }


    public byte  generateSettingsCRC(int iValue,byte value[],String device)
    {
        // Only value[0] and value[1] are used: PCi2 becomes value[0], and the low byte of PCi3 is
        // value[1].
        int val=ByteBuffer.wrap(new byte[]{(byte)0x00,(byte)0x00,value[0],value[1]}).getInt();
        int iCount=6;
        short shCrc=-1;
        char PC=(char) convertStringDeviceIdToInt(device);
        char PCi2=(char)(val>>8);
        char PCi3=(char)val;
        // i2cSumaCRC keeps only the low byte of each char, so PC0, PC1 and PC2 each contribute one
        // byte of iValue, high to low.
        char PC0=(iValue>>16)>256 ? (char)((iValue>>16)%256):(char)(iValue>>16);
        char PC1 =(iValue>>8)>256 ? (char)((iValue>>8)%256):(char)(iValue>>8);
        char PC2 =iValue>256 ? (char)(iValue%256):(char)iValue;
        shCrc = i2cSumaCRC(iCount, new char[]{PC,PCi2,PCi3,PC0,PC1,PC2});

        return (byte)shCrc;
    }

    // 16-bit CRC over the low bytes of the given values, polynomial 0xB93C, initial value 0xFFFF
    protected short i2cSumaCRC(int count, char[] val)
    {
        byte i;
        byte j;
        char sum;
        short crc = -1;

        for(i=0; i<count; i=(byte)(i+1))
        {
            // & binds tighter than ^, so only the low byte of each value is XORed into the
            // register. A negative byte widened to char, such as 0xFFxx, still adds just xx.
            crc = (short) ((crc & 0xFFFF) ^ (short)(val[i]) & 0xFF);
            Log.d(TAG,String.format("i2cSumaCRC(), pos[%d] = 0x%s    crc=0x%s",i, String.format("%02x",(int) val[i]), String.format("%02x",(int) crc)));
            // Sixteen shift steps run per value, and each step XORs in the polynomial when the bit
            // shifted out was set.
            for(j=0; j<16; j=(byte)(j+1))
            {
                sum   = (char) (crc & 0x8000);   /* highest bit into sum */
                crc   = (short) (crc << 1);
                if (sum>0)   crc ^=  (short)0xB93c;
            }
        }
        Log.d(TAG, String.format("i2cSumaCRC(), final crc = 0x%s",String.format("%02x",(int) crc)));

        return crc;
    }


    protected int convertStringDeviceIdToInt(String deviceName){
        if(deviceName == null){
            return CommonUtils.PCS_533_ID;
        }
        // String.split takes a regular expression. The text after the prefix is parsed and reduced
        // by the base, which reverses ReaderUtils.convertBytesToDevice. A name without the prefix
        // yields no second part and throws ArrayIndexOutOfBoundsException.
        String[] devicesSplit = deviceName.split(CommonUtils.DEVICE_ID_PREFIX);
        return Integer.parseInt(devicesSplit[1]) - CommonUtils.DEVICE_ID_NUMBER_BASE;
    }

    protected byte convertRecordActiveToByte(boolean status){
        return (byte) (status ? 0x01 : 0x00);
    }

    protected byte convertRecordStateToByte(boolean status){
        return (byte) (status ? 0x01 : 0x00);
    }

}
