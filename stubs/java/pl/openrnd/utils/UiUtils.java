package pl.openrnd.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

/**
 * Stand-in for the openrnd utils library, which no registry serves: orientation and visibility
 * helpers.
 */
public class UiUtils {

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static void setViewGone(View view) {
        view.setVisibility(View.GONE);
    }

    public static void setViewVisible(View view) {
        view.setVisibility(View.VISIBLE);
    }

    public static void setViewInvisible(View view) {
        view.setVisibility(View.INVISIBLE);
    }
}
