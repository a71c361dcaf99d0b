package pl.com.fenvovex.nfc.converter;

import android.nfc.Tag;
import android.os.AsyncTask;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

import pl.com.fenvovex.nfc.converter.command.CommandDecoder;
import pl.com.fenvovex.nfc.converter.command.PCS533CommandDecoder;
import pl.com.fenvovex.nfc.converter.utils.ReaderUtils;
import pl.com.fenvovex.nfc.external.ExternalNfcDecoder;
import pl.com.fenvovex.nfc.listeners.DecodeErrorStatus;
import pl.com.fenvovex.nfc.listeners.DecoderTagResultListener;
import pl.com.fenvovex.nfc.model.DeviceModel;
import pl.com.fenvovex.nfc.utils.CommonUtils;
import pl.com.fenvovex.nfc.utils.ConvertUtils;

/**
 * Reads a device image from an NfcV tag on an AsyncTask and passes the decoded DeviceModel to the
 * listener.
 */
public class NfcTagDecoder {

	private final String TAG = "NfcTagDecoder";
	private DecoderTagResultListener mDecoderListener;
	private ReadAsyncTask readAsyncTask;
	private DeviceModel deviceModel = new DeviceModel();
	private CommandDecoder commandDecoder;

	public void setDecoderTagResultListener(DecoderTagResultListener decodeListener) {
		mDecoderListener = decodeListener;
	}

	public void decode(Tag tag) {
		// Cancels any running read first, and each task keeps its own model. A cancelled
		// AsyncTask skips onPostExecute and reports no result.
		stopRead();
		deviceModel = new DeviceModel();
		commandDecoder = new PCS533CommandDecoder();
		readAsyncTask = new ReadAsyncTask(tag);
		readAsyncTask.execute();
	}

	public void stopRead() {
		if (readAsyncTask != null) {
			readAsyncTask.cancel(true);
		}
	}

	private class ReadAsyncTask extends AsyncTask<Void, Void, Void> {
		private final Tag tag;
		// Each task fills the model and decoder made for it, so a cancelled task still running
		// never touches those of the next read.
		private final DeviceModel deviceModel = NfcTagDecoder.this.deviceModel;
		private final CommandDecoder commandDecoder = NfcTagDecoder.this.commandDecoder;

		public ReadAsyncTask(final Tag tag) {
			this.tag = tag;
		}

		@Override
		protected Void doInBackground(Void... voids) {
			long cpt = 0;
			byte[] bReadMultipleBlocksAnswer = null;
			byte[] bNbOfBlockToRead;
			// Makes up to 11 attempts while there is no answer or the tag answers 0x01. Each
			// attempt asks for 128 * 4 = 512 blocks from block 0.
			while ((bReadMultipleBlocksAnswer == null || bReadMultipleBlocksAnswer[0] == 0x01) && cpt <= 10) {
				bNbOfBlockToRead = ExternalNfcDecoder.ConvertIntTo2bytesHexaFormat(128 * 4);
				Log.d("bNbOfBlockToRead", "bNbOfBlockToRead[0] - " + Integer.toHexString(bNbOfBlockToRead[0]));
				Log.d("bNbOfBlockToRead", "bNbOfBlockToRead[1] - " + Integer.toHexString(bNbOfBlockToRead[1]));
				bReadMultipleBlocksAnswer = ExternalNfcDecoder
						.SendReadMultipleBlockCommandCustom2(tag,
								ExternalNfcDecoder.ConvertIntTo2bytesHexaFormat(0), bNbOfBlockToRead,
								mDecoderListener);
				cpt= cpt +1;
			}

			/**
			 * CHECK ANSWER VALIDITY
			 */
			if (bReadMultipleBlocksAnswer[0] == 0x01) {
				// onError runs on the worker thread. onPostExecute still calls onResult afterwards
				// with whatever the model holds.
				mDecoderListener.onError(DecodeErrorStatus.GENERAL);
				return null;
			} else if (bReadMultipleBlocksAnswer.length >= 9) { // no error and answer len >= 9

				List<byte[]> listBytesBlocks = ReaderUtils.buildArrayValueBlocks(bReadMultipleBlocksAnswer, CommonUtils.BLOCKS_COUNT);
				//Read device and its software version
				int deviceIdWithVersion = ByteBuffer.wrap(listBytesBlocks.get(0)).order(ByteOrder.BIG_ENDIAN).getInt();

				deviceModel.setDevice(ReaderUtils.convertBytesToDevice(ReaderUtils.getDeviceId(deviceIdWithVersion)));
				deviceModel.setDeviceId(ReaderUtils.getDeviceId(deviceIdWithVersion));

				if (!isSupportedDevice()) {
					mDecoderListener.onError(DecodeErrorStatus.DEVICE_NOT_SUPPORTED);
					return null;
				}

				setDecodeProgress(1, listBytesBlocks.size());
				// Bits 8-15 hold the version in tenths, e.g. 0x0C gives 1.2. %.1f follows the
				// default locale, so a decimal comma is turned into a dot.
				float accurateVersion = ((deviceIdWithVersion & 0x0000FF00) >> 8) * 0.1F;
				deviceModel.setSoftVersion(String.format("%.1f", accurateVersion).replace(",", "."));

				//Read device serial number
				setDecodeProgress(2, listBytesBlocks.size());
				byte[] serialNumberBytes = listBytesBlocks.get(1);
				deviceModel.setSerialNumber(String.valueOf(Math.abs(ConvertUtils.getIntFromTwoByteUnsigned(serialNumberBytes))));

				//Read device date of production
				setDecodeProgress(3, listBytesBlocks.size());
				// Block 2 is read as a big-endian int: year in the top byte, then month, then day.
				// The low byte is ignored.
				int dateOfProductionRaw = ByteBuffer.wrap(listBytesBlocks.get(2)).order(ByteOrder.BIG_ENDIAN).getInt();
				int month = (dateOfProductionRaw & 0x00FF0000) >> 16;
				int day = (dateOfProductionRaw & 0x0000FF00) >> 8;
				String monthString;
				if (month < 10) {
					monthString = "0" + month;
				} else {
					monthString = String.valueOf(month);
				}
				String dayString;
				if (day < 10) {
					dayString = "0" + day;
				} else {
					dayString = String.valueOf(day);
				}
				// The shift is arithmetic, so a top byte of 0x80 or more gives a negative year.
				int year = (dateOfProductionRaw & 0xFF000000) >> 24;
				deviceModel.setDateProduction(String.valueOf(year + "-" + monthString + "-" + dayString));

				setDecodeProgress(4, listBytesBlocks.size());
				//Read steps configuration
				int numberOfBytesInConfigurationRaw = ByteBuffer.wrap(listBytesBlocks.get(4)).order(ByteOrder.BIG_ENDIAN).getInt();
				// The step count is the upper three bytes of block 4. Block 3 is not read.
				int count = numberOfBytesInConfigurationRaw >> 8;
				Log.d(TAG, "doInBackground(), count " + count);

				deviceModel.setSteps(commandDecoder.decode(listBytesBlocks, count));

				int errorStatistics = ByteBuffer.wrap(listBytesBlocks.get(5)).order(ByteOrder.BIG_ENDIAN).getInt();
				Log.d(TAG, String.format("doInBackground(),error code [%d] [%s]", errorStatistics, Integer.toString(errorStatistics, 2)));
			} else {
				mDecoderListener.onError(DecodeErrorStatus.GENERAL);
			}
			return null;
		}

		private void setDecodeProgress(int progress, int listSize) {
			// The percentage is truncated, e.g. step 3 of 8 blocks gives 37.
			mDecoderListener.onTagDecodeProgressChange((int) ((float) progress / listSize * 100));
		}

		private boolean isSupportedDevice() {
			return deviceModel.getDeviceId() == CommonUtils.PCS_533_ID;
		}


		@Override
		protected void onPostExecute(final Void result) {
			mDecoderListener.onResult(deviceModel);
			super.onPostExecute(result);
		}
	}


	/**
	 * Reads blocks from the tag in chunks of 32 blocks.
	 *
	 * @param tag        The tag as provided by android
	 * @param LoopStart  The start block addr
	 * @param LoopCout   The number of blocks to read
	 * @return byte array of data read
	 */
	public static byte[] readData(final Tag tag, final byte[] LoopStart, final byte[] LoopCout) {
		int maskBlock = 32;
		int LoopCountInt = ExternalNfcDecoder.Convert2bytesHexaFormatToInt(LoopCout);
		// The start is rounded down to a 32-block boundary, e.g. block 70 reads from 64. The chunk
		// count runs from there and rounds up, so 40 blocks from 0, or 32 from 70, take 2 chunks.
		int LoopStartInt = ExternalNfcDecoder.Convert2bytesHexaFormatToInt(LoopStart) / maskBlock * maskBlock;

		// number of 32 block chunks to read
		int LoopEnd;
		int LoopBlocks = ExternalNfcDecoder.Convert2bytesHexaFormatToInt(LoopStart) % maskBlock + LoopCountInt;
		if (LoopBlocks % maskBlock == 0) {
			LoopEnd = LoopBlocks / maskBlock;
		} else {
			LoopEnd = LoopBlocks / maskBlock + 1;
		}

		byte[] LoopStartAddr = ExternalNfcDecoder.ConvertIntTo2bytesHexaFormat(LoopStartInt);
		byte[] mdReaddata = new byte[(LoopEnd * (maskBlock * 4)) + 1];
		byte[] mdReaddataToSend = new byte[(LoopCountInt * 4) + 1];

		int isize;
		int dError = 1;

		byte bNbOfUserBlock = 1;
		// 31 is sent for each chunk, whose copy below takes 128 data bytes, that is 32 blocks of
		// 4.
		byte bNbOfBlockToRead = (byte) (maskBlock - bNbOfUserBlock);

		byte[] bMaxAddress = ExternalNfcDecoder.ConvertStringToHexBytes(
				ExternalNfcDecoder.StringForceDigit("01 ff", 4));

		for (int i = 0; i < LoopEnd; i++) {
			// Address
			int addrHigh = LoopStartAddr[0];
			// The high byte takes the carry of the low byte. E.g. chunk 9 from block 0 gives high 1
			// and low 288 - 256 = 32, and chunk 1 from block 224 gives high 1 and low 0.
			int highOffset = ((LoopStartAddr[1] & 0xFF) + i * 32) / 256;
			int LoopAddrHigh = addrHigh + highOffset;
			int addrLow = LoopStartAddr[1];
			int lowOffset = i * 32;
			int LoopAddrLow = addrLow + lowOffset - LoopAddrHigh * 256;

			if (addrHigh < 0) {
				addrHigh += 256;
				LoopAddrHigh = addrHigh + highOffset;
			}

			if (addrLow < 0) {
				addrLow += 256;
				LoopAddrLow = addrLow + lowOffset - LoopAddrHigh * 256;
			}

			if (LoopAddrLow <= bMaxAddress[1] || LoopAddrHigh <= bMaxAddress[0]) {
				// Read Block
				byte[] bInput = ExternalNfcDecoder.SendReadMultipleBlockCommand(tag,
						new byte[]{(byte) LoopAddrHigh, (byte) LoopAddrLow}, bNbOfBlockToRead);

				// Any nonzero status makes byte 0 of the result 0xAF. Error 0x01 returns that
				// chunk's raw answer at once.
				if (bInput[0] != 0) {
					dError = 0;
				}

				if (bInput[0] == 1) {
					return bInput;
				} else {
					if (i == 0) {
						for (isize = 0; isize <= 128; isize++) {
							mdReaddata[isize] = bInput[isize];
						}
					} else {
						for (isize = 1; isize <= 128; isize++) {
							mdReaddata[i * 128 + isize] = bInput[isize];
						}
					}
				}
			}
		}

		// Read return
		for (isize = 1; isize <= (ExternalNfcDecoder.Convert2bytesHexaFormatToInt(LoopCout) * 4); isize++) {
			// Drops the blocks before the requested start within the first chunk, e.g. start 70
			// skips 6 blocks, 24 bytes. The result is one status byte plus LoopCout * 4 data
			// bytes.
			mdReaddataToSend[isize] = mdReaddata[isize
					+ (4 * ((ExternalNfcDecoder.Convert2bytesHexaFormatToInt(LoopStart)
					% 32)))];
		}
		if (dError == 1) {
			mdReaddataToSend[0] = mdReaddata[0];
		} else {
			mdReaddataToSend[0] = (byte) 0xAF;
		}

		return mdReaddataToSend;
	}
}
