package com.meldalio.tv;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.meldalio.tv.activity.EnvironmentSelectActivity;
import com.meldalio.magiogo.R;
import com.meldalio.tv.activity.MainActivity;
import com.meldalio.tv.fragment.LoginFragment;
import com.meldalio.tv.adapter.LeftDrawerAdapter;
import com.meldalio.tv.api.RestClient;
import com.meldalio.tv.service.ApiService;
import com.meldalio.tv.service.AppSettingsService;
import com.meldalio.tv.service.ConfigService;


import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import eu.inloop.android.util.SL;
import stubs.server.ApiStandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way Android and the dev build's environment picker do, against the API stand-in.
 */
public final class AppTestSupport {

    private static ApiStandIn sServer;
    /** Lifetime of the tokens the stand-in issues next; 0 keeps its own. */
    public static volatile long sTokenLifetimeMillis;
    /** Lowest app version the stand-in's config lets run next; 0 keeps its own. */
    public static volatile int sMinAppVersion;
    /** Whether the stand-in's billing takes payments; it refuses them unless a test sets this. */
    public static volatile boolean sPaymentAccepted;
    /** Whether the stand-in blacks out every programme; only the data file's blackouts unless a test sets this. */
    public static volatile boolean sBlackoutEverywhere;

    private AppTestSupport() {
    }

    /** One stand-in per JVM: request classes keep the base URL in static fields. */
    public static synchronized ApiStandIn server() {
        if (sServer == null) {
            try {
                sServer = new ApiStandIn() {
                    @Override
                    protected long tokenLifetimeMillis() {
                        return sTokenLifetimeMillis > 0 ? sTokenLifetimeMillis : super.tokenLifetimeMillis();
                    }

                    @Override
                    protected int minAppVersion() {
                        return sMinAppVersion > 0 ? sMinAppVersion : super.minAppVersion();
                    }

                    @Override
                    protected boolean paymentAccepted(String username) {
                        return sPaymentAccepted;
                    }

                    @Override
                    protected boolean blackedOut(JsonObject programme) {
                        return sBlackoutEverywhere || super.blackedOut(programme);
                    }
                }.start();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return sServer;
    }

    /**
     * Stores the stand-in's URL in the app's API URL setting, as the environment picker does, and grants the phone permission.
     * Sets Robolectric's clock, which starts in 1970, to the real time: the app's days (EPG pages, calendars) come from it,
     * the stand-in's programmes from the real clock.
     */
    public static void pointAppAtServer() {
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // Crouton keeps its queue in a static: a message still showing when a test ended would hold back later ones
        Crouton.cancelAllCroutons();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        SL.get(ConfigService.class).setApiUrl(server().baseUrl());
    }

    /** Launches the launcher activity as the picker's restart does, and the MainActivity it starts. */
    public static ActivityController<MainActivity> startMainActivity() {
        pointAppAtServer();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        launch.putExtra("restart_id", 435930469);
        Robolectric.buildActivity(EnvironmentSelectActivity.class, launch).setup();
        Intent next = shadowOf(app).getNextStartedActivity();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        waitForMainLooper(500);
        return controller;
    }

    /** HTTP status the stand-in answers to a GET of the path sent with the given x-token, as another client. */
    public static int statusWithToken(String path, String xToken) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(server().baseUrl() + path).openConnection();
            connection.setRequestProperty(RestClient.HEADER_XTOKEN, xToken);
            int status = connection.getResponseCode();
            connection.disconnect();
            return status;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** x-token of the session the app holds now. */
    public static String currentXToken() {
        return RestClient.createXToken(SL.get(AppSettingsService.class).getAccessToken().getPretoken(),
                SL.get(ConfigService.class).getDeviceID());
    }

    /** Runs the main looper until the condition holds; replies arrive from Volley's threads. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            idle();
        }
    }

    /** Runs the main looper (and its posted delays) for the given time. */
    public static void waitForMainLooper(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            idle();
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Opens the login screen with the drawer's login button and sends the name and password from it. */
    public static LoginFragment login(MainActivity activity, String user, String password) {
        click(activity.findViewById(R.id.left_drawer_btnLogin));
        waitFor(() -> activity.getCurrentFragment() instanceof LoginFragment);
        LoginFragment login = (LoginFragment) activity.getCurrentFragment();
        ((EditText) login.getView().findViewById(R.id.login)).setText(user);
        ((EditText) login.getView().findViewById(R.id.password)).setText(password);
        click(login.getView().findViewById(R.id.btnLogin));
        return login;
    }

    /** Clicks the view and lets ButterKnife's click debouncing, which is static, enable clicks again. */
    public static void click(View view) {
        view.performClick();
        waitForMainLooper(100);
    }

    /** Clicks the button with the given text under the view. */
    public static void clickButton(View root, String text) {
        Button button = findButton(root, text);
        if (button == null) {
            throw new AssertionError("no button " + text);
        }
        button.performClick();
        waitForMainLooper(300);
    }

    static Button findButton(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = findButton(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Listener that keeps the response of a request. */
    public static <T> ApiService.CallApiListener<T> listener(AtomicReference<T> result) {
        return new ApiService.CallApiListener<T>() {
            @Override
            public void onApiCallResponse(T response) {
                result.set(response);
            }
        };
    }

    /** Menu ids of the drawer's rows, in order. */
    public static List<Integer> drawerIds(MainActivity activity) {
        ListView drawer = (ListView) activity.findViewById(R.id.left_drawer_list);
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            ids.add(((LeftDrawerAdapter.Item) drawer.getItemAtPosition(i)).id);
        }
        return ids;
    }

    /** Texts of the shown TextViews (buttons included) under the activity's window. */
    public static List<String> visibleTexts(Activity activity) {
        return visibleTexts(activity.getWindow().getDecorView());
    }

    /** Texts of the shown TextViews under the view, e.g. a dialog's window. */
    public static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
