/*
 * Row showing one command type. The command integer is a string resource id that serves both as
 * the label and as the key for choosing the icon. bindData stores the id, sets the text and picks
 * an icon through a switch.
 */
package pl.com.fenvovex.pcs533.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import pl.com.fenvovex.pcs533.R;

public class ChooseCommandTypeRowView extends LinearLayout {

	private final String TAG = "ChooseCommandTypeRowView";

	private TextView mTvText;
	private ImageView mIvIcon;
	private Integer mCommand;

	public ChooseCommandTypeRowView(Context context) {
		super(context);
		init();
	}

	public ChooseCommandTypeRowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	protected void init() {
		this.setOrientation(LinearLayout.HORIZONTAL);

		LayoutInflater.from(getContext()).inflate(R.layout.row_choose_command,
				this, true);

		initControls();
		initEvents();
	}

	private void initControls() {
		mTvText = findViewById(R.id.rowChooseTitle);
		mIvIcon = findViewById(R.id.rowChooseIcon);
	}

	private void initEvents() {

	}

	/**
	 * position is unused. Pause and reset variants of each special input share the icon of the
	 * matching plain input, so spec_2_pause and spec_2_reset both use the toggle icon like in_2.
	 * Output titles swap the high/low icons of inputs 0 and 1. An id matching no case leaves the
	 * icon as it was, including one from an earlier bind of a reused row.
	 */
	public void bindData(final Integer command, final int position) {

		mCommand = command;
		// command must be non-null, because it is unboxed to an int here and in the switch.
		mTvText.setText(getCommand());

		switch (getCommand()) {
		case R.string.command_title_in_0:
			mIvIcon.setImageResource(R.drawable.ic_hight);
			break;
		case R.string.command_title_in_1:
			mIvIcon.setImageResource(R.drawable.ic_low);
			break;
		case R.string.command_title_in_2:
			mIvIcon.setImageResource(R.drawable.ic_toogle_state);
			break;
		case R.string.command_title_in_3:
			mIvIcon.setImageResource(R.drawable.ic_state_low);
			break;
		case R.string.command_title_in_4:
			mIvIcon.setImageResource(R.drawable.ic_state_high);
			break;
		case R.string.command_title_in_spec_0_pause:
			mIvIcon.setImageResource(R.drawable.ic_hight);
			break;
		case R.string.command_title_in_spec_0_reset:
			mIvIcon.setImageResource(R.drawable.ic_hight);
			break;
		case R.string.command_title_in_spec_1_pause:
			mIvIcon.setImageResource(R.drawable.ic_low);
			break;
		case R.string.command_title_in_spec_1_reset:
			mIvIcon.setImageResource(R.drawable.ic_low);
			break;
		case R.string.command_title_in_spec_2_pause:
			mIvIcon.setImageResource(R.drawable.ic_toogle_state);
			break;
		case R.string.command_title_in_spec_2_reset:
			mIvIcon.setImageResource(R.drawable.ic_toogle_state);
			break;
		case R.string.command_title_in_spec_3_pause:
			mIvIcon.setImageResource(R.drawable.ic_state_low);
			break;
		case R.string.command_title_in_spec_3_reset:
			mIvIcon.setImageResource(R.drawable.ic_state_low);
			break;
		case R.string.command_title_in_spec_4_pause:
			mIvIcon.setImageResource(R.drawable.ic_state_high);
			break;
		case R.string.command_title_in_spec_4_reset:
			mIvIcon.setImageResource(R.drawable.ic_state_high);
			break;
		case R.string.command_title_out_0:
			mIvIcon.setImageResource(R.drawable.ic_low);
			break;
		case R.string.command_title_out_1:
			mIvIcon.setImageResource(R.drawable.ic_hight);
			break;
		case R.string.command_title_out_2:
			mIvIcon.setImageResource(R.drawable.ic_toogle_state);
			break;
		}
	}

	public Integer getCommand() {
		return mCommand;
	}

}
