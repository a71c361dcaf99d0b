/*
 * Lists configuration or backup files from a storage folder in an expandable list, and lets the
 * user pick one through the system content picker. onCreate reads the file type and an optional
 * device directory from the launching intent, chooses the folder, and binds the list once storage
 * permission is available, either at once or in onRequestPermissionsResult. A picked file is
 * parsed into a DeviceModel, stored in PcsConfiguratorApp and reported with RESULT_OK. A failed
 * parse, a denied permission or backing out reports RESULT_CANCELED.
 */
package pl.com.fenvovex.pcs533;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import pl.com.fenvovex.nfc.model.DeviceModel;
import pl.com.fenvovex.pcs533.adapters.FileExpandableListAdapter;
import pl.com.fenvovex.pcs533.file.FileMenager;
import pl.com.fenvovex.pcs533.models.FileModel;
import pl.com.fenvovex.pcs533.utils.EdgeToEdgeUtils;
import pl.com.fenvovex.pcs533.utils.NavigationUtils;
import pl.com.fenvovex.pcs533.utils.PermissionUtils;
import pl.com.fenvovex.pcs533.views.HeaderView;

public class FileListActivity extends Activity {
    private final String TAG = "FileListActivity";
    private String mPath;
    private int mType;
    /**
     * When null, every file in the folder is listed; otherwise only files whose directory matches
     * this name, ignoring case.
     */
    private String mDirName = null;
    /**
     * Position of the last expanded group, starting at 0, so that only one group stays open at a
     * time.
     */
    private int mPreviousExpandPos;

    private ExpandableListView mElvFileList;

    FileExpandableListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_list);
        EdgeToEdgeUtils.initEdgeToEdge(this, R.id.root);


        initControls();
        initEvents();

        setFromIntentData(getIntent());
        // A type other than the two handled here leaves mPath null.
        switch (mType) {
            case NavigationUtils.FILE_CONF:
                mPath = FileMenager.PATH_TO_CONF;
                findViewById(R.id.btnFileManager).setVisibility(View.VISIBLE);
                break;
            case NavigationUtils.FILE_BACKUP:
                mPath = FileMenager.PATH_TO_BACKUP;
                break;
        }
        // When permission is already held, the list is bound now. Otherwise binding waits for
        // onRequestPermissionsResult, which finishes the screen if permission is refused.
        if(PermissionUtils.checkAndGetStoragePermission(this)) {
            confDataAfterPermission();
        }


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d(TAG, "onRequestPermissionsResult()");
        if (requestCode == PermissionUtils.PERMISSION_REQUEST_STORAGE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.d(TAG, "PermissionUtils.PERMISSION_REQUEST_STORAGE granted");
                confDataAfterPermission();
            } else {
                // Permission not granted
                Log.e(TAG, "PermissionUtils.PERMISSION_REQUEST_STORAGE not granted");
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
            // Marks the storage request as handled for PermissionUtils, whether it was granted or
            // not.
            PermissionUtils.setPermissionStorageProcessingFinish();
        }
    }

    private void confDataAfterPermission() {
        bindData();
        // Only the configuration list opens its first group automatically, and only if there is at
        // least one group.
        if(mType == NavigationUtils.FILE_CONF && mAdapter.getGroupCount() > 0) {
            mElvFileList.expandGroup(0);
        }
    }

    private void initControls() {
        mElvFileList = findViewById(R.id.elvFileList);
        HeaderView headerView = findViewById(R.id.headerView);
        headerView.showBackIcon();
        headerView.setOnMenuClickListener(view -> {
            setResult(Activity.RESULT_CANCELED);
            finish();

        });

    }

    private void initEvents() {
        mElvFileList.setOnGroupExpandListener(onGroupExpandListener);

        findViewById(R.id.btnFileManager).setOnClickListener(v -> {
            openFileManager();
        });




    }

    /**
     * Collapses the previously expanded group whenever another one opens, so that at most one
     * group stays expanded.
     */
    private ExpandableListView.OnGroupExpandListener onGroupExpandListener =
            new ExpandableListView.OnGroupExpandListener() {

                @Override
                public void onGroupExpand(int groupPosition) {
                    if (groupPosition != mPreviousExpandPos) {
                        mElvFileList.collapseGroup(mPreviousExpandPos);
                    }
                    mPreviousExpandPos = groupPosition;
                }
            };

    private void openFileManager() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // Points the system picker at the current folder. The picked file comes back in
        // onActivityResult with request code 0.
        Uri uri = Uri.parse(mPath);
        intent.setDataAndType(uri, "application/octet-stream");
        startActivityForResult(Intent.createChooser(intent, "Choose a file"), 0);
    }

    private void setFromIntentData(Intent intent) {
        if (intent.hasExtra(NavigationUtils.EXTRA_DEVICE_NAME)) {
            mDirName = intent.getStringExtra(NavigationUtils.EXTRA_DEVICE_NAME);
        }
        if(intent.hasExtra(NavigationUtils.EXTRA_FILE_TYP)) {
            // The FILE_CONF default applies only when the extra is present but cannot be read as
            // an int. Without the extra, mType keeps its field default of 0.
            mType = intent.getIntExtra(NavigationUtils.EXTRA_FILE_TYP, NavigationUtils.FILE_CONF);
        }
    }

    private void bindData() {

        List<FileModel> files = FileMenager.getFiles(mPath);

        // A new adapter is built on every bind, so calling this again replaces the whole list
        // instead of adding to it.
        mAdapter = new FileExpandableListAdapter(this, new ArrayList<>(), new ArrayList(), mPath);
        for(FileModel file: files) {
            if (mDirName != null) {
                // A file is added only when its directory equals mDirName, ignoring case.
                if (mDirName.equalsIgnoreCase(file.getDir())) {
                    mAdapter.addItem(file);
                }
            } else {
                mAdapter.addItem(file);
            }
        }
        mElvFileList.setAdapter(mAdapter);

    }


    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than OK closes the screen without setting a result. Both a null model
        // and an exception while parsing show the same error toast and cancel.
        if (resultCode == Activity.RESULT_OK) {
            Uri uri = data.getData();
            try {
                DeviceModel model = FileMenager.getConfFromFile(uri, this);
                if (model != null) {
                    // The parsed model goes into app-wide state. The caller reads it from
                    // PcsConfiguratorApp after it receives RESULT_OK.
                    PcsConfiguratorApp.setDeviceModel(model);
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    Toast.makeText(this, getString(R.string.error_open_file), Toast.LENGTH_SHORT).show();
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                }
            } catch (Exception e) {
                Log.e("MainActivity", "Bad file.");
                Toast.makeText(this, getString(R.string.error_open_file), Toast.LENGTH_SHORT).show();
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        } else {
            finish();
        }

    }



}
