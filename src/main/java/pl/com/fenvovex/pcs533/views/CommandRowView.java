/*
 * List row for one Command, showing its position and icon. It also shows an optional time or
 * repeat label, an optional R0 number and up to three status icons whose resource ids come from
 * CommandUtils. bindData computes each piece and sets the visibility of each optional view on
 * every bind, so a reused row keeps nothing from its previous command.
 */
package pl.com.fenvovex.pcs533.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import pl.com.fenvovex.nfc.model.Command;
import pl.com.fenvovex.nfc.model.CommandCode;
import pl.com.fenvovex.pcs533.R;
import pl.com.fenvovex.pcs533.utils.CommandUtils;
import pl.openrnd.utils.StringUtils;
import pl.openrnd.utils.UiUtils;

public class CommandRowView extends LinearLayout {

	private final String TAG = "CommandRowView";

	private TextView mTvText;
	private TextView mTvPos;
	private TextView mTvTime;
	private ImageView mIvIcon;
	private ImageView mIvR0Icon;
	private ImageView mIvR1Icon;
	private ImageView mIvKeyIcon;
	private Command mCommand;

	public CommandRowView(Context context) {
		super(context);
		init();
	}

	public CommandRowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	protected void init() {
		this.setOrientation(LinearLayout.HORIZONTAL);
		// Width wraps the content and height fills the parent.
		setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT));

		LayoutInflater.from(getContext()).inflate(R.layout.row_command_list_item, this, true);

		initControls();
		initEvents();
	}

	private void initControls() {
		mTvText = findViewById(R.id.rowCommandTitle);
		mTvPos = findViewById(R.id.rowCommandNumber);
		mTvTime = findViewById(R.id.rowCommandTime);
		mIvIcon = findViewById(R.id.rowCommandIcon);
		mIvR0Icon = findViewById(R.id.rowCommandR0Icon);
		mIvR1Icon = findViewById(R.id.rowCommandR1Icon);
		mIvKeyIcon = findViewById(R.id.rowCommandIconKey);
	}

	private void initEvents() {

	}

	public void bindData(final Command command, final int position) {

		mCommand = command;

		mTvText.setText(CommandUtils.getTitle(getContext(), getCommand()));

		mIvIcon.setImageResource(CommandUtils.getIconResId(command.getCode()));
		setBackgroundColor(getResources().getColor(R.color.color_grey_light));

		mTvPos.setText(String.valueOf(position));

		Log.d(TAG, "" + command.toString());

		String time = "";
		// Data that is null or not positive gives no label. BACK_TO reads data as a repeat count,
		// so 3 shows x3; other codes read it as tenths of a second.
		if (command.getData() != null && command.getData() > 0) {
			if (command.getCode() == CommandCode.BACK_TO) {
				time = String.format("x%d", command.getData());

			} else {
				int tempData = command.getData();

				// Example: 36615 gives secD 5, then 3661 s, so sec is 1, min is 61 and hour is 1,
				// shown as t = 1:01:01.5; hours are not padded.
				int secD = tempData % 10;
				tempData = tempData / 10;
				int sec = tempData % 60;
				int min = tempData / 60;
				int hour = min / 60;

				// Removes whole hours so the minutes stay between 0 and 59.
				min = (min - (hour * 60));
				
				String minS = min < 10 ? "0" + min : String.valueOf(min);
				String secS = sec < 10 ? "0" + sec : String.valueOf(sec);

				time += String.format("t = %1$d:%2$s:%3$s.%4$d", hour, minS,
						secS, secD);
			}
		}

		// The title set above is replaced by the R0 number for a BACK_TO command with an R0, and
		// hidden for every other command.
		if (command.getCode() == CommandCode.BACK_TO
				&& command.getR0() != null) {
			mTvText.setText(String.format(" %d", command.getR0()));
			UiUtils.setViewVisible(mTvText);
		} else {
			UiUtils.setViewGone(mTvText);
		}

		if (!StringUtils.isNullOrEmpty(time)) {
			UiUtils.setViewVisible(mTvTime);
			mTvTime.setText(time);
		} else {
			UiUtils.setViewGone(mTvTime);
		}

		// A resource id of 0 or less means no icon, so the view is hidden rather than showing a
		// stale image.
		int r0ResId = CommandUtils.getR0ResId(command);
		if (r0ResId > 0) {
			UiUtils.setViewVisible(mIvR0Icon);
			mIvR0Icon.setImageResource(r0ResId);
		} else {
			UiUtils.setViewGone(mIvR0Icon);
		}

		int r1ResId = CommandUtils.getR1ResId(command);
		if (r1ResId > 0) {
			UiUtils.setViewVisible(mIvR1Icon);
			mIvR1Icon.setImageResource(r1ResId);
		} else {
			UiUtils.setViewGone(mIvR1Icon);
		}

		int keyResId = CommandUtils.getKeyResId(command);
		if (keyResId > 0) {
			UiUtils.setViewVisible(mIvKeyIcon);
			mIvKeyIcon.setImageResource(keyResId);
		} else {
			UiUtils.setViewGone(mIvKeyIcon);
		}
	}

	public Command getCommand() {
		return mCommand;
	}

}
