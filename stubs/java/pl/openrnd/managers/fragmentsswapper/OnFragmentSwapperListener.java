package pl.openrnd.managers.fragmentsswapper;

import androidx.fragment.app.Fragment;

/**
 * Stand-in for the fragmentsswapper library, which no registry serves: told when a screen comes
 * on top and when back is pressed on the last one.
 */
public interface OnFragmentSwapperListener {

    void onFragmentEntered(FragmentSwapper fragmentSwapper, Fragment fragment);

    void onCloseRequested(FragmentSwapper fragmentSwapper);
}
