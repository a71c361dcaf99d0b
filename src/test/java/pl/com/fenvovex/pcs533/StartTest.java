/*
 * Checks the start screen, how the app reacts when NFC hardware is missing or switched off, the
 * header icon that toggles the side drawer, and back navigation. Tests start MainActivity through
 * AppTestBase.launch. Its three-argument form takes two flags and an explicit intent: here false,
 * false yields the not-supported toast, and true, false yields the NFC-off dialog.
 */
package pl.com.fenvovex.pcs533;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import pl.com.fenvovex.pcs533.fragments.MainDataFragment;
import pl.com.fenvovex.pcs533.fragments.StartInfoFragment;

/** J1 start, J2 side menu, J20 back. */
public class StartTest extends AppTestBase {

    @Test
    public void startShowsStartScreenUnderHeaderAndLoadsExamples() {
        launch();
        assertTrue(screen() instanceof StartInfoFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.headerIvMenu).getVisibility());
        // The examples are loaded during start: at least three, the first with a non-empty name.
        assertTrue(PcsConfiguratorApp.getExampleDevices().size() >= 3);
        assertFalse(PcsConfiguratorApp.getExampleDevices().get(0).getName().isEmpty());
    }

    @Test
    public void withoutNfcHardwareToastSaysSo() {
        launch(false, false, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        assertEquals(activity.getString(R.string.nfc_not_supported), ShadowToast.getTextOfLatestToast());
        assertTrue(screen() instanceof StartInfoFragment);
    }

    @Test
    public void nfcOffDialogOpensNfcSettings() {
        launch(true, false, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.nfc_turn_off_info), shadowOf(dialog).getMessage());
        // The positive button must start the system NFC settings; settle runs the posted work
        // first, and then the recorded intent is read.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(Settings.ACTION_NFC_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void headerIconOpensAndClosesDrawer() {
        launch();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        View icon = activity.findViewById(R.id.headerIvMenu);
        // Each click toggles the drawer, and its state is read only after settleDrawer.
        icon.performClick();
        settleDrawer();
        assertTrue(drawer.isOpen());
        icon.performClick();
        settleDrawer();
        assertFalse(drawer.isOpen());
    }

    @Test
    public void continueShowsOnlyWhileConfigurationIsOpenAndBackPops() {
        launch();
        NavigationView navigation = activity.findViewById(R.id.navigation_view);
        // Continue stays hidden until a configuration has been opened.
        assertFalse(navigation.getMenu().findItem(R.id.menu_continue).isVisible());
        menu(R.id.menu_new);
        assertTrue(screen() instanceof MainDataFragment);
        // Back from the new configuration returns to the start screen but keeps the configuration,
        // so continue shows; with nothing left to pop, the second back finishes the activity.
        activity.onBackPressed();
        settle();
        assertTrue(screen() instanceof StartInfoFragment);
        assertTrue(navigation.getMenu().findItem(R.id.menu_continue).isVisible());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
