package pl.openrnd.managers.fragmentsswapper;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;

/**
 * Stand-in for the fragmentsswapper library, which no registry serves: a stack of screens in one
 * container. A new screen is added over the hidden one below it, so the screen below keeps its
 * views and state until it comes back on top.
 */
public class SingleContainerFragmentSwapper implements FragmentSwapper {

    private final ArrayList<Fragment> mStack = new ArrayList<>();
    private final ArrayList<Integer> mRequestCodes = new ArrayList<>();
    private InitializationParams mParams;
    private OnFragmentSwapperListener mListener;

    public void setOnFragmentSwapperListener(OnFragmentSwapperListener listener) {
        mListener = listener;
    }

    public void initialize(InitializationParams params) {
        mParams = params;
    }

    /**
     * After a recreation the screens the fragment manager brought back are stacked again, without
     * their request codes; with none, the screen manager gives the main screen.
     */
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            for (Fragment fragment : mParams.fragmentManager.getFragments()) {
                if (fragment.getId() == mParams.contentFrame) {
                    push(fragment, null);
                }
            }
        }
        if (mStack.isEmpty()) {
            mParams.screenManager.onMainScreenRequested();
        } else {
            entered(getCurrentFragment());
        }
    }

    public void onPause() {
        if (getCurrentFragment() instanceof BaseFragment) {
            ((BaseFragment) getCurrentFragment()).onFragmentPause();
        }
    }

    public void onResume() {
        if (getCurrentFragment() instanceof BaseFragment) {
            ((BaseFragment) getCurrentFragment()).onFragmentResume();
        }
    }

    public Fragment getCurrentFragment() {
        return mStack.isEmpty() ? null : mStack.get(mStack.size() - 1);
    }

    public void swapFragment(SwapParams params, Fragment fragment) {
        Fragment previous = getCurrentFragment();
        onPause();
        FragmentTransaction transaction = mParams.fragmentManager.beginTransaction();
        if (params.animate) {
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        }
        if (params.mainContext) {
            for (Fragment screen : mStack) {
                transaction.remove(screen);
            }
            mStack.clear();
            mRequestCodes.clear();
        } else if (previous != null) {
            transaction.hide(previous);
        }
        push(fragment, params.requestCode);
        transaction.add(mParams.contentFrame, fragment);
        transaction.commitNowAllowingStateLoss();
        entered(fragment);
    }

    public void onBackPressed(PopParams params) {
        Fragment current = getCurrentFragment();
        if (!(current instanceof BaseFragment) || !((BaseFragment) current).onBackPressed(params)) {
            popFragment(params);
        }
    }

    @Override
    public void popFragment(PopParams params) {
        if (mStack.size() < 2) {
            if (mListener != null) {
                mListener.onCloseRequested(this);
            }
            return;
        }
        onPause();
        Fragment popped = mStack.remove(mStack.size() - 1);
        Integer requestCode = mRequestCodes.remove(mRequestCodes.size() - 1);
        Fragment current = getCurrentFragment();
        mParams.fragmentManager.beginTransaction().remove(popped).show(current).commitNowAllowingStateLoss();
        if (requestCode != null && popped instanceof BaseFragment && current instanceof BaseFragment) {
            BaseFragment result = (BaseFragment) popped;
            ((BaseFragment) current).onFragmentResult(requestCode, result.mResultCode, result.mResultData);
        }
        entered(current);
    }

    private void push(Fragment fragment, Integer requestCode) {
        if (fragment instanceof BaseFragment) {
            ((BaseFragment) fragment).setFragmentSwapper(this);
        }
        mStack.add(fragment);
        mRequestCodes.add(requestCode);
    }

    private void entered(Fragment fragment) {
        if (fragment.isResumed()) {
            onResume();
        }
        if (mListener != null) {
            mListener.onFragmentEntered(this, fragment);
        }
    }
}
