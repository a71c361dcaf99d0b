/*
 * Abstract base activity that wires a navigation drawer menu to screen changes and tracks
 * orientation and pause state. Subclasses must call confMenu after setting a layout that holds the
 * drawer and navigation view, because every drawer method here uses the views it looks up and they
 * stay null until then. A menu pick either swaps screens through the subclass's getScreenManager
 * or opens a file list or dialog. The "new" pick reads the app-wide configuration flag in
 * PcsConfiguratorApp to decide whether to ask first. setMenuStatus, setCanEdit and the show and
 * hide methods let subclasses lock or change the drawer.
 */
package pl.com.fenvovex.pcs533;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import pl.com.fenvovex.nfc.model.DeviceModel;
import pl.com.fenvovex.pcs533.dialogs.AcceptingDialog;
import pl.com.fenvovex.pcs533.dialogs.InfoDialog;
import pl.com.fenvovex.pcs533.managers.Pcs533ScreenManager;
import pl.com.fenvovex.pcs533.utils.NavigationUtils;
import pl.openrnd.managers.fragmentsswapper.SwapParams;
import pl.openrnd.utils.UiUtils;

abstract public class MenuActivity extends AppCompatActivity {
  private final static String TAG = MenuActivity.class.getSimpleName();

  private int mOrientation;
  private DrawerLayout drawerLayout;
  private NavigationView navigationView;
  private boolean mIsMenuEnabled;
  private boolean mIsPaused;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Log.v(TAG, "onCreate()");

    mIsMenuEnabled = true;
    // Orientation is recorded at creation so that onConfigurationChanged and onResume can detect a
    // change later; when isLandscape is false the value stored is portrait.
    mOrientation = UiUtils.isLandscape(this) ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
  }

  /**
   * Looks up the drawer and navigation view and installs the item listener; setCanEdit,
   * setMenuStatus and the drawer methods throw NullPointerException if called before this.
   */
  void confMenu() {
    navigationView = findViewById(R.id.navigation_view);
    drawerLayout = findViewById(R.id.drawer_layout);
    navigationView.setItemIconSize(getResources().getDimensionPixelSize(R.dimen.default_icon_size));
    navigationView.setNavigationItemSelectedListener(menuItem -> {
      switch (menuItem.getItemId()) {
        // With a configuration already in progress, a dialog asks first: its cancel button starts
        // a fresh model, and its add button keeps the current one and just opens the main data
        // screen. With no configuration in progress, a fresh model is started directly.
        case R.id.menu_new:
          if (PcsConfiguratorApp.isConfiguration()) {
            AcceptingDialog acceptingDialog = new AcceptingDialog(getContext());
            acceptingDialog.onCancelClickListener(v -> {
              acceptingDialog.dismiss();
              starNewConf();
            });
            acceptingDialog.setOnAddClickListener(v -> {
              acceptingDialog.dismiss();
              getScreenManager().onRequestMainData(new SwapParams.Builder().build());
            });
            acceptingDialog.show();
          } else {
            starNewConf();
          }
          return true;
        // The New and Continue picks leave the drawer as it is, while the other picks close it
        // first.
        case R.id.menu_continue:
          getScreenManager().onRequestMainData(new SwapParams.Builder().build());
          return true;
        case R.id.menu_example:
          hideLeftMenu();
          getScreenManager().onRequestExamples(new SwapParams.Builder().build());
          return true;
        case R.id.menu_read_file:
          hideLeftMenu();
          NavigationUtils.goToFileListActivity(getContext(), null, NavigationUtils.FILE_CONF);
          return true;
        case R.id.menu_backup:
          hideLeftMenu();
          NavigationUtils.goToFileListActivity(getContext(), null, NavigationUtils.FILE_BACKUP);
          return true;
        case R.id.menu_info:
          hideLeftMenu();
          InfoDialog.showInstructionDialog(getContext(),
              getString(R.string.information),
              R.string.info_use_app);
          return true;
      }
      // Returning false for unknown ids tells the navigation view the item was not handled.
      return false;
    });
  }

  abstract Pcs533ScreenManager getScreenManager();

  /**
   * Shows or hides the Continue entry; confMenu must have run first.
   */
  protected void setCanEdit(boolean canEdit) {
    navigationView.getMenu().findItem(R.id.menu_continue).setVisible(canEdit);
  }

  /**
   * Replacing the model through setDeviceModel also sets the app's configuration flag, so a later
   * New pick will show the confirmation dialog.
   */
  private void starNewConf() {
    PcsConfiguratorApp.setDeviceModel(new DeviceModel());
    getScreenManager().onRequestMainData(new SwapParams.Builder().build());
  }

  @Override
  public void onConfigurationChanged(Configuration config) {
    super.onConfigurationChanged(config);
    // While the activity is paused the stored orientation is left unchanged; onResume compares
    // again and replays the change then.
    if (!mIsPaused && mOrientation != config.orientation) {
      mOrientation = config.orientation;
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    mIsPaused = true;
  }

  @Override
  protected void onResume() {
    super.onResume();
    mIsPaused = false;
    // Catches orientation changes that happened while paused, since onConfigurationChanged skipped
    // those.
    Configuration config = getResources().getConfiguration();
    if (mOrientation != config.orientation) {
      onConfigurationChanged(config);
    }
  }

  protected void setMenuStatus(boolean showMenu) {
    // Acts only when the value changes, so repeated calls with the same value do nothing; the flag
    // starts as true in onCreate.
    if (mIsMenuEnabled != showMenu) {
      Log.v(TAG, String.format("setMenuStatus(): enabled[%b]", showMenu));
      mIsMenuEnabled = showMenu;
      drawerLayout.setEnabled(mIsMenuEnabled);
      navigationView.setEnabled(mIsMenuEnabled);
      if (showMenu) {
        // UNDEFINED restores the drawer's default lock behaviour, while LOCKED_CLOSED keeps it
        // shut and stops swipe opening.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNDEFINED);
      } else {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
      }
    }
  }

  protected boolean isLeftMenuOpened() {
    Log.d(TAG, "isLeftMenuOpened()");
    return drawerLayout.isOpen();
  }

  protected void showLeftMenu() {
    Log.d(TAG, "showLeftMenu()" );
    drawerLayout.open();
  }

  protected void hideLeftMenu() {
    Log.d(TAG, "hideLeftMenu()" );
    // Closing is posted to the main looper rather than done at once, so it runs after the current
    // callback, such as the item selection listener, has returned.
    Handler handler = new Handler(getMainLooper());
    handler.post(() -> drawerLayout.close());
  }

  private Context getContext() {
    return this;
  }
}
