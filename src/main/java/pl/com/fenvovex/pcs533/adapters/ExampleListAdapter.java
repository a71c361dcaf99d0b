/*
 * Adapter that shows ExampleDevice entries as ExampleRowView rows, passing each row its position
 * along with its data.
 */
package pl.com.fenvovex.pcs533.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import pl.com.fenvovex.pcs533.models.ExampleDevice;
import pl.com.fenvovex.pcs533.views.ExampleRowView;

public class ExampleListAdapter extends BaseAdapter {
  private final String TAG = ExampleListAdapter.class.getSimpleName();
  private Context mContext;
  private List<ExampleDevice> mExampleDevices;

  public ExampleListAdapter(Context context) {
    mContext = context;
    mExampleDevices = new ArrayList<>();
  }

  /**
   * Replaces the whole example list; the caller's list is kept rather than copied, and a null list
   * gives an empty view.
   */
  public void setCommand(List<ExampleDevice> exampleDevices) {
    mExampleDevices = exampleDevices;
    notifyDataSetChanged();
  }

  @Override
  public int getCount() {
    return mExampleDevices == null ? 0 : mExampleDevices.size();
  }

  @Override
  public ExampleDevice getItem(int position) {
    return mExampleDevices.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View view, ViewGroup parent) {
    ExampleRowView rowView = (ExampleRowView) view;
    if (rowView == null) {
      // A new row is built only when the list view has none to recycle.
      rowView = new ExampleRowView(mContext);
    }

    ExampleDevice exampleDevice = getItem(position);
    rowView.bindData(exampleDevice, position);

    return rowView;
  }
}
