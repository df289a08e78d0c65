/*
 * Starts the app under test from instrumentation and hands it to the automation manager, unless
 * the arguments ask for an abort. onCreate loads the web view automation extensions and reads the
 * automation action. It then either finishes at once, or passes the arguments to AutomationManager
 * and calls start(), which makes the framework run onStart on its own thread. onStart registers a
 * receiver for the Cordova device-ready broadcast, starts watching activities in the target
 * context, and launches the target package's launch activity synchronously. For a Cordova-based
 * activity it waits up to five seconds for that broadcast before giving the activity to the
 * automation manager. The latch is shared between the receiver and onStart and connects the
 * broadcast to that wait.
 */
package com.fenrato.testingextension;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import com.fenrato.extensibility.WebViewAutomationExtensionManager;
import com.fenrato.testing.DependencyProvider;
import com.fenrato.testing.api.ActivityChangeListener;
import com.fenrato.testing.api.ActivityWatcher;
import com.fenrato.testing.api.Application;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class MobileTestingInstrumentation extends Instrumentation {

    static final String TAG = "MobileTestingInstrumentation";
    static final boolean LOCAL_LOGV = true;
    static final String ACTION_CORDOVA_DEVICE_READY = "com.fenrato.mobiletesting.android.cordova.deviceready";

    ActivityWatcher mActivityWatcher;
    DependencyProvider mDependencyProvider;
    private boolean mShouldLaunch;

    /**
     * Its count of one means the first device-ready broadcast releases the wait in onStart, and
     * any later broadcast changes nothing.
     */
    private final CountDownLatch countDownLatch = new CountDownLatch(1);
    private final BroadcastReceiver cordovaReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver is registered in onStart with a filter for this action only, so this
            // check repeats that filter.
            if (intent.getAction().equals(ACTION_CORDOVA_DEVICE_READY)) {
                Log.i(TAG, "ACTION_CORDOVA_DEVICE_READY received.");
                countDownLatch.countDown();
            }
        }
    };

    /**
     * The platform creates instrumentation through a public no-argument constructor, so this one
     * gets its provider from PluginDependencies, passing this instance.
     */
    public MobileTestingInstrumentation() {
        mDependencyProvider = PluginDependencies.getDependencyProvider(this);
    }

    /**
     * Lets a caller supply the dependency provider directly instead of taking it from
     * PluginDependencies.
     */
    MobileTestingInstrumentation(DependencyProvider dependencyProvider) {
        mDependencyProvider = dependencyProvider;
    }

    @Override
    public void onCreate(Bundle arguments) {
        if (LOCAL_LOGV) Log.v(TAG, "" + "onCreate");
        if (LOCAL_LOGV) Log.v(TAG, "Dependency provider: " + mDependencyProvider);
        // Extensions are loaded before the action is read, so they are loaded even when the run is
        // aborted.
        mDependencyProvider
                .getSingleton(WebViewAutomationExtensionManager.class)
                .loadExtensions();

        final String automationAction = arguments.getString("com.fenrato.teststudio.AUTOMATION_ACTION");
        Log.d(TAG, "Automation action: " + automationAction);

        // Calling equals on the literal means a missing action (null) takes the launch path
        // instead of throwing.
        if ("AbortAutomation".equals(automationAction)) {
            mShouldLaunch = false;
            Log.d(TAG, "Aborting app under test");
            // Ends the instrumentation with result code 0 without launching anything, and
            // mShouldLaunch false makes onStart do nothing if it still runs.
            finish(0, new Bundle());
        } else {
            mShouldLaunch = true;
            AutomationManager automationManager = mDependencyProvider.getSingleton(AutomationManager.class);
            automationManager.Instrument_OnCreate(arguments, this);
            // Instrumentation.start runs onStart on a new thread, so the blocking launch and wait
            // below do not block onCreate.
            start();
        }
    }

    @Override
    public void onStart() {
        if (LOCAL_LOGV) Log.v(TAG, "" + "onStart");

        if (mShouldLaunch) {

            Context context = getTargetContext();
            // Registered on the instrumentation's own context before the launch, so a broadcast
            // sent while the activity starts is not missed, and unregistered at the end of this
            // method.
            getContext().registerReceiver(cordovaReceiver, new IntentFilter(ACTION_CORDOVA_DEVICE_READY));
            mActivityWatcher = mDependencyProvider.getSingleton(ActivityWatcher.class);

            Application app = mDependencyProvider.getSingleton(Application.class);
            // Requires the Application singleton to also implement ActivityChangeListener,
            // otherwise this cast throws ClassCastException.
            mActivityWatcher.addListener((ActivityChangeListener) app);
            mActivityWatcher.startWatchingActivitiesInContext(context);

            String pkgName = context.getPackageName();
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkgName);
            // startActivitySync blocks until the launched activity exists and returns it, and that
            // activity is what the Cordova check and the automation manager receive.
            Activity mainActivity = startActivitySync(intent);

            if (isCordovaApp(mainActivity)) {
                Log.i(TAG, "App on test is based on Cordova.");
                Log.i(TAG, "Waiting for ACTION_CORDOVA_DEVICE_READY...");
                try {
                    // The await result is ignored, so after 5000 ms the run goes on whether or not
                    // the broadcast arrived, and an interrupt only prints a stack trace and also
                    // goes on.
                    countDownLatch.await(5000, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            AutomationManager automationManager = mDependencyProvider.getSingleton(AutomationManager.class);
            automationManager.Instrument_OnStart(mainActivity);

            getContext().unregisterReceiver(cordovaReceiver);
        }
    }

    /**
     * Checks only the direct superclass: it must be named org.apache.cordova.CordovaActivity and
     * declare a field appView of type org.apache.cordova.CordovaWebView, so an activity two levels
     * below CordovaActivity gives false, and any exception, including a missing field, also gives
     * false.
     */
    private boolean isCordovaApp(Activity mainActivity) {
        boolean isCordova = false;
        try {
            Class<?> superClass = mainActivity.getClass().getSuperclass();
            Field f = superClass.getDeclaredField("appView");
            Class<?> clazz = f.getType();
            if (superClass.getName().equals("org.apache.cordova.CordovaActivity") && clazz.getName().equals("org.apache.cordova.CordovaWebView")) {
                isCordova = true;
            }
        } catch (NoSuchFieldException e) {
        } catch (Exception e) {
        }
        return isCordova;
    }
}
