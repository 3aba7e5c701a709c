/*
 * Checks that the app's main screen comes up fully once a local HTTP server is answering.
 * TestSupport starts the server from the temporary folder; if the port is already taken, the test
 * uses the server that holds it. After that it clears the static app config and builds
 * MainActivity. It then waits until the activity has loaded a new config, and checks the drawer,
 * the toolbar title, both cards and the service started at launch.
 */
package com.lorsaria.reversemovie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.lorsaria.reversemovie.activities.MainActivity;
import com.lorsaria.reversemovie.notification.service.NotificationService;
import com.lorsaria.reversemovie.utils.Constants;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.BindException;

/**
 * The README's start command: the stand-in server running and MainActivity started.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Stays null when the port was taken, so stopServer then leaves the other process's server
     * running.
     */
    private HttpServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void mainScreenStartsWithDrawerToolbarCardsAndService() throws Exception {
        try {
            server = TestSupport.startServer(temp.getRoot());
        } catch (BindException alreadyRunning) {
            System.out.println("Using the stand-in server already running on 127.0.0.1:8089");
        }
        // Cleared so that the wait below can only end on a config loaded by this activity, not one
        // left in the static field by an earlier test in the same JVM.
        Constants.appConfig = null;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs pending work through TestSupport.idleUntil until the activity's startup has filled
        // Constants.appConfig again.
        TestSupport.idleUntil(() -> Constants.appConfig != null, 30000);

        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        TextView title = activity.findViewById(R.id.tvToolbarTitle);
        TextView startReverse = activity.findViewById(R.id.tvStartReverse);
        TextView mySaved = activity.findViewById(R.id.tvMySaveVideo);
        assertNotNull(drawer);
        assertNotNull(toolbar);
        assertEquals("Reverse Movie", title.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivReverseVideo).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cvMySavedVideos).getVisibility());
        // The first service that MainActivity started during setup() must be NotificationService.
        assertEquals(NotificationService.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());
        NavigationView navView = activity.findViewById(R.id.nav_view);
        System.out.println("MainActivity: title '" + title.getText() + "', drawer with "
                + navView.getMenu().size() + " items, cards '" + startReverse.getText() + "' and '"
                + mySaved.getText() + "'");
    }
}
