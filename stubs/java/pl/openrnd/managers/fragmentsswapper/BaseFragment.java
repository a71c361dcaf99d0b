package pl.openrnd.managers.fragmentsswapper;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * Stand-in for the fragmentsswapper library, which no registry serves: a screen that the swapper
 * shows. It keeps the result that setResult gives for the screen below, and is told when it comes
 * on top or leaves it.
 */
public class BaseFragment extends Fragment implements FragmentDescriptor {

    private FragmentSwapper mFragmentSwapper;
    int mResultCode = Activity.RESULT_CANCELED;
    Bundle mResultData;

    @Override
    public String getName() {
        return getClass().getSimpleName();
    }

    void setFragmentSwapper(FragmentSwapper fragmentSwapper) {
        mFragmentSwapper = fragmentSwapper;
    }

    public FragmentSwapper getFragmentSwapper() {
        return mFragmentSwapper;
    }

    public Activity getContextActivity() {
        return getActivity();
    }

    public String getContextString(int resId) {
        return getContextActivity().getString(resId);
    }

    public Resources getContextResources() {
        return getContextActivity().getResources();
    }

    public void setResult(int resultCode, Bundle data) {
        mResultCode = resultCode;
        mResultData = data;
    }

    /**
     * Closes this screen. An override that handles back itself returns true without calling
     * super; one that returns false leaves the pop to the swapper.
     */
    public boolean onBackPressed(PopParams params) {
        if (mFragmentSwapper == null) {
            return false;
        }
        mFragmentSwapper.popFragment(params);
        return true;
    }

    public void onFragmentResult(Integer requestCode, int resultCode, Bundle data) {
    }

    public void onFragmentPause() {
    }

    public void onFragmentResume() {
    }
}
