/*
 * Checks the side menu's configuration entries: New, Continue, the examples list and the info
 * dialogs, each from a freshly launched MainActivity. When a configuration is already open, the
 * menu shows a dialog. Its tvAdd button keeps the open configuration and its tvCancel button
 * replaces it. The tests check both answers through the model held by PcsConfiguratorApp and the
 * row count of the list.
 */
package pl.com.fenvovex.pcs533;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

import pl.com.fenvovex.nfc.model.Command;
import pl.com.fenvovex.nfc.model.CommandCode;
import pl.com.fenvovex.nfc.model.DeviceModel;
import pl.com.fenvovex.pcs533.fragments.ExampleFragment;
import pl.com.fenvovex.pcs533.fragments.MainDataFragment;

/** J3 new, J4 continue, J5 examples, J6 info. */
public class ConfigurationTest extends AppTestBase {

    /** The list of the screen on top, laid out so that its rows exist. */
    private ListView list() {
        ListView list = screen().getView().findViewById(R.id.commandListList);
        // Exact 480 by 2000 pixel specs let the ListView build its rows without a window, so
        // getChildCount and getChildAt return real rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list;
    }

    @Test
    public void newFromMenuAsksWhileOneIsOpen() {
        launch();
        menu(R.id.menu_new);
        assertTrue(screen() instanceof MainDataFragment);
        DeviceModel first = PcsConfiguratorApp.getDeviceModel();
        // Adding a STOP step gives the open model one row, which tells the kept model apart from a
        // new empty one below.
        first.getSteps().add(new Command(CommandCode.STOP));

        menu(R.id.menu_new);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // tvAdd keeps the open configuration: the model object is the same and its one step is
        // still listed.
        clickInLatestDialog(R.id.tvAdd);
        assertFalse(dialog.isShowing());
        assertSame(first, PcsConfiguratorApp.getDeviceModel());
        assertEquals(1, list().getCount());

        menu(R.id.menu_new);
        // tvCancel starts over: a new model with no steps replaces the first.
        clickInLatestDialog(R.id.tvCancel);
        assertNotSame(first, PcsConfiguratorApp.getDeviceModel());
        assertTrue(screen() instanceof MainDataFragment);
        assertEquals(0, list().getCount());
    }

    @Test
    public void continueReturnsToOpenConfiguration() {
        launch();
        menu(R.id.menu_new);
        DeviceModel model = PcsConfiguratorApp.getDeviceModel();
        model.getSteps().add(new Command(CommandCode.STOP));
        // Back leaves the main data screen, and Continue afterwards must reopen the very same
        // model with its step.
        activity.onBackPressed();
        settle();
        menu(R.id.menu_continue);
        assertTrue(screen() instanceof MainDataFragment);
        assertSame(model, PcsConfiguratorApp.getDeviceModel());
        assertEquals(1, list().getCount());
    }

    @Test
    public void examplesShowEachAndLoadTheChosenOneAskingWhileOneIsOpen() {
        launch();
        menu(R.id.menu_example);
        assertTrue(screen() instanceof ExampleFragment);
        ListView list = list();
        // All three example rows are laid out as children of the list.
        assertEquals(3, list.getChildCount());
        View row = list.getChildAt(1);
        assertEquals("2. Pump cycle", ((TextView) row.findViewById(R.id.rowExampleTitle)).getText().toString());
        assertEquals(R.drawable.ex_pump,
                shadowOf(((ImageView) row.findViewById(R.id.rowExampleIcon)).getDrawable()).getCreatedFromResId());
        // The row's help view opens an alert whose text starts with the pump example's
        // description. Its positive button closes it.
        row.findViewById(R.id.rowExampleHelp).performClick();
        AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(help).getMessage().toString().startsWith("The pump runs for 15 minutes"));
        help.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // With nothing open, choosing the second example loads it at once, and its five steps fill
        // the main data list.
        list.performItemClick(row, 1, 1);
        settle();
        assertTrue(screen() instanceof MainDataFragment);
        assertEquals(5, list().getCount());

        // while a configuration is open: Continue keeps it, Start new loads the example
        menu(R.id.menu_example);
        list = list();
        // Example 0 now needs an answer because the five-step model is open. tvAdd keeps that
        // model and the example list, while tvCancel loads example 0 with its four steps.
        list.performItemClick(list.getChildAt(0), 0, 0);
        clickInLatestDialog(R.id.tvAdd);
        assertTrue(screen() instanceof ExampleFragment);
        assertEquals(5, PcsConfiguratorApp.getDeviceModel().getSteps().size());
        list.performItemClick(list.getChildAt(0), 0, 0);
        clickInLatestDialog(R.id.tvCancel);
        assertTrue(screen() instanceof MainDataFragment);
        assertEquals(4, list().getCount());
    }

    @Test
    public void infoShowsInstructionAndPolicyPage() throws IOException {
        launch();
        menu(R.id.menu_info);
        AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
        // The first alert holds the usage text. Its positive button opens a second alert whose
        // view is a WebView on the bundled privacy page.
        assertEquals(activity.getString(R.string.info_use_app), shadowOf(info).getMessage().toString());
        info.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        AlertDialog policy = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(info, policy);
        assertTrue(policy.isShowing());
        WebView page = (WebView) shadowOf(policy).getView();
        assertEquals("file:///android_asset/privacy_policy.html", shadowOf(page).getLastLoadedUrl());
        // Opening the asset shows that the page the WebView loads is packaged; a missing asset
        // throws IOException.
        activity.getAssets().open("privacy_policy.html").close();
    }
}
