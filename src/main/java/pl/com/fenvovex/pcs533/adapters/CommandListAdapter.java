/*
 * Editable list adapter for Command objects, where callers set, add, remove or replace entries by
 * position and each change triggers a refresh. getItems exposes the backing list itself, so edits
 * made through it do not trigger a refresh.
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
import pl.com.fenvovex.pcs533.views.CommandRowView;

public class CommandListAdapter extends BaseAdapter {
  private final String TAG = CommandListAdapter.class.getSimpleName();
  private Context mContext;
  private List<Command> mCommands;

  public CommandListAdapter(Context context) {
    mContext = context;
    mCommands = new ArrayList<>();
  }

  /**
   * Stores the caller's list as it is; a null list gives a count of zero but makes every edit
   * method throw.
   */
  public void setCommand(List<Command> commands) {
    mCommands = commands;
    notifyDataSetChanged();
  }

  public void remove(int position) {
    mCommands.remove(position);
    notifyDataSetChanged();
  }

  public void addCommand(int pos, Command command) {
    mCommands.add(pos, command);
    notifyDataSetChanged();
  }

  public void addCommand(Command command) {
    mCommands.add(command);
    notifyDataSetChanged();
  }

  /**
   * Replacing is a remove followed by an insert at the same index, so the position must already
   * exist; for position 2 in a list of 5, the size stays 5.
   */
  public void updateCommand(Command command, int position) {
    mCommands.remove(position);
    mCommands.add(position, command);
    notifyDataSetChanged();
  }

  public List<Command> getItems() {
    return mCommands;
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
    // A new row is built only when the list view has none to recycle.
    CommandRowView rowView = (CommandRowView) view;
    if (rowView == null) {
      rowView = new CommandRowView(mContext);
    }

    Command command = getItem(position);
    rowView.bindData(command, position);

    if (rowView.getBackground() != null) {
      Log.d(TAG, "getView(), setLevel");
      // Every bound row's background gets level 300, which only changes the look of level-aware
      // drawables.
      rowView.getBackground().setLevel(300);
    }

    return rowView;
  }
}
