/*
 * Exercises the configuration's step list and the add and edit screen. Helpers find views on the
 * current fragment, choose spinner items and wheel values, and append Command objects straight
 * into the app's DeviceModel; menu_continue then reopens the list so its rows reflect them. list
 * lays the DragSortListView out at a fixed size so there are rows to inspect. Tests check either
 * the rows' visible texts and icons or the fields the app stores in each Command.
 */
package pl.com.fenvovex.pcs533;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.mobeta.android.dslv.DragSortListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import antistatic.spinnerwheel.AbstractWheel;
import pl.com.fenvovex.nfc.model.Command;
import pl.com.fenvovex.nfc.model.CommandCode;
import pl.com.fenvovex.pcs533.fragments.AddCommandFragment;
import pl.com.fenvovex.pcs533.fragments.MainDataFragment;

/** J7 step rows, J8 add a step, J9 edit a step, J10 reorder and remove with undo. */
public class StepsTest extends AppTestBase {

    /**
     * Looks only inside the current fragment's view, so each id must belong to the screen on show.
     */
    private View find(int id) {
        return screen().getView().findViewById(id);
    }

    /**
     * Settles after the click so fragment changes and other posted work are done before the next
     * lookup.
     */
    private void click(int id) {
        find(id).performClick();
        settle();
    }

    /** The type spinner's position of the code, or -1 when it is not offered. */
    private int offered(CommandCode code) {
        Spinner types = (Spinner) find(R.id.addCommandSpinner);
        for (int i = 0; i < types.getCount(); i++) {
            // The type spinner's items are Command objects, matched by code alone.
            if (((Command) types.getItemAtPosition(i)).getCode() == code) {
                return i;
            }
        }
        return -1;
    }

    /** Opens the add screen with + and picks the type. */
    private void add(CommandCode code) {
        click(R.id.cbAdd);
        ((Spinner) find(R.id.addCommandSpinner)).setSelection(offered(code));
        settle();
    }

    private void chooseR0(int position) {
        ((Spinner) find(R.id.chooseSpinner)).setSelection(position);
        settle();
    }

    private AbstractWheel wheel(int id) {
        return (AbstractWheel) find(id);
    }

    /**
     * The wheels are hours, minutes, seconds and tenths, and the stored data is the total in
     * tenths of a second, so 1, 2, 3, 4 gives 36000 + 1200 + 30 + 4 = 37234.
     */
    private void setTime(int h, int m, int s, int d) {
        wheel(R.id.durationPickerHour).setValue(h);
        wheel(R.id.durationPickerMinute).setValue(m);
        wheel(R.id.durationPickerSec).setValue(s);
        wheel(R.id.durationPickerSecD).setValue(d);
    }

    private List<Command> steps() {
        return PcsConfiguratorApp.getDeviceModel().getSteps();
    }

    /**
     * Appends directly to the model without any screen; call it before menu_continue reopens the
     * list.
     */
    private Command step(CommandCode code, Integer data, Integer r0, Integer r1) {
        Command command = new Command(code);
        command.setData(data);
        command.setR0(r0);
        command.setR1(r1);
        steps().add(command);
        return command;
    }

    /** The step list, laid out so that its rows exist. */
    private DragSortListView list() {
        DragSortListView list = (DragSortListView) find(R.id.commandListList);
        // Without measure and layout a ListView has no child rows and getChildAt returns null; the
        // tall fixed height lets the rows the tests read be laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    private static String text(View row, int id) {
        View view = row.findViewById(id);
        // Hidden views read as null here and as 0 in icon, so an assertion can tell an absent text
        // or icon from a shown one.
        return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : null;
    }

    private static int icon(View row, int id) {
        ImageView view = row.findViewById(id);
        // getCreatedFromResId gives the drawable resource the ImageView was set from.
        return view.getVisibility() == View.VISIBLE ? shadowOf(view.getDrawable()).getCreatedFromResId() : 0;
    }

    private void openNew() {
        launch();
        menu(R.id.menu_new);
    }

    @Test
    public void rowsShowNumberIconsAndTime() {
        openNew();
        // 37234 tenths of a second is 1 h 2 min 3.4 s, shown as t = 1:02:03.4.
        step(CommandCode.SWITCH_POWER, 37234, 1, null);
        // 600 tenths is one minute; r0 3 shows the low-state icon, r1 0 the pause icon, and
        // IN_A_SPECIAL gives the A key icon.
        step(CommandCode.IN_A_SPECIAL, 600, 3, 0);
        // For this special input r1 2 means off: the row hides its time and r0 icon and shows the
        // off icon.
        step(CommandCode.IN_B_SPECIAL, 0, 0, 2);
        // For BACK_TO, data is the repeat count, shown as x3, and r0 is the target step, shown in
        // the title.
        step(CommandCode.BACK_TO, 3, 1, null);
        menu(R.id.menu_continue);
        ListView list = list();

        View out = list.getChildAt(0);
        assertEquals("0", text(out, R.id.rowCommandNumber));
        assertEquals(R.drawable.ic_command_switch_power, icon(out, R.id.rowCommandIcon));
        assertEquals("t = 1:02:03.4", text(out, R.id.rowCommandTime));
        assertEquals(R.drawable.ic_hight, icon(out, R.id.rowCommandR0Icon));
        assertEquals(0, icon(out, R.id.rowCommandR1Icon));
        assertEquals(0, icon(out, R.id.rowCommandIconKey));

        View pause = list.getChildAt(1);
        assertEquals("t = 0:01:00.0", text(pause, R.id.rowCommandTime));
        assertEquals(R.drawable.ic_state_low, icon(pause, R.id.rowCommandR0Icon));
        assertEquals(R.drawable.ic_command_pause, icon(pause, R.id.rowCommandR1Icon));
        assertEquals(R.drawable.ic_a, icon(pause, R.id.rowCommandIconKey));

        View off = list.getChildAt(2);
        assertEquals(null, text(off, R.id.rowCommandTime));
        assertEquals(0, icon(off, R.id.rowCommandR0Icon));
        assertEquals(R.drawable.ic_command_off, icon(off, R.id.rowCommandR1Icon));
        assertEquals(R.drawable.ic_b, icon(off, R.id.rowCommandIconKey));

        View back = list.getChildAt(3);
        assertEquals("3", text(back, R.id.rowCommandNumber));
        assertEquals(R.drawable.ic_command_move_to_start, icon(back, R.id.rowCommandIcon));
        assertEquals(" 1", text(back, R.id.rowCommandTitle));
        assertEquals("x3", text(back, R.id.rowCommandTime));
    }

    @Test
    public void addTimedStepAndOutputWithItsR0() {
        openNew();
        click(R.id.cbAdd);
        assertTrue(screen() instanceof AddCommandFragment);
        // Saving before choosing a type stores the default type, RESET, as the first step.
        click(R.id.addcommandSave);
        add(CommandCode.PAUSE);
        setTime(1, 2, 3, 4);
        click(R.id.addcommandSave);
        add(CommandCode.SWITCH_POWER);
        setTime(0, 0, 1, 5);
        // 1.5 s is 15 tenths, and the chosen position 2 is stored as r0 2.
        chooseR0(2);
        click(R.id.addcommandSave);
        assertTrue(screen() instanceof MainDataFragment);
        assertEquals(3, list().getCount());
        assertEquals(CommandCode.RESET, steps().get(0).getCode());
        assertEquals(CommandCode.PAUSE, steps().get(1).getCode());
        assertEquals(37234, (int) steps().get(1).getData());
        assertStep(steps().get(2), CommandCode.SWITCH_POWER, 15, 2, 0);
    }

    @Test
    public void addInputsSpecialInputsAndBackTo() {
        openNew();
        click(R.id.cbAdd);
        // BACK_TO is not offered while the list is empty.
        assertEquals(-1, offered(CommandCode.BACK_TO));
        click(R.id.addCommandCancel);

        add(CommandCode.IN_A);
        assertEquals(View.GONE, find(R.id.rgR1).getVisibility());
        chooseR0(3);
        click(R.id.addcommandSave);

        add(CommandCode.IN_B_SPECIAL);
        assertEquals(View.VISIBLE, find(R.id.rgR1).getVisibility());
        // Reset is stored as r1 1, Pause as 0 and Off as 2, as the assertions at the end show.
        click(R.id.rbReset);
        Spinner r0 = (Spinner) find(R.id.chooseSpinner);
        // The r0 spinner holds string resource ids, and its first entry depends on the chosen
        // mode.
        assertEquals(R.string.command_title_in_spec_0_reset, r0.getItemAtPosition(0));
        chooseR0(2);
        setTime(0, 0, 5, 0);
        click(R.id.addcommandSave);

        add(CommandCode.IN_A_SPECIAL);
        click(R.id.rbOff);
        assertEquals(View.GONE, find(R.id.addcommandRadioGroup).getVisibility());
        assertEquals(View.GONE, find(R.id.addCommandChangeTime).getVisibility());
        click(R.id.rbPause);
        assertEquals(View.VISIBLE, find(R.id.addcommandRadioGroup).getVisibility());
        assertEquals(R.string.command_title_in_spec_0_pause, ((Spinner) find(R.id.chooseSpinner)).getItemAtPosition(0));
        click(R.id.addcommandSave);

        add(CommandCode.IN_A_SPECIAL);
        click(R.id.rbOff);
        click(R.id.addcommandSave);

        add(CommandCode.BACK_TO);
        assertEquals(View.VISIBLE, find(R.id.addCommandCounterContainer).getVisibility());
        // With four steps in the list, the tenths wheel serves as the target picker for indices 0
        // to 3, and the count comes from the text field.
        assertEquals(3, wheel(R.id.durationPickerSecD).getMaxValue());
        ((TextView) find(R.id.addCommandEt)).setText("7");
        wheel(R.id.durationPickerSecD).setValue(2);
        click(R.id.addcommandSave);

        assertEquals(5, list().getCount());
        assertStep(steps().get(0), CommandCode.IN_A, 0, 3, 0);
        // 5.0 s is stored as 50, position 2 as r0, and Reset as r1 1.
        assertStep(steps().get(1), CommandCode.IN_B_SPECIAL, 50, 2, 1);
        assertStep(steps().get(2), CommandCode.IN_A_SPECIAL, 0, 0, 0);
        assertStep(steps().get(3), CommandCode.IN_A_SPECIAL, 0, 0, 2);
        assertStep(steps().get(4), CommandCode.BACK_TO, 7, 2, 0);
    }

    @Test
    public void anotherTypeAfterOffShowsItsTimeAgain() {
        openNew();
        add(CommandCode.IN_A_SPECIAL);
        click(R.id.rbOff);
        ((Spinner) find(R.id.addCommandSpinner)).setSelection(offered(CommandCode.PAUSE));
        settle();
        // Switching the type away from Off must bring the time picker back.
        assertEquals(View.VISIBLE, find(R.id.addCommandChangeTime).getVisibility());
    }

    private static void assertStep(Command step, CommandCode code, int data, int r0, int r1) {
        assertEquals(code, step.getCode());
        assertEquals(data, (int) step.getData());
        assertEquals(r0, (int) step.getR0());
        assertEquals(r1, (int) step.getR1());
    }

    @Test
    public void infoTextOfTheTypeAndCancelLeavesStepsUnchanged() {
        openNew();
        add(CommandCode.IN_B_SPECIAL);
        click(R.id.rbReset);
        click(R.id.addCommandCommandInfo);
        AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
        String text = shadowOf(info).getMessage().toString();
        assertTrue(text.startsWith("Special input: watches the input"));
        assertTrue(text.contains(activity.getString(R.string.command_title_in_spec_4_reset)));
        info.dismiss();
        click(R.id.addCommandCancel);
        assertTrue(screen() instanceof MainDataFragment);
        assertEquals(0, steps().size());
    }

    @Test
    public void addAt200StepsShowsErrorToast() {
        openNew();
        // With 200 steps already present, + does not open the add screen but shows the error
        // toast.
        for (int i = 0; i < 200; i++) {
            step(CommandCode.STOP, 0, null, null);
        }
        click(R.id.cbAdd);
        assertTrue(screen() instanceof MainDataFragment);
        assertEquals(activity.getString(R.string.error_max_command), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editReplacesStepInPlaceWithTypeLocked() {
        openNew();
        for (int i = 0; i < 12; i++) {
            step(CommandCode.PAUSE, i, null, null);
        }
        // 71990 tenths is 1:59:59.0, so the minute wheel shows 59; setting the tenths to 5 makes
        // 71995.
        step(CommandCode.SWITCH_POWER, 71990, 2, null);
        step(CommandCode.BACK_TO, 3, 11, null);
        menu(R.id.menu_continue);
        ListView list = list();
        // Clicking row 12 opens it for editing, with the type spinner disabled and the save button
        // labelled as update.
        list.performItemClick(list.getChildAt(12), 12, 12);
        settle();
        assertTrue(screen() instanceof AddCommandFragment);
        assertFalse(find(R.id.addCommandSpinner).isEnabled());
        assertEquals(activity.getString(R.string.add_commnad_update),
                ((TextView) find(R.id.addcommandSave).findViewById(R.id.tvText)).getText().toString());
        assertEquals(59, wheel(R.id.durationPickerMinute).getValue());
        wheel(R.id.durationPickerSecD).setValue(5);
        click(R.id.addcommandSave);
        // The step at index 12 is replaced, not added, and keeps its code and r0.
        assertStep(steps().get(12), CommandCode.SWITCH_POWER, 71995, 2, 0);

        // Taken again after returning from the edit screen, so the rows belong to the list now
        // shown.
        list = list();
        list.performItemClick(list.getChildAt(13), 13, 13);
        settle();
        // The BACK_TO target 11 comes back on the tenths wheel and the count 3 in the text field;
        // after the edit there are still 14 steps.
        assertEquals(11, wheel(R.id.durationPickerSecD).getValue());
        assertEquals("3", ((TextView) find(R.id.addCommandEt)).getText().toString());
        ((TextView) find(R.id.addCommandEt)).setText("4");
        click(R.id.addcommandSave);
        assertEquals(14, steps().size());
        assertEquals(4, (int) steps().get(13).getData());
        assertEquals(11, (int) steps().get(13).getR0());
    }

    @Test
    public void editKeepsTheStepWhenTheTypeSpinnerReportsItsItemLate() {
        // With an accessibility service on, the spinner reports the edited step's type after its
        // listener is attached.
        openNew();
        step(CommandCode.IN_A_SPECIAL, 600, 3, 1);
        menu(R.id.menu_continue);
        shadowOf((AccessibilityManager) activity.getSystemService(Context.ACCESSIBILITY_SERVICE)).setEnabled(true);
        ListView list = list();
        list.performItemClick(list.getChildAt(0), 0, 0);
        settle();
        click(R.id.addcommandSave);
        // All three fields must come back as set, 600, 3 and 1, after saving without changes.
        assertStep(steps().get(0), CommandCode.IN_A_SPECIAL, 600, 3, 1);
    }

    @Test
    public void reorderAndRemoveWithUndo() {
        openNew();
        for (int i = 0; i < 4; i++) {
            step(CommandCode.PAUSE, i, null, null);
        }
        menu(R.id.menu_continue);
        DragSortListView list = list();
        // Moving the item at 1 to 3 turns data 0, 1, 2, 3 into 0, 2, 3, 1.
        list.moveItem(1, 3);
        settle();
        assertData(0, 2, 3, 1);
        list.removeItem(0);
        // Runs 500 ms of the main looper's posted work after each removal, before the next one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        list.removeItem(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Removing index 0 and then index 1 of the new order leaves 2, 1.
        assertData(2, 1);
        TextView undo = activity.findViewById(com.cocosw.undobar.R.id.undobar_button);
        assertEquals(activity.getString(R.string.undobar_title), undo.getText().toString());
        // One undo brings back both removed steps in their old places.
        undo.performClick();
        settle();
        assertData(0, 2, 3, 1);
        assertEquals(4, list().getCount());
    }

    private void assertData(int... data) {
        // Compares sizes first, so a missing or extra step fails before the per-index data check.
        assertEquals(data.length, steps().size());
        for (int i = 0; i < data.length; i++) {
            assertEquals(data[i], (int) steps().get(i).getData());
        }
    }
}
