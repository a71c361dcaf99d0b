package pl.com.fenvovex.pcs533.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Map;

public class PreferencesUtils {

	private static SharedPreferences preferences;
	private static SharedPreferences.Editor preferencesEditor;
	public static String PREFS_DEVICE = "prefs_device_";

	/**
	 * Caches the default preferences and one shared editor for the whole process, so only the
	 * first context passed is used.
	 */
	private static void init (Context context) {
		if (preferences == null) {
			preferences = PreferenceManager.getDefaultSharedPreferences(context);
		}

		if (preferencesEditor == null){
			preferencesEditor =  preferences.edit();
		}
	}

	private static boolean putString (Context context, String key, String value) {
		init(context);

		preferencesEditor.putString (key, value);
		// commit writes synchronously and returns whether the write succeeded.
		return preferencesEditor.commit();
	}

	public static boolean remove (Context context, String key) {
		init (context);
		preferencesEditor.remove (key);
		return preferencesEditor.commit();
	}

	private static String getString (Context context, String key, String defValue) {
		init (context);
		return preferences.getString(key, defValue);
	}

	/**
	 * get all user setting
	 *
	 * @return key - value
	 */
	public static Map<String, ?> getAll (Context context) {
		init (context);
		return preferences.getAll();
	}

	/**
	 * Stores a name only when the MAC has no alias yet; an existing alias is kept and true is
	 * returned.
	 */
	public static boolean addDevice (Context context, String name_device, String mac_device) {
		String contain_name = getDeviceAlias (context, mac_device);

		// An unset key yields the MAC itself, so an alias equal to the MAC, ignoring case, counts
		// as unset.
		if (!contain_name.equalsIgnoreCase(mac_device)) {
			return true;
		}

		return PreferencesUtils.putString(context, PREFS_DEVICE + mac_device, name_device);
	}

	public static String getDeviceAlias (Context context, String mac_device) {
		return PreferencesUtils.getString(context, PREFS_DEVICE + mac_device, mac_device);
	}
}
