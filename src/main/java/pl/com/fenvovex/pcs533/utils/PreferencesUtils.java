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
	 * Stores the alias only when the serial number has none yet; an existing one is kept and true is
	 * returned.
	 */
	public static boolean addDevice (Context context, String alias, String serialNumber) {
		String storedAlias = getDeviceAlias (context, serialNumber);

		// An unset key yields the serial number itself, so an alias equal to it, ignoring case, counts
		// as unset.
		if (!storedAlias.equalsIgnoreCase(serialNumber)) {
			return true;
		}

		return PreferencesUtils.putString(context, PREFS_DEVICE + serialNumber, alias);
	}

	public static String getDeviceAlias (Context context, String serialNumber) {
		return PreferencesUtils.getString(context, PREFS_DEVICE + serialNumber, serialNumber);
	}
}
