package com.meldalio.tv;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.android.volley.Request;
import com.meldalio.magiogo.R;
import com.meldalio.tv.activity.MainActivity;
import com.meldalio.tv.fragment.MoreSettingsFragment;
import com.meldalio.tv.service.ApiService;
import com.meldalio.tv.service.AppSettingsService;

import org.robolectric.Robolectric;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;

import eu.inloop.android.util.SL;

import static org.robolectric.Shadows.shadowOf;

/**
 * Ways into the settings screens for the settings, parental control, devices and about tests.
 */
final class SettingsScreens {

    private SettingsScreens() {
    }

    /** Logs in from the drawer; a consent question the stand-in may ask is closed unanswered. */
    static void login(MainActivity activity, String user, String password) {
        AppTestSupport.login(activity, user, password);
        AppTestSupport.waitFor(() -> user.equals(SL.get(AppSettingsService.class).getAuthenticatedLogin()));
        AppTestSupport.waitForMainLooper(300);
        DialogFragment consent = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("consent-dialog");
        if (consent != null) {
            consent.dismiss();
        }
    }

    /** Chooses the drawer's settings row. */
    static MoreSettingsFragment openSettings(MainActivity activity) {
        ListView drawer = (ListView) activity.findViewById(R.id.left_drawer_list);
        drawer.performItemClick(null, AppTestSupport.drawerIds(activity).indexOf(7), 0);
        AppTestSupport.waitFor(() -> activity.getCurrentFragment() instanceof MoreSettingsFragment);
        AppTestSupport.waitForMainLooper(300);
        return (MoreSettingsFragment) activity.getCurrentFragment();
    }

    /** Starts the latest activity of the type the app has asked for, as Android would; tutorials asked for are passed over. */
    static <T extends Activity> T started(Activity from, Class<T> type) {
        Intent intent = null;
        for (Intent next; (next = shadowOf(from.getApplication()).getNextStartedActivity()) != null; ) {
            if (type.getName().equals(next.getComponent().getClassName())) {
                intent = next;
            }
        }
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        AppTestSupport.waitForMainLooper(300);
        return activity;
    }

    /** The dialog shown under the tag, once it is there. */
    static DialogFragment dialog(FragmentActivity activity, String tag) {
        AppTestSupport.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        AppTestSupport.waitForMainLooper(200);
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Clicks the view that opens a password or PIN change, then types the old one, the new one and its repeat. */
    static DialogFragment changeDialog(FragmentActivity activity, int opener, String old, String password, String repeat) {
        AppTestSupport.click(activity.findViewById(opener));
        DialogFragment dialog = dialog(activity, "passwordChangeDialog-0");
        type(dialog, R.id.passwordOld, old);
        type(dialog, R.id.password1, password);
        type(dialog, R.id.password2, repeat);
        return dialog;
    }

    static List<String> texts(DialogFragment dialog) {
        return AppTestSupport.visibleTexts(dialog.getDialog().getWindow().getDecorView());
    }

    static void type(DialogFragment dialog, int field, String text) {
        ((EditText) dialog.getDialog().findViewById(field)).setText(text);
    }

    static void press(DialogFragment dialog, String button) {
        AppTestSupport.clickButton(dialog.getDialog().getWindow().getDecorView(), button);
    }

    static View view(DialogFragment dialog, int id) {
        return dialog.getDialog().findViewById(id);
    }

    /** Sends a request of the app in the current session and returns its answer. */
    static <T> T answer(Class<T> type, Function<ApiService.CallApiListener<T>, Request<?>> request) {
        AtomicReference<T> result = new AtomicReference<>();
        SL.get(ApiService.class).callApi(request.apply(AppTestSupport.listener(result)));
        AppTestSupport.waitFor(() -> result.get() != null);
        return result.get();
    }
}
