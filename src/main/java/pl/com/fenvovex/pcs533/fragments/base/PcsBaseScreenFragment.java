/*
 * Base for full-screen fragments. When the view is created it hides the keyboard and, if
 * isEventsBlocking is true (the default), gives the root view a do-nothing click listener. That
 * makes the root clickable, so it consumes touches itself. The root is hidden when there is no
 * fragment swapper and is shown again once a fragment result arrives.
 */
package pl.com.fenvovex.pcs533.fragments.base;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import pl.openrnd.utils.ViewUtils;

public class PcsBaseScreenFragment extends PcsBaseFragment {

    /**
     * Default is false; subclasses that support the menu override this.
     */
    public boolean isMenuSupported() {

        return false;
    }

    protected boolean isEventsBlocking() {
        return true;
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };
    private View mRootView;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        ViewUtils.hideSoftKeyboard(getContextActivity());

        if (isEventsBlocking())
            view.setOnClickListener(mOnClickListener);

        this.mRootView = view;
        // GONE when no swapper is available; onFragmentResult later sets VISIBLE.
        this.mRootView.setVisibility(getFragmentSwapper() != null ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onFragmentResult(Integer requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        Log.d(getClass().getSimpleName(), String.format("onFragmentResult(): requestCode [%d], resultCode [%d]", requestCode, resultCode));
        // mRootView is set only in onViewCreated, so this relies on the view already existing.
        mRootView.setVisibility(View.VISIBLE);
    }
}
