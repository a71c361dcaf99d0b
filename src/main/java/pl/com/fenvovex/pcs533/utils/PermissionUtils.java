/*
 * Checks and requests storage permissions at runtime, and also checks whether the app may write
 * system settings. Two static flags are shared across calls: one marks that a storage request is
 * in progress, the other that a storage check was ever made below Android 10. After
 * checkAndGetStoragePermission starts a request, the caller must call
 * setPermissionStorageProcessingFinish once the result arrives. Otherwise later checks keep
 * returning false without asking again.
 */
package pl.com.fenvovex.pcs533.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import java.util.ArrayList;

public class PermissionUtils {
    private final static String TAG = "PermissionUtils";

    public static final int PERMISSION_REQUEST_STORAGE = 1;

    private static boolean mPermissionStorageProcessing = false;
    private static boolean mPermissionAlreadyRequested = false;

    /**
     * Below Android 6, permissions are granted at install, so this returns true without checking.
     * From Android 6 on, it collects only the permissions not yet granted. If there are any, it
     * requests just those and returns false, and the answer arrives later through the activity's
     * permission result callback.
     */
    private static boolean checkAndGetPermissionGranted (Activity activity, String[] permissions, int requestID) {
        String permission;

        Log.d (TAG, "checkAndGetPermissionGranted()");

        //since marshmallow (6).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Log.d (TAG, "checkAndGetPermissionGranted(), api value >= M");
            ArrayList<String> permissionsListToCheck = new ArrayList<>();

            //check if access is granted
            for (int i = 0; i < permissions.length; i++) {
                permission = permissions[i];
                if (activity.checkSelfPermission (permission)
                        != PackageManager.PERMISSION_GRANTED) {
                    permissionsListToCheck.add(permission);
                }
            }
            if (permissionsListToCheck.size () > 0) {
                Log.d(TAG, "checkAndGetPermissionGranted(), show dialog for check grant permission");
                String[] permissionsToRequest = new String[permissionsListToCheck.size()];
                permissionsListToCheck.toArray (permissionsToRequest);
                showDialogToGetAccessPermission(activity, permissionsToRequest, requestID);
                return false;
            }
        }

        return true;
    }

    private static void showDialogToGetAccessPermission (Activity activity, String[] permissions, int requestID) {
        activity.requestPermissions (permissions, requestID);
    }

    /*Get Storage permission */
    public static boolean checkAndGetStoragePermission (Activity activity) {
        Log.d(TAG, "checkAndGetStoragePermission()");

        //if Android 10 (API 29) then true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return  true;
        }

        // Set on every call below Android 10, even when the permission is already held.
        mPermissionAlreadyRequested = true;

        if (mPermissionStorageProcessing) {
            return false;
        } else {
            String[] accessList = {
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };

            // For example, with read granted and write not granted, only write is requested, false
            // is returned and the in-progress flag is set.
            if (!checkAndGetPermissionGranted (activity, accessList, PERMISSION_REQUEST_STORAGE)) {
                mPermissionStorageProcessing = true;
                return false;
            }
        }

        return true;
    }

    /**
     * Only reports whether both storage permissions are held; it does not request them or touch
     * the flags.
     */
    public static boolean getStoragePermission (Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return ((activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) ==
                    PackageManager.PERMISSION_GRANTED)
                    && (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                    PackageManager.PERMISSION_GRANTED));
        } else {
            return true;
        }
    }

    public static boolean canWriteSettings (Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From Android 6, the user grants system settings write access in system settings, and
            // canWrite reports whether it was granted.
            return  Settings.System.canWrite(context);
        }

        return true;
    }

    public static void setPermissionStorageProcessingFinish () {
        mPermissionStorageProcessing = false;
    }

    public static boolean isPermissionStorageProcessing () {
        return mPermissionStorageProcessing;
    }

    public static boolean isPermissionAlreadyRequested () {
        return mPermissionAlreadyRequested;
    }
}
