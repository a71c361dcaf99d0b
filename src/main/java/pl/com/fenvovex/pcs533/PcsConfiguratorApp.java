/*
 * Holds process-wide state in static fields: the current device model, a flag saying whether a
 * configuration is in progress, and the list of example devices. The instance registers itself in
 * onCreate, so getInstance returns null before that.
 */
package pl.com.fenvovex.pcs533;

import android.app.Application;

import java.util.ArrayList;

import pl.com.fenvovex.nfc.model.DeviceModel;
import pl.com.fenvovex.pcs533.models.ExampleDevice;

/**
 * Singleton class of application
 */
public class PcsConfiguratorApp extends Application {
  private static PcsConfiguratorApp mInstance;

  private static DeviceModel mDeviceModel;

  private static boolean mIsConfiguration;
  private static ArrayList<ExampleDevice> mExampleDevices;

  @Override
  public void onCreate() {
    super.onCreate();
    mInstance = this;
    mIsConfiguration = false;
  }

  public static PcsConfiguratorApp getInstance() {
    return mInstance;
  }

  /**
   * Creates an empty model on first access; unlike setDeviceModel, this does not set the
   * configuration flag.
   */
  public static DeviceModel getDeviceModel() {
    if (mDeviceModel == null) {
      mDeviceModel = new DeviceModel();
    }
    return mDeviceModel;
  }

  /**
   * Any call, even one passing null, marks a configuration as started.
   */
  public static void setDeviceModel(DeviceModel deviceModel) {
    mIsConfiguration = true;
    mDeviceModel = deviceModel;
  }

  public static boolean isConfiguration() {
    return mIsConfiguration;
  }

  public static void setIsConfiguration(boolean isConfiguration) {
    PcsConfiguratorApp.mIsConfiguration = isConfiguration;
  }

  public static ArrayList<ExampleDevice> getExampleDevices() {
    // Returns null until setExampleDevices is called.
    return mExampleDevices;
  }

  public static void setExampleDevices(ArrayList<ExampleDevice> examples) {
    mExampleDevices = examples;
  }

  @Override
  public void onTerminate() {
    super.onTerminate();
    mIsConfiguration = false;
  }

}
