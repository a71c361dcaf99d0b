/*
 * Shows the current device model's name, alias and ordered command list, and lets the user add,
 * edit, reorder and fling-remove commands with undo, save the list to a file, or switch to writing
 * it to the device. onCreateView builds the screen once: views are found, the model from
 * PcsConfiguratorApp is bound into a CommandListAdapter, listeners are attached, and then the
 * buffer of removed items is created. Add and edit requests go through the screen manager with a
 * request code and come back through onFragmentResult, which updates the adapter. Every button or
 * label click first copies the adapter's items back into the shared device model, which the file
 * writer later reads.
 */
package pl.com.fenvovex.pcs533.fragments;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.cocosw.undobar.UndoBarController;
import com.cocosw.undobar.UndoBarStyle;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;

import pl.com.fenvovex.nfc.model.Command;
import pl.com.fenvovex.nfc.model.DeviceModel;
import pl.com.fenvovex.pcs533.PcsConfiguratorApp;
import pl.com.fenvovex.pcs533.R;
import pl.com.fenvovex.pcs533.adapters.CommandListAdapter;
import pl.com.fenvovex.pcs533.dialogs.CreateAliasDialog;
import pl.com.fenvovex.pcs533.dialogs.InfoDialog;
import pl.com.fenvovex.pcs533.dialogs.ProgressDialogCustom;
import pl.com.fenvovex.pcs533.file.FileMenager;
import pl.com.fenvovex.pcs533.fragments.base.PcsBaseScreenFragment;
import pl.com.fenvovex.pcs533.utils.Constants;
import pl.com.fenvovex.pcs533.utils.PermissionUtils;
import pl.com.fenvovex.pcs533.utils.PreferencesUtils;
import pl.com.fenvovex.pcs533.views.CustomButtonImageView;
import pl.openrnd.managers.fragmentsswapper.SwapParams;

public class MainDataFragment extends PcsBaseScreenFragment {

    /**
     * Bundle key under which the add/edit screen returns its Command; onFragmentResult reads it
     * for both request codes.
     */
    public final static String ARG_OBJ = "arg_obj";
    /**
     * Bundle key for the list position of an edited command, read only for REQUEST_CODE_EDIT.
     */
    public static final String ARG_EDIT_POS = "arg_edit_pos";
    /**
     * Key of the undo bar token, which holds the position of the removal that opened the bar.
     */
    public static final String ARG_REMOVE_OBJ = "arg_remove_obj";

    private final String TAG = "MainDataFragment";

    private DragSortListView mListView;

    private TextView mTvDev,mTvId;
    private CommandListAdapter mListAdapter;

    private CustomButtonImageView mBtnAddCommand, mBtnWriteToDevice, mBtnWriteToFile;
    private CreateAliasDialog mAliasDialog, mFileNameDialog;

    private ProgressDialogCustom mProgressDialog;

    private UndoBarController.UndoBar mUndoBar;
    /**
     * Removals made since the undo bar was shown, newest first because each one is inserted at
     * index 0; emptied when the bar hides or undo runs.
     */
    private ArrayList<RemovedObject> mRemovedObjects;

    /**
     * Request codes passed to onRequestAddCommand and matched again in onFragmentResult to tell a
     * new command from an edited one.
     */
    private final int REQUEST_CODE_ADD = 0;
    private final int REQUEST_CODE_EDIT = 1;

    public static MainDataFragment newInstance() {
        MainDataFragment fragment = new MainDataFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main_data, container, false);
        // bindData needs mTvDev, mTvId and mListView from confViews, and confEvents needs
        // mFileNameDialog and mListView, so these calls must keep this order.
        confViews(rootView);
        bindData(PcsConfiguratorApp.getDeviceModel());
        confEvents();
        confData();
        // Passes false here, while StartInfoFragment passes true whenever a configuration exists.
        getScreenManager().onMenuLeftCanEdit(false);
        return rootView;
    }

    private void confViews(View root) {
        mBtnAddCommand = root.findViewById(R.id.cbAdd);
        mBtnWriteToDevice = root.findViewById(R.id.cbWriteToDevice);
        mBtnWriteToFile = root.findViewById(R.id.cbWriteToFile);
        mTvDev = root.findViewById(R.id.tvDev);
        mTvId = root.findViewById(R.id.tvId);

        mAliasDialog = new CreateAliasDialog(getContextActivity());
        // A second instance of the alias dialog class asks for the file name; only its hint
        // differs.
        mFileNameDialog = new CreateAliasDialog(getContextActivity());
        mFileNameDialog.setHint(R.string.hint_filename);
        mListView = root.findViewById(R.id.commandListList);
        // The same controller is both float-view manager and touch listener, so it draws the
        // dragged row and also decides from touches where a drag starts.
        DragSortController controller = buildController(mListView);
        mListView.setFloatViewManager(controller);
        mListView.setOnTouchListener(controller);
        mListView.setDragEnabled(true);
        mListView.setDragListener(new DragSortListView.DragListener(){
            @Override
            public void drag(int from, int to) {}
        });

    }

    private void confEvents() {
        mTvId.setOnClickListener(onClickListener);
        mFileNameDialog.setOnAddClickListener(onFileNameClickListener);
        mBtnAddCommand.setOnClickListener(onClickListener);
        mBtnWriteToDevice.setOnClickListener(onClickListener);
        mBtnWriteToFile.setOnClickListener(onClickListener);
        mListView.setDropListener(onDrop);
        mListView.setRemoveListener(onRemove);
        mListView.setOnItemClickListener(onItemClickListener);
    }

    private void confData() {
        mRemovedObjects = new ArrayList<>();
    }

    @Override
    public void onFragmentResult(Integer requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        Log.d(TAG,"onFragmentResult()");
        if (requestCode != null && data != null) {
            if (resultCode == Activity.RESULT_OK) {
                Command command = (Command) data.getSerializable(ARG_OBJ);
                switch (requestCode) {
                    case REQUEST_CODE_ADD: {
                        mListAdapter.addCommand(command);
                    }
                    break;
                    case REQUEST_CODE_EDIT: {
                        int pos = data.getInt(ARG_EDIT_POS);
                        mListAdapter.updateCommand(command, pos);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Return the implementation of DragSortListView.DragSortController you want to use.
     *
     * @param dslv The DragSortListView the controller will be set on.
     * @return An implementation of DragSortListView.DragSortController.
     */
    public DragSortController buildController(DragSortListView dslv) {
        return new MyDSController(dslv);
    }

    /**
     * Does nothing for a null model. The work runs on the UI thread because it changes views, and
     * the adapter is created only on the first call, so later calls just replace its commands. The
     * ID label shows the alias stored for the serial number, or the "none" string when there is no
     * serial number.
     */
    public void bindData(DeviceModel deviceModel) {
        if(deviceModel!=null) {
            getContextActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The device text is changed only when the model has a device value, so
                    // otherwise the earlier text stays.
                    if (deviceModel.getDevice() != null)
                        mTvDev.setText(deviceModel.getDevice());
                    if (deviceModel.getSerialNumber() != null) {
                        mTvId.setText(PreferencesUtils.getDeviceAlias(getContextActivity(), deviceModel.getSerialNumber()));
                    } else {
                        mTvId.setText(R.string.none);
                    }
                    if (mListAdapter == null) {
                        mListAdapter = new CommandListAdapter(getContextActivity());
                        mListView.setAdapter(mListAdapter);
                    }
                    mListAdapter.setCommand(deviceModel.getSteps());
                }
            });
        }
    }

    /**
     * Rows are dragged by the view with id rowCommandDragItem, and a fling removes a row; the
     * controller's background is set to dark red.
     */
    private class MyDSController extends DragSortController {

        public MyDSController(DragSortListView dslv) {
            super(dslv);
            setDragHandleId(R.id.rowCommandDragItem);
            setRemoveEnabled(true);
            setRemoveMode(FLING_REMOVE);
            setBackgroundColor(getContextResources().getColor(android.R.color.holo_red_dark));
        }

        @Override
        public View onCreateFloatView(int position) {
            // The floating copy is built fresh by the adapter with no recycled view, and its
            // background level is set to 10000, the top of the Drawable level range.
            View view = mListAdapter.getView(position, null, mListView);
            if(view.getBackground()!=null) {
                Log.d(TAG,"onCreateFloatView(), setLevel");
                view.getBackground().setLevel(10000);
            }
            return view;
        }

        @Override
        public void onDestroyFloatView(View floatView) {
            // nothing to clean up
        }

        // dragging starts only from the left third of the row
        @Override
        public int startDragPosition(MotionEvent ev) {
            // res is the handle hit position or MISS; on a 900-pixel-wide list, a touch at x=250
            // keeps res, while x=300 is not below 300 and returns MISS even on the handle.
            int res = super.dragHandleHitPosition(ev);
            int width = mListView.getWidth();
            int x = (int)ev.getX();
            if(x < (width/3)) {
                return res;
            } else {
                return DragSortController.MISS;
            }
        }
    }

    /**
     * Pairs a removed command with the index it had, so undo can put it back there.
     */
    private class RemovedObject{

        private Command command;
        private int pos;

        public RemovedObject(Command command, int pos) {
            this.command = command;
            this.pos = pos;
        }

        public Command getCommand() {
            return command;
        }

        public int getPos() {
            return pos;
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d(TAG, "onRequestPermissionsResult()");
        switch(requestCode) {
            case PermissionUtils.PERMISSION_REQUEST_STORAGE: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.d(TAG,"PermissionUtils.PERMISSION_REQUEST_STORAGE granted");
                    mFileNameDialog.show();
                } else {
                    Log.e(TAG,"PermissionUtils.PERMISSION_REQUEST_STORAGE not granted");
                }
                PermissionUtils.setPermissionStorageProcessingFinish();
            }
            break;
        }
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PcsConfiguratorApp.getDeviceModel().setSteps(mListAdapter.getItems()); //ustawianie wszystkich kroków

            switch (v.getId()) {
                case R.id.cbAdd: {
                    // Once the list holds Constants.MAX_COMMANDS items, adding is refused with a
                    // toast.
                    if (mListAdapter.getCount() < Constants.MAX_COMMANDS) {
                        // A null command with position -1 marks a new command; an item click
                        // passes the command and its position instead.
                        getScreenManager().onRequestAddCommand(new SwapParams.Builder()
                                .requestCode(REQUEST_CODE_ADD)
                                .build(), null, -1);
                    } else {
                        Toast.makeText(getContextActivity(), getContextString(R.string.error_max_command), Toast.LENGTH_LONG).show();
                    }
                }
                break;
                case R.id.cbWriteToDevice: {
                    // The steps were already stored in the model at the top of onClick, so only
                    // the mode change happens here.
                    getScreenManager().setNfcMode(false);
                }
                break;
                case R.id.cbWriteToFile: {
                    // The dialog opens only when the check reports permission; otherwise it is
                    // opened from onRequestPermissionsResult once the storage request is granted.
                    if(PermissionUtils.checkAndGetStoragePermission(getContextActivity())) {
                        mFileNameDialog.show();
                    }
                }
                break;
                case R.id.tvId: {
                    if (PcsConfiguratorApp.getDeviceModel() != null && PcsConfiguratorApp.getDeviceModel().getSerialNumber() != null) {
                        // The dialog is prefilled only when the stored alias differs from the
                        // serial number, ignoring case, so a label that equals the serial number
                        // is not prefilled.
                        if (!PcsConfiguratorApp.getDeviceModel().getSerialNumber().equalsIgnoreCase(PreferencesUtils.getDeviceAlias(getContextActivity(), PcsConfiguratorApp.getDeviceModel().getSerialNumber()))) {
                            mAliasDialog.bindData(PreferencesUtils.getDeviceAlias(getContextActivity(), PcsConfiguratorApp.getDeviceModel().getSerialNumber()));
                        }
                        // The confirm listener is attached each time, just before the dialog is
                        // shown.
                        mAliasDialog.setOnAddClickListener(onAddClickListener);
                        mAliasDialog.show();
                    }else{
                        Toast.makeText(getContextActivity(),getContextActivity().getString(R.string.no_device_sn),Toast.LENGTH_LONG).show();
                    }
                }
                break;
            }
        }
    };

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Command command = mListAdapter.getItem(position);
            // Opens the same add/edit screen with REQUEST_CODE_EDIT and passes the command and its
            // position, so the result is written back at that position.
            getScreenManager().onRequestAddCommand(new SwapParams.Builder()
                    .requestCode(REQUEST_CODE_EDIT)
                    .build(), command, position);
        }
    };

    View.OnClickListener onFileNameClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            // A new progress dialog is created for each save.
            mProgressDialog = new ProgressDialogCustom(getContextActivity(), getContextActivity().getString(R.string.progress_write_file));
            // The file is written on a worker thread; dialog changes and messages return to the UI
            // thread through runOnUiThread.
            Thread t = new Thread(new Runnable(){
                @Override
                public void run() {
                    mProgressDialog.setProgress(50);
                    String alias = mTvId.getText().toString();
                    // If the label still shows the "none" text, there is no serial number, so the
                    // generic device name string becomes the alias used in the path.
                    if(getContextString(R.string.none).equalsIgnoreCase(alias)) {
                        alias=getContextString(R.string.device_name);
                    }
                    // The path is built from the alias and the name typed into the file dialog;
                    // createConfToFile's boolean result decides which message is shown.
                    final boolean result = FileMenager.createConfToFile(PcsConfiguratorApp.getDeviceModel(), FileMenager.getFilePath(alias, mFileNameDialog.getText()));
                    getContextActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mProgressDialog.dismiss();
                            if(result){
                                InfoDialog.showInfoDialog(getContextActivity(),
                                        getContextActivity().getString(R.string.information),
                                        getContextActivity().getString(R.string.save_file_finish));
                                // The file-name dialog closes only on success, so after an error
                                // it stays open with the same name.
                                mFileNameDialog.dismiss();
                            }else{
                                InfoDialog.showInfoDialog(getContextActivity(),
                                        getContextActivity().getString(R.string.information),
                                        getContextActivity().getString(R.string.save_file_finish_error));
                            }
                        }
                    });
                }
            });
            t.start();
        }
    };

    private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            // A move is a remove followed by an insert at the target index; dragging from 0 to 2
            // in [A,B,C,D] removes A to give [B,C,D], then inserts at 2 to give [B,C,A,D].
            if (from != to) {
                Command item = mListAdapter.getItem(from);
                mListAdapter.remove(from);
                mListAdapter.addCommand(to, item);
            }
        }
    };

    private DragSortListView.RemoveListener onRemove =
            new DragSortListView.RemoveListener() {
                @Override
                public void remove(int which) {
                    // The command is recorded with its index before it is removed, and the newest
                    // removal goes to the front.
                    mRemovedObjects.add(0, new RemovedObject(mListAdapter.getItem(which), which));
                    mListAdapter.remove(which);
                    Bundle token = new Bundle();
                    token.putInt(ARG_REMOVE_OBJ, which);
                    // Only a removal made while no bar is visible creates and shows a bar; later
                    // removals just join mRemovedObjects, and the token keeps the first removal's
                    // position.
                    if(mUndoBar==null) {
                        mUndoBar = new UndoBarController.UndoBar(getActivity())
                                .token(token)
                                .style(new UndoBarStyle(com.cocosw.undobar.R.drawable.ic_undobar_undo, R.string.undobar_title))
                                .message(getContextString(R.string.undobar_desc))
                                .listener(advancedUndoListener);
                        mUndoBar.show();
                    }
                }
            };

    private UndoBarController.AdvancedUndoListener advancedUndoListener = new UndoBarController.AdvancedUndoListener() {
        @Override
        public void onHide(Parcelable parcelable) {
            Log.d(TAG, "onHide()");
            mRemovedObjects.clear();
            mUndoBar = null;
        }

        @Override
        public void onClear(Parcelable[] parcelables) {
            Log.d(TAG, "onClear()");
        }

        @Override
        public void onUndo(Parcelable parcelable) {
            Log.d(TAG, "onUndo()");
            for(RemovedObject rObj : mRemovedObjects)
                mListAdapter.addCommand(rObj.getPos(), rObj.getCommand());
            mRemovedObjects.clear();
            mUndoBar = null;
        }
    };

    private final View.OnClickListener onAddClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The serial number was checked for non-null by the tvId click before this listener
            // was attached and the dialog shown.
            String id = PcsConfiguratorApp.getDeviceModel().getSerialNumber();
            // The alias is stored against the serial number, and the label shows the new alias
            // straight away. The old alias goes first, since addDevice keeps a stored one.
            PreferencesUtils.remove(getContextActivity(), PreferencesUtils.PREFS_DEVICE + id);
            PreferencesUtils.addDevice(getContextActivity(), mAliasDialog.getText(), id);
            FileMenager.checkDir(getContextActivity(),id);
            mTvId.setText(mAliasDialog.getText());
            mAliasDialog.dismiss();
        }
    };

}
