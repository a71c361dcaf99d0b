/*
 * Drives NFC reading and writing for one activity. initNfcSource builds the foreground-dispatch
 * intent, filters and MifareClassic tech list, and enable/disableForegroundDispatch switch
 * dispatch on and off. resolveIntent passes discovered tags to readTag. Depending on the static
 * mWrite flag, readTag either decodes the tag with NfcTagDecoder or writes the app's DeviceModel
 * with NfcWriter. Both report through the listener fields, which share one progress dialog, show
 * result dialogs and notify the registered NfcNewDataListeners. After a write fails with
 * ERROR_WHILE_WRITING_RECORDS, the next write first asks through AcceptingDialog.
 */
package pl.com.fenvovex.pcs533.managers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.MifareClassic;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import pl.com.fenvovex.nfc.converter.NfcTagDecoder;
import pl.com.fenvovex.nfc.converter.NfcWriter;
import pl.com.fenvovex.nfc.listeners.DecodeErrorStatus;
import pl.com.fenvovex.nfc.listeners.DecoderTagResultListener;
import pl.com.fenvovex.nfc.listeners.NfcNewDataListener;
import pl.com.fenvovex.nfc.listeners.WriteErrorStatus;
import pl.com.fenvovex.nfc.listeners.WriteStatusChangeListener;
import pl.com.fenvovex.nfc.model.DeviceModel;
import pl.com.fenvovex.pcs533.PcsConfiguratorApp;
import pl.com.fenvovex.pcs533.R;
import pl.com.fenvovex.pcs533.dialogs.AcceptingDialog;
import pl.com.fenvovex.pcs533.dialogs.InfoDialog;
import pl.com.fenvovex.pcs533.dialogs.ProgressDialogCustom;

public class NfcTagManager {
	private final static String TAG = NfcTagManager.class.getSimpleName();

	private volatile Activity mActivity;
	private NfcAdapter mAdapter;
	private PendingIntent mPendingIntent;
	private IntentFilter[] mFilters;
	private String[][] mTechLists;
	/**
	 * Static, so the read/write mode is shared by every NfcTagManager instance, not held per
	 * activity.
	 */
	private static boolean mWrite;
	private final NfcTagDecoder mNfcTagDecoder;
	private final NfcWriter mNfcWriter;
	private ProgressDialogCustom mProgressDialog;
	/**
	 * Set by the ERROR_WHILE_WRITING_RECORDS write error. It is cleared only by the second button
	 * of the finish-write dialog.
	 */
	private boolean isInterruptedWriting = false;

	/**
	 * Created lazily on the first register call and null until then.
	 */
	private List<NfcNewDataListener> mListeners;
	private AlertDialog mInfoWriteDialog;
	
	private boolean isShowAlert = true;
	/**
	 * Both buttons write the tag kept in mTag with the same model. Cancel passes false as the
	 * third writeData argument and continue passes true.
	 */
	private final View.OnClickListener onCancelClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			mAcceptingDialog.dismiss();
            mNfcWriter.writeData(PcsConfiguratorApp.getDeviceModel(), mTag, false);

		}
	};
	private final View.OnClickListener onContinuuingClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			mAcceptingDialog.dismiss();
            mNfcWriter.writeData(PcsConfiguratorApp.getDeviceModel(), mTag, true);
		}
	};
	private boolean isShowWriteDialog=false;
	private final AcceptingDialog mAcceptingDialog;
	/**
	 * Holds the tag while the interrupted-write question is open, so the button handlers can write
	 * it.
	 */
	private Tag mTag = null;

	/**
	 * Hooks the decoder and writer up to this manager's callbacks. One AcceptingDialog is built
	 * here and reused for every interrupted-write question.
	 */
	public NfcTagManager(Activity context,boolean isShowAlert) {

		this.mActivity = context;
		this.isShowAlert=isShowAlert;

		mNfcTagDecoder = new NfcTagDecoder();
		mNfcWriter = new NfcWriter();

		mNfcTagDecoder.setDecoderTagResultListener(decoderTagResultListener);
		mNfcWriter.setmWriteStatusChangeListener(writeStatusChangeListener);
		mAcceptingDialog=new AcceptingDialog(mActivity);
		mAcceptingDialog.onCancelClickListener(onCancelClickListener);
		mAcceptingDialog.setOnAddClickListener(onContinuuingClickListener);
	}

	/**
	 * ArrayList allows duplicates, so a listener registered twice is notified twice.
	 */
	public void registerNfcNewDataListener(NfcNewDataListener listener){
		if(mListeners==null){
			mListeners=new ArrayList<NfcNewDataListener>();
		}
		mListeners.add(listener);
	}
	
	/**
	 * Must follow at least one register call, because mListeners stays null until then.
	 */
	public void unregisterNfcNewDataListener(NfcNewDataListener listener){
		mListeners.remove(listener);
	}
	
	/**
	 * zwraca czy istnieje źródło NFC
	 */
	public boolean initNfcSource(Class<? extends Activity> activityClass) {
		// Returns false when the device has no NFC adapter. Filters and the pending intent then
		// stay null, and the dispatch methods do nothing.
		mAdapter = NfcAdapter.getDefaultAdapter(mActivity);

		if (mAdapter == null) {
			return false;
		}

		// From Android 12, a PendingIntent must state its mutability. It is mutable so the system
		// can add the tag extras.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
			// SINGLE_TOP delivers tag intents to the running activity instead of starting a new
			// instance.
			mPendingIntent = PendingIntent.getActivity(mActivity, 0,
							new Intent(mActivity, activityClass)
									.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_MUTABLE);
		} else {
			mPendingIntent = PendingIntent.getActivity(mActivity, 0,
					new Intent(mActivity, activityClass).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
		}

		IntentFilter tagDiscovered = new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED);
		tagDiscovered.addCategory(Intent.CATEGORY_DEFAULT);

		IntentFilter ndefDiscovered = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);
		ndefDiscovered.addCategory(Intent.CATEGORY_DEFAULT);
		try {
			ndefDiscovered.addDataType(mActivity.getString(R.string.mime_type));
		} catch (IntentFilter.MalformedMimeTypeException e) {
			Log.e(TAG, "error", e);
		}

		IntentFilter techDiscovered = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);

		mFilters = new IntentFilter[] {tagDiscovered, ndefDiscovered, techDiscovered, };

		// One tech entry, so ACTION_TECH_DISCOVERED matches only MifareClassic tags.
		mTechLists = new String[][] { new String[] { MifareClassic.class.getName() } };

		if(isShowAlert)
			checkNfcIsTurnOn();

		return true;
	}

	public void onResume() {
		// Does nothing when initNfcSource found no adapter.
		if (mAdapter == null) {
			return;
		}

		if (mInfoWriteDialog != null) {
			mAdapter.isEnabled();
		}
	}

	/**
	 * Handles three cases in order: no adapter shows a toast, disabled NFC offers the system
	 * settings, and enabled NFC shows any pending read/write info dialog. The info dialog
	 * therefore appears only once NFC is on.
	 */
	private void checkNfcIsTurnOn() {

		if (mAdapter == null) {
			Toast.makeText(mActivity, mActivity.getString(R.string.nfc_not_supported), Toast.LENGTH_LONG).show();
		} else if (!mAdapter.isEnabled()) {
			AlertDialog.Builder dlgAlert = new AlertDialog.Builder(mActivity);
			dlgAlert.setTitle(R.string.information);
			dlgAlert.setMessage(R.string.nfc_turn_off_info);
			dlgAlert.setPositiveButton(R.string.turn_on, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(Settings.ACTION_NFC_SETTINGS);
					mActivity.startActivity(intent);
				}
			});
			dlgAlert.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			dlgAlert.show();
		}else if(mInfoWriteDialog!=null){
			isShowWriteDialog=true;
			mInfoWriteDialog.show();
		}
	}

	public void enableForegroundDispatch() {
		Log.i(TAG, "enable");
		if (mAdapter != null) {
			mAdapter.enableForegroundDispatch(mActivity, mPendingIntent, mFilters, mTechLists);
		}
	}
	
	public void stopRead(){
		this.mNfcTagDecoder.stopRead();
	}
	public void stopWrite(){
		this.mNfcWriter.stopWrite();
	}

	public void disableForegroundDispatch() {
		Log.i(TAG, "disable");
		if (mAdapter != null) {
			mAdapter.disableForegroundDispatch(mActivity);
		}
	}

	/**
	 * Clears write mode, builds the read instructions dialog and shows it if NFC is on.
	 */
	public void setRead() {
		mWrite = false;
		mInfoWriteDialog = InfoDialog.getDialog(mActivity, mActivity.getString(R.string.information),
				mActivity.getString(R.string.info_about_read), onClickAlertListener);
		checkNfcIsTurnOn();
	}

	/**
	 * Only true builds and shows the write instructions. False just clears the flag and leaves the
	 * earlier info dialog in mInfoWriteDialog.
	 */
	public void setWrite(boolean write) {
		if (write) {
			mInfoWriteDialog = InfoDialog.getDialog(mActivity, mActivity.getString(R.string.information),
					mActivity.getString(R.string.info_about_write), onClickAlertListener);
			checkNfcIsTurnOn();
		}
		mWrite = write;
	}

	public boolean isWriteMode() {
		return mWrite;
	}

	/**
	 * Its button also resets mWrite to false, so closing the write instructions leaves write mode.
	 */
	private final DialogInterface.OnClickListener onClickAlertListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			mWrite = false;
			mInfoWriteDialog.dismiss();
		}

	};

	private Dialog mFinishWriteDialog;

	/**
	 * The pending info dialog is closed before the action is checked. The three discovery actions
	 * are handled the same way, and any other action is ignored.
	 */
	public void resolveIntent(Intent intent) {
		
		if(mInfoWriteDialog!=null){
			mInfoWriteDialog.dismiss();
		}

		String action = intent.getAction();
		Log.i(TAG, "action " + action);
		if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)) {
			Log.i(TAG, "ODczytano TAG");
			readTag(intent);

		} else if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)) {
			Log.i(TAG, "ODczytano TAG");
			readTag(intent);

		} else if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)) {
			Log.i(TAG, "ODczytano TAG");
			readTag(intent);
		}
	}

	private void readTag(Intent intent) {
		Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		if(mFinishWriteDialog!=null){
			mFinishWriteDialog.dismiss();
		}
		// Read path: decoding starts before the progress dialog is posted, so the progress
		// callbacks check the dialog for null.
		if (!mWrite) {
			mNfcTagDecoder.decode(tag);
			createAndShowProgrss(mActivity.getString(R.string.progress_read_device));			
		} else {
			
			// After an interrupted write, the tag is stored and the user is asked how to go on.
			// The progress dialog is shown in both write branches.
			if(this.isInterruptedWriting) {
                mTag = tag;
				this.mAcceptingDialog.show();
			}else{
                mNfcWriter.writeData(PcsConfiguratorApp.getDeviceModel(), tag, false);
			}
			createAndShowProgrss(mActivity.getString(R.string.progress_write_device));
			
		}
	}

	/**
	 * Posts to the UI thread. A single ProgressDialogCustom is reused, dismissed and shown again
	 * with the new text. Its constructor message is replaced at once, and any failure while
	 * showing is only logged.
	 */
	private void createAndShowProgrss(final String text) {
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
				try{
					if (mProgressDialog == null) {
							mProgressDialog = new ProgressDialogCustom(mActivity,mActivity.getString(R.string.progress_decode_device));
					}				
					mProgressDialog.setMessage(text);	
					if(!mProgressDialog.isShowing())mProgressDialog.show();
				}catch (Exception e) {
					Log.e(TAG, "error");
				}
				
			}
		});
	}

	DecoderTagResultListener decoderTagResultListener = new DecoderTagResultListener() {

		@Override
		public void onResult(final DeviceModel deviceModel) {
			// A model already exists and write mode is on, so the user chooses. Cancel replaces
			// the model with the decoded one, and the other button keeps the old model and calls
			// onContinueOldProgram.
			if(PcsConfiguratorApp.getDeviceModel()!=null&&NfcTagManager.this.mWrite){
				final AcceptingDialog acceptingDialog=new AcceptingDialog(mActivity);
				acceptingDialog.onCancelClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						acceptingDialog.dismiss();
						starNewConf(deviceModel);
					}
				});
				acceptingDialog.setOnAddClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						acceptingDialog.dismiss();
						if(mProgressDialog!=null){
							mProgressDialog.dismiss();
						}
						if(mListeners!=null){
							for (NfcNewDataListener listener : mListeners) {
								listener.onContinueOldProgram();
							}
						}
					}
				});
				acceptingDialog.show();
			}else{
				starNewConf(deviceModel);
			}
		}
		// Stores the decoded model app-wide first, so listeners reading PcsConfiguratorApp see the
		// new one.
		private void starNewConf(final DeviceModel deviceModel){
			PcsConfiguratorApp.setDeviceModel(deviceModel);
			if(mListeners!=null){
				for (NfcNewDataListener listener : mListeners) {
					listener.onNfcNewDataListener(deviceModel);
				}
			}
			if(mProgressDialog!=null){
				mProgressDialog.dismiss();
			}		
		}

		@Override
		public void onTagReadProgressChange(int percent) {
			Log.d("TEST", "progress read " + percent);
			if (mActivity == null) {
				return;
			}
			final int progress=percent;
			mActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if(mProgressDialog!=null){
						// Reading fills the first half of the bar: 60 percent read shows 30.
						mProgressDialog.setProgress(progress / 2);
					}
				}
			});
		}

		@Override
		public void onTagDecodeProgressChange(int percent) {
			Log.d("TEST", "progress decode " + percent);
			if (mActivity == null) {
				return;
			}
			final int progress=percent;
			mActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if(mProgressDialog!=null){
						// Decoding fills the second half: 60 percent gives 30 + 50 = 80, and 25
						// gives 12 + 50 = 62 by integer division.
						mProgressDialog.setProgress((progress / 2) + 50);
					}
				}
			});
		}

		@Override
		public void onError(final DecodeErrorStatus status) {
			mActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
			
			// Only GENERAL and DEVICE_NOT_SUPPORTED show a toast. Any other status still stops
			// reading, closes progress and notifies listeners.
			switch (status) {
			case GENERAL:
				Toast.makeText(mActivity, mActivity.getString(R.string.not_read_data), Toast.LENGTH_LONG).show();
				break;
			case DEVICE_NOT_SUPPORTED:
				Toast.makeText(mActivity, mActivity.getString(R.string.device_not_supported), Toast.LENGTH_LONG)
						.show();
				break;
			}
			mNfcTagDecoder.stopRead();
			if(mProgressDialog!=null){
				mProgressDialog.dismiss();
			}
			for (NfcNewDataListener listener : mListeners) {
				listener.onError();
			}
			
				}
			});

		}
	};

	WriteStatusChangeListener writeStatusChangeListener = new WriteStatusChangeListener() {

		@Override
		public void onWriteFinished() {
			Log.d("TEST", "write finish ");
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
			
			// The finish dialog is built once and kept until one of its buttons sets it back to
			// null, so repeated finishes reuse it.
			if (mFinishWriteDialog == null) {
				mFinishWriteDialog = InfoDialog.getWriteToDeviceDialog(mActivity, mActivity.getString(R.string.information),
						mActivity.getString(R.string.save_device_finish),new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								mFinishWriteDialog.dismiss();
								mFinishWriteDialog=null;
								// This button goes back into write mode and shows the write
								// instructions, ready for the next device.
								NfcTagManager.this.setWrite(true);
								
							}
						}
				, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// This button ends the sequence: it clears the interruption, reports
						// success to listeners and leaves write mode. Exceptions thrown by
						// listeners are swallowed.
						isInterruptedWriting=false;
						mFinishWriteDialog.dismiss();
						mFinishWriteDialog=null;
						try {
							for (NfcNewDataListener listener : mListeners) {
								listener.onNfcNewWriteListener(true);
							}
						} catch (Exception e) {

						}
						NfcTagManager.this.setWrite(false);
					}
				});
				
			}
			if(!mFinishWriteDialog.isShowing()){
				mFinishWriteDialog.show();
			}

		}

		@Override
		public void onProgressChange(final int percentage) {
			if (NfcTagManager.this.mActivity == null) {
				return;
			}
			mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (mProgressDialog != null) {
						// Write progress is used as is, over the whole 0 to 100 range, unlike the
						// read/decode split.
						mProgressDialog.setProgress(percentage);
					}
				}
			});
		}

		@Override
		public void onError(WriteErrorStatus status) {
			Log.d("TEST", "error write " + status);
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
			
			// WRONG_DEVICE gets its own message, and every other status gets the general save
			// error.
			if (status != WriteErrorStatus.WRONG_DEVICE) {
				InfoDialog.showInfoDialog(mActivity, mActivity.getString(R.string.information),
						mActivity.getString(R.string.save_device_finish_error));
			} else {
				InfoDialog.showInfoDialog(mActivity, mActivity.getString(R.string.information),
						mActivity.getString(R.string.record_not_for_this_device));
			}
			for (NfcNewDataListener listener : mListeners) {
				listener.onNfcNewWriteListener(false);
			}
			NfcTagManager.this.setWrite(false);

			// Set after listeners are told and write mode is cleared, so only the next write
			// attempt asks whether to continue.
			if (status == WriteErrorStatus.ERROR_WHILE_WRITING_RECORDS) {
				isInterruptedWriting = true;
			}

		}
	};



}
