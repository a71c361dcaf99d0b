/*
 * Checks that writing an opened configuration to a file stores it in a folder named after the
 * device and shows a success alert, and that a blocked folder gives an error alert. The folder is
 * removed before each test. openConfiguration installs a two-step model, and save types a name,
 * confirms, and polls until a new alert appears. An empty name yields a file named by the current
 * time in milliseconds.
 */
package pl.com.fenvovex.pcs533;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import pl.com.fenvovex.nfc.model.Command;
import pl.com.fenvovex.nfc.model.CommandCode;
import pl.com.fenvovex.nfc.model.DeviceModel;
import pl.com.fenvovex.pcs533.file.FileMenager;

/** J12 save to file. */
public class SaveFileTest extends AppTestBase {

    private File folder;
    private Dialog nameDialog;

    @Before
    public void clearFolder() {
        // Must match the device name set in openConfiguration, because the app saves into a
        // sub-folder of that name.
        folder = new File(FileMenager.PATH_TO_CONF, "PCS-533");
        // listFiles gives null for a missing path or a plain file; the loop is then skipped, and
        // delete still removes such a file.
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        folder.delete();
    }

    /** Opens a configuration without serial number, so the id label shows "none". */
    private void openConfiguration() {
        launch();
        DeviceModel model = new DeviceModel();
        model.setDevice("PCS-533");
        model.getSteps().add(new Command(CommandCode.STOP));
        model.getSteps().add(new Command(CommandCode.PAUSE));
        PcsConfiguratorApp.setDeviceModel(model);
        menu(R.id.menu_continue);
    }

    /** Types the name in the file-name dialog, saves, and waits for the result dialog. */
    private AlertDialog save(String name) throws InterruptedException {
        activity.findViewById(R.id.cbWriteToFile).performClick();
        nameDialog = ShadowDialog.getLatestDialog();
        assertTrue(nameDialog.isShowing());
        ((EditText) nameDialog.findViewById(R.id.etAlias)).setText(name);
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        nameDialog.findViewById(R.id.tvAdd).performClick();
        // Runs up to 500 rounds of 10 ms, about five seconds, and each round runs the main
        // looper's posted work; without a new alert the assert below fails.
        for (int i = 0; i < 500 && ShadowAlertDialog.getLatestAlertDialog() == before; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        AlertDialog result = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(result != before && result.isShowing());
        return result;
    }

    @Test
    public void saveWritesNamedFileUnderDeviceNameAndShowsSuccess() throws InterruptedException {
        openConfiguration();
        AlertDialog result = save("mine");
        assertEquals(activity.getString(R.string.save_file_finish), shadowOf(result).getMessage().toString());
        assertFalse(nameDialog.isShowing());
        DeviceModel saved = FileMenager.getConfFromFile(new File(folder, "mine.pcs").getPath());
        assertNotNull(saved);
        // Index 1 is the PAUSE step added second, so this shows that the step order survives the
        // round trip.
        assertEquals(CommandCode.PAUSE, saved.getSteps().get(1).getCode());
    }

    @Test
    public void unwritablePathGivesErrorAndKeepsDialogEmptyNameUsesTime() throws Exception {
        openConfiguration();
        folder.getParentFile().mkdirs();
        // A plain file at the folder's path blocks the save; its parent is made first so
        // createNewFile can succeed.
        assertTrue(folder.createNewFile());
        AlertDialog result = save("mine");
        assertEquals(activity.getString(R.string.save_file_finish_error), shadowOf(result).getMessage().toString());
        assertTrue(nameDialog.isShowing());

        assertTrue(folder.delete());
        long before = System.currentTimeMillis();
        result = save("");
        assertEquals(activity.getString(R.string.save_file_finish), shadowOf(result).getMessage().toString());
        // The folder was deleted above, so its only entry is the new file; a name such as 123.pcs
        // parses to 123.
        String name = folder.list()[0];
        long time = Long.parseLong(name.substring(0, name.length() - ".pcs".length()));
        assertTrue(time >= before && time <= System.currentTimeMillis());
    }
}
