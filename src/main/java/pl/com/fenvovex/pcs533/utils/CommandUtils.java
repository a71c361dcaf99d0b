/*
 * Turns a Command into what the screen shows for it: a title, a description, and icon resource ids
 * for its code, its key and its parameters R0 and R1. Several methods store 0 into a null R0 or
 * R1, so calling them changes the command passed in. The icon methods for parameters and keys
 * return -1 when no icon applies.
 */
package pl.com.fenvovex.pcs533.utils;

import android.content.Context;

import pl.com.fenvovex.nfc.model.Command;
import pl.com.fenvovex.nfc.model.CommandCode;
import pl.com.fenvovex.pcs533.R;

public class CommandUtils {
	/**
	 * Starts from the "none" string, so any code not named in the switch keeps it.
	 */
	public static String getTitle (Context context, Command command){
		String res = context.getString(R.string.none);

		switch (command.getCode()) {
		case RESET:
			res =  context.getString(R.string.command_name_0);
			break;
		case STOP:
			res = context.getString(R.string.command_name_1);
			break;
		case PAUSE:
			res = context.getString(R.string.command_name_2);
			break;
		case BACK_TO:
			res = context.getString(R.string.command_name_3);
			break;
		case SWITCH_POWER:
			res = context.getString(R.string.command_name_4);
			break;
		case IN_A:
			res = context.getString(R.string.command_name_5);
			break;
		case IN_B:
			res = context.getString(R.string.command_name_6);
			break;
		case IN_A_SPECIAL:
			res = context.getString(R.string.command_name_10);
			break;
		case IN_B_SPECIAL:
			res = context.getString(R.string.command_name_11);
			break;
		default:
			break;
		}
		
		return res;
	}
	
	public static String getDescMain (Context context, Command command) {
			String res = context.getString(R.string.empty);

			switch(command.getCode()) {
			case RESET:
				res = context.getString(R.string.command_desc_0);
				break;
			case STOP:
				res = context.getString(R.string.command_desc_1);
				break;
			case PAUSE:
				res = context.getString(R.string.command_desc_2);
				break;
			case BACK_TO:
				res = context.getString(R.string.command_desc_3);
				break;
			case SWITCH_POWER:
				// The output description is a format string filled with three output titles.
				// Inputs A and B share one text filled with five titles.
				res = String.format(
						context.getString(R.string.command_desc_out),
						context.getString(R.string.command_title_out_0),
						context.getString(R.string.command_title_out_1),
						context.getString(R.string.command_title_out_2));
				break;
			case IN_A:
			case IN_B:
				res = String.format(context
						.getString(R.string.command_desc_in), context
						.getString(R.string.command_title_in_0), context
						.getString(R.string.command_title_in_1), context
						.getString(R.string.command_title_in_2), context
						.getString(R.string.command_title_in_3), context
						.getString(R.string.command_title_in_4));
				break;
			case IN_A_SPECIAL:
			case IN_B_SPECIAL:
				// Any nonzero R1, including 2, picks the reset wording. A null or zero R1 picks
				// the pause wording and is stored as 0, so a null R1 is set on the command as a
				// side effect.
				if ((command.getR1() != null) && (command.getR1() != 0)) {
					res = String.format(
							context.getString(R.string.command_desc_in_spec_reset),
							context.getString(R.string.command_title_in_spec_0_reset),
							context.getString(R.string.command_title_in_spec_1_reset),
							context.getString(R.string.command_title_in_spec_2_reset),
							context.getString(R.string.command_title_in_spec_3_reset),
							context.getString(R.string.command_title_in_spec_4_reset));

				} else {
					command.setR1(0);
					res = String.format(
							context.getString(R.string.command_desc_in_spec_pause),
							context.getString(R.string.command_title_in_spec_0_pause),
							context.getString(R.string.command_title_in_spec_1_pause),
							context.getString(R.string.command_title_in_spec_2_pause),
							context.getString(R.string.command_title_in_spec_3_pause),
							context.getString(R.string.command_title_in_spec_4_pause));
				}
				break;
			default:
				break;
			}

			return res;

	}
	
	/**
	 * Gives the R1 icon for the special inputs: 0 is pause, 1 is reset and 2 is off. Other codes
	 * or other values give -1. A null R1 is first stored as 0, so it gets the pause icon.
	 */
	public static  int getR1ResId(Command command) {
			int res = -1;

			if (command.getR1() == null)
				command.setR1(0);

			switch (command.getCode()) {
			case IN_A_SPECIAL:
			case IN_B_SPECIAL:
				switch (command.getR1()) {
				case 0:
					res = R.drawable.ic_command_pause;
					break;
				case 1:
					res = R.drawable.ic_command_reset;
					break;
				case 2:
					res = R.drawable.ic_command_off;
					break;
				}
				break;
			default:
				break;
			}

			return	res;
	}
	
	/**
	 * Gives the R0 icon; a null R0 is first stored as 0.
	 */
	public static   int getR0ResId(Command command) {
			int res = -1;

			if (command.getR0() == null)
				command.setR0(0);

			switch (command.getCode()) {
			case SWITCH_POWER:
				// For SWITCH_POWER, 0 is low and 1 is high. The inputs below use the reverse
				// order: 0 is high and 1 is low.
				switch (command.getR0()) {
				case 0:
					res = R.drawable.ic_low;
					break;
				case 1:
					res = R.drawable.ic_hight;
					break;
				case 2:
					res = R.drawable.ic_toogle_state;
					break;
				}
				break;
			case IN_A:
			case IN_B:
			case IN_A_SPECIAL:
			case IN_B_SPECIAL:
				// An input whose R1 is 2 gets no R0 icon and returns -1. For example, IN_A with R0
				// = 1 and R1 null gives ic_low, but with R1 = 2 it gives -1.
				if ((command.getR1() != null) && (command.getR1() == 2)) {
					break;
				}

				switch (command.getR0()) {
				case 0:
					res = R.drawable.ic_hight;
					break;
				case 1:
					res = R.drawable.ic_low;
					break;
				case 2:
					res = R.drawable.ic_toogle_state;
					break;
				case 3:
					res = R.drawable.ic_state_low;
					break;
				case 4:
					res = R.drawable.ic_state_high;
					break;
				}
				break;
			default:
				break;
			}

			return res;
		}

	/**
	 * Picks the A or B key icon for the four input codes, and -1 for every other code.
	 */
	public static   int getKeyResId(Command command) {
			int res = -1;

			switch (command.getCode()) {
			case IN_A:
			case IN_A_SPECIAL:
				res = R.drawable.ic_a;
				break;
			case IN_B:
			case IN_B_SPECIAL:
				res = R.drawable.ic_b;
				break;
			default:
				break;
			}

			return res;
		}
	
	public static int getIconResId(CommandCode code) {
			// The special inputs keep this starting icon through their empty case. Codes not named
			// in the switch get the launcher icon instead.
			int res = R.drawable.ic_command_wait_push_s;

			switch (code) {
			case RESET:
				res = R.drawable.ic_command_reset;
				break;
			case STOP:
				res = R.drawable.ic_command_stop;
				break;
			case PAUSE:
				res = R.drawable.ic_command_pause;
				break;
			case BACK_TO:
				res = R.drawable.ic_command_move_to_start;
				break;
			case SWITCH_POWER:
				res = R.drawable.ic_command_switch_power;
				break;
			case IN_A:
			case IN_B:
				res = R.drawable.ic_command_wait_push;
				break;
			case IN_A_SPECIAL:
			case IN_B_SPECIAL:
				break;
			default:
				res = R.drawable.ic_launcher;
				break;
			}

			return res;
		}
	}
