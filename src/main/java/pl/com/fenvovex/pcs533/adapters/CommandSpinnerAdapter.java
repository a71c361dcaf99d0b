/*
 * Read-only adapter for choosing one Command in a spinner; it has no methods that change its
 * contents after construction.
 */
package pl.com.fenvovex.pcs533.adapters;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import pl.com.fenvovex.nfc.model.Command;
import pl.com.fenvovex.pcs533.views.CommandSpinnerRowView;

public class CommandSpinnerAdapter extends BaseAdapter {
  private final String TAG = CommandSpinnerAdapter.class.getSimpleName();
  private Context mContext;
  private List<Command> mCommands;

  public CommandSpinnerAdapter(Context context, List<Command> commands) {
    mContext = context;
    // Copies the given list, so later changes by the caller do not reach the spinner; passing null
    // throws NullPointerException here.
    mCommands = new ArrayList<>(commands);
  }

  @Override
  public int getCount() {
    return mCommands == null ? 0 : mCommands.size();
  }

  @Override
  public Command getItem(int position) {
    return mCommands.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View view, ViewGroup parent) {
    // Reuses the recycled row when one is given, and otherwise builds a new one.
    CommandSpinnerRowView rowView = (CommandSpinnerRowView) view;
    if (rowView == null) {
      rowView = new CommandSpinnerRowView(mContext);
    }

    Command command = getItem(position);
    rowView.bindData(command);

    if (rowView.getBackground() != null) {
      Log.d(TAG, "getView(), setLevel");
      // Each bound row's background gets level 300, the same level the command list rows use.
      rowView.getBackground().setLevel(300);
    }

    return rowView;
  }
}
