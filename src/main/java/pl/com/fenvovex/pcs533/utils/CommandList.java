/*
 * Builds a new list of the commands offered for selection, in a fixed order, on every call.
 */
package pl.com.fenvovex.pcs533.utils;

import android.content.Context;

import java.util.ArrayList;

import pl.com.fenvovex.nfc.model.Command;
import pl.com.fenvovex.nfc.model.CommandCode;
import pl.com.fenvovex.pcs533.PcsConfiguratorApp;

public class CommandList {
	public static ArrayList<Command> getCommandList(Context context){
		ArrayList<Command> list = new ArrayList<Command>();

		list.add(new Command(CommandCode.RESET));
		list.add(new Command(CommandCode.STOP));
		list.add(new Command(CommandCode.PAUSE));
		// BACK_TO is added only when a device model is set and has at least one step. It sits
		// between PAUSE and SWITCH_POWER, giving nine entries instead of eight.
		if (PcsConfiguratorApp.getDeviceModel() != null && PcsConfiguratorApp.getDeviceModel().getSteps() != null &&
        PcsConfiguratorApp.getDeviceModel().getSteps().size() > 0){
			list.add(new Command(CommandCode.BACK_TO));
    }
      list.add(new Command(CommandCode.SWITCH_POWER));
		list.add(new Command(CommandCode.IN_A));
		list.add(new Command(CommandCode.IN_B));
		list.add(new Command(CommandCode.IN_A_SPECIAL));
		list.add(new Command(CommandCode.IN_B_SPECIAL));
		
		return list;
	}
}
