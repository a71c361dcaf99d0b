/*
 * Child row of the file list, showing one saved configuration file with delete, share and load
 * actions. The delete icon opens a confirmation dialog, and its accept button reports the row's
 * group and child positions to the adapter's callback. The share icon sends the file through the
 * app's FileProvider. Tapping the row loads the configuration from the file into the app and
 * closes the hosting Activity with RESULT_OK. If a configuration is already loaded, a dialog asks
 * first. bindData stores the model, positions and callback that these listeners read at click
 * time.
 */
package pl.com.fenvovex.pcs533.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.regex.Pattern;

import pl.com.fenvovex.pcs533.PcsConfiguratorApp;
import pl.com.fenvovex.pcs533.R;
import pl.com.fenvovex.pcs533.adapters.FileExpandableListAdapter;
import pl.com.fenvovex.pcs533.dialogs.AcceptingDialog;
import pl.com.fenvovex.pcs533.file.FileMenager;
import pl.com.fenvovex.pcs533.models.FileModel;

public class FileChildRowView extends LinearLayout {

    private TextView mTxtTitle;
    private ImageView mIvDel;
    private int mGroupPos;
    private int mChildPos;
    private FileExpandableListAdapter.ChildActionInterface mChildActionInterface;
    private final String TAG = "FileChildRowView";
    private AcceptingDialog mAcceptingDelDialog;
    private ImageView mIvShare;
    private FileModel mFileModel;

    public FileChildRowView(Context context) {
        super(context);
        init();
    }

    public FileChildRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    protected void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.expandable_list_child_file_layout, this, true);
        initControls();
        initEvents();
        // The dialog is created in initControls, so its buttons can only be wired after that call.
        // Here they get the del and cancel labels.
        mAcceptingDelDialog.setOnAddClickListener(onAcceptClickListener, R.string.del);
        mAcceptingDelDialog.onCancelClickListener(onCancelClickListener, R.string.cancel);
    }

    private void initControls() {
        mTxtTitle = findViewById(R.id.tvTitle);
        mIvDel = findViewById(R.id.ivDel);
        mIvShare = findViewById(R.id.ivShare);

        mAcceptingDelDialog = new AcceptingDialog(getContext());
        mAcceptingDelDialog.setTitle(R.string.del_accepting_info_conf);
    }

    private void initEvents() {
        setOnClickListener(onClickListener);
        mIvDel.setOnClickListener(onClickListener);
        mIvShare.setOnClickListener(onClickListener);
    }

    OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // One listener serves the row and both icons and branches on the view id. Any other
            // id, meaning the row itself, takes the load path.
            if (v.getId() == R.id.ivDel) {
                mAcceptingDelDialog.show();
            } else if (v.getId() == R.id.ivShare) {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                // Sends the file as a content Uri of the app's FileProvider, readable by the
                // receiver, with a generic binary type through the system chooser.
                shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getContext(),
                        getContext().getPackageName() + ".fileprovider", new File(mFileModel.getPath())));
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.setType("application/octet-stream");
                getContext().startActivity(Intent.createChooser(shareIntent, getResources().getText(R.string.send_to)));
            } else {
                // When a configuration already exists, the dialog's cancel-slot button dismisses
                // it and loads the file. The add-slot button only dismisses it and keeps the
                // current configuration.
                if (PcsConfiguratorApp.isConfiguration()) {
                    final AcceptingDialog acceptingLoadDialog = new AcceptingDialog(getContext());
                    acceptingLoadDialog.onCancelClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            acceptingLoadDialog.dismiss();
                            starNewConf();
                        }
                    });
                    acceptingLoadDialog.setOnAddClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            acceptingLoadDialog.dismiss();
                        }
                    });
                    acceptingLoadDialog.show();
                } else {
                    starNewConf();
                }
            }
        }
    };

    OnClickListener onCancelClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            mAcceptingDelDialog.dismiss();
        }
    };

    OnClickListener onAcceptClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The positions are those of the most recent bindData, so a reused row reports the
            // item it shows now.
            mChildActionInterface.onChildDelete(mGroupPos, mChildPos);
            mAcceptingDelDialog.dismiss();
        }
    };

    public void bindData(FileModel model, int groupPos, int childPos, FileExpandableListAdapter.ChildActionInterface delInterface) {
        mGroupPos = groupPos;
        mChildPos = childPos;
        mFileModel = model;
        mChildActionInterface = delInterface;
        // split takes a regex, so the dot is quoted to match a literal dot rather than any
        // character. Only a name with exactly one dot loses its extension: "conf.pcs" shows
        // "conf", while "a.b.pcs" and "noext" are shown whole.
        String[] nameParts = model.getFileName().split(Pattern.quote("."));
        if(nameParts.length == 2) {
            mTxtTitle.setText(nameParts[0]);
        } else {
            mTxtTitle.setText(mFileModel.getFileName());
        }
    }

    /**
     * The file's configuration becomes the app-wide device model. The Activity then returns its
     * own intent as an OK result and finishes. The context must be an Activity, or the casts
     * throw.
     */
    private void starNewConf() {
        PcsConfiguratorApp.setDeviceModel(FileMenager.getConfFromFile(mFileModel.getPath()));
        Intent intent = ((Activity) getContext()).getIntent();
        ((Activity) getContext()).setResult(Activity.RESULT_OK, intent);
        ((Activity) getContext()).finish();
    }
}
