/*
 * Base fragment for this app: it needs a host activity that implements Pcs533ScreenManager and
 * keeps it for subclasses through getScreenManager. When state is saved, it passes itself and the
 * bundle to PersistentObjectHandler, and it hides the soft keyboard whenever the fragment pauses.
 * Subclasses can override the operation hooks, whose defaults return false or null.
 */
package pl.com.fenvovex.pcs533.fragments.base;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import java.util.Timer;

import pl.com.fenvovex.pcs533.managers.Pcs533ScreenManager;
import pl.openrnd.managers.fragmentsswapper.BaseFragment;
import pl.openrnd.utils.PersistentObjectHandler;
import pl.openrnd.utils.ViewUtils;

public class PcsBaseFragment extends BaseFragment {

    private long mTimeStartFragment;
    private Timer mOperationTimer;
    private Pcs533ScreenManager mScreenManager;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mTimeStartFragment = System.currentTimeMillis();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Attaching to any other activity throws, so getScreenManager returns a usable manager
        // from onAttach onward and null before it.
        if (activity instanceof Pcs533ScreenManager) {
            this.mScreenManager = (Pcs533ScreenManager) activity;
        } else {

            throw new IllegalArgumentException("Activity must implement ItaxiScreenManager");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        Log.v(TAG, "onSaveInstanceState()...");
        super.onSaveInstanceState(outState);

        // Runs after the framework has written its own state into the same bundle.
        new PersistentObjectHandler().save(this, outState);

        Log.v(TAG, "onSaveInstanceState()... [DONE]");
    }

    /**
     * Default hook values: no operation is allowed, and there is no runnable and no delay.
     */
    protected boolean isOperationAllowed() {
        return false;
    }

    protected Runnable getOperation() {
        return null;
    }

    protected Long getDelayInMs() {
        return null;
    }

    /**
     * Uses the runtime class, so log lines from subclasses carry the subclass name.
     */
    public final String TAG = getClass().getSimpleName();

    protected Pcs533ScreenManager getScreenManager() {

        return mScreenManager;
    }

    @Override
    public void onFragmentPause() {

        super.onFragmentPause();
        Log.v(TAG, "onFragmentPause()");

        ViewUtils.hideSoftKeyboard(getContextActivity());
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {

        super.onViewStateRestored(savedInstanceState);
        Log.v(TAG, "onViewStateRestored()");
    }
}
