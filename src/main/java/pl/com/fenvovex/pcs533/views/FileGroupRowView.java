/*
 * Header row for one group of the file list. bindData sets the title, stores the group and child
 * positions and the adapter's delete callback, and picks colors from the expanded flag. A click on
 * the delete icon opens a confirmation dialog made once per view. Its accept button hands the
 * stored positions to onChildDelete and closes the dialog. Its cancel button only closes it.
 * bindData has to run before a delete is accepted, because the callback is read from the field it
 * sets.
 */
package pl.com.fenvovex.pcs533.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pl.com.fenvovex.pcs533.R;
import pl.com.fenvovex.pcs533.adapters.FileExpandableListAdapter;
import pl.com.fenvovex.pcs533.dialogs.AcceptingDialog;

/**
 * Group header of the file list. Its color marks an expanded group, and its delete icon asks for
 * confirmation before deleting.
 */
public class FileGroupRowView extends LinearLayout {

    private TextView mTxtTitle;
    private ImageView mIvDel;
    private RelativeLayout mRlBar;
    private int mGroupPos;
    private int mChildPos;
    private FileExpandableListAdapter.ChildActionInterface mChildActionInterface;
    private final String TAG = "FileGroupRowView";
    private AcceptingDialog mAcceptingDelDialog;

    public FileGroupRowView(Context context) {
        super(context);
        init();
    }

    public FileGroupRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    protected void init() {
        // Inflating into this view must come before initControls, which looks up the inflated
        // children by id.
        LayoutInflater.from(getContext()).inflate(R.layout.expandable_list_group_file_layout, this, true);
        initControls();
        mIvDel.setOnClickListener(onClickListener);
        // These calls depend on the dialog that initControls has just created.
        mAcceptingDelDialog.setOnAddClickListener(onAcceptClickListener, R.string.del);
        mAcceptingDelDialog.onCancelClickListener(onCancelClickListener, R.string.cancel);
    }

    private void initControls() {
        mTxtTitle = findViewById(R.id.tvGroup);
        mRlBar = findViewById(R.id.rlBar);
        mIvDel = findViewById(R.id.ivDel);

        mAcceptingDelDialog = new AcceptingDialog(getContext());
        mAcceptingDelDialog.setTitle(R.string.del_accepting_info);
    }

    OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the delete icon gets this listener, so the id check passes just for that icon.
            if (v.getId() == R.id.ivDel) {
                mAcceptingDelDialog.show();
            }
        }
    };

    OnClickListener onCancelClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            mAcceptingDelDialog.dismiss();
        }
    };

    OnClickListener onAcceptClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // A group delete goes through the same callback as a child delete, with whatever child
            // position the caller passed to bindData.
            mChildActionInterface.onChildDelete(mGroupPos, mChildPos);
            mAcceptingDelDialog.dismiss();
        }
    };

    /**
     * The name and color come from the latest call, so a recycled header shows the state of the
     * group it is bound to now.
     */
    public void bindData(String name, boolean isExpanded, String path, int groupPos, int childPos, FileExpandableListAdapter.ChildActionInterface delInterface) {
        mGroupPos = groupPos;
        mChildPos = childPos;
        mChildActionInterface = delInterface;
        // Expanded is blue, collapsed green. The title text and the bar take the same color so
        // the pair stays matched.
        if(isExpanded) {
            mTxtTitle.setTextColor(getContext().getResources().getColor(R.color.color_blue_dark));
            mRlBar.setBackgroundColor(getContext().getResources().getColor(R.color.color_blue_dark));
        } else {
            mTxtTitle.setTextColor(getContext().getResources().getColor(R.color.color_green_dark));
            mRlBar.setBackgroundColor(getContext().getResources().getColor(R.color.color_green_dark));
        }
        mTxtTitle.setText(name);
    }

    /**
     * Returns the text on screen, which after bindData is the group name.
     */
    public String getTitle() {
        return mTxtTitle.getText().toString();
    }
}
