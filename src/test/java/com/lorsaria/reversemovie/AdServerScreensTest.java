/*
 * Robolectric tests that serve JSON from a local server over a temporary folder and drive the
 * screens that read it, asserting what each screen shows or starts. Each test writes or overrides
 * served files, builds an activity, waits through TestSupport.idleUntil for the background request
 * to land, and then runs the main looper so posted callbacks take effect. Static state the screens
 * share, the loaded app config and the purchase flag, is cleared before each test, and the server
 * is stopped after it so the next test can bind again.
 */
package com.lorsaria.reversemovie;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.lorsaria.reversemovie.activities.*;
import com.lorsaria.reversemovie.datalayers.storage.AppPref;
import com.lorsaria.reversemovie.utils.AdCacheUtils;
import com.lorsaria.reversemovie.utils.Constants;
import com.sun.net.httpserver.HttpServer;

import billing.BillingStandIn;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.BindException;
import java.nio.file.Files;
import java.nio.file.Paths;

/** The screens fed by the ad/config server: ad list, drawer items, version check, status flag. */
@RunWith(RobolectricTestRunner.class)
public class AdServerScreensTest {

    /**
     * Served configs point their policy page at this address, so the policy assertions compare
     * against it.
     */
    private static final String URL = "http://127.0.0.1:8089/";

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private HttpServer server;

    /**
     * Static fields outlive a single test in the same JVM, so they are cleared here for each test
     * to start with no config loaded.
     */
    @Before
    public void reset() {
        Constants.appConfig = null;
        BillingStandIn.setPurchased(false);
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    /**
     * A port still held by the previous test makes startServer throw BindException; attempts
     * repeat every 100 ms, and on the 302nd failure, after about 30 seconds, the exception is
     * passed on.
     */
    private void serve(String... overrides) throws Exception {
        for (int i = 0; ; i++) {
            try {
                server = TestSupport.startServer(temp.getRoot(), overrides);
                return;
            } catch (BindException busy) {
                if (i > 300) throw busy;
                Thread.sleep(100);
            }
        }
    }

    private static String config(String data) {
        return "{\"data\":{" + data + ",\"account\":{\"urlPp\":\"" + URL + "served-policy.html\"}}}";
    }

    /**
     * Runs the main-thread tasks queued so far, such as callbacks posted from background loads.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * Looks items up in the drawer menu so tests can pass them to onNavigationItemSelected
     * directly.
     */
    private static MenuItem item(MainActivity a, int id) {
        return ((NavigationView) a.findViewById(R.id.nav_view)).getMenu().findItem(id);
    }

    /** The policy screen was started with url, and its page loads that url. */
    private static void assertPolicyOpened(Activity from, String url) {
        // Each call consumes the next started intent, so it must follow the action that started
        // the screen.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(PrivacyPolicyActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(url, intent.getStringExtra("url"));
        // Building the policy screen from that intent checks that the extra really reaches its
        // WebView.
        PrivacyPolicyActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class, intent).setup().get();
        assertEquals(url, shadowOf((WebView) policy.findViewById(R.id.wvAll)).getLastLoadedUrl());
    }

    @Test
    public void adListWaitsThenShowsServedAdsAndOpensTheirLinks() throws Exception {
        // Renaming the privacy page in the served ad data tells its address apart from the
        // config's policy page.
        String ads = new String(Files.readAllBytes(Paths.get("stubs/adserver/data/ads.json")), "UTF-8");
        serve("ads.json", ads.replace("privacy.html", "ads-privacy.html"));
        // Only create: the load is started but its answer cannot be handled yet.
        ActivityController<AdvertisementActivity> c = Robolectric.buildActivity(AdvertisementActivity.class).create();
        AdvertisementActivity a = c.get();
        // Before any answer arrives, the empty view shows the wait text.
        assertEquals(a.getString(R.string.please_wait), text(a.findViewById(R.id.tvEmptyView)));
        assertEquals(VISIBLE, a.findViewById(R.id.llEmptyViewMain).getVisibility());
        c.start().postCreate(null).resume().visible();

        RecyclerView rv = a.findViewById(R.id.rvAdvertise);
        // Waits until the served ads fill the adapter, at which point the empty view must be
        // hidden.
        TestSupport.idleUntil(() -> rv.getAdapter().getItemCount() > 0, 10000);
        assertEquals(GONE, a.findViewById(R.id.llEmptyViewMain).getVisibility());
        // The list lays out no rows until it is measured and laid out, so without these steps
        // getChildCount would stay zero.
        rv.measure(makeMeasureSpec(480, EXACTLY), makeMeasureSpec(800, EXACTLY));
        rv.layout(0, 0, 480, 800);
        String[] names = {"Photo Notes", "Simple Timer", "Pocket Compass"};
        assertEquals(3, rv.getChildCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(names[i], text(rv.getChildAt(i).findViewById(R.id.tvAppName)));
        }

        // The second row is Simple Timer, whose details dialog leads to its served store link.
        rv.getChildAt(1).performClick();
        Dialog details = ShadowDialog.getLatestDialog();
        assertEquals("Simple Timer", text(details.findViewById(R.id.tvTitle)));
        details.findViewById(R.id.tvOk).performClick();
        Intent store = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.simpletimer", store.getDataString());

        // Pending main-thread tasks are run before the next click.
        idle();
        a.findViewById(R.id.rlAdsbyAdtorque).performClick();
        assertPolicyOpened(a, URL + "ads-privacy.html");
    }

    @Test
    public void adListWithoutServerShowsStoreError() throws Exception {
        serve(); // waits for the port to be free, then frees it
        server.stop(0);
        server = null;
        // With nothing listening on the port, the ad request fails and the screen must show the
        // store error.
        AdvertisementActivity a = Robolectric.buildActivity(AdvertisementActivity.class).setup().get();
        TestSupport.idleUntil(() -> "Store Error".equals(text(a.findViewById(R.id.tvEmptyView))), 10000);
        // The progress spinner is hidden once the error text is set.
        assertEquals(GONE, a.findViewById(R.id.pbEmptyView).getVisibility());
    }

    @Test
    public void adListAnswerWithoutAdsKeepsTheWaitText() throws Exception {
        serve();
        // The cases are an empty body, an empty category list and a category with no ads; none of
        // them gives ads to show.
        for (String body : new String[]{"", "{\"data\":[]}", "{\"data\":[{}]}"}) {
            Files.write(new File(temp.getRoot(), "ads.json").toPath(), body.getBytes("UTF-8"));
            AdvertisementActivity a = Robolectric.buildActivity(AdvertisementActivity.class).setup().get();
            // The cache holding this body shows the answer arrived; the short sleep and idle let
            // any update it posts run before the wait text is checked.
            TestSupport.idleUntil(() -> body.equals(AdCacheUtils.getCachedAdData(a)), 10000);
            Thread.sleep(300);
            idle();
            assertEquals(a.getString(R.string.please_wait), text(a.findViewById(R.id.tvEmptyView)));
        }
    }

    @Test
    public void policyItemOpensServedPolicyUrl() throws Exception {
        serve("config.json", config("\"isEeaUser\":false"));
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.idleUntil(() -> Constants.appConfig != null, 10000);
        a.onNavigationItemSelected(item(a, R.id.nav_policy));
        assertPolicyOpened(a, URL + "served-policy.html");
    }

    @Test
    public void policyItemWithoutConfigLoadsItOnceAtATimeAndOpensAfterSuccess() throws Exception {
        serve();
        File configFile = new File(temp.getRoot(), "config.json");
        configFile.delete(); // 404
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // One BaseActivity log line marks the launch's config load failing on the 404.
        TestSupport.idleUntil(() -> ShadowLog.getLogsForTag("BaseActivity").size() == 1, 10000);
        a.onNavigationItemSelected(item(a, R.id.nav_policy));
        a.onNavigationItemSelected(item(a, R.id.nav_policy)); // ignored while the first request runs
        // The second tap added no request, so the count reaches 2 and stays there after waiting
        // and idling.
        TestSupport.idleUntil(() -> ShadowLog.getLogsForTag("BaseActivity").size() == 2, 10000);
        Thread.sleep(300);
        idle();
        assertEquals(2, ShadowLog.getLogsForTag("BaseActivity").size());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertNull(Constants.appConfig);

        // Once the file exists, the next tap loads the config and opens the policy page after the
        // load succeeds.
        Files.write(configFile.toPath(), config("\"isEeaUser\":false").getBytes("UTF-8"));
        a.onNavigationItemSelected(item(a, R.id.nav_policy));
        TestSupport.idleUntil(() -> Constants.appConfig != null, 10000);
        idle();
        assertPolicyOpened(a, URL + "served-policy.html");
    }

    @Test
    public void eeaUserAskedOnLoadThenConsentItemShownOnNextLaunchAndPurchaseUnpaid() throws Exception {
        serve("config.json", config("\"isEeaUser\":true"));
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = c.get();
        TestSupport.idleUntil(() -> Constants.appConfig != null, 10000);
        // Pausing and resuming runs onResume again after the EEA flag has been stored.
        c.pause().resume();
        AppPref pref = AppPref.getInstance(a);
        assertTrue(pref.getValue("EEA_USER", false));
        // onCreate hid the item before the EEA flag came; onResume hides it while consent is unset.
        assertFalse(item(a, R.id.nav_user_consent).isVisible());
        AlertDialog asked = (AlertDialog) ShadowDialog.getLatestDialog(); // asked on load
        assertFalse(pref.getValue("ADS_CONSENT_SET_KEY", false));
        // Answering the consent dialog marks consent as set.
        asked.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(asked.isShowing());
        assertTrue(pref.getValue("ADS_CONSENT_SET_KEY", false));

        // Clearing the config makes the next launch load it again, as a fresh start would.
        Constants.appConfig = null;
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.idleUntil(() -> Constants.appConfig != null, 10000);
        assertSame(asked, ShadowDialog.getLatestDialog()); // not asked again
        assertTrue(item(next, R.id.nav_user_consent).isVisible());
        next.onNavigationItemSelected(item(next, R.id.nav_user_consent));
        AlertDialog fromMenu = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotSame(asked, fromMenu);
        // Declining also leaves consent marked as set, because the key records that a choice was
        // made.
        fromMenu.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(fromMenu.isShowing());
        assertTrue(pref.getValue("ADS_CONSENT_SET_KEY", false));

        next.onNavigationItemSelected(item(next, R.id.nav_inapppurches)); // hidden unless store-installed
        assertEquals("Purchase not completed", ShadowToast.getTextOfLatestToast());
        assertFalse(pref.getValue("REMOVE_ADS_KEY", false));
    }

    @Test
    public void versionDialogOnlyForADifferentServedVersion() throws Exception {
        // A served version name different from the installed one must produce the version dialog
        // with that name.
        serve("version.json", "{\"versionName\":\"2.5\"}");
        Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null, 10000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Version 2.5 is available.", text(dialog.findViewById(R.id.tvMessage)));

        // The second launch is served 1.0 and must not add a dialog.
        Files.write(new File(temp.getRoot(), "version.json").toPath(), "{\"versionName\":\"1.0\"}".getBytes());
        Robolectric.buildActivity(MainActivity.class).setup();
        // The "isPublish: false" log line serves as the sign that this launch got that far; idling
        // afterwards runs any callback it posted.
        TestSupport.idleUntil(() -> ShadowLog.getLogsForTag("AnalyticsLogger").stream()
                .anyMatch(l -> l.msg.equals("isPublish: false")), 10000);
        idle();
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void statusChangedConfigStartsDemoAndFinishesMain() throws Exception {
        // A config with isStatusChanged true must make MainActivity start DemoActivity and finish
        // itself.
        serve("config.json", config("\"isEeaUser\":false,\"isStatusChanged\":true"));
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.idleUntil(a::isFinishing, 10000);
        assertEquals(DemoActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
