/*
 * Tests FileListActivity as MainActivity starts it from the side menu. Covered are listing saved
 * configurations by folder, opening one, backups named by serial or alias, delete and share, the
 * system file picker, and opening a file path at launch. The list runs as a separate activity
 * built from the intent MainActivity started, and returnToMain hands its result back the way
 * Android would. clearFiles wipes the storage root before each test, and conf writes the .pcs
 * files the tests list.
 */
package pl.com.fenvovex.pcs533;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.file.Paths;
import java.util.Date;

import pl.com.fenvovex.nfc.model.Command;
import pl.com.fenvovex.nfc.model.CommandCode;
import pl.com.fenvovex.nfc.model.DeviceModel;
import pl.com.fenvovex.pcs533.file.FileMenager;
import pl.com.fenvovex.pcs533.file.ObjectSerializerUtils;
import pl.com.fenvovex.pcs533.fragments.MainDataFragment;
import pl.com.fenvovex.pcs533.fragments.StartInfoFragment;
import pl.com.fenvovex.pcs533.utils.NavigationUtils;
import pl.com.fenvovex.pcs533.utils.PreferencesUtils;
import pl.com.fenvovex.pcs533.views.FileChildRowView;
import pl.com.fenvovex.pcs533.views.FileGroupRowView;

/** J13 read file, J14 backups, J15 delete and share, J16 launch with a file path. */
public class FileListTest extends AppTestBase {

    private ShadowActivity.IntentForResult started;
    private FileListActivity list;

    @Before
    public void clearFiles() {
        // Removes everything under the storage root so files from other tests do not show up as
        // groups or rows.
        delete(new File(FileMenager.PATH_TO_SD));
    }

    private static void delete(File file) {
        // listFiles is null for a plain file or a missing path, so those fall straight through to
        // delete. The result of delete is ignored.
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                delete(f);
            }
        }
        file.delete();
    }

    private static DeviceModel model(String device, String serial, int steps) {
        DeviceModel model = new DeviceModel();
        model.setDevice(device);
        model.setSerialNumber(serial);
        for (int i = 0; i < steps; i++) {
            // Every step uses the first command code, since only the number of steps matters here.
            model.getSteps().add(new Command(CommandCode.values()[0]));
        }
        return model;
    }

    private static String conf(String dir, String name, int steps) {
        // For conf("Alpha", "two", 2) the file is PATH_TO_CONF/Alpha/two.pcs and holds a model
        // named Alpha with two steps, which is what assertShown later checks.
        String path = FileMenager.PATH_TO_CONF + "/" + dir + "/" + name + ".pcs";
        assertTrue(FileMenager.createConfToFile(model(dir, null, steps), path));
        return path;
    }

    /** Opens the file list from the side menu item, as the app starts it. */
    private void openList(int menuItem) {
        menu(menuItem);
        started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(NavigationUtils.FILE_LIST_REQUEST_CODE, started.requestCode);
        // Building the list from the started intent gives it the same extras, so it shows what the
        // chosen menu item asked for: saved files or backups.
        list = Robolectric.buildActivity(FileListActivity.class, started.intent).setup().get();
        settle();
    }

    private ExpandableListView fileList() {
        // Settles first so pending work has updated the list before it is read.
        settle();
        return list.findViewById(R.id.elvFileList);
    }

    /** The shown row of the file with this title, or the group with this name. */
    private View row(String title) {
        ExpandableListView view = fileList();
        for (int i = 0; i < view.getChildCount(); i++) {
            View row = view.getChildAt(i);
            // Group rows show their name in tvGroup and file rows their title in tvTitle. Only
            // laid-out rows are searched, so a file in a collapsed group gives null.
            TextView text = row.findViewById(row instanceof FileGroupRowView ? R.id.tvGroup : R.id.tvTitle);
            if (text.getText().toString().equals(title)) {
                return row;
            }
        }
        return null;
    }

    /** Hands the file list's result back to MainActivity. */
    private void returnToMain() {
        assertTrue(list.isFinishing());
        // The file list's result code and intent are delivered to MainActivity under the request
        // it was started with.
        shadowOf(activity).receiveResult(started.intent, shadowOf(list).getResultCode(),
                shadowOf(list).getResultIntent());
        settle();
    }

    private void assertShown(String device, int steps) {
        assertTrue(screen() instanceof MainDataFragment);
        assertEquals(device, ((TextView) activity.findViewById(R.id.tvDev)).getText().toString());
        assertEquals(steps, PcsConfiguratorApp.getDeviceModel().getSteps().size());
    }

    @Test
    public void readFileListsFoldersAndTappedFileOpensInMainData() {
        conf("Alpha", "one", 1);
        conf("Alpha", "two", 2);
        conf("Beta", "three", 3);
        launch();
        openList(R.id.menu_read_file);
        ExpandableListView view = fileList();
        assertEquals(2, view.getExpandableListAdapter().getGroupCount());
        // Group order is not assumed, so Alpha's index is found first.
        int alpha = view.getExpandableListAdapter().getGroup(0).equals("Alpha") ? 0 : 1;
        // The first group starts expanded.
        assertTrue(view.isGroupExpanded(0));
        assertEquals(View.VISIBLE, list.findViewById(R.id.btnFileManager).getVisibility());
        view.expandGroup(1 - alpha);
        // Expanding one group collapses the other, so only one is open at a time.
        assertFalse(view.isGroupExpanded(alpha));
        view.expandGroup(alpha);
        assertFalse(view.isGroupExpanded(1 - alpha));
        // Beta is collapsed, so its file three has no row.
        assertNull(row("three"));
        row("two").performClick();
        returnToMain();
        assertShown("Alpha", 2);
    }

    @Test
    public void tappedFileAsksFirstWhileConfigurationIsOpen() {
        conf("Alpha", "two", 2);
        launch();
        menu(R.id.menu_new);
        openList(R.id.menu_read_file);
        row("two").performClick();
        // A new configuration is open, so the tap asks first. tvAdd keeps that configuration,
        // leaving the list open and the model at zero steps, while tvCancel loads the file.
        clickInLatestDialog(R.id.tvAdd);
        assertFalse(list.isFinishing());
        assertEquals(0, PcsConfiguratorApp.getDeviceModel().getSteps().size());
        row("two").performClick();
        clickInLatestDialog(R.id.tvCancel);
        returnToMain();
        assertShown("Alpha", 2);
    }

    @Test
    public void fileManagerPickLoadsAConfigurationAndABadFileGivesToast() throws IOException {
        String good = conf("Alpha", "one", 1);
        File bad = new File(FileMenager.PATH_TO_SD, "bad.pcs");
        try (FileOutputStream out = new FileOutputStream(bad)) {
            // Plain text in a .pcs file, which cannot be read as a configuration.
            out.write("not a configuration".getBytes());
        }
        launch();
        openList(R.id.menu_read_file);
        list.findViewById(R.id.btnFileManager).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Intent pick = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The picked Uri comes back as the chooser's result. The bad file gives a toast and a
        // cancelled result, so main stays on the start screen.
        shadowOf(list).receiveResult(chooser.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(bad)));
        assertEquals(list.getString(R.string.error_open_file), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(list).getResultCode());
        returnToMain();
        assertTrue(screen() instanceof StartInfoFragment);

        openList(R.id.menu_read_file);
        list.findViewById(R.id.btnFileManager).performClick();
        chooser = shadowOf(list).getNextStartedActivityForResult();
        shadowOf(list).receiveResult(chooser.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(good))));
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        returnToMain();
        assertShown("Alpha", 1);
    }

    @Test
    public void fileHoldingAnotherClassOpensNothing() throws IOException {
        launch();
        File other = new File(FileMenager.PATH_TO_SD, "other.pcs");
        other.getParentFile().mkdirs();
        // A Date, and the string that objectToString makes of it, are each valid object streams
        // that hold no configuration. Both readers, by Uri and by path, must return null for each.
        for (Serializable held : new Serializable[] {new Date(0), ObjectSerializerUtils.objectToString(new Date(0))}) {
            try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(other))) {
                out.writeObject(held);
            }
            assertNull(FileMenager.getConfFromFile(Uri.fromFile(other), activity));
            assertNull(FileMenager.getConfFromFile(other.getPath()));
        }
    }

    @Test
    public void headerIconAndBackReturnWithNothingChanged() {
        conf("Alpha", "one", 1);
        launch();
        openList(R.id.menu_read_file);
        // The header icon and Back each finish the list as cancelled, and nothing is opened.
        list.findViewById(R.id.headerIvMenu).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(list).getResultCode());
        returnToMain();
        assertTrue(screen() instanceof StartInfoFragment);
        assertFalse(PcsConfiguratorApp.isConfiguration());

        openList(R.id.menu_read_file);
        list.onBackPressed();
        returnToMain();
        assertTrue(screen() instanceof StartInfoFragment);
        assertFalse(PcsConfiguratorApp.isConfiguration());
    }

    @Test
    public void deviceReadIsBackedUpUnderAliasAndBackupOpens() {
        launch();
        // Calling the NFC listener directly delivers a read of device SN-BACKUP with four steps,
        // which is backed up under its serial.
        activity.nfcNewDataListener.onNfcNewDataListener(model("PCS-533", "SN-BACKUP", 4));
        settle();
        openList(R.id.menu_backup);
        ExpandableListView view = fileList();
        assertEquals(1, view.getExpandableListAdapter().getGroupCount());
        assertEquals("SN-BACKUP", view.getExpandableListAdapter().getGroup(0));
        // In backup mode the file manager button is hidden.
        assertEquals(View.GONE, list.findViewById(R.id.btnFileManager).getVisibility());
        view.expandGroup(0);
        // Child 0 is the group row, so the first backup file is child 1.
        FileChildRowView file = (FileChildRowView) fileList().getChildAt(1);
        file.performClick();
        returnToMain();
        assertShown("PCS-533", 4);
    }

    @Test
    public void backupFolderFollowsTheAlias() {
        launch();
        activity.nfcNewDataListener.onNfcNewDataListener(model("PCS-533", "SN-ALIAS", 1));
        assertEquals(1, new File(FileMenager.PATH_TO_BACKUP, "SN-ALIAS").list().length);
        // After the alias Kitchen is set for SN-ALIAS, the next read moves the backups: the serial
        // folder is gone and the Kitchen folder holds at least one file.
        PreferencesUtils.addDevice(activity, "Kitchen", "SN-ALIAS");
        activity.nfcNewDataListener.onNfcNewDataListener(model("PCS-533", "SN-ALIAS", 1));
        assertFalse(new File(FileMenager.PATH_TO_BACKUP, "SN-ALIAS").exists());
        assertTrue(new File(FileMenager.PATH_TO_BACKUP, "Kitchen").list().length >= 1);
    }

    @Test
    public void deleteFileAndFolderAfterConfirm() {
        String one = conf("Alpha", "one", 1);
        String two = conf("Alpha", "two", 1);
        launch();
        openList(R.id.menu_read_file);
        row("one").findViewById(R.id.ivDel).performClick();
        // The delete icon opens a confirm dialog titled with the configuration-delete text.
        // tvCancel keeps the file, while tvAdd deletes it and drops its row, leaving two in place.
        assertEquals(list.getString(R.string.del_accepting_info_conf),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvTitle)).getText().toString());
        clickInLatestDialog(R.id.tvCancel);
        assertTrue(new File(one).exists());
        row("one").findViewById(R.id.ivDel).performClick();
        clickInLatestDialog(R.id.tvAdd);
        assertFalse(new File(one).exists());
        assertNull(row("one"));
        assertNotNull(row("two"));

        // Deleting from the group row removes the Alpha folder along with its last file, leaving
        // no groups.
        row("Alpha").findViewById(R.id.ivDel).performClick();
        clickInLatestDialog(R.id.tvAdd);
        assertFalse(new File(two).getParentFile().exists());
        assertEquals(0, fileList().getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void fileThatFailsToDeleteStaysListed() {
        File one = new File(conf("Alpha", "one", 1));
        launch();
        openList(R.id.menu_read_file);
        // Now a folder holding a folder, which deleteFile cannot remove.
        assertTrue(one.delete() && new File(one, "sub/x").mkdirs());
        row("one").findViewById(R.id.ivDel).performClick();
        clickInLatestDialog(R.id.tvAdd);
        assertTrue(one.exists());
        // The failed delete leaves the row, so Alpha still lists one file.
        assertEquals(1, fileList().getExpandableListAdapter().getChildrenCount(0));
    }

    @Test
    public void shareSendsTheFileThroughChooser() {
        // FileMenager fixed its folders under the storage of the first test that loaded it; the
        // provider takes its root from the storage of this one, so both are made the same.
        ShadowEnvironment.setExternalStoragePublicDirectory(Paths.get(FileMenager.PATH_TO_SD, "../../../..").normalize());
        conf("Alpha", "one", 1);
        launch();
        openList(R.id.menu_read_file);
        row("one").findViewById(R.id.ivShare).performClick();
        // Share starts a chooser around an ACTION_SEND. Its stream is a content Uri with read
        // permission granted, and the provider reports one.pcs as the display name.
        Intent chooser = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (Cursor file = list.getContentResolver().query(stream, null, null, null, null)) {
            assertTrue(file.moveToFirst());
            assertEquals("one.pcs", file.getString(file.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
        }
    }

    @Test
    public void launchWithFilePathShowsThatConfiguration() {
        String path = conf("Alpha", "one", 3);
        launch();
        // goToMainViewActivity starts MainActivity with the file's Uri string, and launching a
        // fresh activity with that intent must show the file's three steps.
        NavigationUtils.goToMainViewActivity(activity, Uri.fromFile(new File(path)).toString());
        launch(true, true, shadowOf(activity).getNextStartedActivity());
        assertShown("Alpha", 3);
    }
}
