/*
 * Compact spinner row for a Command on a white background, with its title and code icon both
 * resolved through CommandUtils.
 */
package pl.com.fenvovex.pcs533.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import pl.com.fenvovex.nfc.model.Command;
import pl.com.fenvovex.pcs533.R;
import pl.com.fenvovex.pcs533.utils.CommandUtils;

public class CommandSpinnerRowView extends LinearLayout {

	private final String TAG = "CommandSpinnerRowView";

	private TextView mTvText;
	private ImageView mIvIcon;
	private Command mCommand;

	public CommandSpinnerRowView(Context context) {
		super(context);
		init();
	}

	public CommandSpinnerRowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	protected void init() {
		this.setOrientation(LinearLayout.HORIZONTAL);

		LayoutInflater.from(getContext()).inflate(
				R.layout.row_command_spinner_item, this, true);

		setBackgroundColor(ContextCompat.getColor(getContext(),
				R.color.white));
		initControls();
		initEvents();
	}

	private void initControls() {
		mTvText = findViewById(R.id.rowCommandTitle);
		mIvIcon = findViewById(R.id.rowCommandIcon);
	}

	private void initEvents() {

	}

	/**
	 * Replaces the text and icon on each call; command must be non-null, because its code is read
	 * for the icon.
	 */
	public void bindData(final Command command) {

		Log.d(TAG, "bindData(), " + command);
		mCommand = command;

		mTvText.setText(CommandUtils.getTitle(getContext(), getCommand()));
		mIvIcon.setImageResource(CommandUtils.getIconResId(mCommand.getCode()));
	}

	public Command getCommand() {
		return mCommand;
	}

}
