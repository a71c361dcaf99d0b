/*
 * Tests the alias a user gives a device by tapping its serial label on the main data screen. The
 * alias is saved in preferences under the serial, shown in place of the serial, and used as the
 * name of the device's backup folder. openMainData puts a model straight on PcsConfiguratorApp
 * without any NFC read, and saveAlias fills in and confirms the alias dialog.
 */
package pl.com.fenvovex.pcs533;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import pl.com.fenvovex.nfc.model.DeviceModel;
import pl.com.fenvovex.pcs533.file.FileMenager;
import pl.com.fenvovex.pcs533.utils.PreferencesUtils;
import pl.openrnd.managers.fragmentsswapper.SwapParams;

/** J11 device alias. */
public class DeviceAliasTest extends AppTestBase {

    private static final String SERIAL = "533001";

    @Before
    public void forgetAlias() {
        // Removes the stored alias and the backup folders under both the serial and the alias, so
        // each test starts with no alias and no backup.
        PreferencesUtils.remove(RuntimeEnvironment.getApplication(), PreferencesUtils.PREFS_DEVICE + SERIAL);
        for (String dir : new String[] {SERIAL, "Kitchen"}) {
            FileMenager.deleteFile(FileMenager.PATH_TO_BACKUP + "/" + dir);
        }
    }

    /** The main data screen for a configuration, as the app opens it after a read. */
    private void openMainData(String serial) {
        launch();
        DeviceModel model = new DeviceModel();
        model.setDevice("PCS-533");
        model.setSerialNumber(serial);
        PcsConfiguratorApp.setDeviceModel(model);
        // A null serial skips the backup and the registration, which is the state the no-serial
        // test needs.
        if (serial != null) {
            FileMenager.createBackupToFile(activity, model);
            PreferencesUtils.addDevice(activity, serial, serial);
        }
        activity.onRequestMainData(new SwapParams.Builder().animate(false).build());
        settle();
    }

    private String saveAlias(String alias) {
        activity.findViewById(R.id.tvId).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText field = dialog.findViewById(R.id.etAlias);
        // Read before the new text is typed, so the caller sees what the dialog offered: empty the
        // first time, the old alias on a rename.
        String shown = field.getText().toString();
        field.setText(alias);
        dialog.findViewById(R.id.tvAdd).performClick();
        settle();
        return shown;
    }

    private String label() {
        return ((TextView) activity.findViewById(R.id.tvId)).getText().toString();
    }

    @Test
    public void aliasIsShownStoredAndNamesBackupFolderAndCanBeRenamed() {
        openMainData(SERIAL);
        assertEquals(SERIAL, label());
        assertEquals("", saveAlias("Kitchen"));
        assertEquals("Kitchen", label());
        assertEquals("Kitchen", PreferencesUtils.getDeviceAlias(activity, SERIAL));
        // Saving the alias moves the backup under it: the Kitchen folder exists and the serial
        // folder is gone.
        assertTrue(new File(FileMenager.PATH_TO_BACKUP + "/Kitchen").isDirectory());
        assertFalse(new File(FileMenager.PATH_TO_BACKUP + "/" + SERIAL).exists());

        activity.onBackPressed();
        settle();
        // Continue reopens the same configuration, whose label shows the stored alias rather than
        // the serial.
        menu(R.id.menu_continue);
        assertEquals("Kitchen", label());
        assertEquals("Kitchen", saveAlias("Garage"));
        assertEquals("Garage", label());
        assertEquals("Garage", PreferencesUtils.getDeviceAlias(activity, SERIAL));
        PreferencesUtils.addDevice(activity, SERIAL, SERIAL); // the next read keeps the alias
        assertEquals("Garage", PreferencesUtils.getDeviceAlias(activity, SERIAL));
    }

    @Test
    public void withoutSerialNumberToastSaysSo() {
        openMainData(null);
        activity.findViewById(R.id.tvId).performClick();
        assertEquals(activity.getString(R.string.no_device_sn), ShadowToast.getTextOfLatestToast());
        // No dialog was ever shown, so the latest dialog is null.
        assertEquals(null, ShadowDialog.getLatestDialog());
    }
}
