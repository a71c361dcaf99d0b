/*
 * Writes one four-byte block to an NfcV tag and reports success as a boolean. saveBlock repeats
 * SendWriteSingleBlockCommand while the tag gives no answer or status 0x01, then isWriteSuccess
 * maps the last answer and logs any failure. Only a first byte of 0x00 counts as success.
 */
package pl.com.fenvovex.nfc.converter;

import android.nfc.Tag;
import android.nfc.tech.NfcV;
import android.util.Log;

public class BlockWriter {

	private static final String LOG_TAG = BlockWriter.class.getName();


	/**
	 * Passing null as the first argument forces at least one send. The loop allows at most 11
	 * attempts, as cpt runs from 0 to 10.
	 */
	public boolean saveBlock(byte[] writeSingleBlockAnswer, Tag tag, byte[] writeSingleBlockAddressStart, byte[] writeSingleBlockDataToWrite) {
		int cpt = 0;
		while ((writeSingleBlockAnswer == null || writeSingleBlockAnswer[0] == 0x01) && (cpt <= 10) ) {
			writeSingleBlockAnswer = SendWriteSingleBlockCommand(tag, writeSingleBlockAddressStart, writeSingleBlockDataToWrite);
			cpt = cpt +1;
		}

		return isWriteSuccess(writeSingleBlockAnswer);
	}


	private byte[] SendWriteSingleBlockCommand(Tag tag, byte []writeSingleBlockAddressStart, byte [] writeSingleBlockDataToWrite) {
		byte[] answer = new byte[]{(byte)0xFF};
		// The frame is two fixed bytes, then the address bytes in reverse order, then the first
		// four data bytes, so data needs at least four bytes and the address two.
		byte[] WriteSingleBlockFrame = {0x0A, 0x21, writeSingleBlockAddressStart[1], writeSingleBlockAddressStart[0], writeSingleBlockDataToWrite[0],
				writeSingleBlockDataToWrite[1], writeSingleBlockDataToWrite[2], writeSingleBlockDataToWrite[3]};

		for(int i = 0; i<WriteSingleBlockFrame.length; i++)
		{
			System.out.println("WriteSingleBlockFrame | " + Integer.toHexString(WriteSingleBlockFrame[i]));
		}

		boolean TryToSend = true;
		while(TryToSend) {
			try {
				NfcV nfcvTag = NfcV.get(tag);
				nfcvTag.close();
				nfcvTag.connect();
				answer = nfcvTag.transceive(WriteSingleBlockFrame);

				if(answer[0] == 0x00 || answer[0] == 0x01 ) {
					TryToSend = false;
				}
			}catch (Exception e) {
				// give up after the first failed transfer
				TryToSend = false;
			}
		}

		return answer;
	}

	private boolean isWriteSuccess(byte[] writeSingleBlockAnswer) {
		if (writeSingleBlockAnswer == null) {
			Log.e(LOG_TAG, "ERROR Write (No tag answer) ");
			return false;
		} else if (writeSingleBlockAnswer[0] == 0x01) {
			Log.e(LOG_TAG, "ERROR Write 0x01");
			return false;
		} else if (writeSingleBlockAnswer[0] == (byte) 0xFF) {
			Log.e(LOG_TAG, "ERROR Write 0xFF");
			return false;
		} else if (writeSingleBlockAnswer[0] == 0x00){
			Log.d(LOG_TAG, "Write Sucessfull");
			return true;
		} else {
			Log.e(LOG_TAG, "ERROR Write ");
			return false;
		}

	}

}
