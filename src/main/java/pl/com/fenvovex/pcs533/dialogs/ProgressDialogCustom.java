/*
 * Shows a cancelable horizontal progress bar out of 100 that starts indeterminate and becomes a
 * determinate bar on the first setProgress call.
 */
package pl.com.fenvovex.pcs533.dialogs;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

/**
 * Custom progress dialog.
 */
public class ProgressDialogCustom extends ProgressDialog {

    private final String TAG = "ProgressDialogCustom";

    public ProgressDialogCustom(Context context, String message) {

        super(context);

        setMessage(message);
        setIndeterminate(true);
        setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        setCancelable(true);
        setMax(100);
    }

    @Override
    public void setProgress(int value) {
        try {
            // Leaving indeterminate mode is what makes the bar show the value. If it fails, the
            // error is logged and the value is still set.
            this.setIndeterminate(false);
        } catch (Exception e) {
            Log.e(TAG, "error setProgress()", e);
        }
        super.setProgress(value);
    }
}
