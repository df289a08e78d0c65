/*
 * Robolectric tests of the first-run screens. The first checks that opening drawer item 1 starts
 * TutorialActivity once, until it is dismissed and the setting flag clears. After that, only the
 * help menu item starts it again. The second launches the app with READ_PHONE_STATE denied and
 * checks the explaining dialog and the request it makes. Once the permission is granted, it checks
 * that a pause and resume lets home open. Robolectric does not run started activities, so the
 * tests read the recorded intents and build each activity from them.
 */
package com.meldalio.tv;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.widget.ListView;

import com.meldalio.magiogo.R;
import com.meldalio.tv.activity.EnvironmentSelectActivity;
import com.meldalio.tv.activity.MainActivity;
import com.meldalio.tv.activity.TutorialActivity;
import com.meldalio.tv.fragment.vod.DiscoverFragment;
import com.meldalio.tv.service.AppSettingsService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import eu.inloop.android.util.SL;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TutorialTest {

    @Test
    public void tutorialShownOnFirstVisitNotAgainOnceSeenAndFromHelp() {
        MainActivity main = AppTestSupport.startMainActivity().get();
        Application app = main.getApplication();
        // Earlier start-ups leave recorded intents, so they are cleared to make the next one the
        // tutorial's.
        shadowOf(app).clearNextStartedActivities();
        openDrawerItem(main, 1);

        Intent tutorial = shadowOf(app).getNextStartedActivity();
        assertEquals(TutorialActivity.class.getName(), tutorial.getComponent().getClassName());
        // The tutorial is built from the recorded intent, because Robolectric does not run it.
        TutorialActivity shown = Robolectric.buildActivity(TutorialActivity.class, tutorial).setup().get();
        AppTestSupport.click(shown.findViewById(R.id.content));
        assertTrue(shown.isFinishing());
        // Dismissing the tutorial clears the flag that makes it show.
        assertFalse(SL.get(AppSettingsService.class).isTutorialChannelsEnabled());

        // Going to item 10 and back to item 1 starts nothing now that the tutorial has been seen.
        openDrawerItem(main, 10);
        openDrawerItem(main, 1);
        assertNull(shadowOf(app).getNextStartedActivity());

        // The help menu item starts the tutorial whatever the flag says.
        shadowOf(main).clickMenuItem(R.id.menu_program_help);
        assertEquals(TutorialActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void phoneStateDialogAsksForThePermissionAndItsGrantOpensHome() {
        AppTestSupport.pointAppAtServer();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        launch.putExtra("restart_id", 435930469);
        Robolectric.buildActivity(EnvironmentSelectActivity.class, launch).setup();
        // EnvironmentSelectActivity starts MainActivity, and that activity is built from the
        // intent it recorded.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        MainActivity main = controller.get();
        AppTestSupport.waitForMainLooper(500);

        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("permission-dialog");
        // The dialog shows exactly the message, with the app name filled in, and an OK button.
        assertEquals(Arrays.asList(main.getString(R.string.permission_dialog_message, main.getString(R.string.app_name)), main.getString(R.string.ok)),
                AppTestSupport.visibleTexts(dialog.getView()));
        // No fragment is shown while the permission is missing.
        assertNull(main.getCurrentFragment());

        AppTestSupport.clickButton(dialog.getView(), main.getString(R.string.ok));
        // OK asks for exactly this one permission.
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, shadowOf(main).getLastRequestedPermission().requestedPermissions);

        // granted in the system's dialog, which pauses the screen while it is up
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        controller.pause().resume();
        AppTestSupport.waitFor(() -> main.getCurrentFragment() instanceof DiscoverFragment);
    }

    private static void openDrawerItem(MainActivity main, int id) {
        ListView drawer = (ListView) main.findViewById(R.id.left_drawer_list);
        // The id is turned into a list position through drawerIds; the looper then runs 1000 ms so
        // the new item's screen is set up.
        drawer.performItemClick(null, AppTestSupport.drawerIds(main).indexOf(id), 0);
        AppTestSupport.waitForMainLooper(1000);
    }
}
