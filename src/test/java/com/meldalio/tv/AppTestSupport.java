package com.meldalio.tv;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldalio.tv.activity.EnvironmentSelectActivity;
import com.meldalio.tv.activity.MainActivity;
import com.meldalio.tv.service.ConfigService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import eu.inloop.android.util.SL;
import stubs.server.ApiStandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way Android and the dev build's environment picker do, against the API stand-in.
 */
public final class AppTestSupport {

    private static ApiStandIn sServer;

    private AppTestSupport() {
    }

    /** One stand-in per JVM: request classes keep the base URL in static fields. */
    public static synchronized ApiStandIn server() {
        if (sServer == null) {
            try {
                sServer = new ApiStandIn().start();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return sServer;
    }

    /** Stores the stand-in's URL in the app's API URL setting, as the environment picker does, and grants the phone permission. */
    public static void pointAppAtServer() {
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

    /** Texts of the shown TextViews (buttons included) under the activity's window. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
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
