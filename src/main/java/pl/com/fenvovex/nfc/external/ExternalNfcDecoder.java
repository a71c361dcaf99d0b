/*
 * Reads memory blocks from an ISO 15693 (NfcV) tag and packs them into arrays where byte 0 is a
 * status and each block that follows takes 4 bytes. It can read one block per command or fetch
 * 32-block chunks. The two Send*Command helpers open a fresh connection for each attempt and
 * return the tag's raw reply, whose first byte is the status (0x00 for success). The Custom
 * readers walk the addresses, call those helpers, and mark any failure in byte 0 (0xAE or 0xAF).
 * Addresses are 2-byte big-endian arrays, converted by the helper methods at the end.
 */
package pl.com.fenvovex.nfc.external;

import android.nfc.Tag;
import android.nfc.tech.NfcV;

import java.util.Locale;

import pl.com.fenvovex.nfc.listeners.DecoderTagResultListener;

public class ExternalNfcDecoder {



    /**
     * Reads blocksToRead blocks one command at a time from the big-endian address startAdress into
     * a 4*blocksToRead+1 array. A block whose read fails is filled with 0xFF.
     */
    public byte[] SendReadMultipleBlockCommandCustom(Tag tag, byte[] startAdress, byte blocksToRead){ //startAddress 2 bytes
        byte[] buffer = new byte[blocksToRead*4+1];
        int i = 0;
        int add;
        byte adress1;
        byte adress2;
        byte[] viewData;
        long trial;
        int decodeIsDone = 1;

        // i is a byte offset that steps by 4, so block i/4 is read each pass; with blocksToRead 3
        // the array has 13 bytes and i takes 0, 4, 8.
        while (i <= (buffer.length - 5)) {

            // High byte plus the carry out of the unsigned low byte: start {0x00, 0xFE} with i=8
            // gives 0 + (254+2)/256 = 1.
            add = (startAdress[0] + ((startAdress[1] & 0xFF) + i / 4) / 256);
            adress1 =  (byte) add;
            // Subtracting multiples of 256 leaves the low byte unchanged after the cast, so
            // adress2 is the low byte of low+i/4, which is 0 in the example above.
            add = (startAdress[1] + i / 4 - (add * 256));
            adress2 = (byte) add;
            trial = 0;
            viewData = null;


            // retry while the tag answers with status 0x01, at most three reads
            do {
                if (viewData != null) {
                    if ((viewData[0] != 0x01) || (trial > 2))
                        break;
                }

                trial++;

                // If the connection fails, the call returns the placeholder {10}, whose status is
                // not 0x01, so the loop stops and the block is marked failed.
                viewData = SendReadSingleBlockCommand(tag , new byte[]{adress1, adress2});


            }
            while (true);


            if (viewData[0] != 0x00) {
                decodeIsDone = 0;
            }

            if (i == 0) {
                // The first block also copies the status byte into buffer[0], so a successful
                // reply must hold at least 5 bytes.
                for (int e = 0; e <= 4; e++) {
                    if (viewData[0] == 0x00)
                        buffer[e] = viewData[e];
                    else
                        buffer[e] = (byte) 0xFF;

                }
            } else {
                // Later blocks skip the reply's status byte and land at buffer[i+1..i+4].
                for (int e = 1; e <= 4; e++) {
                    if (viewData[0] == 0x00)
                        buffer[(i + e)] = viewData[e];
                    else
                        buffer[(i + e)] = (byte) 0xFF;
                }
            }

            i = i + 4;

        }


        // A single failed block marks the whole result, while the blocks that were read keep their
        // data.
        if (decodeIsDone != 1)
            buffer[0] = (byte) 0xAE;

        return buffer;
    }

    /**
     * Sends flags 10 and command 32 (0x20, read single block), with the address low byte first.
     */
    public  static byte[] SendReadSingleBlockCommand(Tag tag, byte[] blockAddress) {
        byte[] answer = new byte[1];
        answer[0] = 10;
        byte[] cmd = {10, 32, blockAddress[1], blockAddress[0]};

        // repeat until the tag answers with status 0 or 1; give up on the first exception
        int trial = 1;
        // trial only reaches 2 through an exception, so the method returns the last reply
        // received, or {10} if the first attempt throws. Any other status keeps the loop going.
        while (trial != 0)
            try {
                NfcV nfcvTag = NfcV.get(tag);
                // Closes any earlier connection on this tag before connecting again.
                nfcvTag.close();
                nfcvTag.connect();
                answer = nfcvTag.transceive(cmd);
                if ((answer[0] == 0) || (answer[0] == 1))
                    trial = 0;
            } catch (Exception localException) {
                trial = 1 + trial;
                if (trial == 2) {
                    break;
                }
            }
        return answer;
    }

    /**
     * Splits 0..65535 into big-endian bytes: 300 gives {1, 44}.
     */
    public static byte[] ConvertIntTo2bytesHexaFormat(int adres){

        return new byte[]{(byte) (adres/256), (byte) (adres - (adres / 256 * 256))};
    }

    /**
     * Reads ile blocks (a 2-byte big-endian count) from startAdress by fetching whole 32-block
     * chunks aligned to multiples of 32, then cuts the requested range out of them.
     */
    public static byte[] SendReadMultipleBlockCommandCustom2(Tag tag, byte[] startAdress, byte[] ile, DecoderTagResultListener progressChangeListener ) {

        byte[] viewData = {0x01}; //return value
        byte[] alignedStartAddress = {0};
        byte[] cmdReadMulti = {0};
        int chunksToRead;
        // Evaluates to {0x01, (byte)0xFF}, which is {1, -1} as signed bytes, for the range test
        // below.
        byte[] maxReadAddress = ConvertStringToHexBytes(StringForceDigit("01 FF", 4));


        // Deklaracje:
        int alignedStart ;
        int i;
        byte[] fullBuffer;
        int add;
        int add2;
        byte adress1 = 0;
        byte adress2 = 0;
        int decodeSuccedSingle = 1;

        // Waliduj argumenty wejściowe
        if (ile.length < 1)
            return viewData;

        // The count is never negative, so only 0 is rejected here.
        if (Convert2bytesHexaFormatToInt(ile) < 1)
            return viewData;


        // Przycięcie alignedStart do wielociotnosci 32
        alignedStart =  Convert2bytesHexaFormatToInt(startAdress);
        // Rounds down to a multiple of 32: start 69 becomes 64.
        alignedStart = 32 * (alignedStart / 32);
        alignedStartAddress = ConvertIntTo2bytesHexaFormat(alignedStart);


        // Wylicznenie ile bloków max należy pobrać z pcz:
        int blocksFromAlignedStart = Convert2bytesHexaFormatToInt(startAdress) % 32 + Convert2bytesHexaFormatToInt(ile);
        chunksToRead = blocksFromAlignedStart / 32;
        // Counts from the aligned start and rounds up: 33 blocks from 0, or 32 from 69, need 2 chunks.
        if (blocksFromAlignedStart % 32 != 0)
            chunksToRead = chunksToRead + 1;


        // Each chunk takes 128 data bytes, plus one status byte for the whole buffer.
        fullBuffer = new byte[chunksToRead * (32 * 4) + 1];

        for (i = 0; i < chunksToRead; i++){

            float totalIndex = chunksToRead;
            // Reported before each chunk, so two chunks give 0 and 50 and the value never reaches
            // 100 here. The listener must not be null.
            float progress = ((float)i / totalIndex) * 100f;
            int pctProgress = (int)progress;
            progressChangeListener.onTagReadProgressChange(pctProgress);

            // Zapobieganie przekroczeniu adresu:
            add = ((alignedStartAddress[0] + ((alignedStartAddress[1] & 0xFF) + i * 32) / 256));
            // Chunk i starts at alignedStart + 32*i; the carry goes into add, and only add2's low
            // byte survives the cast.
            add2 = ((alignedStartAddress[1] + (i * 32) - (add * 256)));


            // Treats a high byte of 0x80 or more as unsigned. This must run before the add2
            // correction, which subtracts the final add*256.
            if(alignedStartAddress[0] < 0)
            {
                add = ((alignedStartAddress[0] + 256) + ((alignedStartAddress[1] & 0xFF) + i * 32) / 256);

            }


            if(alignedStartAddress[1] < 0)
            {
                // Start 0x01E0 with i=1: add is 2 and add2 is 224+32-512 = -256, which casts to 0,
                // giving block 0x0200.
                add2 = (((alignedStartAddress[1] + 256) + (i * 32) - (add * 256)));

            }


            // Passes when add is at most 1 or add2 is negative. A chunk that fails the test is
            // skipped, and its bytes in fullBuffer stay zero.
            if ((add2 <= maxReadAddress[1]) || (add <= maxReadAddress[0]))
            {
                adress1 = (byte) add;
                adress2 = (byte) add2;

                cmdReadMulti = new byte[]{ adress1, adress2 };
                // 0x1F asks for 32 blocks, since ISO 15693 sends the block count minus one.
                viewData = SendReadMultipleBlockCommand(tag, cmdReadMulti ,(byte)0x1F);

                if(viewData[0] != 0)
                {
                    decodeSuccedSingle = 0; /// Ustaw flage wyjściową na NG
                }

                // Status 1 ends the read at once and returns the raw reply, not a block array.
                // This includes the {1} placeholder returned when no attempt got a reply.
                if (viewData[0] == 1)
                {
                    return viewData;
                }

                if (i == 0) //pierwsza iteracja pentli
                {
                    // Copies the status byte and 128 data bytes; the bounds checks stop a short
                    // reply from overrunning either array.
                    for (int e = 0; (e <= 128) && (viewData.length >= e) && (fullBuffer.length >= e); e++) {
                        if(e < fullBuffer.length && e < viewData.length)
                            fullBuffer[e] = viewData[e];
                    }
                }
                else
                {
                    // Chunk i's data goes to fullBuffer[i*128+1 .. i*128+128], without its status
                    // byte.
                    for (int e = 1; (e <= 128) && (viewData.length >= e) && (fullBuffer.length >= i * 128 + e); e++) {
                        try{
                            if(i*128+e <fullBuffer.length && e < viewData.length) {
                                fullBuffer[i * 128 +e] = viewData[e];
                            }}
                        catch (Exception ee){
                            break;
                        }
                    }
                }
            }
        }


        //    Dane odczytane, dostosowanie do wymagań wejściowych:

        //            Przekonwertuj wartości hex na Int:

        int readAmount = Convert2bytesHexaFormatToInt(ile);
        int roundedStartAddressType = Convert2bytesHexaFormatToInt(startAdress) % 32; //wartość z zakresu 0 - 31
        // Start 69 sits 5 blocks into its chunk, so copying begins 20 bytes in. readAmount*4 +
        // bufferOffset never exceeds chunksToRead*128, so the copy stays inside fullBuffer.
        int bufferOffset = (roundedStartAddressType) * 4; // Przekonwertuj wskaźnik adresu wewnątrz buforu na index 0 - 127

        byte[] resultArray = new byte[readAmount * 4 + 1]; // Stwórz tablicę wynikową

        for(int d = 1; d <= readAmount * 4; d++)
        {

            resultArray[d] = fullBuffer[d+bufferOffset]; /// Skopiuj odpowiednie biny
        }


// Wstaw Flage:
        if (decodeSuccedSingle == 1)
            resultArray[0] = fullBuffer[0];   /// Status powodzenia dekodowania jednego sektora
        else
            resultArray[0] = (byte)0xAF;  /// Status niepowodzenia dekodowania jednego sektora

        return resultArray;
    }

    /**
     * Reads two bytes as an unsigned big-endian number from 0 to 65535, adding 256 to negative
     * bytes: {0x01, 0xFF} gives 256 + (-1 + 256) = 511.
     */
    public static int Convert2bytesHexaFormatToInt(byte[] tab){

        byte b1 = tab[0];
        byte b2 = tab[1];
        int temp = b2;

        if(b1 > -1)
        temp = b1 * 256;
        else
            temp = (b1 * 256) + 256;

        if(b2 > -1)
            temp = temp + b2;
        else
            temp = temp + b2 + 256;



        return temp;
    }


    /**
     * Sends command 35 (0x23, read multiple blocks) for blocksToRead+1 blocks, with the address
     * low byte first.
     */
    public static byte[] SendReadMultipleBlockCommand(Tag tag, byte[] startAdress, byte blocksToRead) {
        byte[] answer = new byte[1];
        // This {1} is returned unchanged when both attempts throw, and
        // SendReadMultipleBlockCommandCustom2 then returns it as a failed read.
        answer[0] = 1;
        byte[] cmd = {10, 35, startAdress[1], startAdress[0], blocksToRead};

        // repeat until the tag answers with status 0 or 1; give up on the second exception
        int trial = 1;
        while (trial != 0)
            try {
                NfcV nfcvTag = NfcV.get(tag);
                nfcvTag.close();
                nfcvTag.connect();
                answer = nfcvTag.transceive(cmd);
                if ((answer[0] == 0) || (answer[0] == 1))
                    trial = 0;
            } catch (Exception localException) {
                trial = 1 + trial;
                if (trial == 3) {
                    break;
                }
            }
        return answer;
    }


    /**
     * Drops spaces, then left-pads with zeros to NumberOfDigit, so "1F" with 4 becomes "001F". Any
     * 4-character string comes back unchanged, even if NumberOfDigit is larger.
     */
    public static String StringForceDigit(String source, int NumberOfDigit) {

        source = source.replaceAll(" ", "");


        if (source.length() == 4) {
            return source;
        } else
            while (source.length() < NumberOfDigit) {
                if (source.length() != NumberOfDigit) {
                    source = "0" + source;
                }
            }

        return source;
    }


    /**
     * Returns two lowercase hex digits and a trailing space. Negative bytes are shifted by 256, so
     * -1 gives "ff " and 10 gives "0a ".
     */
    public String ConvertHexByteToString(byte value) {


        String hex = "";
        String result;

        if (value < 0) {

            hex = Integer.toString(value + 256, 16);
            result = hex + " ";

        } else if (value <= 15) {

            hex = Integer.toString(value, 16);
            result = "0" + hex + " ";
        } else {
            hex = Integer.toString(value, 16);
            result = hex + " ";
        }
        return result;
    }


    /**
     * Upper-cases the text, drops spaces, and parses the first four hex characters into two bytes:
     * "01FF" gives {1, (byte)0xFF}. The text needs at least four characters, and a non-hex
     * character adds 0.
     */
    public static byte[] ConvertStringToHexBytes(String text) {

        text = text.toUpperCase(Locale.getDefault());
        text = text.replaceAll(" ", "");
        char[] hexDigits = {'0', '1', '2', '3',
                '4', '5', '6', '7',
                '8', '9', 'A', 'B',
                'C', 'D', 'E', 'F'};


        char[] chars = text.toCharArray();
        byte[] result = {0, 0};
        int value = 0;

        for (int i = 0; i <= 1; i++) {
            for (int j = 0; j <= 15; j++) {
                if (chars[i] == hexDigits[j]) {
                    if ((i == 1) || (i == 0)) {
                        if (i == 0)
                            j = 16 * j;
                        value = value + j;
                        // Setting j to 15 ends the inner loop once a digit matches.
                        j = 15;
                    }


                }
            }
        }
        result[0] = (byte) value;
        value = 0;
        for (int i = 2; i <= 3; i++) {
            for (int j = 0; j <= 15; j++) {
                if (chars[i] == hexDigits[j]) {
                    if ((i == 3) || (i == 2)) {
                        if (i == 2)
                            j = 16 * j;
                        value = value + j;
                        j = 15;
                    }


                }
            }
        }
        result[1] = (byte) value;
        return result;

    }

}
