/*
 * Base for the app's Robolectric tests. Each test calls launch to build MainActivity through its
 * full start-up, drives it with menu, dialog clicks and settle, and reads the shown fragment with
 * screen. The app keeps its configuration in static state on PcsConfiguratorApp, so resetApp
 * clears that before every test and no test sees the previous one's model.
 */
package pl.com.fenvovex.pcs533;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.os.SystemClock;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import pl.com.fenvovex.pcs533.host.AppStart;

/** Starts MainActivity as Android would, with NFC present and on unless a test says otherwise. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Set by launch. Subclasses use the controller to deliver new intents and inspect the
     * activity.
     */
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void resetApp() {
        PcsConfiguratorApp.setDeviceModel(null);
        PcsConfiguratorApp.setIsConfiguration(false);
    }

    protected MainActivity launch() {
        return launch(true, true, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    /**
     * When nfcPresent is false, neither the NFC feature nor the adapter state is set, so the
     * package manager keeps Robolectric's default. nfcOn matters only when NFC is present.
     */
    protected MainActivity launch(boolean nfcPresent, boolean nfcOn, Intent intent) {
        if (nfcPresent) {
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                    .setSystemFeature(PackageManager.FEATURE_NFC, true);
            shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).setEnabled(nfcOn);
        }
        // setup runs create, start, post-create, resume and visible in order. settle then lets
        // start-up work finish before the test looks.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        settle();
        return activity;
    }

    /** Lets the AsyncTasks finish and the main looper run what is posted. */
    protected static void settle() {
        try {
            // An interruption becomes an AssertionError, so tests need not declare
            // InterruptedException.
            AppStart.settle();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets the drawer's animation run: it moves only while drawn. */
    protected void settleDrawer() {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Sixty frames of 16 ms give the drawer 960 ms of animation time.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }

    protected void menu(int itemId) {
        NavigationView navigation = activity.findViewById(R.id.navigation_view);
        // Runs the item as a tap on the side menu would, then settles so the chosen screen or
        // dialog is in place.
        navigation.getMenu().performIdentifierAction(itemId, 0);
        settle();
    }

    /** Clicks a view of the dialog shown last, which must still be showing. */
    protected void clickInLatestDialog(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(id).performClick();
        settle();
    }

    protected Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContent);
    }
}
