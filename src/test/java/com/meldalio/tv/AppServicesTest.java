/*
 * Robolectric tests of app-wide services: switching the API environment with its process restart,
 * the connectivity receiver refreshing the shown screen, and the backup agent's preferences file.
 * Tests reach into the app through SL, Robolectric shadows and reflection. The environment test
 * traps the app's process exit with a SecurityManager so the test can go on checking what the app
 * left behind.
 */
package com.meldalio.tv;

import android.app.AlarmManager;
import android.app.Application;
import android.app.backup.BackupHelper;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.widget.ListView;
import android.widget.TextView;

import com.meldalio.magiogo.R;
import com.meldalio.tv.activity.EnvironmentSelectActivity;
import com.meldalio.tv.activity.MainActivity;
import com.meldalio.tv.api.ApiSupportMethods;
import com.meldalio.tv.api.model.ProgramDetail;
import com.meldalio.tv.core.BackupAgent;
import com.meldalio.tv.core.ConnectivityChangeReceiver;
import com.meldalio.tv.fragment.tv.TVRemindersFragment;
import com.meldalio.tv.service.AppSettingsService;
import com.meldalio.tv.service.ConfigService;
import com.meldalio.tv.service.NewDbService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.BackupAgentController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

import java.security.Permission;
import java.util.Map;

import eu.inloop.android.util.SL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppServicesTest {

    @Test
    public void anotherEnvironmentClearsTheSettingsStoresItsUrlAndRestartsTheAppOnIt() {
        // Stores the server URL first, so row 1's URL differs from the current one and picking it
        // is a real switch.
        AppTestSupport.pointAppAtServer();
        Application app = RuntimeEnvironment.getApplication();
        AppSettingsService settings = SL.get(AppSettingsService.class);
        settings.setAuthenticatedLogin("demo");
        // Row 1 of the picker is the LAB4 environment; its detail text is that environment's URL.
        ListView list = (ListView) Robolectric.buildActivity(EnvironmentSelectActivity.class).setup().get().findViewById(R.id.enviromentList);
        assertEquals("LAB4", ((TextView) list.getChildAt(1).findViewById(R.id.title)).getText().toString());
        String lab = ((TextView) list.getChildAt(1).findViewById(R.id.detail)).getText().toString();
        try {
            // Picking another environment ends the process; exitRefused turns the exit into an
            // exception so the checks below still run.
            exitRefused(() -> list.performItemClick(list.getChildAt(1), 1, 0));
            // The switch cleared the stored login set above.
            assertNull(settings.getAuthenticatedLogin());
            // the restarted process reads the stored URL
            assertEquals(lab, new ConfigService(app).getApiUrl());

            // the alarm set before the exit launches the picker again with its marker, which goes on to the app
            ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
            // The pending intent of the alarm scheduled before the exit, which relaunches the
            // picker.
            Intent relaunch = shadowOf(alarm.operation).getSavedIntent();
            assertEquals(EnvironmentSelectActivity.class.getName(), relaunch.getComponent().getClassName());
            Robolectric.buildActivity(EnvironmentSelectActivity.class, relaunch).setup();
            // Opened with the relaunch intent, the picker does not wait for a choice and starts
            // MainActivity.
            assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

            // the current environment, shown in bold, goes on to the app and keeps the settings
            settings.setAuthenticatedLogin("demo");
            ListView again = (ListView) Robolectric.buildActivity(EnvironmentSelectActivity.class).setup().get().findViewById(R.id.enviromentList);
            // The stored URL now matches row 1, so that row's title is drawn bold.
            assertEquals(Typeface.BOLD, ((TextView) again.getChildAt(1).findViewById(R.id.title)).getTypeface().getStyle());
            again.performItemClick(again.getChildAt(1), 1, 0);
            assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
            // Picking the current environment went to MainActivity without clearing the login.
            assertEquals("demo", settings.getAuthenticatedLogin());
        } finally {
            // Points the app back at the server so later tests in the same JVM reach it.
            AppTestSupport.pointAppAtServer();
        }
    }

    @Test
    public void networkComingBackRefreshesTheCurrentScreen() throws Exception {
        // The controller is kept so the activity can be paused and resumed below.
        ActivityController<MainActivity> controller = AppTestSupport.startMainActivity();
        MainActivity main = controller.get();
        Application app = main.getApplication();
        AppTestSupport.login(main, "demo", "demo1234");
        AppTestSupport.waitFor(() -> "demo".equals(SL.get(AppSettingsService.class).getAuthenticatedLogin()));
        AppTestSupport.waitForMainLooper(500);
        ListView drawer = (ListView) main.findViewById(R.id.left_drawer_list);
        // Opens the drawer row with id 3, which the next wait expects to be the reminders screen.
        drawer.performItemClick(null, AppTestSupport.drawerIds(main).indexOf(3), 0);
        AppTestSupport.waitFor(() -> main.getCurrentFragment() instanceof TVRemindersFragment);
        AppTestSupport.waitForMainLooper(500);
        // a system dialog pauses the screen and goes away: the receiver is on again
        controller.pause().resume();
        // The connectivity receiver component is enabled again after resuming.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, ConnectivityChangeReceiver.class)));

        // a reminder stored while the screen was showing, then the network comes back
        long start = System.currentTimeMillis() + 3600000;
        // A reminder starting in one hour (3600000 ms) and lasting 30 minutes (1800000 ms),
        // written straight to the database, so the screen shows it only after a reload.
        SL.get(NewDbService.class).addTvReminder(ApiSupportMethods.sGson.fromJson("{\"id\": 9001, \"channelId\": 1, \"channelName\": \"Tatry TV\","
                + " \"name\": \"Nočné správy\", \"start\": " + start + ", \"end\": " + (start + 1800000) + "}", ProgramDetail.class), 10);
        // Sent as a connectivity change; the wait passes only if the receiver made the current
        // fragment reload and show the new programme name.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppTestSupport.waitFor(() -> AppTestSupport.visibleTexts(main.getCurrentFragment().getView()).contains("Nočné správy"));
    }

    @Test
    public void backupAgentBacksUpTheFileTheSettingsAreWrittenTo() {
        AppSettingsService settings = SL.get(AppSettingsService.class);
        settings.setAuthenticatedLogin("demo");
        // Writes the preferences to disk so the file exists when its path is checked.
        settings.forceCommit();

        // The controller runs onCreate, where the agent registers its helpers.
        BackupAgent agent = BackupAgentController.of(new BackupAgent()).create().get();
        // Private fields read by reflection: the dispatcher's map of helpers.
        Map<String, BackupHelper> helpers = ReflectionHelpers.getField(ReflectionHelpers.getField(agent, "mDispatcher"), "mHelpers");
        // Names of the preference groups the first helper backs up.
        String[] files = ReflectionHelpers.getField(helpers.values().iterator().next(), "mPrefGroups");
        assertEquals(1, files.length);
        // Exactly one group, and its file is the one the settings were just written to.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferencesPath(files[0]).exists());
    }

    /** Runs the action, which ends the process; the exit is refused so the test goes on. */
    private static void exitRefused(Runnable action) {
        SecurityManager previous = System.getSecurityManager();
        // Refuses only permissions whose names start with exitVM; returning normally grants every
        // other check, so the rest of the action runs unhindered.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
                if (permission.getName().startsWith("exitVM")) {
                    throw new SecurityException(permission.getName());
                }
            }
        });
        try {
            action.run();
            // Reached only if the action returned without trying to exit.
            fail("the process was not ended");
        } catch (SecurityException expected) {
            // exit(0) refused
        } finally {
            // Restored even when the action fails, so later code runs under the previous security
            // manager.
            System.setSecurityManager(previous);
        }
    }
}
