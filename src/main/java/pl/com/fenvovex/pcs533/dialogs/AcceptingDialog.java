/*
 * Shows a confirmation dialog with no title bar, built from a layout that holds a title text and
 * two text buttons, add and cancel. The constructor inflates the layout and makes both buttons
 * dismiss the dialog, so it closes even when the caller sets no listener. Callers can then replace
 * either listener, and optionally its label, and set the title. A replacement listener does not
 * dismiss the dialog by itself, so it must call dismiss if the dialog should close.
 */
package pl.com.fenvovex.pcs533.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import pl.com.fenvovex.pcs533.R;

/**
 * Custom confirmation dialog with a title and add / cancel buttons.
 */
public class AcceptingDialog extends Dialog {

    private TextView mCancel;

    private TextView mAdd;

    private TextView mTvTitle;

    public AcceptingDialog(Context context) {
        super(context);

        // The no-title feature must be requested before setContentView, because a window feature
        // cannot be requested once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_accepting);

        initControls();
    }

    private void initControls() {
        mCancel = findViewById(R.id.tvCancel);
        mAdd = findViewById(R.id.tvAdd);
        mTvTitle = findViewById(R.id.tvTitle);

        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        mAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * Only the int overload is overridden, and it writes to the layout's own title view because
     * the window title bar was removed.
     */
    @Override
    public void setTitle(int resource) {
        mTvTitle.setText(resource);
    }

    public void setOnAddClickListener(View.OnClickListener onClickListener) {
        mAdd.setOnClickListener(onClickListener);
    }

    public void setOnAddClickListener(View.OnClickListener onClickListener, int resource) {
        mAdd.setText(resource);
        mAdd.setOnClickListener(onClickListener);
    }

    public void onCancelClickListener(View.OnClickListener onClickListener) {
        mCancel.setOnClickListener(onClickListener);
    }

    public void onCancelClickListener(View.OnClickListener onClickListener, int resource) {
        mCancel.setText(resource);
        mCancel.setOnClickListener(onClickListener);
    }

    public void bindData(String data) {
    }
}
