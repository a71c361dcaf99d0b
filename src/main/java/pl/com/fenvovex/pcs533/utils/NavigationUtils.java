/*
 * Starts the main and file-list screens with intents that carry optional extras. It also defines
 * the extra keys, file type codes and request code shared with those screens. Both launches go
 * through private wrappers that catch and drop any exception, so a failed launch does nothing and
 * reports nothing.
 */
package pl.com.fenvovex.pcs533.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import pl.com.fenvovex.pcs533.FileListActivity;
import pl.com.fenvovex.pcs533.MainActivity;

public class NavigationUtils {

    private final static String TAG = "NavigationUtils";

    public static final String EXTRA_DEVICE_NAME = "extra_device_name";

    public static final String EXTRA_FILE_TYP = "extra_file_type";

    public static final String EXTRA_FILE_PATH = "extra_file_path";

    public static final int FILE_CONF = 1;

    /**
     * FILE_BACKUP is 2, one above FILE_CONF.
     */
    public static final int FILE_BACKUP = FILE_CONF + 1;

    public static final int FILE_LIST_REQUEST_CODE = 1234;

    private static void startActivity (Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (Exception ex) {
        }
    }

    /**
     * The context must be an Activity. Any other context fails the cast, and because the exception
     * is swallowed, nothing starts.
     */
    private static void startActivityForResult (Context context, Intent intent, int requestCode) {
        try {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } catch (Exception ex) {
        }
    }

    public static void goToMainViewActivity (Context context, String conf_file) {
        Intent intent;
        // CLEAR_TOP together with SINGLE_TOP reuses a MainActivity already in the task. The
        // screens above it are closed and this intent goes to it instead of creating a new one.
        intent = new Intent(context, MainActivity.class);
		/* Removes other Activities from stack */
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (conf_file != null) {
            intent.putExtra (EXTRA_FILE_PATH, conf_file);
        }
        startActivity(context, intent);
    }

    public static void goToFileListActivity (Context context, String deviceName, int file_type) {
        Intent intent;
        intent = new Intent(context, FileListActivity.class);
        if (deviceName != null) {
            intent.putExtra (EXTRA_DEVICE_NAME, deviceName);
        }
        intent.putExtra (EXTRA_FILE_TYP, file_type);
        // The caller gets the outcome in its onActivityResult under FILE_LIST_REQUEST_CODE.
        startActivityForResult(context, intent, FILE_LIST_REQUEST_CODE);

    }
}
