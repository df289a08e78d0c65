/*
 * Robolectric tests of the account flows on the main screen: drawer login, bad credentials,
 * consent dialogs, the login guard, logout, token refresh, a session ended elsewhere, password
 * reset and registration. Each test starts MainActivity through AppTestSupport against the local
 * API server and drives the UI with clicks. It then runs the main looper with waitFor until the
 * server's reply shows in the settings, the current fragment or a dialog. Settings are read
 * through the SL locator, so assertions see the same AppSettingsService the app writes. Dialogs
 * are looked up in the activity's support fragment manager by tag or by class.
 */
package com.meldalio.tv;

import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.meldalio.magiogo.R;
import com.meldalio.tv.activity.DetailActivity;
import com.meldalio.tv.activity.EnvironmentSelectActivity;
import com.meldalio.tv.activity.MainActivity;
import com.meldalio.tv.api.model.response.ConfigResponse;
import com.meldalio.tv.api.request.common.GetConfigRequest;
import com.meldalio.tv.core.ProjectApp;
import com.meldalio.tv.fragment.LoginFragment;
import com.meldalio.tv.fragment.dialog.ResetLoginPasswordDialog;
import com.meldalio.tv.fragment.vod.DiscoverFragment;
import com.meldalio.tv.orderregistration.OrderRegistrationFragment;
import com.meldalio.tv.service.ApiService;
import com.meldalio.tv.service.AppSettingsService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import eu.inloop.android.util.SL;
import eu.inmite.android.fw.App;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * The MainActivity started for the current test; every helper call and dialog lookup goes
     * through it.
     */
    private MainActivity mActivity;
    /**
     * The app's settings service; tests read login state and flags from it and sometimes write it
     * directly to set up a state without a server round trip.
     */
    private AppSettingsService mSettings;

    @Before
    public void setUp() {
        // startMainActivity points the app at the server, passes through the launcher activity,
        // then builds the MainActivity it started and idles 500 ms; get() takes that activity.
        mActivity = AppTestSupport.startMainActivity().get();
        mSettings = SL.get(AppSettingsService.class);
    }

    @Test
    public void loginFromDrawerAddsLoggedInItems() {
        AppTestSupport.login(mActivity, "demo", "demo1234");
        // The login reply arrives on Volley's threads, so the main looper is polled until the
        // login name is stored.
        AppTestSupport.waitFor(() -> "demo".equals(mSettings.getAuthenticatedLogin()));
        // Gives the drawer time to be rebuilt after the login is stored, before its rows are read.
        AppTestSupport.waitForMainLooper(500);

        // containsAll checks that the ids are present, whatever their positions among the other
        // rows.
        assertTrue(AppTestSupport.drawerIds(mActivity).containsAll(Arrays.asList(13, 2, 3)));
    }

    @Test
    public void wrongPasswordShowsInvalidCredentialsMessage() {
        AppTestSupport.login(mActivity, "demo", "wrong1234");
        // Read once before waiting, because the lambda compares against it on every poll.
        String message = mActivity.getUpdatableString(R.string.login_bad);
        AppTestSupport.waitFor(() -> AppTestSupport.visibleTexts(mActivity).contains(message));

        assertNull(mSettings.getAuthenticatedLogin());
        // The drawer still has exactly 7 rows, so a failed login added none.
        assertEquals(7, AppTestSupport.drawerIds(mActivity).size());
    }

    @Test
    public void consentDialogsShowWhenConfigAsksAndLoginGoesOn() {
        AppTestSupport.login(mActivity, "rodina", "rodina2024");
        // This account's config asks for consent, so a dialog tagged consent-dialog appears during
        // login.
        AppTestSupport.waitFor(() -> dialog("consent-dialog") != null);

        // Declining is expected to open a second, informational dialog rather than finish the
        // login.
        AppTestSupport.clickButton(dialog("consent-dialog").getView(), mActivity.getUpdatableString(R.string.reco_consent_negative));
        AppTestSupport.waitFor(() -> dialog("consent-dialog-general-recommendations-info") != null);
        // Checked while the info dialog is still open: declining already stored the refusal.
        assertFalse(mSettings.isCanPersonalize());
        AppTestSupport.clickButton(dialog("consent-dialog-general-recommendations-info").getView(),
                mActivity.getUpdatableString(R.string.reco_consent_general_recommendations_ok));
        // Only after the info dialog is confirmed does the app move on to the discover screen.
        AppTestSupport.waitFor(() -> mActivity.getCurrentFragment() instanceof DiscoverFragment);

        assertEquals("rodina", mSettings.getAuthenticatedLogin());
    }

    @Test
    public void loginDialogAndLoginRequiredGuardLeadToLogin() {
        // With no login, checkLogin returns false and shows a dialog offering to log in; 300 ms
        // lets it be added to the fragment manager.
        assertFalse(mActivity.checkLogin());
        AppTestSupport.waitForMainLooper(300);
        // Found by class because this dialog is not looked up by a tag here.
        AppTestSupport.clickButton(dialogOfClass(SimpleDialogFragment.class).getView(), mActivity.getUpdatableString(R.string.general_login));
        AppTestSupport.waitFor(() -> mActivity.getCurrentFragment() instanceof LoginFragment);

        // a drawer entry that needs a login, chosen while the login is gone
        mSettings.setAuthenticatedLogin("demo");
        // Built while a login is set, so the list includes the row with id 2; clearing the login
        // right after leaves that row in the list without rebuilding it.
        mActivity.setupLeftDrawer();
        mSettings.setAuthenticatedLogin(null);
        ListView drawer = (ListView) mActivity.findViewById(R.id.left_drawer_list);
        // indexOf maps the row id to its list position; clicking it with no login must go through
        // the guard.
        drawer.performItemClick(null, AppTestSupport.drawerIds(mActivity).indexOf(2), 0);
        AppTestSupport.waitForMainLooper(600);
        // After 600 ms the guard has routed to the login screen instead of the row's own screen.
        assertTrue(mActivity.getCurrentFragment() instanceof LoginFragment);
    }

    @Test
    public void logoutEndsTheServerSessionKeepsTutorialFlagsAndRestarts() {
        AppTestSupport.login(mActivity, "demo", "demo1234");
        AppTestSupport.waitFor(() -> "demo".equals(mSettings.getAuthenticatedLogin()));
        AppTestSupport.waitForMainLooper(500);
        // Captured before logout, since afterwards the app no longer holds this session's
        // pretoken.
        String xToken = AppTestSupport.currentXToken();
        // A flag that logout must leave untouched, checked after the restart.
        mSettings.setTutorialEpgEnabled(false);
        // Drops earlier starts, such as the MainActivity launch, so the next started activity is
        // the one logout causes.
        shadowOf(mActivity.getApplication()).clearNextStartedActivities();

        // With a login set, the drawer's login button opens a dialog tagged login_dialog offering
        // logout.
        AppTestSupport.click(mActivity.findViewById(R.id.left_drawer_btnLogin));
        AppTestSupport.waitFor(() -> dialog("login_dialog") != null);
        AppTestSupport.clickButton(dialog("login_dialog").getView(), mActivity.getUpdatableString(R.string.logout_logout));
        // The old token, sent from outside the app, now gets 403 on home/getConfig, which shows
        // the server session really ended.
        AppTestSupport.waitFor(() -> AppTestSupport.statusWithToken("home/getConfig", xToken) == 403);

        assertNull(mSettings.getAuthenticatedLogin());
        assertFalse(mSettings.isTutorialEpgEnabled());
        Intent restart = shadowOf(mActivity.getApplication()).getNextStartedActivity();
        // Logout restarts the app at the environment picker.
        assertEquals(EnvironmentSelectActivity.class.getName(), restart.getComponent().getClassName());
    }

    @Test
    public void expiredTokenIsRefreshedAndTheRequestRetried() {
        // The server reads this field each time it issues a token, so tokens issued from here
        // expire after 300 ms; the finally block resets it because one server serves every test in
        // the JVM.
        AppTestSupport.sTokenLifetimeMillis = 300;
        try {
            ((ProjectApp) App.getInstance()).logout(false);
            AtomicReference<ConfigResponse> first = new AtomicReference<>();
            SL.get(ApiService.class).callApi(new GetConfigRequest(false, AppTestSupport.listener(first)));
            AppTestSupport.waitFor(() -> first.get() != null);
            // Pretoken of the short-lived token, compared with the one after the retry.
            String pretoken = mSettings.getAccessToken().getPretoken();
            AppTestSupport.sTokenLifetimeMillis = 0;
            // Waits past the 300 ms lifetime so the first token has expired; setting the field to
            // 0 first gives later tokens the server's own lifetime.
            AppTestSupport.waitForMainLooper(400);

            AtomicReference<ConfigResponse> second = new AtomicReference<>();
            SL.get(ApiService.class).callApi(new GetConfigRequest(false, AppTestSupport.listener(second)));
            AppTestSupport.waitFor(() -> second.get() != null);

            // A new pretoken plus a non-null second response shows the expired token was refreshed
            // and the request answered.
            assertNotEquals(pretoken, mSettings.getAccessToken().getPretoken());
        } finally {
            AppTestSupport.sTokenLifetimeMillis = 0;
        }
    }

    @Test
    public void sessionUnknownToTheServerForcesLogout() {
        AppTestSupport.login(mActivity, "demo", "demo1234");
        AppTestSupport.waitFor(() -> "demo".equals(mSettings.getAuthenticatedLogin()));
        AppTestSupport.waitForMainLooper(500);
        // the session is ended by another client
        assertEquals(200, AppTestSupport.statusWithToken("auth/logout", AppTestSupport.currentXToken()));
        shadowOf(mActivity.getApplication()).clearNextStartedActivities();

        // Any request now meets a session the server no longer knows; its response is ignored.
        SL.get(ApiService.class).callApi(new GetConfigRequest(false, AppTestSupport.listener(new AtomicReference<>())));
        // Waits for an activity start, the restart, rather than for a reply.
        AppTestSupport.waitFor(() -> shadowOf(mActivity.getApplication()).peekNextStartedActivity() != null);

        assertNull(mSettings.getAuthenticatedLogin());
        Intent restart = shadowOf(mActivity.getApplication()).getNextStartedActivity();
        assertEquals(EnvironmentSelectActivity.class.getName(), restart.getComponent().getClassName());
    }

    @Test
    public void forgottenPasswordSendsTheResetForAKnownAddressOnly() {
        // Empty name and password; the call is used only to get to the login screen.
        LoginFragment login = AppTestSupport.login(mActivity, "", "");
        AppTestSupport.click(login.getView().findViewById(R.id.forgot_password));
        AppTestSupport.waitFor(() -> dialog(ResetLoginPasswordDialog.TAG) != null);
        View dialogView = dialog(ResetLoginPasswordDialog.TAG).getView();
        // Held so its error can be polled after each send.
        TextInputLayout emailLayout = (TextInputLayout) dialogView.findViewById(R.id.emailLayout);

        ((EditText) dialogView.findViewById(R.id.email)).setText("nobody@example.com");
        AppTestSupport.clickButton(dialogView, mActivity.getUpdatableString(R.string.send));
        // An address the server does not know puts an error on the field, and the dialog stays
        // open for the next try.
        AppTestSupport.waitFor(() -> emailLayout.getError() != null);

        ((EditText) dialogView.findViewById(R.id.email)).setText("demo@example.com");
        AppTestSupport.clickButton(dialogView, mActivity.getUpdatableString(R.string.send));
        String confirmation = mActivity.getUpdatableString(R.string.login_reset_confirmation);
        // A known address ends with the reset confirmation text on screen.
        AppTestSupport.waitFor(() -> AppTestSupport.visibleTexts(mActivity).contains(confirmation));
    }

    @Test
    public void registerLinkOpensTheOrderWizard() {
        LoginFragment login = AppTestSupport.login(mActivity, "", "");
        shadowOf(mActivity.getApplication()).clearNextStartedActivities();
        AppTestSupport.click(login.getView().findViewById(R.id.register));

        // Robolectric records started activities without launching them, so the intent is taken
        // and built by hand.
        Intent detail = shadowOf(mActivity.getApplication()).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        DetailActivity activity = Robolectric.buildActivity(DetailActivity.class, detail).setup().get();
        // The detail screen opened from the register link shows the order registration wizard.
        assertTrue(activity.getCurrentFragment() instanceof OrderRegistrationFragment);
    }

    @Test
    public void backWithALogoutDialogOpenDoesNotFail() {
        // Set directly, with no server session, only so the drawer button opens the logout dialog.
        mSettings.setAuthenticatedLogin("demo");
        AppTestSupport.click(mActivity.findViewById(R.id.left_drawer_btnLogin));
        AppTestSupport.waitFor(() -> dialog("login_dialog") != null);

        mActivity.onBackPressed();
        // Back with the dialog open finishes the activity instead of throwing.
        assertTrue(mActivity.isFinishing());
    }

    /**
     * Returns the first fragment that is an instance of the type, or null; the cast to
     * DialogFragment fails if a matching fragment is not one.
     */
    private DialogFragment dialogOfClass(Class<?> type) {
        for (Fragment fragment : mActivity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return (DialogFragment) fragment;
            }
        }
        return null;
    }

    /**
     * Null until a fragment with the tag is added, which the waitFor lambdas rely on.
     */
    private DialogFragment dialog(String tag) {
        return (DialogFragment) mActivity.getSupportFragmentManager().findFragmentByTag(tag);
    }
}
