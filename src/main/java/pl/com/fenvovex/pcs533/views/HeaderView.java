/*
 * Header bar whose one icon toggles the app's left menu through a Pcs533ScreenManager. Clicks do
 * nothing until setScreenManager supplies a manager. Each handled click sends an open or close
 * request in turn, starting with open. Callers can swap the icon's image or replace its click
 * handling altogether.
 */
package pl.com.fenvovex.pcs533.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import pl.com.fenvovex.pcs533.R;
import pl.com.fenvovex.pcs533.managers.Pcs533ScreenManager;
import pl.openrnd.utils.UiUtils;

public class HeaderView extends LinearLayout {

    private ImageView mMenuImageView;
    private final String TAG = "HeaderView";
    // true when the next click opens the left menu
    private boolean mIsMenu = true;
    private Pcs533ScreenManager mScreenManager;

    public HeaderView(Context context) {
        super(context);
        init();
    }

    public HeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    protected void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_header, this, true);
        initControls();
        initEvents();
    }

    private void initControls() {
        mMenuImageView = findViewById(R.id.headerIvMenu);
    }

    private void initEvents() {
        mMenuImageView.setOnClickListener(onClickListener);
    }

    private OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mScreenManager != null) {
                if (mIsMenu) {
                    mScreenManager.onMenuLeftOpenRequested();
                    // The flag flips only after a request is sent, so it records what this view
                    // last asked for, not whether the menu is really open.
                    mIsMenu = false;
                } else {
                    mScreenManager.onMenuLeftCloseRequested();
                    mIsMenu = true;
                }
            }
        }
    };

    public void showMenuIcon() {
        UiUtils.setViewVisible(mMenuImageView);
    }

    public void hideMenuIcon() {
        UiUtils.setViewInvisible(mMenuImageView);
    }

    public void setScreenManager(Pcs533ScreenManager screenManager) {
        this.mScreenManager = screenManager;
    }

    public void setOnMenuClickListener(OnClickListener listener) {
        // This replaces the toggle listener, so later clicks no longer use mIsMenu or the screen
        // manager.
        mMenuImageView.setOnClickListener(listener);
    }

    public void showBackIcon(){
        // Only the image changes. The click handling stays whatever listener is set.
        mMenuImageView.setImageResource(R.drawable.ic_back);
    }
}
