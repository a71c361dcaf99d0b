/*
 * Start screen whose view setup methods are empty. On create it builds a three-step DeviceModel
 * (switch power, reset, pause) and runs CrcUtils.getCommandCRC on its first and last steps. On
 * each resume it tells the screen manager whether the left menu may be edited, based on whether
 * PcsConfiguratorApp holds a configuration.
 */
package pl.com.fenvovex.pcs533.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import pl.com.fenvovex.nfc.converter.utils.CrcUtils;
import pl.com.fenvovex.nfc.model.Command;
import pl.com.fenvovex.nfc.model.CommandCode;
import pl.com.fenvovex.nfc.model.DeviceModel;
import pl.com.fenvovex.pcs533.PcsConfiguratorApp;
import pl.com.fenvovex.pcs533.R;
import pl.com.fenvovex.pcs533.fragments.base.PcsBaseScreenFragment;

public class StartInfoFragment extends PcsBaseScreenFragment {

    /**
     * Sets an empty arguments Bundle, so getArguments() is non-null for this fragment.
     */
    public static StartInfoFragment newInstance() {
        StartInfoFragment fragment = new StartInfoFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Android re-creates fragments through a public no-argument constructor, so this one must
     * stay.
     */
    public StartInfoFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CrcUtils crcUtils = new CrcUtils();
        DeviceModel deviceModel = new DeviceModel();
        List<Command> steps = new ArrayList<>();
        Command command1 = new Command();
        command1.setCode(CommandCode.SWITCH_POWER);
        command1.setData(36000);
        command1.setR0(1);
        command1.setR1(null);
        steps.add(command1);
        Command command2 = new Command();
        command2.setCode(CommandCode.RESET);
        command2.setData(null);
        command2.setR0(null);
        command2.setR1(null);
        steps.add(command2);
        Command command3 = new Command();
        command3.setCode(CommandCode.PAUSE);
        command3.setData(150);
        command3.setR0(null);
        command3.setR1(null);
        steps.add(command3);
        deviceModel.setSteps(steps);

        // Indices 0 and 2 are the SWITCH_POWER and PAUSE steps; the RESET step at index 1, which
        // has no data, is not passed.
        crcUtils.getCommandCRC(deviceModel, 0);
        crcUtils.getCommandCRC(deviceModel, 2);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_start_info, container, false);
        confViews(root);
        confEvents();
        confData();
        return root;
    }

    private void confViews(View root) {

    }

    private void confEvents() {
    }

    private void confData() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // The same check also runs in onFragmentResume, so the menu state is refreshed both on a
        // lifecycle resume and when the screen manager resumes this fragment.
        if(PcsConfiguratorApp.isConfiguration()){
            getScreenManager().onMenuLeftCanEdit(true);
        }else{
            getScreenManager().onMenuLeftCanEdit(false);
        }
    }

    @Override
    public void onFragmentResume() {
        // Any exception from the base call or the screen manager is logged here instead of being
        // thrown.
        try {
            super.onFragmentResume();
            if(PcsConfiguratorApp.isConfiguration()){
                getScreenManager().onMenuLeftCanEdit(true);
            }else{
                getScreenManager().onMenuLeftCanEdit(false);
            }

        } catch (Exception e) {
            Log.e(TAG, "error onFraggmentResume()", e);
        }
    }

}
