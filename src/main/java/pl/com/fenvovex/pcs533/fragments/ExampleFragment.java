/*
 * Lists the example device models held by the app. Tapping a row makes that row's model the app's
 * current device model and opens the main data screen. If PcsConfiguratorApp reports a
 * configuration already in place, an AcceptingDialog asks first. Its cancel-click listener loads
 * the model and opens the screen, while its add-click listener only closes the dialog.
 */
package pl.com.fenvovex.pcs533.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import pl.com.fenvovex.pcs533.PcsConfiguratorApp;
import pl.com.fenvovex.pcs533.R;
import pl.com.fenvovex.pcs533.adapters.ExampleListAdapter;
import pl.com.fenvovex.pcs533.dialogs.AcceptingDialog;
import pl.com.fenvovex.pcs533.fragments.base.PcsBaseScreenFragment;
import pl.com.fenvovex.pcs533.views.ExampleRowView;
import pl.openrnd.managers.fragmentsswapper.SwapParams;

public class ExampleFragment extends PcsBaseScreenFragment{

	private final String TAG = "ExampleFragment";

	private ListView    	mListView;
	private ExampleListAdapter mListAdapter;


	public ExampleFragment() {
		// Required empty public constructor
	}


	public static ExampleFragment newInstance() {
		ExampleFragment fragment = new ExampleFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_example, container, false);
		confViews(view);
		confEvents();
		confData();
		return view;
	}


	private void confViews(View v) {
		mListView = v.findViewById(R.id.commandListList);
	}

	private void confEvents() {
		mListView.setOnItemClickListener(onItemClickListener);
	}

	private void confData() {
		mListAdapter = new ExampleListAdapter(getContextActivity());
		// Rows come from PcsConfiguratorApp.getExampleDevices(), and each tapped row view supplies
		// its own model to the click listener.
		mListAdapter.setCommand(PcsConfiguratorApp.getExampleDevices());
		mListView.setAdapter(mListAdapter);
	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
			// Both branches read the model by casting the tapped view to ExampleRowView, so they
			// rely on the adapter producing rows of that type.
			if (PcsConfiguratorApp.isConfiguration()) {
				final AcceptingDialog acceptingDialog = new AcceptingDialog(getContextActivity());
				acceptingDialog.onCancelClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						acceptingDialog.dismiss();
						// The dialog is dismissed before the device model is replaced and the main
						// data screen is requested.
						PcsConfiguratorApp.setDeviceModel(((ExampleRowView) view).getDeviceModel());
						getScreenManager().onRequestMainData(new SwapParams.Builder().build());
					}
				});
				acceptingDialog.setOnAddClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						acceptingDialog.dismiss();
					}
				});
				acceptingDialog.show();
			} else {
				PcsConfiguratorApp.setDeviceModel(((ExampleRowView) view).getDeviceModel());
				getScreenManager().onRequestMainData(new SwapParams.Builder().build());
			}

		}
	};
}
