/*
 * Expandable list of files grouped by directory, kept in three parallel lists indexed by group
 * position: group names, group paths and each group's child file list. addItem builds groups as
 * items arrive, creating a group and its child list the first time a directory is seen. Rows
 * receive a shared delete callback. Group rows pass a child position of -1, which makes the
 * callback delete the whole directory instead of one file. The in-memory lists change and the view
 * refreshes only after the deletion on disk succeeds.
 */
package pl.com.fenvovex.pcs533.adapters;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import java.util.ArrayList;

import pl.com.fenvovex.pcs533.file.FileMenager;
import pl.com.fenvovex.pcs533.models.FileModel;
import pl.com.fenvovex.pcs533.views.FileChildRowView;
import pl.com.fenvovex.pcs533.views.FileGroupRowView;

public class FileExpandableListAdapter extends BaseExpandableListAdapter {

  public interface ChildActionInterface {
    void onChildDelete(int groupPosition, int childPosition);
  }

  /**
   * Callback handed to every row: a child position of -1 means a group row is asking, and any
   * other value names one file in that group.
   */
  ChildActionInterface childActionInterface = new ChildActionInterface() {

    @Override
    public void onChildDelete(int groupPosition, int childPosition) {
      if (childPosition != -1) {
        FileModel fileModel = mChildren.get(groupPosition).get(childPosition);

        if (FileMenager.deleteFile(mPathDir, fileModel)) {
          // Removing by index shifts later children down by one, and the refresh rebinds rows so
          // the positions they hold match again.
          mChildren.get(groupPosition).remove(childPosition);
          notifyDataSetChanged();
        } else {
          // The file is still on disk, so its entry stays.
          Log.d("RemoveFile", fileModel.toString() + "not delete");
        }
      } else {
        // The directory path is the base directory and the group's stored path joined by a slash;
        // for base "/files" and group "a", this deletes "/files/a".
        if (FileMenager.deleteFile(mPathDir + "/" + mGroupsPath.get(groupPosition))) {
          // All three lists drop the same index so that they stay aligned.
          mGroups.remove(groupPosition);
          mGroupsPath.remove(groupPosition);
          mChildren.remove(groupPosition);
          notifyDataSetChanged();
        } else {
          String groupName = mGroups.get(groupPosition);
          Log.d("RemoveFile", groupName.toString() + "not delete");
        }
      }
    }
  };


  private Context mContext;
  private ArrayList<String> mGroups;
  private ArrayList<String> mGroupsPath;
  private ArrayList<ArrayList<FileModel>> mChildren;

  private String mPathDir;

  public FileExpandableListAdapter(Context context,
                                   ArrayList<String> groupList,
                                   ArrayList<ArrayList<FileModel>> childList, String pathDir) {
    mContext = context;
    mGroups = groupList;
    mGroupsPath = new ArrayList<>();
    mChildren = childList;
    mPathDir = pathDir;
  }

  public void addItem(FileModel item) {

    // Groups are matched by the exact directory string, and a new one is appended to both the
    // names list and the paths list.
    if (!mGroups.contains(item.getDir())) {
      mGroups.add(item.getDir());
      mGroupsPath.add(item.getDir());
    }

    int pos = mGroups.indexOf(item.getDir());

    // A child list is added only when the group index has none yet. This relies on groups and
    // child lists growing together, so a new group at index 3 finds three child lists and adds the
    // fourth.
    if (mChildren.size() < pos + 1) {
      mChildren.add(new ArrayList<FileModel>());
    }

    mChildren.get(pos).add(item);
  }

  /**
   * Empties the lists in place, which also empties the lists the caller passed to the constructor,
   * since they are the same objects.
   */
  public void clear() {
    mChildren.clear();
    mGroups.clear();
    mGroupsPath.clear();
  }

  @Override
  public FileModel getChild(int groupPosition, int childPosition) {
    return mChildren.get(groupPosition).get(childPosition);
  }


  public ArrayList<FileModel> getChilderOfGroup(int groupPosition) {
    return mChildren.get(groupPosition);
  }

  @Override
  public long getChildId(int groupPosition, int childPosition) {
    return childPosition;
  }

  @Override
  public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
    FileModel model = getChild(groupPosition, childPosition);
    FileChildRowView rowView = (FileChildRowView) view;
    if (rowView == null) {
      rowView = new FileChildRowView(mContext);
    }

    rowView.bindData(model, groupPosition, childPosition, childActionInterface);

    return rowView;
  }

  @Override
  public int getChildrenCount(int groupPosition) {
    return mChildren.get(groupPosition).size();
  }

  @Override
  public String getGroup(int groupPosition) {
    return mGroups.get(groupPosition);
  }

  @Override
  public int getGroupCount() {
    return mGroups.size();
  }

  @Override
  public long getGroupId(int groupPosition) {
    return groupPosition;
  }

  @Override
  public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
    String model = getGroup(groupPosition);

    // Creates a group row only when none is offered for reuse; the row gets the group's path and
    // -1 as its child position.
    if (view == null) {
      view = new FileGroupRowView(mContext);
    }

    ((FileGroupRowView) view).bindData(model, isExpanded, mGroupsPath.get(groupPosition), groupPosition, -1, childActionInterface);


    return view;
  }

  @Override
  public boolean hasStableIds() {
    return true;
  }

  @Override
  public boolean isChildSelectable(int groupPosition, int childPosition) {
    return true;
  }

  /**
   * Swaps in a new child list without changing the groups or refreshing; callers must keep it
   * aligned with the groups and call notifyDataSetChanged themselves.
   */
  public void setChildren(ArrayList<ArrayList<FileModel>> childList) {
    this.mChildren = childList;
  }

  @Override
  public boolean areAllItemsEnabled() {
    return true;
  }
}
