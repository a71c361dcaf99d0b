/*
 * Hosts the app's single-container fragment navigation, the slide-out menu and NFC tag reading. At
 * start it either loads a device configuration from a file path passed in the intent, or hands the
 * intent to NfcTagManager. A tag read and a chosen file both lead to the main data screen, which
 * reads the shared DeviceModel from PcsConfiguratorApp. onResume turns on NFC foreground dispatch
 * and reloads example devices from a bundled asset on a background task, and onPause turns
 * dispatch off. Fragments ask for screens through the Pcs533ScreenManager methods implemented
 * here.
 */
package pl.com.fenvovex.pcs533;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import pl.com.fenvovex.nfc.listeners.NfcNewDataListener;
import pl.com.fenvovex.nfc.model.Command;
import pl.com.fenvovex.nfc.model.CommandCode;
import pl.com.fenvovex.nfc.model.DeviceModel;
import pl.com.fenvovex.pcs533.file.FileMenager;
import pl.com.fenvovex.pcs533.fragments.AddCommandFragment;
import pl.com.fenvovex.pcs533.fragments.ExampleFragment;
import pl.com.fenvovex.pcs533.fragments.MainDataFragment;
import pl.com.fenvovex.pcs533.fragments.StartInfoFragment;
import pl.com.fenvovex.pcs533.managers.FreezedMenu;
import pl.com.fenvovex.pcs533.managers.NfcTagManager;
import pl.com.fenvovex.pcs533.managers.Pcs533ScreenManager;
import pl.com.fenvovex.pcs533.models.ExampleDevice;
import pl.com.fenvovex.pcs533.utils.CommandCodeDeserializer;
import pl.com.fenvovex.pcs533.utils.EdgeToEdgeUtils;
import pl.com.fenvovex.pcs533.utils.NavigationUtils;
import pl.com.fenvovex.pcs533.utils.PermissionUtils;
import pl.com.fenvovex.pcs533.utils.PreferencesUtils;
import pl.com.fenvovex.pcs533.views.HeaderView;
import pl.openrnd.managers.fragmentsswapper.FragmentDescriptor;
import pl.openrnd.managers.fragmentsswapper.FragmentSwapper;
import pl.openrnd.managers.fragmentsswapper.InitializationParams;
import pl.openrnd.managers.fragmentsswapper.OnFragmentSwapperListener;
import pl.openrnd.managers.fragmentsswapper.PopParams;
import pl.openrnd.managers.fragmentsswapper.SingleContainerFragmentSwapper;
import pl.openrnd.managers.fragmentsswapper.SwapParams;

public class MainActivity extends MenuActivity implements Pcs533ScreenManager {



    /**
     * Swaps fragments in R.id.fragmentContent and reports screen changes and close requests to
     * mOnFragmentSwapperListener.
     */
    private SingleContainerFragmentSwapper mFragmentSwapper;

    private final String TAG = "MainActivity";
    private NfcTagManager mNfcTagManager;

    private HeaderView mHeaderView;

    /**
     * Cleared when a tag's data or a chosen file has been loaded, and set again when a fragment
     * switches NFC back to read mode.
     */
    private boolean isNfcCanRead = true;





    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_main);
        EdgeToEdgeUtils.initEdgeToEdge(this, R.id.root);

        confMenu();
        mHeaderView = findViewById(R.id.header);
        mHeaderView.setScreenManager(this);
        initNfcSource();
        // The swapper must be set up before the intent is handled, because both branches below may
        // call onRequestMainData, and that method uses it.
        initializeFragmentSwapper(savedInstanceState);
        // An intent carrying a file path opens that configuration. Any other intent, such as one
        // from an NFC tag, goes to the tag manager.
        if(getIntent() !=null) {
            if(getIntent().hasExtra(NavigationUtils.EXTRA_FILE_PATH)) {
                setDeviceActionFromFile(getIntent());
            } else {
                mNfcTagManager.resolveIntent(getIntent());

            }
        }

    }

    private void setDeviceActionFromFile(Intent intent) {
        Uri uri = Uri.parse(intent.getStringExtra(NavigationUtils.EXTRA_FILE_PATH));

        // The model from the file is stored as is, even if it is null, and the main data screen
        // then shows whatever the app holds.
        PcsConfiguratorApp.setDeviceModel(FileMenager.getConfFromFile(uri, this));
        onRequestMainData(new SwapParams.Builder().animate(false).build());
    }

    private void initializeFragmentSwapper(Bundle savedInstanceState) {
        InitializationParams.Builder builder = new InitializationParams.Builder();
        builder.screenManager(this);
        builder.contentFrame(R.id.fragmentContent);
        builder.fragmentManager(getSupportFragmentManager());

        mFragmentSwapper = new SingleContainerFragmentSwapper();
        mFragmentSwapper.setOnFragmentSwapperListener(mOnFragmentSwapperListener);
        mFragmentSwapper.initialize(builder.build());
        mFragmentSwapper.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * On a device without NFC this shows a toast and never registers the data listener. The
     * boolean result is not checked in onCreate.
     */
    private boolean initNfcSource() {
        mNfcTagManager = new NfcTagManager(this, true);
        if (!mNfcTagManager.initNfcSource(getClass())) {
            Toast.makeText(this, getString(R.string.nfc_not_supported),Toast.LENGTH_LONG).show();
            return false;
        }
        mNfcTagManager.registerNfcNewDataListener(nfcNewDataListener);
        return true;
    }

    @Override
    public void onNewIntent(Intent intent) {
        Log.d(TAG, "action "+intent.getAction());
        super.onNewIntent(intent);

        // Every new intent, such as a tag discovered while the activity is in front, is passed to
        // the tag manager, whatever its write mode.
        if (mNfcTagManager.isWriteMode()) {
            mNfcTagManager.resolveIntent(intent);
        } else {
            mNfcTagManager.resolveIntent(intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mFragmentSwapper.onPause();
        // Turns off foreground dispatch here, matching the enable in onResume, so tags are caught
        // only while this screen is in front.
        mNfcTagManager.disableForegroundDispatch();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        // Example devices are read again on every resume, off the main thread. The result reaches
        // PcsConfiguratorApp in onPostExecute.
        new GetSzablonyData().execute();
        mNfcTagManager.enableForegroundDispatch();
        mNfcTagManager.onResume();

        super.onResume();
        mFragmentSwapper.onResume();

        // The menu is editable only while the app holds a configuration.
        if (PcsConfiguratorApp.isConfiguration()) {
            onMenuLeftCanEdit(true);
        } else {
            onMenuLeftCanEdit(false);
        }
    }


    NfcNewDataListener nfcNewDataListener = new NfcNewDataListener() {

        @Override
        public void onNfcNewDataListener(DeviceModel deviceModel) {
            // Each tag read is saved first as a backup file, then recorded in the device list
            // under its serial number, used as both arguments. A failure while recording is
            // ignored, so the screen change below still happens.
            FileMenager.createBackupToFile(MainActivity.this, deviceModel);
            try {
                // Added to device list
                PreferencesUtils.addDevice(MainActivity.this, deviceModel.getSerialNumber(), deviceModel.getSerialNumber());
            } catch (Exception e) {
                /* ignore */
            }

            isNfcCanRead = false;
            onRequestMainData(new SwapParams.Builder().animate(true).build());
        }

        @Override
        public void onNfcNewWriteListener(boolean status) {

        }

        @Override
        public void onContinueOldProgram() {
            onRequestMainData(new SwapParams.Builder().animate(true).build());
        }

        @Override
        public void onError() {

        }
    };




    private void closeAppConfirmDialog() {
        Log.d(TAG, "closeAppConfirmDialog()");
        finish();
    }

    private OnFragmentSwapperListener mOnFragmentSwapperListener = new OnFragmentSwapperListener() {
        @Override
        public void onFragmentEntered(FragmentSwapper fragmentSwapper, Fragment fragment) {
            Log.v(TAG, String.format("onFragmentEntered(): fragment[%s]", (fragment != null ? ((FragmentDescriptor) fragment).getName() : "null")));
            // Fragments marked FreezedMenu hide the header menu icon and disable the side menu.
            // Every other fragment turns both back on.
            if (fragment instanceof FreezedMenu) {
                mHeaderView.hideMenuIcon();
                setMenuEnabled(false);
            } else {
                mHeaderView.showMenuIcon();
                setMenuEnabled(true);
            }
        }

        @Override
        public void onCloseRequested(FragmentSwapper fragmentSwapper) {
            Log.v(TAG, "onCloseRequested()");
            // When the swapper has nothing left to pop, the activity closes at once.
            closeAppConfirmDialog();
        }
    };

    @Override
    public void onBackPressed() {
        // Back is handled by the swapper, which pops a fragment or asks to close through
        // onCloseRequested.
        mFragmentSwapper.onBackPressed(new PopParams.Builder().build());
    }

    @Override
    public void onMainScreenRequested() {
        mFragmentSwapper.swapFragment(new SwapParams.Builder().mainContext(true).build(), StartInfoFragment.newInstance());
    }

    @Override
    public void setNfcMode(boolean isRead) {
        if(isRead) {
            isNfcCanRead = true;
            mNfcTagManager.setRead();
        } else {
            mNfcTagManager.setWrite(true);
        }

    }

    @Override
    public void onMenuLeftOpenRequested() {
        showLeftMenu();
    }

    @Override
    public void onMenuLeftCloseRequested() {
        hideLeftMenu();
    }

    @Override
    public void onMenuLeftCanEdit(boolean isEdit) {
        setCanEdit(isEdit);
    }

    @Override
    public boolean isMenuLeftOpened() {
         return isLeftMenuOpened();
    }

    @Override
    public void setMenuEnabled(boolean isEnabled) {
        setMenuStatus(isEnabled);
    }

    @Override
    public void onRequestAddCommand(SwapParams swapParams, Command mainCommand, int position) {
        mFragmentSwapper.swapFragment(swapParams, AddCommandFragment.newInstance(mainCommand, position));
    }

    @Override
    public void onRequestMainData(SwapParams swapParams) {
        hideLeftMenu();
        // If the main data screen is already showing, it is rebound with the current model instead
        // of being created again, so repeated tag reads just refresh it.
        if (!(mFragmentSwapper.getCurrentFragment() instanceof MainDataFragment)) {
            mFragmentSwapper.swapFragment(swapParams, MainDataFragment.newInstance());
        } else {
            ((MainDataFragment)mFragmentSwapper.getCurrentFragment()).bindData(PcsConfiguratorApp.getDeviceModel());
        }
    }

    @Override
    public void onRequestExamples(SwapParams swapParams) {
        // Requesting the examples screen while it is already showing does nothing.
        if (!(mFragmentSwapper.getCurrentFragment() instanceof ExampleFragment)) {
            mFragmentSwapper.swapFragment(swapParams, ExampleFragment.newInstance());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d(TAG, "onActivityResult()");
        // RESULT_OK from the file list means it has already stored the chosen model in
        // PcsConfiguratorApp, so only the screen needs showing. Any other result only refreshes
        // whether the menu can be edited.
        if(requestCode == NavigationUtils.FILE_LIST_REQUEST_CODE) {
            if(resultCode == RESULT_OK) {
                isNfcCanRead = false;
                onRequestMainData(new SwapParams.Builder().animate(false).build());
            } else{
                if (PcsConfiguratorApp.isConfiguration()) {
                    onMenuLeftCanEdit(true);
                } else {
                    onMenuLeftCanEdit(false);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d(TAG, "onRequestPermissionsResult()");
        if (requestCode == PermissionUtils.PERMISSION_REQUEST_STORAGE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.d(TAG, "PermissionUtils.PERMISSION_REQUEST_STORAGE granted");
            } else {
                Log.e(TAG, "PermissionUtils.PERMISSION_REQUEST_STORAGE not granted");

            }
            if(mFragmentSwapper != null) {
               // Storage permission results are passed on to the fragment currently shown, which
               // may have made the request.
               mFragmentSwapper.getCurrentFragment().onRequestPermissionsResult(requestCode, permissions, grantResults);

            }
            PermissionUtils.setPermissionStorageProcessingFinish();
        }
    }

    @Override
    Pcs533ScreenManager getScreenManager() {
        return this;
    }



    /**
     * Loads the example device list from the bundled asset in the background and publishes it to
     * PcsConfiguratorApp.
     */
    private class GetSzablonyData extends AsyncTask<Void, Void, ArrayList<ExampleDevice>> {

        @Override
        protected ArrayList<ExampleDevice> doInBackground(Void... params) {
            ArrayList<ExampleDevice> devices = null;
            try {
                devices = readExampleDevices();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return devices;
        }

        @Override
        protected void onPostExecute(ArrayList<ExampleDevice> devices) {
            super.onPostExecute(devices);
            // A failed read gives an empty list, so the app is never given null.
            if (devices == null) {
                devices = new ArrayList<>();
            }
            PcsConfiguratorApp.getInstance().setExampleDevices(devices);
        }

        private ArrayList<ExampleDevice> readExampleDevices() throws IOException {

            // The asset must hold one JSON array, and the reader is closed even when parsing
            // fails. An IOException goes up to doInBackground.
            JsonReader reader = new JsonReader(new InputStreamReader(getAssets().open("json.txt")));

            JsonParser parser = new JsonParser();
            JsonArray array;
            try {
                array = parser.parse(reader).getAsJsonArray();
            } finally {
                reader.close();
            }


            ArrayList<ExampleDevice> devices = new ArrayList<>();
            GsonBuilder builder = new GsonBuilder();
            // CommandCode fields need their own deserializer. Every other field is mapped by
            // Gson's defaults.
            builder.registerTypeAdapter(CommandCode.class, new CommandCodeDeserializer());
            Gson gson = builder.create();
            for (JsonElement el : array) {
                // Each element is parsed on its own, so a malformed entry is logged and skipped
                // while the rest are still loaded.
                try {
                    ExampleDevice exampleDevice = gson.fromJson(el, ExampleDevice.class);
                    devices.add(exampleDevice);
                } catch (Exception e) {
                    Log.d("PARSE", "error parse", e);
                }
            }

            return devices;

        }
    }



}
