/*
 * Exercises the parental control screen of a second test account; settings reaches that screen
 * only after its PIN is entered. The tests switch the lock, pick a rating, change the PIN and try
 * wrong PINs. setUp starts a fresh main activity and logs in for each test, and open or openScreen
 * then brings up the screen. Results are checked both on screen and against the server's config
 * through serverSettings. The After method and the finally blocks put the lock, rating and PIN
 * back, so no test depends on another having run first.
 */
package com.meldalio.tv;

import android.app.Instrumentation;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.CheckBox;
import android.widget.ListView;

import com.meldalio.magiogo.R;
import com.meldalio.tv.activity.DetailActivity;
import com.meldalio.tv.activity.MainActivity;
import com.meldalio.tv.api.model.ParentalLocking;
import com.meldalio.tv.api.model.response.BaseResponse;
import com.meldalio.tv.api.model.response.ConfigResponse;
import com.meldalio.tv.api.request.common.GetConfigRequest;
import com.meldalio.tv.api.request.common.SetParentalLockingRequest;
import com.meldalio.tv.api.request.common.SetParentalPinRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import eu.inmite.android.fw.utils.HashUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The parental control screen of user rodina (lock on, rating 12+, PIN 4321); every test leaves these settings as
 * it found them.
 */
@RunWith(RobolectricTestRunner.class)
public class ParentalControlTest {

    /**
     * Started fresh for each test; the settings and detail screens are launched from it.
     */
    private MainActivity mActivity;

    @Before
    public void setUp() {
        mActivity = AppTestSupport.startMainActivity().get();
        SettingsScreens.login(mActivity, "rodina", "rodina2024");
    }

    @After
    public void restoreRodinasSettings() {
        // Sends the starting settings straight to the server after every test, whatever the
        // outcome: lock on, rating 12, and a third flag set to true. SettingsScreens.answer passes
        // its listener into the lambda and returns the response of the class it is given.
        SettingsScreens.answer(BaseResponse.class, l -> new SetParentalLockingRequest(true, 12, true, l));
    }

    @Test
    public void screenOpensBehindThePinAndSwitchesTheLockOffAndOn() {
        DetailActivity screen = open("4321");
        CheckBox lock = (CheckBox) screen.findViewById(R.id.parental_lock_checkbox);
        // Rating 12 appears as the label "12+".
        assertTrue(AppTestSupport.visibleTexts(screen).contains("12+"));
        assertTrue(lock.isChecked());

        // Switching the lock off asks for no PIN; the test only waits for the checkbox to clear.
        AppTestSupport.click(screen.findViewById(R.id.parental_lock));
        AppTestSupport.waitFor(() -> !lock.isChecked());
        // The config is read from the server again, which shows the change was saved and not just
        // displayed.
        assertFalse(serverSettings().isEnabled());

        AppTestSupport.click(screen.findViewById(R.id.parental_lock));
        // Switching the lock back on asks for the PIN in a dialog tagged "passwordDialog-100". The
        // dialog shown when the screen opens has the different tag "passwordDialog-0".
        SettingsScreens.type(SettingsScreens.dialog(screen, "passwordDialog-100"), R.id.password1, "4321");
        AppTestSupport.waitFor(lock::isChecked);
        assertTrue(serverSettings().isEnabled());
    }

    @Test
    public void wrongPinNeitherOpensTheScreenNorTurnsTheLockOn() {
        DetailActivity screen = openScreen();
        DialogFragment pin = SettingsScreens.dialog(screen, "passwordDialog-0");
        SettingsScreens.type(pin, R.id.password1, "1234");
        // Nothing visible happens on a wrong PIN. The 800 ms of looper time let any check finish
        // before the test asserts that the dialog is still there.
        AppTestSupport.waitForMainLooper(800);
        assertTrue(pin.isAdded());
        // The right PIN typed into the same dialog then closes it.
        SettingsScreens.type(pin, R.id.password1, "4321");
        AppTestSupport.waitFor(() -> !pin.isAdded());

        CheckBox lock = (CheckBox) screen.findViewById(R.id.parental_lock_checkbox);
        AppTestSupport.click(screen.findViewById(R.id.parental_lock));
        AppTestSupport.waitFor(() -> !lock.isChecked());
        AppTestSupport.click(screen.findViewById(R.id.parental_lock));
        DialogFragment lockPin = SettingsScreens.dialog(screen, "passwordDialog-100");
        SettingsScreens.type(lockPin, R.id.password1, "1234");
        AppTestSupport.waitForMainLooper(800);
        // Cancelling after the wrong PIN must leave the lock off, both on screen and on the
        // server.
        SettingsScreens.press(lockPin, screen.getUpdatableString(R.string.cancel));

        assertFalse(lock.isChecked());
        assertFalse(serverSettings().isEnabled());
    }

    @Test
    public void pickedRatingIsSavedAndComesBackInTheConfig() {
        DetailActivity screen = open("4321");
        AppTestSupport.click(screen.findViewById(R.id.parental_content_rating));
        DialogFragment picker = SettingsScreens.dialog(screen, "ParentalRatingPickerDialog");
        ListView ratings = (ListView) SettingsScreens.view(picker, R.id.list);
        // containsAll checks only that the labels are present, not their order. The assertion that
        // follows shows that position 2 saves 15.
        assertTrue(SettingsScreens.texts(picker).containsAll(java.util.Arrays.asList("7+", "12+", "15+", "18+")));
        ratings.performItemClick(null, 2, 0);
        AppTestSupport.waitFor(() -> AppTestSupport.visibleTexts(screen).contains("15+"));
        // The server stores the rating as the number 15, not as its label.
        assertEquals(15, serverSettings().getRating());

        // Finishing and reopening builds a new screen from the server's config, so "15+" there
        // shows the choice was kept. The After method resets it to 12.
        screen.finish();
        assertTrue(AppTestSupport.visibleTexts(open("4321")).contains("15+"));
    }

    @Test
    public void changedPinIsCheckedAgainstTheOldOneAndThenOpensTheScreen() {
        DetailActivity screen = open("4321");
        // The old PIN given here, "1234", is wrong, so the dialog shows the bad-old-PIN message
        // instead of saving anything.
        DialogFragment dialog = SettingsScreens.changeDialog(screen, R.id.parental_change_pin, "1234", "5555", "5555");
        assertTrue(SettingsScreens.texts(dialog).contains(screen.getUpdatableString(R.string.pref_password_old_bad)));
        SettingsScreens.press(dialog, screen.getUpdatableString(R.string.ok));
        // Pressing OK while the old PIN is still wrong keeps the dialog open.
        assertTrue(dialog.isAdded());

        SettingsScreens.type(dialog, R.id.passwordOld, "4321");
        SettingsScreens.press(dialog, screen.getUpdatableString(R.string.ok));
        try {
            AppTestSupport.waitFor(() -> !dialog.isAdded());
            // The server keeps the PIN as the MD5 hex digest of its digits, so it is compared with
            // HashUtils.md5AsHex("5555").
            assertEquals(HashUtils.md5AsHex("5555"), serverSettings().getPIH());
            screen.finish();
            // open returns only after the PIN dialog closes, so this step succeeds only if the new
            // PIN is accepted.
            open("5555");
        } finally {
            // Puts the PIN back from 5555 to 4321 even if a check failed, because the After method
            // restores only the lock and the rating.
            SettingsScreens.answer(BaseResponse.class, l -> new SetParentalPinRequest("5555", "4321", l));
        }
    }

    @Test
    public void pinChangeAnsweredAfterTheScreenSavedItsStateStillClosesTheDialog() {
        DetailActivity screen = open("4321");
        DialogFragment dialog = SettingsScreens.changeDialog(screen, R.id.parental_change_pin, "4321", "5555", "5555");
        // performClick runs only the click and does not run the looper afterwards. The server's
        // answer is therefore still pending when the state is saved on the next line.
        AppTestSupport.findButton(dialog.getDialog().getWindow().getDecorView(), screen.getUpdatableString(R.string.ok)).performClick();
        // the user leaves the app before the answer comes, so the screen saves its state
        new Instrumentation().callActivityOnSaveInstanceState(screen, new Bundle());
        try {
            // The dialog must still close when the answer arrives after onSaveInstanceState.
            AppTestSupport.waitFor(() -> !dialog.isAdded());
            assertEquals(HashUtils.md5AsHex("5555"), serverSettings().getPIH());
        } finally {
            SettingsScreens.answer(BaseResponse.class, l -> new SetParentalPinRequest("5555", "4321", l));
        }
    }

    /**
     * Opens settings, taps parental control and builds the DetailActivity that was started. The
     * screen comes up with its entry PIN dialog showing and still unanswered.
     */
    private DetailActivity openScreen() {
        SettingsScreens.openSettings(mActivity);
        AppTestSupport.click(mActivity.findViewById(R.id.parentalControl));
        return SettingsScreens.started(mActivity, DetailActivity.class);
    }

    /** Opens parental control from the settings and enters the PIN it asks for. */
    private DetailActivity open(String pin) {
        DetailActivity screen = openScreen();
        DialogFragment dialog = SettingsScreens.dialog(screen, "passwordDialog-0");
        SettingsScreens.type(dialog, R.id.password1, pin);
        AppTestSupport.waitFor(() -> !dialog.isAdded());
        return screen;
    }

    /**
     * Asks the server for a fresh config instead of reading the screen, so the tests can tell
     * saved values from ones that are only displayed.
     */
    private static ParentalLocking serverSettings() {
        return SettingsScreens.answer(ConfigResponse.class, l -> new GetConfigRequest(false, l)).getParentalSettings();
    }
}
