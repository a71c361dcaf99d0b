/*
 * Drives MainActivity against Pcs533Tag, a tag loaded from a block image, and delivers it as NFC
 * intents through tap. Read tests check the decoded model, the backup and the serial registration.
 * Write tests press the write button and tap, then check the tag's blocks and the dialog that
 * follows, including failures from a wrong password, a lost tag or refused commands. Static write
 * and preference state is reset before each test because it outlives the activity.
 */
package pl.com.fenvovex.pcs533;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import pl.com.fenvovex.nfc.converter.NfcTagDecoder;
import pl.com.fenvovex.nfc.converter.utils.CrcUtils;
import pl.com.fenvovex.nfc.external.ExternalNfcDecoder;
import pl.com.fenvovex.nfc.listeners.DecoderTagResultListener;
import pl.com.fenvovex.nfc.model.Command;
import pl.com.fenvovex.nfc.model.CommandCode;
import pl.com.fenvovex.pcs533.dialogs.AcceptingDialog;
import pl.com.fenvovex.pcs533.file.FileMenager;
import pl.com.fenvovex.pcs533.fragments.MainDataFragment;
import pl.com.fenvovex.pcs533.fragments.StartInfoFragment;
import pl.com.fenvovex.pcs533.host.Pcs533Tag;
import pl.com.fenvovex.pcs533.managers.NfcTagManager;
import pl.com.fenvovex.pcs533.utils.PreferencesUtils;

/** J17 read the device, J18 write it, J19 a launch by a tag, against the stand-in tag. */
public class DeviceTest extends AppTestBase {

    private Pcs533Tag tag;

    @Before
    public void freshTag() throws Exception {
        tag = Pcs533Tag.load(Pcs533Tag.IMAGE);
        // NfcTagManager keeps its write flag, and PreferencesUtils its preferences, in static
        // fields that survive from one test to the next. Clearing them stops a write armed, or a
        // store cached, by an earlier test from leaking in.
        ReflectionHelpers.setStaticField(NfcTagManager.class, "mWrite", false);
        ReflectionHelpers.setStaticField(PreferencesUtils.class, "preferences", null);
        ReflectionHelpers.setStaticField(PreferencesUtils.class, "preferencesEditor", null);
    }

    private void tap() {
        // newIntent hands the tag's intent to the running activity, as a fresh NFC discovery
        // would.
        controller.newIntent(tag.intent());
        settle();
    }

    @Test
    public void tapReadsDeviceShowsStepsBacksUpAndRegistersSerial() {
        launch();
        File backups = new File(FileMenager.PATH_TO_BACKUP, "12345");
        File[] old = backups.listFiles();
        // Old backups for serial 12345 are removed, so the count after one read is exactly one.
        for (int i = 0; old != null && i < old.length; i++) old[i].delete();
        tap();
        assertTrue(screen() instanceof MainDataFragment);
        assertEquals("PCS-533", ((TextView) activity.findViewById(R.id.tvDev)).getText().toString());
        assertEquals("12345", ((TextView) activity.findViewById(R.id.tvId)).getText().toString());
        List<Command> steps = PcsConfiguratorApp.getDeviceModel().getSteps();
        assertEquals(4, ((ListView) activity.findViewById(R.id.commandListList)).getAdapter().getCount());
        // The image's expected steps, in order, each as code, data, r0 and r1.
        assertStep(steps.get(0), CommandCode.IN_A_SPECIAL, 0, 0, 1);
        assertStep(steps.get(1), CommandCode.SWITCH_POWER, 3000, 1, 0);
        assertStep(steps.get(2), CommandCode.PAUSE, 600, 0, 0);
        assertStep(steps.get(3), CommandCode.BACK_TO, 3, 1, 0);
        assertEquals(1, backups.listFiles().length);
        // The serial is registered under the key prefs_device_12345 with itself as the value.
        assertEquals("12345", PreferencesUtils.getAll(activity).get("prefs_device_12345"));
    }

    @Test
    public void otherDeviceGivesNotSupportedToastAndLostTagReadErrorToast() {
        launch();
        // Block 0 is changed so the tag no longer reads as this device; the app shows a toast and
        // stays on the start screen.
        tag.setBlock(0, (byte) 0x22, (byte) 0x00, (byte) 0x0C, (byte) 0x00);
        tap();
        assertEquals(activity.getString(R.string.device_not_supported), ShadowToast.getTextOfLatestToast());
        assertTrue(screen() instanceof StartInfoFragment);
        // With goAwayAfter(3) the next read cannot finish, and the read error toast appears
        // instead.
        tag.goAwayAfter(3);
        tap();
        assertEquals(activity.getString(R.string.not_read_data), ShadowToast.getTextOfLatestToast());
        assertTrue(screen() instanceof StartInfoFragment);
    }

    @Test
    public void launchByTagDiscoveryReadsTag() {
        // The tag intent, aimed at MainActivity, is the launch intent, so the read happens during
        // start-up.
        launch(true, true, tag.intent().setClass(RuntimeEnvironment.getApplication(), MainActivity.class));
        assertTrue(screen() instanceof MainDataFragment);
        assertEquals("12345", PcsConfiguratorApp.getDeviceModel().getSerialNumber());
        assertEquals(4, PcsConfiguratorApp.getDeviceModel().getSteps().size());
    }

    /** Reads the stand-in, then drops the last step, so what is written differs from the tag. */
    private void readAndDropLastStep() {
        launch();
        tap();
        // Removing index 3 leaves three steps while the tag still holds four, so a completed write
        // shows up in block 4.
        PcsConfiguratorApp.getDeviceModel().getSteps().remove(3);
    }

    private void writeButton() {
        activity.findViewById(R.id.cbWriteToDevice).performClick();
        settle();
    }

    private void assertWritten() {
        List<Command> steps = PcsConfiguratorApp.getDeviceModel().getSteps();
        CrcUtils crc = new CrcUtils();
        // Block 8 holds this pattern after a completed write; the interrupted-write test finds
        // other bytes there.
        assertArrayEquals(new byte[]{0x00, (byte) 0xAA, (byte) 0xAA, 0x00}, tag.block(8));
        // Block 4 must carry the step count, 3, in byte 2. Byte 3 must hold the CRC that
        // generateSettingsCRC gives for count 3, the bytes {0, 4} and the name PCS-533.
        assertArrayEquals(new byte[]{0, 0, 3, crc.generateSettingsCRC(3, new byte[]{0, 4}, "PCS-533")}, tag.block(4));
        for (int i = 0; i < steps.size(); i++) {
            // Steps lie two blocks apart from block 16, each with its CRC in byte 3, so steps 0, 1
            // and 2 are checked in blocks 16, 18 and 20.
            assertEquals(crc.getCommandCRC(PcsConfiguratorApp.getDeviceModel(), i), tag.block(16 + 2 * i)[3]);
        }
    }

    @Test
    public void writeButtonThenTapWritesConfigurationAndFinishEndsWriteMode() {
        readAndDropLastStep();
        writeButton();
        AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.info_about_write), shadowOf(info).getMessage().toString());
        tap();
        assertWritten();
        AlertDialog finish = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.save_device_finish), shadowOf(finish).getMessage().toString());
        // The finish dialog's positive button ends write mode, so the next tap reads. Clearing the
        // model first makes that read its only source, and three steps ending in PAUSE prove the
        // write.
        finish.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        PcsConfiguratorApp.setDeviceModel(null);
        tap();
        List<Command> steps = PcsConfiguratorApp.getDeviceModel().getSteps();
        assertEquals(3, steps.size());
        assertStep(steps.get(2), CommandCode.PAUSE, 600, 0, 0);
    }

    @Test
    public void instructionDialogCancelLeavesWriteMode() {
        readAndDropLastStep();
        writeButton();
        // Pressing positive on the instruction dialog leaves write mode: the tap reads four steps,
        // and block 4 still says 4.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        tap();
        assertEquals(4, PcsConfiguratorApp.getDeviceModel().getSteps().size());
        assertEquals(4, tag.block(4)[2]);
    }

    @Test
    public void wrongPasswordShowsErrorDialogAndNextWriteTapWritesAtOnce() {
        readAndDropLastStep();
        // A wrong password at index 1 makes the write fail with the error dialog and leaves block
        // 4 unchanged.
        tag.setPassword(1, (byte) 0x01, (byte) 0x02, (byte) 0x03, (byte) 0x04);
        writeButton();
        tap();
        assertEquals(activity.getString(R.string.save_device_finish_error), latestMessage());
        assertEquals(4, tag.block(4)[2]);
        // Once the expected password is set, a second press and tap write at once, with no
        // continue-or-start-over question.
        tag.setPassword(1, (byte) 0xEC, (byte) 0x04, (byte) 0x3C, (byte) 0x15);
        writeButton();
        tap();
        assertWritten();
        assertEquals(activity.getString(R.string.save_device_finish), latestMessage());
    }

    @Test
    public void interruptedWriteAsksOnNextWriteTapAndBothAnswersWrite() {
        readAndDropLastStep();
        writeButton();
        // goAwayAfter(5) cuts the write short, and block 8 is then left with the bytes asserted
        // below rather than the finished pattern.
        tag.goAwayAfter(5);
        tap();
        assertEquals(activity.getString(R.string.save_device_finish_error), latestMessage());
        assertArrayEquals(new byte[]{0x00, 0x10, 0x00, 0x00}, tag.block(8));
        tag.goAwayAfter(-1);
        writeButton();
        tap();
        // Because the last write was cut short, the next write tap first shows the
        // AcceptingDialog, and tvAdd then writes.
        acceptingDialog().findViewById(R.id.tvAdd).performClick();
        settle();
        assertWritten();
        // Blocks 4 and 8 are zeroed so the second write must set them again for assertWritten to
        // pass.
        tag.setBlock(4, new byte[4]);
        tag.setBlock(8, new byte[4]);
        // the finish dialog's other button arms the next write, which asks again
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        tap();
        // tvCancel, the other answer, also writes the full configuration.
        acceptingDialog().findViewById(R.id.tvCancel).performClick();
        settle();
        assertWritten();
    }

    @Test
    public void writeFailsWhenSystemInfoIsRefusedAndGoesOnWhenOnlyInventoryIs() throws Exception {
        readAndDropLastStep();
        tag.refuse(0x2B);
        writeButton();
        tap();
        assertEquals(activity.getString(R.string.save_device_finish_error), latestMessage());
        assertEquals(4, tag.block(4)[2]);
        // A fresh image removes the refusal before the second half.
        tag = Pcs533Tag.load(Pcs533Tag.IMAGE);
        // Refusing only this other command still lets the write finish.
        tag.refuse(0x01);
        writeButton();
        tap();
        assertWritten();
        assertEquals(activity.getString(R.string.save_device_finish), latestMessage());
    }

    @Test
    public void readersFetchTheAskedBlocksFromAnyStart() {
        launch();
        for (int block = 0; block < 512; block++) {
            // Each block gets its own number in its first two bytes, so a read from a wrong start
            // or of a wrong length fails the comparison.
            tag.setBlock(block, (byte) (block >> 8), (byte) block, (byte) 0x5A, (byte) 0xA5);
        }
        Tag nfc = tag.intent().getParcelableExtra(NfcAdapter.EXTRA_TAG);
        // The listener is taken from the activity's private manager so the external decoder gets
        // the one the app uses.
        DecoderTagResultListener listener = ReflectionHelpers.getField(
                ReflectionHelpers.getField(activity, "mNfcTagManager"), "decoderTagResultListener");
        assertBlocks(69, 32, ExternalNfcDecoder.SendReadMultipleBlockCommandCustom2(nfc, new byte[]{0, 69}, new byte[]{0, 32}, listener));
        assertBlocks(224, 64, ExternalNfcDecoder.SendReadMultipleBlockCommandCustom2(nfc, new byte[]{0, (byte) 224}, new byte[]{0, 64}, listener));
        assertBlocks(70, 32, NfcTagDecoder.readData(nfc, new byte[]{0, 70}, new byte[]{0, 32}));
        assertBlocks(224, 64, NfcTagDecoder.readData(nfc, new byte[]{0, (byte) 224}, new byte[]{0, 64}));
        // This reader takes the block count as a single byte, 100, rather than as two bytes.
        assertBlocks(200, 100, new ExternalNfcDecoder().SendReadMultipleBlockCommandCustom(nfc, new byte[]{0, (byte) 200}, (byte) 100));
    }

    private void assertBlocks(int start, int count, byte[] read) {
        // Reads come back as one leading byte, which must be 0, then four bytes per block. For
        // example, 32 blocks give 129 bytes, with block start+i at bytes 1+4i to 4+4i.
        assertEquals(0, read[0]);
        assertEquals(count * 4 + 1, read.length);
        for (int i = 0; i < count; i++) {
            assertArrayEquals(tag.block(start + i), Arrays.copyOfRange(read, 1 + 4 * i, 5 + 4 * i));
        }
    }

    private String latestMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private AcceptingDialog acceptingDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Searches from the newest dialog backwards, because alerts shown after the
        // AcceptingDialog come later in the list.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof AcceptingDialog && shown.get(i).isShowing()) {
                return (AcceptingDialog) shown.get(i);
            }
        }
        throw new AssertionError("no continue or start over dialog");
    }

    private static void assertStep(Command step, CommandCode code, int data, int r0, int r1) {
        assertEquals(code, step.getCode());
        assertEquals(data, (int) step.getData());
        assertEquals(r0, (int) step.getR0());
        assertEquals(r1, (int) step.getR1());
    }
}
