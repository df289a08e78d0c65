/*
 * Robolectric tests that drive MainActivity's settings against the test server, through the
 * AppTestSupport and SettingsScreens helpers. They cover four things: switching the language,
 * syncing the stored strings, changing the password and refusing bad input, and a config that
 * forces an app update. Results are checked both on screen and by asking the server again with a
 * fresh request. Tests that change server or static state undo it in a finally block, because
 * later tests log in with the same account and read the same static field.
 */
package com.meldalio.tv;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.widget.ListView;

import com.meldalio.magiogo.R;
import com.meldalio.tv.activity.MainActivity;
import com.meldalio.tv.api.model.StringModification;
import com.meldalio.tv.api.model.response.BaseResponse;
import com.meldalio.tv.api.model.response.ConfigResponse;
import com.meldalio.tv.api.model.response.LoginResponse;
import com.meldalio.tv.api.request.common.GetConfigRequest;
import com.meldalio.tv.api.request.common.LoginRequest;
import com.meldalio.tv.api.request.common.ProfileRequest;
import com.meldalio.tv.db.model.StringEntry;
import com.meldalio.tv.service.AppSettingsService;
import com.meldalio.tv.service.LanguageService;
import com.meldalio.tv.service.NewDbService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.List;

import eu.inloop.android.util.SL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Language, password and the config, as reached from the drawer's settings. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void pickedLanguageRecreatesTheScreenInItAndTheServerKeepsIt() {
        // The controller is kept, not only the activity, because picking a language recreates the
        // screen, and only controller.get() then returns the new instance.
        ActivityController<MainActivity> controller = AppTestSupport.startMainActivity();
        MainActivity activity = controller.get();
        // the Slovak texts come from the server's home/getStrings through the database
        AppTestSupport.waitFor(() -> "Nastavenia".equals(SL.get(LanguageService.class).getString(R.string.title_moresettings)));
        SettingsScreens.openSettings(activity);
        assertTrue(AppTestSupport.visibleTexts(activity).contains("Nastavenia"));

        // The picker is a DialogFragment found by its tag, so its list is read from the fragment
        // rather than from the activity's views.
        AppTestSupport.click(activity.findViewById(R.id.pickLanguage));
        DialogFragment picker = SettingsScreens.dialog(activity, "LanguagePickDialog");
        assertTrue(SettingsScreens.texts(picker).containsAll(java.util.Arrays.asList("Slovak", "English")));
        ((ListView) SettingsScreens.view(picker, R.id.list)).performItemClick(null, 1, 0);
        // Recreation counts as done once the controller hands back an instance other than the
        // first one; the looper then runs another 500 ms so the new layout is filled.
        AppTestSupport.waitFor(() -> controller.get() != activity);
        AppTestSupport.waitForMainLooper(500);

        List<String> texts = AppTestSupport.visibleTexts(controller.get());
        // The title now comes from the activity's own resources, not from the Slovak strings
        // stored from the server.
        assertTrue(texts.contains(controller.get().getString(R.string.title_moresettings)));
        assertFalse(texts.contains("Nastavenia"));
        // The language is read back with a new GetConfigRequest, so this proves the server stored
        // the choice and not just the app.
        assertEquals("en", SettingsScreens.answer(ConfigResponse.class, l -> new GetConfigRequest(false, l)).getCurrentLanguage());
    }

    @Test
    public void serverStringsAreFetchedOnlyWhenTheServerHasANewerVersion() {
        AppTestSupport.startMainActivity();
        LanguageService language = SL.get(LanguageService.class);
        AppTestSupport.waitFor(() -> "Nastavenia".equals(language.getString(R.string.title_moresettings)));
        // The modifications come from a fresh config answer and hold the server's current string
        // versions for each language.
        List<StringModification> modifications = SettingsScreens.answer(ConfigResponse.class, l -> new GetConfigRequest(false, l)).getStringModifications();
        // a local change to the stored strings stays while the server has the same version
        SL.get(NewDbService.class).addOrReplaceStrings("sk", Collections.singletonList(new StringEntry("title_moresettings", "sk", "Upravené")));
        language.switchLanguage("sk");
        language.compareAndUpdateStrings(modifications);
        // A fetch would run in the background, so the looper gets 1000 ms; the local text
        // surviving that time shows no fetch was made.
        AppTestSupport.waitForMainLooper(1000);
        assertEquals("Upravené", language.getString(R.string.title_moresettings));

        // Lowering the stored version to 1 makes the server's version the newer one, so the same
        // compare now fetches the strings and overwrites the local change.
        SL.get(NewDbService.class).setLastLanguageModification("sk", 1);
        language.compareAndUpdateStrings(modifications);
        AppTestSupport.waitFor(() -> "Nastavenia".equals(language.getString(R.string.title_moresettings)));
    }

    @Test
    public void changedPasswordIsTheOneTheServerThenTakes() {
        MainActivity activity = AppTestSupport.startMainActivity().get();
        SettingsScreens.login(activity, "rodina", "rodina2024");
        SettingsScreens.openSettings(activity);
        // The finally block sets the password back even if an assertion fails, so other tests can
        // still log in with rodina2024.
        try {
            // The three texts are the current password, the new one and its repeat.
            DialogFragment dialog = SettingsScreens.changeDialog(activity, R.id.passwordChange, "rodina2024", "rodina2025", "rodina2025");
            SettingsScreens.press(dialog, activity.getUpdatableString(R.string.ok));
            String changed = activity.getUpdatableString(R.string.more_settings_password_changed);
            AppTestSupport.waitFor(() -> AppTestSupport.visibleTexts(activity).contains(changed));

            assertFalse(dialog.isAdded());
            // A login with the new password gets an answer, which shows the server now accepts it.
            assertNotNull(SettingsScreens.answer(LoginResponse.class, l -> new LoginRequest("rodina", "rodina2025", false, l)));
        } finally {
            // ProfileRequest takes the current password first and the new one second, so this call
            // turns rodina2025 back into rodina2024.
            SettingsScreens.answer(BaseResponse.class, l -> new ProfileRequest("rodina2025", "rodina2024", l));
        }
    }

    @Test
    public void passwordChangeRefusesAWrongOldPasswordAMismatchAndATooShortOne() {
        MainActivity activity = AppTestSupport.startMainActivity().get();
        SettingsScreens.login(activity, "rodina", "rodina2024");
        SettingsScreens.openSettings(activity);
        // The old password is wrong while the new pair matches, so only the server can reject it,
        // and its message is the English literal checked below.
        DialogFragment dialog = SettingsScreens.changeDialog(activity, R.id.passwordChange, "wrong2024", "rodina2025", "rodina2025");
        SettingsScreens.press(dialog, activity.getUpdatableString(R.string.ok));
        AppTestSupport.waitFor(() -> SettingsScreens.texts(dialog).contains("The current password is wrong"));

        SettingsScreens.type(dialog, R.id.passwordOld, "rodina2024");
        // The old password is corrected, but the repeat no longer matches rodina2025, which gives
        // the mismatch message shown by the dialog.
        SettingsScreens.type(dialog, R.id.password2, "rodina2026");
        SettingsScreens.press(dialog, activity.getUpdatableString(R.string.ok));
        AppTestSupport.waitForMainLooper(500);
        assertTrue(SettingsScreens.texts(dialog).contains(activity.getUpdatableString(R.string.change_password_change_not_match)));

        SettingsScreens.type(dialog, R.id.password1, "r24");
        SettingsScreens.type(dialog, R.id.password2, "r24");
        // The too-short warning is checked with no wait and before OK is pressed, so it appears
        // while the text is typed.
        assertTrue(SettingsScreens.texts(dialog).contains(activity.getUpdatableString(R.string.change_password_too_short)));
        // Pressing OK anyway sends the three-character password, and the server's own
        // minimum-length message comes back into the dialog.
        SettingsScreens.press(dialog, activity.getUpdatableString(R.string.ok));
        AppTestSupport.waitFor(() -> SettingsScreens.texts(dialog).contains("The new password must have at least 6 characters"));

        // After three refusals the dialog is still up, and the old password still logs in.
        assertTrue(dialog.isAdded());
        assertNotNull(SettingsScreens.answer(LoginResponse.class, l -> new LoginRequest("rodina", "rodina2024", false, l)));
    }

    @Test
    public void configAskingForANewerAppShowsTheUpdateDialogWhichEndsTheApp() {
        // sMinAppVersion is a static field, so it outlives this test. It is set to 101 so the
        // config asks for a newer app, and it is reset to 0 in finally.
        AppTestSupport.sMinAppVersion = 101;
        try {
            MainActivity activity = AppTestSupport.startMainActivity().get();
            DialogFragment dialog = SettingsScreens.dialog(activity, "forceUpdateDialog");
            assertTrue(SettingsScreens.texts(dialog).contains(activity.getUpdatableString(R.string.force_update_description)));
            // the rest of the config was applied too
            assertEquals(AppTestSupport.server().baseUrl() + "about/index.html", SL.get(AppSettingsService.class).getAboutFirst());

            SettingsScreens.press(dialog, activity.getUpdatableString(R.string.force_update_update_button));
            // Robolectric records started activities instead of running them, so the market intent
            // is read from the application's shadow.
            Intent market = shadowOf(activity.getApplication()).getNextStartedActivity();
            assertEquals("market://details?id=" + activity.getPackageName(), market.getDataString());
            SettingsScreens.press(dialog, activity.getUpdatableString(R.string.cancel));
            // Cancel in the update dialog finishes the activity, which ends the app.
            assertTrue(activity.isFinishing());
        } finally {
            AppTestSupport.sMinAppVersion = 0;
        }
    }
}
