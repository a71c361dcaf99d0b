/*
 * Writes a device model to an NfcV tag on a background AsyncTask and reports the outcome to a
 * WriteStatusChangeListener. writeData stores the tag and model in fields and starts WriteTask.
 * The task presents a password and requests system info. It then writes the model through the
 * writer CommandWriterFactory returns for PCS_533_ID, and writes a block at address 4 holding the
 * step count through BlockWriter. onPostExecute calls onError when errorStatus was set and
 * onWriteFinished otherwise. The listener must be set before writeData, as the password step and
 * the result both call it. Static helpers convert hex strings, addresses and byte arrays.
 */
package pl.com.fenvovex.nfc.converter;

import android.nfc.Tag;
import android.nfc.tech.NfcV;
import android.os.AsyncTask;
import android.util.Log;

import java.util.Locale;

import pl.com.fenvovex.nfc.converter.command.CommandWriterFactory;
import pl.com.fenvovex.nfc.converter.utils.CommonWriterUtils;
import pl.com.fenvovex.nfc.converter.utils.CrcUtils;
import pl.com.fenvovex.nfc.converter.utils.ReaderUtils;
import pl.com.fenvovex.nfc.listeners.WriteErrorStatus;
import pl.com.fenvovex.nfc.listeners.WriteStatusChangeListener;
import pl.com.fenvovex.nfc.model.DeviceModel;
import pl.com.fenvovex.nfc.utils.CommonUtils;

/**
 * Class used to send data to {@link NfcV} TAG.
 *
 */
public class NfcWriter {

	private static final String TAG = NfcWriter.class.getName();
	private byte[] mGetSystemInfoAnswer;
	private byte[] mWriteSingleBlockAnswer = null;
	private Tag mTag;
	private byte[] mAddressStart;
	private byte[] mDataToWrite;
	private boolean mStartWriteFromLastSuccessIndex;
	/**
	 * Only the most recent task is held, so stopWrite cancels only that one.
	 */
	private WriteTask mWriteTask;
	private WriteStatusChangeListener mWriteStatusChangeListener;
	private DeviceModel mDeviceModel;
	private CommonWriterUtils mCommonWriterUtils = new CommonWriterUtils();
	private CrcUtils mCrcUtils = new CrcUtils();
	/**
	 * Sends the step-count block at address 4 once the model write has succeeded.
	 */
	private BlockWriter blockWriter = new BlockWriter();
	private SettingWriter settingWriter;

	/**
	 * WriteTask reads mTag and mDeviceModel from these fields while it runs, so calling again
	 * before it finishes changes what a still-running task writes.
	 */
	public void writeData(final DeviceModel deviceModel, final Tag tag, final boolean startWriteFromLastSuccessIndex) {
		this.mTag = tag;
		this.mDeviceModel = deviceModel;
		this.mStartWriteFromLastSuccessIndex = startWriteFromLastSuccessIndex;
		mWriteTask = new WriteTask();
		mWriteTask.execute();
	}

	/**
	 * cancel(true) interrupts the background thread, and a cancelled AsyncTask skips
	 * onPostExecute, so the listener gets neither onError nor onWriteFinished.
	 */
	public void stopWrite() {
		if (mWriteTask != null) {
			mWriteTask.cancel(true);
		}
	}

	/**
	 * Sends a system info request and resends on any status other than 0x00 or 0x01. Bytes 7 to 9
	 * of that answer then pick a follow-up: one loop with frame {0x0A, 0x2B}, or two loops with
	 * {0x0A, 0x2B} then {0x02, 0x2B}. Returns the first follow-up answer with status 0x00, or else
	 * the last answer held, which may still be the 0xAA placeholder.
	 */
	public static byte[] SendGetSystemInfoCommandCustom(final Tag tag) {
		/**
		 * SEND GetSystemInfo
		 */
		byte[] bGetSystemInfoCommand = {0x26, 0x01, 0x00};
		boolean TryToSend;
		byte[] answer;
		int cpt = 0;

		// Send Command
		TryToSend = true;
		// This placeholder is kept when every transfer throws, so callers get 0xAA instead of
		// null.
		answer = new byte[]{(byte) 0xAA};
		// Answers other than status 0x00 or 0x01 resend without counting. Only exceptions count,
		// and the fourth returns the answer held so far.
		while (TryToSend) {
			try {
				NfcV nfcvTag = NfcV.get(tag);
				nfcvTag.close();
				nfcvTag.connect();
				answer = nfcvTag.transceive(bGetSystemInfoCommand);
				nfcvTag.close();

				// Answer to Send RD/WR
				if (answer[0] == 0x00 || answer[0] == 0x01) {
					TryToSend = false;
				}
			} catch (Exception e) {
				if (++cpt >= 4) {
					return answer;
				}
			}
		}

		/**
		 * DECODE GetSystemInfo
		 */
		byte[] bGetSystemInfoAnswer;
		bGetSystemInfoAnswer = answer;

		// Byte 9 = 0xE0: if byte 8 = 0x02 only the listed ranges of byte 7 need the read ID block command
		boolean SendSndRdIdBlockCmd = false;
		// A shorter answer, such as an error status, or any byte 9 other than 0xE0 takes the
		// two-round path in the else branch.
		if (bGetSystemInfoAnswer.length > 9 && bGetSystemInfoAnswer[9] == (byte) 0xE0) {
			// A byte 8 of 0x02 needs byte 7 in one of the ranges below, and any other byte 8
			// selects the single-loop path directly.
			if (bGetSystemInfoAnswer[8] == 0x02) {
				// Java bytes compare as signed values, so the last range uses cast constants, -8
				// to -5. E.g. a byte 7 of 0x05 matches the first range, while 0x10 matches none
				// and leads to the two-loop path.
				if ((bGetSystemInfoAnswer[7] >= 0x04 && bGetSystemInfoAnswer[7] <= 0x07)
						|| (bGetSystemInfoAnswer[7] >= 0x14 && bGetSystemInfoAnswer[7] <= 0x17)
						|| (bGetSystemInfoAnswer[7] >= 0x20 && bGetSystemInfoAnswer[7] <= 0x23)
						|| (bGetSystemInfoAnswer[7] >= 0x28 && bGetSystemInfoAnswer[7] <= 0x2B)
						|| (bGetSystemInfoAnswer[7] >= 0x2C && bGetSystemInfoAnswer[7] <= 0x2F)
						|| (bGetSystemInfoAnswer[7] >= 0x40 && bGetSystemInfoAnswer[7] <= 0x43)
						|| (bGetSystemInfoAnswer[7] >= 0x44 && bGetSystemInfoAnswer[7] <= 0x47)
						|| (bGetSystemInfoAnswer[7] >= 0x48 && bGetSystemInfoAnswer[7] <= 0x4B)
						|| (bGetSystemInfoAnswer[7] >= 0x4C && bGetSystemInfoAnswer[7] <= 0x4F)
						|| (bGetSystemInfoAnswer[7] >= 0x50 && bGetSystemInfoAnswer[7] <= 0x53)
						|| (bGetSystemInfoAnswer[7] >= 0x54 && bGetSystemInfoAnswer[7] <= 0x57)
						|| (bGetSystemInfoAnswer[7] >= 0x58 && bGetSystemInfoAnswer[7] <= 0x5B)
						|| (bGetSystemInfoAnswer[7] >= 0x5C && bGetSystemInfoAnswer[7] <= 0x5F)
						|| (bGetSystemInfoAnswer[7] >= 0x60 && bGetSystemInfoAnswer[7] <= 0x63)
						|| (bGetSystemInfoAnswer[7] >= 0x64 && bGetSystemInfoAnswer[7] <= 0x67)
						|| (bGetSystemInfoAnswer[7] >= 0x6C && bGetSystemInfoAnswer[7] <= 0x6F)
						|| (bGetSystemInfoAnswer[7] >= (byte) 0xF8 && bGetSystemInfoAnswer[7] <= (byte) 0xFB)) {
					SendSndRdIdBlockCmd = true;
				}
			} else {
				SendSndRdIdBlockCmd = true;
			}
		}
		/**
		 * SEND GetSystemInfo
		 */
		byte[] bSndRdIdBlockAnswer = {(byte) 0xAA};
		byte[] mSndRdIdBlockCommand = {0x0A, 0x2B};

		if (SendSndRdIdBlockCmd) {
			// Send Command
			cpt = 0;
			int cptTry = 0;
			// Repeats while the answer is still the 0xAA placeholder, for at most six tries and
			// two exceptions. A tag answer with any other first byte ends the loop and is
			// returned, even when it is an error status.
			while ((bSndRdIdBlockAnswer == null || bSndRdIdBlockAnswer[0] == (byte) 0xAA) && cpt <= 1 && cptTry <= 5) {
				cptTry++;
				try {
					NfcV nfcvTag = NfcV.get(tag);
					nfcvTag.close();
					nfcvTag.connect();
					bSndRdIdBlockAnswer = nfcvTag.transceive(mSndRdIdBlockCommand);
					if (bSndRdIdBlockAnswer[0] == 0x00) {
						return bSndRdIdBlockAnswer;
					}
				} catch (Exception e) {
					cpt++;
				}
			}
			return bSndRdIdBlockAnswer;

		} else {
			// Resetting to the placeholder makes the loop below run at least once.
			bGetSystemInfoAnswer = new byte[]{(byte) 0xAA};
			bGetSystemInfoCommand = new byte[]{0x0A, 0x2B};
			cpt = 0;
			// Up to two exceptions are tolerated, and status 0x00 returns at once.
			while ((bGetSystemInfoAnswer == null || bGetSystemInfoAnswer[0] == (byte) 0xAA) && cpt <= 1) {
				try {
					NfcV nfcvTag = NfcV.get(tag);
					nfcvTag.close();
					nfcvTag.connect();
					bGetSystemInfoAnswer = nfcvTag.transceive(bGetSystemInfoCommand);
					nfcvTag.close();

					// Answer to Send RD/WR no error == return
					if (bGetSystemInfoAnswer[0] == 0x00) {
						return bGetSystemInfoAnswer;
					}
				} catch (Exception e) {
					cpt++;
				}
			}

			// Restart with another command if there is still no answer
			bGetSystemInfoCommand = new byte[]{0x02, 0x2B};
			cpt = 0;
			// Runs only if the first loop still holds the 0xAA placeholder, meaning both of its
			// tries threw. An error status from the first loop skips this one and reaches the
			// final return.
			while ((bGetSystemInfoAnswer == null || bGetSystemInfoAnswer[0] == (byte) 0xAA) && cpt <= 1) {
				try {
					NfcV nfcvTag = NfcV.get(tag);
					nfcvTag.close();
					nfcvTag.connect();
					bGetSystemInfoAnswer = nfcvTag.transceive(bGetSystemInfoCommand);
					nfcvTag.close();
					if (bGetSystemInfoAnswer[0] == 0x00) {
						return bGetSystemInfoAnswer;
					}
				} catch (Exception e) {
					cpt++;
				}
			}
		}

		return bGetSystemInfoAnswer;
	}

	/**
	 * Returns true only for status 0x00 with at least 12 bytes. An empty array throws on the
	 * status check.
	 */
	public boolean DecodeGetSystemInfoResponse(final byte[] mGetSystemInfoAnswer) {

		boolean bResult = false;

		if (mGetSystemInfoAnswer[0] == 0 && mGetSystemInfoAnswer.length >= 12) {
			byte mdResponse[] = new byte[8];
			/**
			 * Get UID
			 */

			int isizeGetSystemDecode;

			// Copies bytes 9 down to 2 in reverse order, so mdResponse[0] takes byte 9 and
			// mdResponse[7] takes byte 2.
			for (isizeGetSystemDecode = 1; isizeGetSystemDecode <= 8; isizeGetSystemDecode++) {
				mdResponse[isizeGetSystemDecode - 1] = mGetSystemInfoAnswer[10 - isizeGetSystemDecode];
			}
			bResult = true;

		} else {
			bResult = false;
		}

		return bResult;

	}

	/**
	 * Upper-cases with the default locale and replaces every character outside 0-9 and A-E with
	 * 'F'. E.g. "ab-9" becomes "ABF9" and "g" becomes "F".
	 */
	public static String castHexKeyboard(final String sString) {

		String sUpperCaseString = sString.toUpperCase(Locale.getDefault());
		char[] arrayChar = sUpperCaseString.toCharArray();
		String sFinalString = "";

		for (int i = 0; i < sUpperCaseString.length(); i++) {

			if (arrayChar[i] != '0' && arrayChar[i] != '1' && arrayChar[i] != '2' && arrayChar[i] != '3'
					&& arrayChar[i] != '4' && arrayChar[i] != '5' && arrayChar[i] != '6' && arrayChar[i] != '7'
					&& arrayChar[i] != '8' && arrayChar[i] != '9' && arrayChar[i] != 'A' && arrayChar[i] != 'B'
					&& arrayChar[i] != 'C' && arrayChar[i] != 'D' && arrayChar[i] != 'E') {

				arrayChar[i] = 'F';
			}

			sFinalString = sFinalString + arrayChar[i];
		}

		return sFinalString;
	}

	/**
	 * Writes each byte as two lower-case hex digits and a space, adding 256 to negative bytes.
	 * E.g. {-1, 5, 0x1A} gives "ff 05 1a " with a trailing space, and an empty array gives an
	 * empty string.
	 */
	public static String ConvertHexByteArrayToString(final byte[] byteArrayToDecode) {
		String sStringDecoded = "";
		int mStringSize = byteArrayToDecode.length;

		for (int i = 0; i < mStringSize; i++) {

			// case negative vals
			if (byteArrayToDecode[i] < 0) {
				sStringDecoded += (Integer.toString(byteArrayToDecode[i] + 256, 16) + " ");
			} else {
				// case single digit vals
				if (byteArrayToDecode[i] <= 0x0F) {
					sStringDecoded += "0" + (Integer.toString(byteArrayToDecode[i], 16) + " ");
				} else {
					// case two digit vals
					sStringDecoded += (Integer.toString(byteArrayToDecode[i], 16) + " ");
				}
			}
		}
		return sStringDecoded;
	}

	/**
	 * Removing the spaces leaves four lower-case hex digits for the two bytes.
	 */
	public static String ConvertIntToHexFormatString(final int mIntToConvert) {
		byte[] bResult;
		String sResult;
		bResult = CommonWriterUtils.ConvertIntTo2bytesHexaFormat(mIntToConvert);
		sResult = ConvertHexByteArrayToString(bResult);
		sResult = sResult.replaceAll(" ", "");

		return sResult;
	}

	/**
	 * Removes spaces and returns a 4-character result at once, whatever iNbDigit is. Shorter
	 * results are left-padded with '0' to iNbDigit, and longer ones come back unchanged. E.g. ("1
	 * f", 4) gives "001f", and ("0001", 2) gives "0001".
	 */
	public static String StringForceDigit(final String sStringToForce, final int iNbDigit) {
		// suppress space
		String sStringToForceReformatted = sStringToForce.replaceAll(" ", "");

		// exit if already good size
		if (sStringToForceReformatted.length() == 4) {
			return sStringToForceReformatted;
		}

		// complete with 0 left part
		if (sStringToForceReformatted.length() < iNbDigit) {
			while (sStringToForceReformatted.length() != iNbDigit) {
				sStringToForceReformatted = "0" + sStringToForceReformatted;
			}
		}

		return sStringToForceReformatted;
	}

	/**
	 * Pads the input to four hex digits, parses it, replaces any value above BLOCKS_COUNT with
	 * BLOCKS_COUNT, and returns upper-case hex. Only the first four digits are read, so "12345" is
	 * taken as 0x1234, that is 4660.
	 */
	public static String FormatStringAddressStart(final String sStartAddr) {
		// Formatting address to be 2 bytes hexa format
		String sStartAddrCheck = sStartAddr;
		sStartAddrCheck = StringForceDigit(sStartAddrCheck, 4);
		int iStartAddress = ConvertStringToInt(sStartAddrCheck);

		String sFormattedAddressStart;
		int mMaxBlockCount = CommonUtils.BLOCKS_COUNT;
		// 512 is written as hex, "0200", so that reading it back as hex gives 512 again.
		String sMaxBlockCount = StringForceDigit(Integer.toHexString(mMaxBlockCount), 4);
		int iMaxBlockCount = ConvertStringToInt(sMaxBlockCount);

		// if address <= block count save it, else
		// return by default last address
		if (iStartAddress <= iMaxBlockCount) {
			sFormattedAddressStart = ConvertIntToHexFormatString(iStartAddress);
		} else {
			sFormattedAddressStart = ConvertIntToHexFormatString(iMaxBlockCount);
		}

		return sFormattedAddressStart.toUpperCase(Locale.getDefault());
	}

	// Converts a hex string of 2 or 4 digits to an int, eg. "01AB" -> 427.
	public static int ConvertStringToInt(final String sString) {
		// Characters past the fourth are ignored. A string of one or three characters throws
		// StringIndexOutOfBoundsException, and a non-hex pair throws NumberFormatException.
		int iReturn;
		if (sString.length() > 2) {
			iReturn = 256 * Integer.parseInt(sString.substring(0, 2), 16)
					+ Integer.parseInt(sString.substring(2, 4), 16);
		} else {
			iReturn = Integer.parseInt(sString.substring(0, 2), 16);
		}
		return iReturn;
	}

	/**
	 * After upper-casing and removing spaces, reads the first four characters as two bytes, each
	 * the high digit times 16 plus the low digit. E.g. "01 ff" gives {0x01, (byte) 0xFF}. A
	 * non-hex character adds nothing, so "0G1F" gives {0x00, 0x1F}. Fewer than four characters
	 * throw ArrayIndexOutOfBoundsException.
	 */
	public static byte[] ConvertStringToHexBytes(final String sString) {
		byte[] mResult = new byte[2];

		// check only on [a-f] [0-9]
		String sToDecode = sString.toUpperCase(Locale.getDefault());
		sToDecode = sToDecode.replaceAll(" ", "");
		char[] mLetter = sToDecode.toCharArray();
		char[] mLetterToCheck = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E',
                'F'};
		int icomp;


		for (int j = 0; j <= 1; j++) {
			for (int k = 0; k <= 15; k++) {
				if (mLetter[j] == mLetterToCheck[k]) {
					if (j == 1) {
						icomp = k;
						mResult[0] = (byte) (mResult[0] + icomp);
						break;
					} else {
						if (j == 0) {
							icomp = 16 * k;
							mResult[0] = (byte) (mResult[0] + icomp);
							break;
						}
					}
				}
			}
		}

		for (int j = 2; j <= 3; j++) {
			for (int k = 0; k <= 15; k++) {
				if (mLetter[j] == mLetterToCheck[k]) {
					if (j == 3) {
						icomp = k;
						mResult[1] = (byte) (mResult[1] + icomp);
						break;
					} else {
						if (j == 2) {
							icomp = 16 * k;
							mResult[1] = (byte) (mResult[1] + icomp);
							break;
						}
					}
				}
			}
		}

		return mResult;
	}

	/**
	 * Sends a frame with codePage as its fourth byte, followed by four fixed bytes, and resends
	 * while the status is neither 0x00 nor 0x01. An exception ends the loop, returning the last
	 * answer, or the 0xFF placeholder if no transfer succeeded.
	 */
	public byte[] SendPresentPasswordCommand(final Tag tag, final byte codePage, final byte[] sPassword) {
		byte[] PresentPasswordAnswer = new byte[]{(byte) 0xFF};
		byte[] PresentPasswordFrame = {0x02, (byte) 0xB3, 0x02, codePage, (byte) 0xEC, 0x04, 0x3C, 0x15};

		mWriteStatusChangeListener.onProgressChange(0);
		boolean TryToSend = true;
		while (TryToSend) {
			try {
				NfcV nfcvTag = NfcV.get(tag);
				nfcvTag.close();
				nfcvTag.connect();
				PresentPasswordAnswer = nfcvTag.transceive(PresentPasswordFrame);

				if (PresentPasswordAnswer[0] == 0x00 || PresentPasswordAnswer[0] == 0x01) {
					TryToSend = false;
				}
			} catch (Exception e) {
				// give up after the first failed transfer
				TryToSend = false;
			}
		}
		return PresentPasswordAnswer;
	}

	public void setmWriteStatusChangeListener(WriteStatusChangeListener listener) {
		mWriteStatusChangeListener = listener;
	}

	private class WriteTask extends AsyncTask<Void, Void, Void> {

		/**
		 * Set only in doInBackground and left null when both writes succeed.
		 */
		private WriteErrorStatus errorStatus;

		@Override
		protected Void doInBackground(Void... voids) {
			int cpt = 0;
			byte bCodePage = 0x01;
			byte[] baPwd = {(byte) 0xEC, 0x04, 0x3C, 0x15};

			byte[] presentPasswordAnswer = null;
			// Starting from null forces one send. Status 0x01 retries, for at most 11 attempts.
			while ((presentPasswordAnswer == null || presentPasswordAnswer[0] == 0x01) && cpt <= 10) {
				presentPasswordAnswer = SendPresentPasswordCommand(mTag, bCodePage, baPwd);
				cpt = cpt + 1;
			}

			// Any final status other than 0x00, including the 0xFF placeholder from a failed
			// transfer, is logged here and falls through to WRONG_PASSWORD.
			if (presentPasswordAnswer == null) {
				// no answer from tag = error
				Log.e(TAG, "ERROR Present Password (No tag answer) ");

			} else if (presentPasswordAnswer[0] == 0x01) {
				Log.e(TAG, "ERROR Present Password 0x01");

			} else if (presentPasswordAnswer[0] == (byte) 0xFF) {
				Log.e(TAG, "ERROR Present Password 0xFF");

			} else if (presentPasswordAnswer[0] == 0x00) {
				// save ok => ok
				Log.e(TAG, "Present Password Sucessfull ");
				mGetSystemInfoAnswer = SendGetSystemInfoCommandCustom(mTag);
				// Writing starts only when the system info answer has status 0x00 and at least 12
				// bytes; any other answer fails the write before a block is written.
				if (DecodeGetSystemInfoResponse(mGetSystemInfoAnswer)) {

					boolean result = CommandWriterFactory.get(CommonUtils.PCS_533_ID).write(mDeviceModel, mTag);
					byte[] writeSingleBlockAddressStart = CommonWriterUtils.ConvertIntTo2bytesHexaFormat(4);
					byte[] stepsCount = CommonWriterUtils.ConvertIntTo2bytesHexaFormat(mDeviceModel.getSteps().size());
					// The array holds two zero bytes, then the step-count bytes in reverse of the
					// order ConvertIntTo2bytesHexaFormat returns, then a zero. addSettingCrc
					// receives the array first, and BlockWriter sends only its first four bytes.
					byte[] writeSingleBlockDataToWrite = new byte[]{0x00, 0x00, stepsCount[1], stepsCount[0], 0x00};

					mCrcUtils.addSettingCrc(writeSingleBlockDataToWrite, writeSingleBlockAddressStart, ReaderUtils.convertBytesToDevice(CommonUtils.PCS_533_ID));
					// || short-circuits, so the step-count block is written only when the model
					// write succeeded, and null forces at least one send. Either failure gives
					// ERROR_WHILE_WRITING_RECORDS.
					if (!result || !blockWriter.saveBlock(null, mTag, writeSingleBlockAddressStart, writeSingleBlockDataToWrite)) {
						errorStatus = WriteErrorStatus.ERROR_WHILE_WRITING_RECORDS;
					}
				} else {
					// A rejected system info answer ends the task before anything is written.
					errorStatus = WriteErrorStatus.ERROR_WHILE_SAVING_SETTINGS;
				}
				// Returning here skips the WRONG_PASSWORD assignment below.
				return null;
			} else {
				// others = error
				Log.e(TAG, "Present Password ERROR ");

			}

			// wrong password
			Log.e(TAG, "Present Password ERROR ");
			errorStatus = WriteErrorStatus.WRONG_PASSWORD;
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Runs on the UI thread, and only for a task that was not cancelled.
			if (errorStatus != null) {
				mWriteStatusChangeListener.onError(errorStatus);
			} else {
				mWriteStatusChangeListener.onWriteFinished();
			}
		}
	}
}
