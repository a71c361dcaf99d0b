/*
 * Shows the not_implemented_yet string as a long toast, using the application instance as context.
 * The private constructor blocks instantiation.
 */
package pl.com.fenvovex.pcs533.utils;

import android.widget.Toast;

import pl.com.fenvovex.pcs533.PcsConfiguratorApp;
import pl.com.fenvovex.pcs533.R;

public final class ToastUtils {

    private ToastUtils() {
    }

    public static void showtoastForNotImplemented() {
        Toast.makeText(PcsConfiguratorApp.getInstance()
                , PcsConfiguratorApp.getInstance().getString(R.string.not_implemented_yet)
                , Toast.LENGTH_LONG).show();

    }
}
