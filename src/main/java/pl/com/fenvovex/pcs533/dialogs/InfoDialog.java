/*
 * Builds AlertDialogs from static helpers: two show a dialog at once, two return a created dialog
 * that the caller must show, and a private helper shows the policy page. Every dialog except the
 * policy one calls setCancelable(false), so back presses and outside taps do not close it and only
 * its buttons do.
 */
package pl.com.fenvovex.pcs533.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.webkit.WebSettings;
import android.webkit.WebView;

import pl.com.fenvovex.pcs533.R;

/**
 * Static custom dialogs
 */
public class InfoDialog {

    public static void showInfoDialog(Context context, String title, String message) {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(title);
        // The message is parsed as HTML, so any tags in it are rendered as formatting instead of
        // appearing as text.
        alertDialogBuilder
                .setMessage(Html.fromHtml(message))
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, id) -> dialog.dismiss());

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    public static void showInstructionDialog(Context context, String title, int message) {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(title);
        // OK sits in the negative slot and policy sits in the positive slot. Either click closes
        // this dialog, and the policy click then opens the terms dialog.
        alertDialogBuilder
                .setMessage(message)
                .setCancelable(false)
                .setNegativeButton(android.R.string.ok, (dialog, id) -> dialog.dismiss())
                .setPositiveButton(R.string.policy, (dialog, id) -> showTermsDialog(context));

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    public static AlertDialog getDialog(Context context, String title, String message,
                                        DialogInterface.OnClickListener onClickListener){
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.cancel, onClickListener);

        return alertDialogBuilder.create();
    }

    public static AlertDialog getWriteToDeviceDialog(Context context, String title, String message,
                                                     DialogInterface.OnClickListener onNoClickListener,
                                                     DialogInterface.OnClickListener onYesClickListener){
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.yes, onYesClickListener);

        // The builder keeps only the last value set, so this block adds just the no button beside
        // the yes button above.
        alertDialogBuilder
                .setMessage(message)
                .setCancelable(false)
                .setNegativeButton(android.R.string.no, onNoClickListener);

        return alertDialogBuilder.create();
    }

    private static void showTermsDialog(final Context context) {

        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(R.string.policy);

        WebView wv = new WebView(context);
        WebSettings settings = wv.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // The policy page is read from the app's bundled assets, and the no-cache mode stops a
        // cached copy from being shown.
        wv.loadUrl("file:///android_asset/privacy_policy.html");
        settings.setBuiltInZoomControls(false);
        alertDialogBuilder.setView(wv);
        // The empty listener still closes the dialog, because AlertDialog buttons dismiss it on
        // click.
        alertDialogBuilder.setPositiveButton(android.R.string.ok, (dialog, which) -> { });
        alertDialogBuilder.create().show();
    }

}
