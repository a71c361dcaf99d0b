/*
 * Spinner wrapper that fills a command-type adapter from a typed-array resource of resource ids.
 * It also exposes the spinner's selected position and selection listener. bindData creates the
 * adapter once, then clears and refills it on each call.
 */
package pl.com.fenvovex.pcs533.views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import java.util.ArrayList;

import pl.com.fenvovex.pcs533.R;
import pl.com.fenvovex.pcs533.adapters.ChooseCommandTypeAdapter;

public class ChooseCommandR0View extends LinearLayout {

	private final String TAG = "ChooseCommandR0View";

	private Spinner mSpinner;
	private ChooseCommandTypeAdapter mAdapter;

	public ChooseCommandR0View(Context context) {
		super(context);
		init();
	}

	public ChooseCommandR0View(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	protected void init() {
		this.setOrientation(LinearLayout.VERTICAL);

		LayoutInflater.from(getContext()).inflate(
				R.layout.view_choose_command_type, this, true);

		mSpinner = findViewById(R.id.chooseSpinner);
	}

	/**
	 * A resId of 0 or less leaves the list empty after the reset. An entry whose lookup or add
	 * throws is logged and skipped, and a missing id is passed on as -1.
	 */
	public void bindData(final int resId) {
		if (mAdapter == null) {
			mAdapter = new ChooseCommandTypeAdapter(getContext());
			mSpinner.setAdapter(mAdapter);
		}

		// Clearing first keeps repeated calls from appending to the previous list.
		mAdapter.setCommand(new ArrayList<Integer>());

		if (resId > 0) {
			Resources resources = getResources();
			TypedArray commands = resources.obtainTypedArray(resId);
			for (int i = 0; i < commands.length(); i++) {
				try {
					mAdapter.addCommand(commands.getResourceId(i, -1));
				} catch (Exception e) {
					Log.e(TAG, "bindData()", e);
				}
			}
			// The TypedArray is recycled once all entries are read, as Android requires.
			commands.recycle();
		}
	}

	public int getSelectedPos() {
		return mSpinner.getSelectedItemPosition();
	}

	public void setOnSelectedItemListener(AdapterView.OnItemSelectedListener listener) {
		mSpinner.setOnItemSelectedListener(listener);
	}

	public void setSelectedPos(final int position) {
		mSpinner.setSelection(position);
	}
}
