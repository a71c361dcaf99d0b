/*
 * Builds the add-or-edit screen for one Command: a spinner picks its code, and that code decides
 * whether the screen shows a timer or a step-number view with a counter, an R0 radio group and an
 * R1 radio group. The command passed in is shown first. Picking another code replaces it with a
 * fresh one. The radio listeners write R0 and R1 straight into the shared mCommand, and setData
 * redraws every field from it. On save, updateCommand copies the remaining view values into the
 * command, which is returned with the edit position as the fragment result before the screen is
 * popped.
 */
package pl.com.fenvovex.pcs533.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import pl.com.fenvovex.nfc.model.Command;
import pl.com.fenvovex.nfc.model.CommandCode;
import pl.com.fenvovex.pcs533.PcsConfiguratorApp;
import pl.com.fenvovex.pcs533.R;
import pl.com.fenvovex.pcs533.adapters.CommandSpinnerAdapter;
import pl.com.fenvovex.pcs533.dialogs.InfoDialog;
import pl.com.fenvovex.pcs533.fragments.base.PcsBaseScreenFragment;
import pl.com.fenvovex.pcs533.managers.FreezedMenu;
import pl.com.fenvovex.pcs533.utils.CommandList;
import pl.com.fenvovex.pcs533.utils.CommandUtils;
import pl.com.fenvovex.pcs533.views.ChangeTimeView;
import pl.com.fenvovex.pcs533.views.ChooseCommandR0View;
import pl.com.fenvovex.pcs533.views.CustomButtonImageView;
import pl.openrnd.managers.fragmentsswapper.PopParams;
import pl.openrnd.utils.UiUtils;

public class AddCommandFragment extends PcsBaseScreenFragment implements FreezedMenu {

	private static final String ARG_COMMAND = "arg_command";
	private static final String ARG_EDIT_POS = "arg_edit_pos";

	private CustomButtonImageView mBtnAddNewCommand;
	private CustomButtonImageView mBtnCancel;

	private ChooseCommandR0View mRadioGroupView;
	private RadioGroup mRgR1;
	private Spinner mSpinner;
	private ChangeTimeView mChangeTimeView;
	private LinearLayout mCounterContainer;
	private TextView mTvAddCommand;
	private EditText mEtCounter;
	private ImageView 				mIvCommandInfo;


	/**
	 * Command being built: replaced whenever a new code is picked and changed in place by the
	 * radio listeners, so it is the object handed back on save.
	 */
	private Command mCommand;
	private CommandSpinnerAdapter mAdapter;
	/**
	 * Edit position; zero or more marks an edit of an existing step, a negative value a new
	 * command.
	 */
	private int mPos;

	public AddCommandFragment() {
		// Required empty public constructor
	}

	/**
	 * Packs the command to show and its position into the arguments that confData reads; a
	 * negative position adds rather than edits.
	 */
	public static AddCommandFragment newInstance(Command command, int pos) {
		AddCommandFragment fragment = new AddCommandFragment();
		Bundle args = new Bundle();
		args.putSerializable(ARG_COMMAND, command);
		args.putInt(ARG_EDIT_POS, pos);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_add_command, container, false);

		// confData runs before confEvents, so the R1 radio check made while the fields are filled
		// reaches no listener; the spinner listener still has its own guard against a report of
		// the command's current code.
		confViews(view);
		confData();
		confEvents();
		return view;
	}

	private void confViews(View view) {
		mRadioGroupView = view.findViewById(R.id.addcommandRadioGroup);
		mRgR1 = view.findViewById(R.id.rgR1);
		mBtnAddNewCommand = view.findViewById(R.id.addcommandSave);
		mBtnCancel = view.findViewById(R.id.addCommandCancel);
		mSpinner = view.findViewById(R.id.addCommandSpinner);
		mChangeTimeView = view.findViewById(R.id.addCommandChangeTime);
		mCounterContainer = view.findViewById(R.id.addCommandCounterContainer);
		mEtCounter = view.findViewById(R.id.addCommandEt);

		mIvCommandInfo = view.findViewById(R.id.addCommandCommandInfo);
		mTvAddCommand = view.findViewById(R.id.addCommandTitle);

		mAdapter = new CommandSpinnerAdapter(getContextActivity(), CommandList.getCommandList(getContextActivity()));

		mSpinner.setAdapter(mAdapter);

		mBtnCancel.rotateIcon(45);
	}


	private void confEvents() {
		mIvCommandInfo.setOnClickListener(onClickListener);
		mBtnAddNewCommand.setOnClickListener(onClickListener);
		mBtnCancel.setOnClickListener(onClickListener);
		mSpinner.setOnItemSelectedListener(onItemSelectedListener);
		mRgR1.setOnCheckedChangeListener(onCheckedChangeR1Listener);
	}


	private void confData() {

		// Without arguments mCommand stays null and setData does nothing, leaving the fields to be
		// filled when the spinner listener receives a selection.
		if (getArguments() != null) {
			mCommand = (Command) getArguments().getSerializable(ARG_COMMAND);
			mPos = getArguments().getInt(ARG_EDIT_POS, -1);
		}

		if (mCommand != null) {
			// is edit command
			for (int i = 0; i < mAdapter.getCount(); i++) {
				if (mAdapter.getItem(i).getCode() == mCommand.getCode()) {
					mSpinner.setSelection(i, true);
					break;
				}
			}
		}

		// A position of zero or more disables the spinner, so an edited step keeps its code while
		// its settings change.
		if(mPos > -1) {
			mBtnAddNewCommand.setText(R.string.add_commnad_update);
			mSpinner.setEnabled(false);
			mSpinner.setBackgroundResource(android.R.color.transparent);
			UiUtils.setViewGone(mTvAddCommand);
		} else {
			mBtnAddNewCommand.setText(R.string.add_commnad_add);
			mSpinner.setEnabled(true);
		}

		setData();
	}

	/**
	 * Ustwia w polach dialogu ustawienia polecenia
	 */
	private void setData() {
		if(mCommand != null) {
			// The R0 listener is detached while the fields are filled, so setSelectedPos in
			// checkR0 does not write back into R0; it is reattached at the end.
			mRadioGroupView.setOnSelectedItemListener(null);

			if(mCommand.getData() != null) {
				mChangeTimeView.setTimeValue(mCommand.getData());
			}

			// Order matters: checkR1 runs after checkTimeView so the off option can hide the time
			// view again, and checkR0 runs last so that for the special input codes it keeps the
			// pause or reset list bound by checkR1 and only selects R0.
			checkTimeView();
			checkR1();
			checkR0();

			mRadioGroupView.setOnSelectedItemListener(onCheckedChangeListener);
		}
	}

	private void checkTimeView() {
		// Shown for every code, since the off option of the type picked before may have hidden it;
		// checkR1 hides it again for off.
		UiUtils.setViewVisible(mChangeTimeView);
		if(canShowChangeTime(mCommand)) {
			mChangeTimeView.showTimer();
			UiUtils.setViewGone(mCounterContainer);
		} else {
			// BACK_TO branch: R0 and data are defaulted to 0 so the counter text and number value
			// below never meet null.
			UiUtils.setViewVisible(mCounterContainer);
			if(mCommand.getR0() == null) {
				mCommand.setR0(0);
			}
			if(mCommand.getData() == null) {
				mCommand.setData(0);
			}
			Log.d(TAG, "checkTimeView(), pos " + mPos + " r0 " + mCommand.getR0());
			// An edit passes the edited position to showNumber; a new command passes the step
			// count, e.g. 5 for a device model with five steps.
			if(mPos > -1) {
				mChangeTimeView.showNumber(mPos);
			} else {
				int size = PcsConfiguratorApp.getDeviceModel().getSteps().size();
				mChangeTimeView.showNumber(size);
			}
			String data = String.valueOf(mCommand.getData());
			mEtCounter.setText(data);
			mEtCounter.setSelection(data.length());
			mChangeTimeView.setNumberValue(mCommand.getR0());
		}
	}

	private void checkR0() {
		if(canShowRadioGroupR0(mCommand)) {
			if(mCommand.getR0() == null) {
				mCommand.setR0(0);
			}
			// R1 2 (off) with R0 0 is what the off option leaves after the defaulting above, so
			// the group stays hidden as checkR1 left it.
			if(mCommand.getR1() != null && mCommand.getR1() == 2 && mCommand.getR0() == 0) {
				// here radiogroup does not visible
			} else {
				UiUtils.setViewVisible(mRadioGroupView);

				// Codes other than these three keep the list already bound, such as the special
				// pause or reset list from checkR1.
				if(mCommand.getCode() == CommandCode.SWITCH_POWER) {
						mRadioGroupView.bindData(R.array.command_out);
				} else if(mCommand.getCode() == CommandCode.IN_A || mCommand.getCode() == CommandCode.IN_B) {
						mRadioGroupView.bindData(R.array.command_in);
				}
				Log.d(TAG, "checked " + mRadioGroupView.getSelectedPos() + " r0 " + mCommand.getR0());
				mRadioGroupView.setSelectedPos(mCommand.getR0());
			}
		} else {
			UiUtils.setViewGone(mRadioGroupView);
		}
	}


	private void checkR1() {
		if(canShowRadioGroupR1(mCommand)) {
			UiUtils.setViewVisible(mRgR1);
			// ustawienie R1
			if(mCommand.getR1() != null && mCommand.getR1() != 0) {
				if(mCommand.getR1() == 1) {
					mRgR1.check(R.id.rbReset);
					UiUtils.setViewVisible(mRadioGroupView);
					UiUtils.setViewVisible(mChangeTimeView);
					mRadioGroupView.bindData(R.array.command_in_special_reset);
				} else {
					mRgR1.check(R.id.rbOff);
					UiUtils.setViewGone(mRadioGroupView);
					UiUtils.setViewGone(mChangeTimeView);
				}
			} else {
				// set to default value
				mCommand.setR1(0);
				mRgR1.check(R.id.rbPause);
				UiUtils.setViewVisible(mRadioGroupView);
				UiUtils.setViewVisible(mChangeTimeView);
				mRadioGroupView.bindData(R.array.command_in_special_pause);
			}
		} else {
			UiUtils.setViewGone(mRgR1);
		}
	}

	/**
	 * Sprawdza czy mozna pokzac radioGroup R1
	 */
	private boolean canShowRadioGroupR1(Command command) {
		// Only the two special input codes carry R1.
		return command.getCode() == CommandCode.IN_B_SPECIAL || command.getCode() == CommandCode.IN_A_SPECIAL;
	}


	private boolean canShowRadioGroupR0(Command command) {
		// The R0 group applies to every code except RESET, STOP, PAUSE and BACK_TO.
		return 	command.getCode() != CommandCode.RESET &&
				command.getCode() != CommandCode.STOP &&
				command.getCode() != CommandCode.PAUSE &&
				command.getCode() != CommandCode.BACK_TO;
	}

	public boolean canShowChangeTime(Command command) {
		// Every code but BACK_TO uses the timer; BACK_TO uses the number view and counter instead.
		return command.getCode() != CommandCode.BACK_TO;
	}

	/**
	 * Aktualizuje wartosc polecenia
	 */
	private void updateCommand() {
		// This data value holds only for codes other than BACK_TO; with the time view hidden (the
		// off option) it is 0. For BACK_TO the counter text becomes data, with empty or non-digit
		// text stored as 0, and the number view value becomes R0.
		mCommand.setData(mChangeTimeView.getVisibility() == View.VISIBLE ? mChangeTimeView.getValue() : 0);

		if(mCommand.getCode() == CommandCode.BACK_TO) {
			// BACK_TO carries no R1.
			mCommand.setR1(null);
			String counterText = mEtCounter.getText().toString();
			int value = 0;
			if(!TextUtils.isEmpty(counterText) && TextUtils.isDigitsOnly(counterText)) {
				value = Integer.parseInt(counterText);
			}
			mCommand.setData(value);
			Log.d(TAG, "updateCommand" +mChangeTimeView.getValue()  + " " + mCommand.toString());
			mCommand.setR0(mChangeTimeView.getValue());
		}
	}

	/**
	 * Listener for the R0 radio group: the selected row position is stored as R0 directly, so a
	 * row's position is the R0 value saved.
	 */
	private AdapterView.OnItemSelectedListener onCheckedChangeListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			Log.d(TAG, "onItemSelected(), position " + position);
			mCommand.setR0(position);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	private RadioGroup.OnCheckedChangeListener onCheckedChangeR1Listener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			Log.d(TAG, "onCheckedChangedR1(), id " + checkedId);
			// Each option stores its R1 value (pause 0, reset 1, off 2) and then redraws the
			// fields from the command.
			switch (checkedId) {
				case R.id.rbPause:
					mCommand.setR1(0);
					setData();
				break;

				case R.id.rbReset:
					mCommand.setR1(1);
					setData();
				break;

				// Off clears R0 and data. setData then skips setTimeValue on the null data, hides
				// the time view, and checkR0 defaults R0 to 0. updateCommand therefore saves data
				// 0.
				case R.id.rbOff:
					mCommand.setR1(2);
					mCommand.setR0(null);
					mCommand.setData(null);
					setData();
				break;
			}
		}
	};

	private AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// Picking another type starts a fresh command, discarding R0, R1 and data entered for
			// the previous type. Codes that show the R0 or R1 group start at 0. A report of the type
			// the command already has (the spinner's initial one for an edited step) keeps it.
			if (mCommand != null && mCommand.getCode() == mAdapter.getItem(position).getCode()) {
				return;
			}
			mCommand = new Command();

			if (view != null) {
				// The reported row view can be null, so its background is cleared only when one is
				// given.
				view.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.transparent));
			}

			mCommand.setCode(mAdapter.getItem(position).getCode());
			if(canShowRadioGroupR0(mCommand) && mCommand.getR0() == null) {
				mCommand.setR0(0);
			}
			if(canShowRadioGroupR1(mCommand) && mCommand.getR1() == null) {
				mCommand.setR1(0);
			}
			setData();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {

				// Save fills the command from the views, then returns it under
				// MainDataFragment.ARG_OBJ with the position under ARG_EDIT_POS as RESULT_OK, and
				// pops this screen.
				case R.id.addcommandSave:
					updateCommand();
					Bundle result = new Bundle();
					result.putSerializable(MainDataFragment.ARG_OBJ, mCommand);
					result.putInt(ARG_EDIT_POS, mPos);
					setResult(Activity.RESULT_OK, result);
					onBackPressed(new PopParams.Builder().build());
					break;

				case R.id.addCommandCancel:
					// Cancel returns RESULT_CANCELED with no data.
					setResult(Activity.RESULT_CANCELED, null);
					onBackPressed(new PopParams.Builder().build());
				break;

				case R.id.addCommandCommandInfo:
					// Shows a description built from the current command, so it follows the code
					// picked in the spinner.
					InfoDialog.showInfoDialog(getContextActivity(), getContextString(R.string.info), CommandUtils.getDescMain
							(getContextActivity(), mCommand));
				break;
			}
		}
	};
}
