/*
 * Drives MainActivity's navigation drawer and back button and checks what each action opens. Each
 * test gets a fresh MainActivity whose startup work has already run and whose record of started
 * activities is empty. After that, any started activity the test reads was caused by the test
 * itself. Items are picked by calling onNavigationItemSelected directly with the drawer's
 * MenuItem. The results are then read through Robolectric's latest-dialog and
 * next-started-activity records.
 */
package com.lorsaria.reversemovie;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.lorsaria.reversemovie.activities.ExitActivity;
import com.lorsaria.reversemovie.activities.LicenseDetailActivity;
import com.lorsaria.reversemovie.activities.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The drawer's items and the exit screen, driven from MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerAndExitTest {

    private MainActivity main;

    @Before
    public void startMain() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs tasks posted during startup now, so that they cannot show dialogs or start
        // activities in the middle of a test.
        shadowOf(Looper.getMainLooper()).idle();
        // Throws away whatever startup launched, so each later getNextStartedActivity() returns
        // only what the test triggered.
        shadowOf(main).clearNextStartedActivities();
    }

    /**
     * Returns the activity's own answer for the item, which is true when the item was handled.
     */
    private boolean select(int id) {
        MenuItem item = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(id);
        return main.onNavigationItemSelected(item);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Taps the dialog's action and checks it opened this app's store page. */
    private void assertActionOpensStore(Dialog dialog) {
        // performClick returns true only when a click listener is attached. The dialog must also
        // dismiss itself before opening the store.
        assertTrue(dialog.findViewById(R.id.tvOk).performClick());
        assertFalse(dialog.isShowing());
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Update and Rate both open the same Play Store details URI for this package.
        assertEquals("market://details?id=com.lorsaria.reversemovie", store.getDataString());
    }

    @Test
    public void updateShareRateAndLicenceItems() {
        assertTrue(select(R.id.nav_update));
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("Update", text(update, R.id.tvTitle));
        assertActionOpensStore(update);

        assertTrue(select(R.id.nav_share));
        // Share goes through a chooser whose EXTRA_INTENT carries the ACTION_SEND intent. Its text
        // starts with the share_app_msg string.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(main.getString(R.string.share_app_msg)));

        assertTrue(select(R.id.nav_rate));
        // The rate dialog is delayed. After 400 ms the latest dialog is still the update one, and
        // after another 200 ms (600 ms in total) a new dialog is showing. So the delay falls
        // between 400 and 600 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertSame(update, ShadowDialog.getLatestDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Dialog rate = ShadowDialog.getLatestDialog();
        assertNotSame(update, rate);
        assertTrue(rate.isShowing());
        assertEquals("Rate", text(rate, R.id.tvOk));
        assertActionOpensStore(rate);

        assertTrue(select(R.id.nav_license_credit));
        Intent licence = shadowOf(main).getNextStartedActivity();
        assertEquals(LicenseDetailActivity.class.getName(), licence.getComponent().getClassName());
        // Builds the credits screen from the very intent that was started, so it gets the same
        // extras that MainActivity put in.
        Activity credits = Robolectric.buildActivity(LicenseDetailActivity.class, licence).setup().get();
        String shown = ((TextView) credits.findViewById(R.id.tvLicense)).getText().toString();
        assertTrue(shown.contains("FFmpeg"));
        assertTrue(shown.contains("ButterKnife"));
    }

    @Test
    public void withoutNetworkPolicyConsentAndPurchaseShowNoInternet() {
        // A null active network makes the app see no connection at all.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Dialog previous = null;
        // Each of the three items must show its own new "No internet" dialog with no OK button.
        // Comparing with the previous dialog catches an item that showed nothing, because a reused
        // dialog would still be the latest one.
        for (int id : new int[]{R.id.nav_policy, R.id.nav_user_consent, R.id.nav_inapppurches}) {
            assertTrue(select(id));
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertNotSame(previous, dialog);
            assertTrue(dialog.isShowing());
            assertEquals("No internet", text(dialog, R.id.tvTitle));
            assertEquals(View.GONE, dialog.findViewById(R.id.tvOk).getVisibility());
            dialog.findViewById(R.id.tvCancel).performClick();
            assertFalse(dialog.isShowing());
            previous = dialog;
        }
        // None of the three items may start an activity while offline.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void checkedItemIsIgnored() {
        MenuItem share = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_share);
        // Marks Share as the checked item; selecting it again must return false and start nothing.
        share.setCheckable(true).setChecked(true);
        assertFalse(main.onNavigationItemSelected(share));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /**
     * Back must not finish MainActivity; it must start ExitActivity instead. The exit screen is
     * built from that intent and returned.
     */
    private ExitActivity backToExit() {
        main.onBackPressed();
        assertFalse(main.isFinishing());
        Intent exit = shadowOf(main).getNextStartedActivity();
        assertEquals(ExitActivity.class.getName(), exit.getComponent().getClassName());
        return Robolectric.buildActivity(ExitActivity.class, exit).setup().get();
    }

    @Test
    public void backOpensExitWhereYesAndNoBothFinish() {
        // Yes and No are each tested on their own exit screen, and each finishes it.
        ExitActivity yes = backToExit();
        assertTrue(yes.findViewById(R.id.tvYes).performClick());
        assertTrue(yes.isFinishing());

        ExitActivity no = backToExit();
        assertTrue(no.findViewById(R.id.tvNo).performClick());
        assertTrue(no.isFinishing());
    }
}
