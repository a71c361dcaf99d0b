/*
 * List adapter that shows integer command codes, each in a ChooseCommandTypeRowView, and refreshes
 * the list whenever its data changes.
 */
package pl.com.fenvovex.pcs533.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import pl.com.fenvovex.pcs533.views.ChooseCommandTypeRowView;

public class ChooseCommandTypeAdapter extends BaseAdapter {
  private final String TAG = ChooseCommandTypeAdapter.class.getSimpleName();
  private Context mContext;
  private List<Integer> mCommands;

  public ChooseCommandTypeAdapter(Context context) {
    mContext = context;
    mCommands = new ArrayList<>();
  }

  /**
   * Keeps the given list itself rather than a copy, so later changes by the caller show after the
   * next refresh; a null list gives a count of zero, but the add methods would then throw.
   */
  public void setCommand(List<Integer> commands) {
    mCommands = commands;
    notifyDataSetChanged();
  }

  public void addCommand(int pos, Integer command) {
    mCommands.add(pos, command);
    notifyDataSetChanged();
  }

  public void addCommand(Integer command) {
    // Null, zero and negative codes are silently ignored, while the positional add has no such
    // check.
    if (command != null && (command > 0)) {
      mCommands.add(command);

      notifyDataSetChanged();
    }
  }

  @Override
  public int getCount() {
    return mCommands == null ? 0 : mCommands.size();
  }

  @Override
  public Integer getItem(int position) {
    return mCommands.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View view, ViewGroup parent) {
    // Reuses the recycled row when one is given; the cast assumes this list only holds rows of
    // this type.
    ChooseCommandTypeRowView rowView = (ChooseCommandTypeRowView) view;
    if (rowView == null) {
      rowView = new ChooseCommandTypeRowView(mContext);
    }

    Integer command = getItem(position);
    rowView.bindData(command, position);

    return rowView;
  }
}
