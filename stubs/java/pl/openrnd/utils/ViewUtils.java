package pl.openrnd.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Stand-in for the openrnd utils library, which no registry serves: hides the soft keyboard.
 */
public class ViewUtils {

    /**
     * Hides the keyboard from the view that has focus; does nothing without an activity or focus.
     */
    public static void hideSoftKeyboard(Activity activity) {
        View focus = activity != null ? activity.getCurrentFocus() : null;
        if (focus != null) {
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
