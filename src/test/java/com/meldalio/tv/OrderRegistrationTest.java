/*
 * Drives the order-and-registration wizard from start to finish under Robolectric. It opens the
 * wizard from the drawer and walks its child steps in order: order choice, code entry, the
 * registration form, the done page and login. On the way it checks local validation errors and a
 * refusal from the server. It ends with the new account logged in and the TV programme on screen.
 * Each step is reached only from the one before it, so the order of the calls matters. step
 * reports which child the wizard is showing, and clickText finds a view by its visible text.
 */
package com.meldalio.tv;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.meldalio.magiogo.R;
import com.meldalio.magiogo.databinding.FragmentOrderIdBinding;
import com.meldalio.tv.activity.MainActivity;
import com.meldalio.tv.fragment.LoginFragment;
import com.meldalio.tv.fragment.tv.TVProgramFragment;
import com.meldalio.tv.orderregistration.Order2Fragment;
import com.meldalio.tv.orderregistration.OrderIDFragment;
import com.meldalio.tv.orderregistration.OrderRegistrationContract.Tab;
import com.meldalio.tv.orderregistration.OrderRegistrationFragment;
import com.meldalio.tv.orderregistration.RegisterFragment;
import com.meldalio.tv.orderregistration.RegistrationDoneFragment;
import com.meldalio.tv.service.AppSettingsService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import eu.inloop.android.util.SL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderRegistrationTest {

    @Test
    public void orderCodeAndRegistrationCreateAnAccountThatLogsIn() {
        MainActivity main = AppTestSupport.startMainActivity().get();
        ListView drawer = (ListView) main.findViewById(R.id.left_drawer_list);
        // The drawer is addressed by item id, not by row. drawerIds lists the ids in display
        // order, so indexOf(8) finds the row for id 8 wherever it sits, and gives -1 if that id is
        // absent.
        drawer.performItemClick(null, AppTestSupport.drawerIds(main).indexOf(8), 0);
        AppTestSupport.waitFor(() -> main.getCurrentFragment() instanceof OrderRegistrationFragment);
        // After the fragment swaps in, the looper runs a little longer so the wizard's first page
        // has its views before any button is looked up by its text.
        AppTestSupport.waitForMainLooper(300);
        OrderRegistrationFragment wizard = (OrderRegistrationFragment) main.getCurrentFragment();

        AppTestSupport.clickButton(wizard.getView(), "I want to order");
        assertTrue(step(wizard) instanceof Order2Fragment);
        assertEquals(Tab.ORDER, wizard.getViewModel().getModel().getTab().get());
        // Cleared so the next started activity read below comes from the web link, not from
        // anything started earlier.
        shadowOf(main.getApplication()).clearNextStartedActivities();
        clickText(wizard.getView(), "Order on the web");
        // Only the intent's action is checked, not the address it opens.
        assertEquals(Intent.ACTION_VIEW, shadowOf(main.getApplication()).getNextStartedActivity().getAction());
        AppTestSupport.clickButton(wizard.getView(), "I have ordered");
        assertTrue(step(wizard) instanceof OrderIDFragment);
        assertEquals(Tab.CODE, wizard.getViewModel().getModel().getTab().get());

        // the stand-alone order code has 8 or 9 characters: a shorter one is refused
        clickText(wizard.getView(), "I ordered the GO service alone");
        FragmentOrderIdBinding code = ((OrderIDFragment) step(wizard)).getBinding();
        code.code.setText("1234");
        // The error shows as soon as the text is set, with no need to press Continue.
        // String.valueOf turns a missing error into "null", so the comparison fails rather than
        // throwing.
        assertEquals(main.getString(R.string.error_code_format), String.valueOf(code.codeLayout.getError()));
        AppTestSupport.clickButton(wizard.getView(), "Continue");
        // Continue with a refused code leaves the wizard on the code step.
        assertTrue(step(wizard) instanceof OrderIDFragment);
        // An eight-character code is inside the accepted length, so Continue now moves on to the
        // registration form.
        code.code.setText("GO123456");
        AppTestSupport.clickButton(wizard.getView(), "Continue");
        assertTrue(step(wizard) instanceof RegisterFragment);

        // a bad e-mail address is refused before anything is sent
        View form = step(wizard).getView();
        ((EditText) form.findViewById(R.id.username)).setText("jana.novak");
        ((EditText) form.findViewById(R.id.email)).setText("jana.novak@");
        ((EditText) form.findViewById(R.id.password1)).setText("tv2024go");
        ((CheckBox) form.findViewById(R.id.agree)).setChecked(true);
        AppTestSupport.click(form.findViewById(R.id.register));
        // Only a fixed 500 ms of looper time is given, with no wait for a server answer, because
        // the address check happens locally.
        AppTestSupport.waitForMainLooper(500);
        assertTrue(AppTestSupport.visibleTexts(form).contains(main.getString(R.string.error_email_format)));
        assertTrue(step(wizard) instanceof RegisterFragment);

        // an address another account uses is refused by the server, and its message shown
        ((EditText) form.findViewById(R.id.email)).setText("demo@example.com");
        AppTestSupport.click(form.findViewById(R.id.register));
        // The server's refusal arrives asynchronously in a dialog fragment tagged "simple_dialog"
        // on the activity's manager, so the test waits for it before reading its text.
        AppTestSupport.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("simple_dialog") != null);
        View refusal = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("simple_dialog")).getView();
        assertTrue(AppTestSupport.visibleTexts(refusal).contains("An account with this user name or e-mail already exists"));
        AppTestSupport.clickButton(refusal, main.getString(R.string.ok));
        // Dismissing the refusal keeps the form and its fields, so the address can be corrected
        // and sent again.
        assertTrue(step(wizard) instanceof RegisterFragment);

        ((EditText) form.findViewById(R.id.email)).setText("jana.novak@example.com");
        AppTestSupport.click(form.findViewById(R.id.register));
        AppTestSupport.waitFor(() -> step(wizard) instanceof RegistrationDoneFragment);
        assertEquals(Tab.DONE, wizard.getViewModel().getModel().getTab().get());

        // the new account logs in from the last step
        AppTestSupport.clickButton(wizard.getView(), main.getString(R.string.login_action));
        LoginFragment login = (LoginFragment) step(wizard);
        ((EditText) login.getView().findViewById(R.id.login)).setText("jana.novak");
        ((EditText) login.getView().findViewById(R.id.password)).setText("tv2024go");
        AppTestSupport.click(login.getView().findViewById(R.id.btnLogin));
        // Login counts as complete once the settings service, looked up through SL, reports the
        // new user name as authenticated.
        AppTestSupport.waitFor(() -> "jana.novak".equals(SL.get(AppSettingsService.class).getAuthenticatedLogin()));
        AppTestSupport.waitForMainLooper(500);
        assertTrue(AppTestSupport.drawerIds(main).contains(3));
        // the new account is asked for its consent; then, as after any login from the order flow, the TV programme shows
        AppTestSupport.waitFor(() -> wizard.getChildFragmentManager().findFragmentByTag("consent-dialog") != null);
        AppTestSupport.clickButton(((DialogFragment) wizard.getChildFragmentManager().findFragmentByTag("consent-dialog")).getView(),
                main.getUpdatableString(R.string.reco_consent_positive));
        AppTestSupport.waitFor(() -> main.getCurrentFragment() instanceof TVProgramFragment);
    }

    private static Fragment step(OrderRegistrationFragment wizard) {
        // Each wizard step is a child fragment placed in R.id.frameLayout. This returns whichever
        // one is there now, or null if none is.
        return wizard.getChildFragmentManager().findFragmentById(R.id.frameLayout);
    }

    /** Clicks the clickable view holding the text. */
    private static boolean clickText(View view, String text) {
        // A match is a TextView whose text equals the given text exactly. contentEquals compares
        // against the CharSequence without converting it first.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            View clickable = view;
            // The label itself is often not clickable, so the walk climbs through its parents to
            // the first one that is.
            while (!clickable.isClickable()) {
                clickable = (View) clickable.getParent();
            }
            AppTestSupport.click(clickable);
            return true;
        }
        if (view instanceof ViewGroup) {
            // Children are searched depth-first in order and the first match wins, so a text that
            // appears twice clicks the earlier one in the tree.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        // False lets the caller's loop go on to the next sibling. The top-level call's result is
        // not used.
        return false;
    }
}
