/*
 * Custom layout for picking a duration on four wheels (hours, minutes, seconds, tenths), or a
 * single count on the tenths wheel in number mode. Values arrive in tenths of a second through
 * setTimeValue and are split into per-wheel values. Those values are stored in the mSelected
 * fields and applied by invalidateData. getValue reads the wheels back and rebuilds the same
 * tenths total. showNumber and showTimer switch modes by hiding or showing the picker container's
 * children and rebuilding the tenths adapter; the isNumber flag they set also changes how labels
 * are padded.
 */
package pl.com.fenvovex.pcs533.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;

import pl.com.fenvovex.pcs533.R;
import pl.openrnd.utils.UiUtils;

public class ChangeTimeView extends LinearLayout {

	private final String TAG = "ChangeTimeView";

	private AbstractWheel mHourView;
	private AbstractWheel mMinuteView;
	private AbstractWheel mSecView;
	private AbstractWheel mSecDView;

	private ValuesAdapter mHoursAdapter;
	private ValuesAdapter mMinutesAdapter;
	private ValuesAdapter mSecAdapter;
	private ValuesAdapter mSecDAdapter;
	private LinearLayout mChangeTimePickersContainer;
	/**
	 * Pending selection per wheel, where -1 means not set yet; invalidateData moves the wheels
	 * only once all four are zero or above.
	 */
	private int mSelectedh = -1;
	private int mSelectedm = -1;
	private int mSelectedS = -1;
	private int mSelectedsd = -1;

	private TextView mTvTitle;

	/**
	 * True in number mode; ValuesAdapter reads this outer flag and then stops zero-padding its
	 * labels.
	 */
	private boolean isNumber = false;

	public ChangeTimeView(Context context) {
		super(context);
		init();
	}

	public ChangeTimeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ChangeTimeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_change_time,
				this, true);

		this.setOrientation(VERTICAL);
		this.setGravity(Gravity.CENTER);

		mHourView = findViewById(R.id.durationPickerHour);
		mMinuteView = findViewById(R.id.durationPickerMinute);
		mSecView = findViewById(R.id.durationPickerSec);
		mSecDView = findViewById(R.id.durationPickerSecD);

		mTvTitle = findViewById(R.id.changeTimeTitle);

		mChangeTimePickersContainer = findViewById(R.id.changeTimePickersContainer);

		// Hours, minutes and seconds adapters must exist before confDialogViews binds them; the
		// tenths wheel gets its adapter from confNumberPicker, which runs last.
		initDialogData();
		confDialogViews();
		confNumberPicker(10);
	}

	private void invalidateData() {

		// A partial selection, with any value still negative, leaves every wheel where it is.
		if (mSelectedm > -1 && mSelectedh > -1 && mSelectedsd > -1
				&& mSelectedS > -1) {

			// Index is value / step; every adapter starts at 0 with step 1, so hour 5 maps to item
			// 5.
			int mSelectedhIndex = mHoursAdapter.getIndexForValue(mSelectedh);
			int mSelectedmIndex = mMinutesAdapter.getIndexForValue(mSelectedm);
			int mSelectedSIndex = mSecAdapter.getIndexForValue(mSelectedS);
			int mSelectedsdIndex = mSecDAdapter.getIndexForValue(mSelectedsd);

			mHourView.setCurrentItem(mSelectedhIndex);
			mMinuteView.setCurrentItem(mSelectedmIndex);
			mSecView.setCurrentItem(mSelectedSIndex);
			mSecDView.setCurrentItem(mSelectedsdIndex);
		}
	}

	/**
	 * Wheel adapter for the integer sequence min, min + step, and so on, labelled as text.
	 */
	private final class ValuesAdapter extends AbstractWheelTextAdapter {

		private int mMinValue;
		private int mMaxValue;
		private int mStep;

		public ValuesAdapter(final Context context, final int minValue,
				final int maxValue, final int step) {
			super(context);
			mMinValue = minValue;
			mMaxValue = maxValue;
			mStep = step;
		}

		@Override
		protected CharSequence getItemText(int index) {
			int value = getValueForIndex(index);
			// Pads single digits only on wheels with more than ten items in timer mode, so minutes
			// show 05 while the ten-item tenths wheel shows 5.
			if (value < 10 && getItemsCount() > 10 && !isNumber) {
				return "0" + String.valueOf(value);
			}
			return String.valueOf(value);
		}

		@Override
		public int getItemsCount() {
			// The count excludes maxValue: (24 - 0) / 1 gives 24 items, 0 to 23, and (60 - 0) / 1
			// gives 0 to 59.
			return (mMaxValue - mMinValue) / mStep;
		}

		public int getValueForIndex(final int index) {
			// Index 7 on the minutes adapter maps to 0 + 7 * 1 = 7.
			return mMinValue + index * mStep;
		}

		public int getIndexForValue(final int value) {
			return value / mStep;
		}
	}

	private void initDialogData() {
		// initalize the hours/minutes/seconds wheel
		mHoursAdapter = new ValuesAdapter(getContext(), 0, 24, 1);
		mMinutesAdapter = new ValuesAdapter(getContext(), 0, 60, 1);
		mSecAdapter = new ValuesAdapter(getContext(), 0, 60, 1);
	}

	private void confDialogViews() {
		// initalize the hours/minutes/seconds wheel
		mHourView.setViewAdapter(mHoursAdapter);
		// Cyclic wheels wrap, so scrolling past 23 on the hour wheel returns to 0.
		mHourView.setCyclic(true);
		mMinuteView.setViewAdapter(mMinutesAdapter);
		mMinuteView.setCyclic(true);
		mSecView.setViewAdapter(mSecAdapter);
		mSecView.setCyclic(true);

		mSecDView.setViewAdapter(mSecDAdapter);
		mSecDView.setCyclic(true);
	}

	/**
	 * Rebuilds the tenths wheel with values 0 to max - 1 and rebinds it. It is called with 10 for
	 * tenths of a second, or with a count for number mode.
	 */
	private void confNumberPicker(int max) {
		mSecDAdapter = new ValuesAdapter(getContext(), 0, max, 1);
		mSecDView.setViewAdapter(mSecDAdapter);

		// A count of 2 gives two items, 0 and 1, shown without wrapping; three or more items make
		// the wheel cyclic.
		if (mSecDAdapter.getItemsCount() > 2) {
			mSecDView.setCyclic(true);
		} else {
			mSecDView.setCyclic(false);
		}
	}

	/**
	 * Stores the four values, then applies them to the wheels; a negative value in any of them
	 * leaves all wheels unchanged.
	 */
	public void showWithInitialDuration(int h, int m, int sec, int secD) {
		Log.d(TAG, "showWithInitialDuration(), h " + h + " m " + m + " sec "
				+ sec + " secD " + secD);
		mSelectedh = h;
		mSelectedm = m;
		mSelectedS = sec;
		mSelectedsd = secD;

		invalidateData();
	}

	public int getHour() {
		// A hidden wheel counts as zero, so in number mode the result comes only from the tenths
		// wheel.
		if (mHourView.getVisibility() == View.VISIBLE)
			return mHoursAdapter.getValueForIndex(mHourView.getCurrentItem());
		else
			return 0;
	}

	public int getMin() {
		if (mMinuteView.getVisibility() == View.VISIBLE)
			return mMinutesAdapter.getValueForIndex(mMinuteView
					.getCurrentItem());
		else
			return 0;
	}

	public int getSec() {
		if (mSecView.getVisibility() == View.VISIBLE)
			return mSecAdapter.getValueForIndex(mSecView.getCurrentItem());
		else
			return 0;
	}

	public int getSecD() {
		if (mSecDView.getVisibility() == View.VISIBLE)
			return mSecDAdapter.getValueForIndex(mSecDView.getCurrentItem());
		else
			return 0;
	}

	/**
	 * value is in tenths of a second. The last digit goes to the tenths wheel and the rest is
	 * split into seconds, minutes and hours.
	 */
	public void setTimeValue(int value) {
		Log.d(TAG, "setTimeValue(), " + value);

		// Example: 36615 gives tenths 5, then 3661 s, which splits into 1 s, 61 / 60 % 60 = 1 min
		// and 3661 / 3600 = 1 h.
		int mSecDS = value % 10;
		value = value / 10;
		int mSecS = value % 60;
		int mMinS = value / 60 % 60;
		int mHourS = value / 3600;

		showWithInitialDuration(mHourS, mMinS, mSecS, mSecDS);
	}

	public void setNumberValue(int number) {
		Log.d(TAG, "setNumberValue(), " + number);
		// Number mode puts the whole count on the tenths wheel, with hours, minutes and seconds at
		// zero.
		showWithInitialDuration(0, 0, 0, number);
	}

	public int getValue() {
		// Inverse of setTimeValue: 1 h 1 min 1 s with tenths 5 gives (3600 + 60 + 1) * 10 + 5 =
		// 36615.
		int mSecD = getHour() * 60 * 60;
		mSecD += getMin() * 60;
		mSecD += getSec();

		mSecD = mSecD * 10;
		mSecD += getSecD();
		Log.d(TAG, "getValue(), " + mSecD);
		return mSecD;
	}

	public void showNumber(int count) {
		// Set before confNumberPicker rebuilds the adapter, so the count labels come out unpadded.
		isNumber = true;
		Log.d(TAG, "showNumber(), " + count);

		int childCount = mChangeTimePickersContainer.getChildCount();

		for (int i = 0; i < childCount; i++) {
			View v = mChangeTimePickersContainer.getChildAt(i);
			UiUtils.setViewGone(v);
		}
		confNumberPicker(count);
		// Shown again after the loop hides the container's children, so the single wheel stays
		// visible and getSecD reads it.
		UiUtils.setViewVisible(mSecDView);
		mTvTitle.setText(R.string.chane_time_title_number);
	}

	public void showTimer() {
		isNumber = false;
		int childCount = mChangeTimePickersContainer.getChildCount();

		for (int i = 0; i < childCount; i++) {
			View v = mChangeTimePickersContainer.getChildAt(i);
			UiUtils.setViewVisible(v);
		}
		// Restores the ten-item tenths wheel, which showNumber may have resized to the count.
		confNumberPicker(10);
		mTvTitle.setText(R.string.chane_time_title_time);
	}
}
