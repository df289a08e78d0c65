/*
 * Records user input in the app under test and sends each recorded action to every subscriber as a
 * descriptor message. Native touches and key presses are caught by a window sniffer attached to
 * the current activity's window, turned into gesture or key events and passed to the translation
 * manager, whose callback emits descriptors. Web views are subscribed through JavaScript and
 * report their events back through callback(), which adds any stored native query before emitting
 * the descriptor the same way. The started flag gates re-attaching on activity changes and
 * subscribing newly prepared web views, while paused lets events pass through without being
 * recorded.
 */
package com.fenrato.testingrecorder;

import android.app.Activity;
import android.content.ContentResolver;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;

import com.fenrato.testing.DependencyProvider;
import com.fenrato.testing.ThreadUtils;
import com.fenrato.testing.annotations.AnnotationService;
import com.fenrato.testing.api.ActivityChangeListener;
import com.fenrato.testing.api.ActivityWatcher;
import com.fenrato.testing.api.Application;
import com.fenrato.testing.api.ApplicationInternal;
import com.fenrato.testing.api.JavaScriptCallBackList;
import com.fenrato.testing.api.JavaScriptRecCallback;
import com.fenrato.testing.api.JavascriptException;
import com.fenrato.testing.api.NavHashGenerator;
import com.fenrato.testing.api.PrepareWebViewListener;
import com.fenrato.testing.api.UnsupportedControlException;
import com.fenrato.testing.api.automation.WebAutomation;
import com.fenrato.testing.api.query.Query;
import com.fenrato.testing.api.query.QueryBuilder;
import com.fenrato.testing.executionagent.provider.CacheFileHelper;
import com.fenrato.testing.serialization.JSONCoder;
import com.fenrato.testing.serialization.JSONCoding;
import com.fenrato.testingextension.AutomationManager;
import com.fenrato.testingextension.ExecutionAgentProtocol;
import com.fenrato.testingextension.MobileTestingInstrumentation;
import com.fenrato.testingrecorder.gestures.GestureEvent;
import com.fenrato.testingrecorder.gestures.GestureTouch;
import com.fenrato.testingrecorder.gestures.KeyPressEvent;
import com.fenrato.testingrecorder.gestures.PointerTouch;
import com.fenrato.testingrecorder.translators.ITranslatorCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts both as the recorder behind the public start/stop/pause/resume calls and as the Java side
 * of the JavaScript bridge that web views call back into.
 */
class RecorderImpl implements Recorder, JavaScriptRecCallback.JavaCallback {

    private static final String TAG = "Recorder";

    private DependencyProvider dependencyProvider;
    private AutomationManager automationManager;
    private NavHashGenerator navHashGenerator;
    private ActivityWatcher activityWatcher;
    private AnnotationService annotationService;
    private ApplicationInternal application;
    private QueryBuilder queryBuilder;
    private TranslationManager translationManager;
    /**
     * Time of the previous touch sample in the current gesture, used to compute the delay stored
     * with each sample.
     */
    private Date lastGestureUpdate;
    /**
     * The gesture being built between ACTION_DOWN and the delayed finish; it is replaced on each
     * native ACTION_DOWN.
     */
    private GestureEvent gestureEvent;
    /**
     * Ids passed to start(); every recorded descriptor is sent once to each id in this set.
     */
    private HashSet<String> subscribers = new HashSet<String>();
    private boolean started = false;
    private boolean paused = false;

    /**
     * Queries saved by subscribe(), keyed by the query's string form; callback() reads them to
     * attach native context to web descriptors.
     */
    private Map<String, Query> nativeQueryMap = new HashMap<>();

    /**
     * Static, so duplicate suppression in callback() is shared by all recorder instances.
     */
    private static String lastEvent = "";
    private static long lastEventTS = 0;

    public RecorderImpl(DependencyProvider depProvider) {
        dependencyProvider = depProvider;
        automationManager = dependencyProvider.getSingleton(AutomationManager.class);
        navHashGenerator = dependencyProvider.getSingleton(NavHashGenerator.class);
        queryBuilder = dependencyProvider.get(QueryBuilder.class);
        translationManager = dependencyProvider.getSingleton(TranslationManager.class);
        translationManager.setCallback(translatorCallback);
        activityWatcher = dependencyProvider.getSingleton(ActivityWatcher.class);
        activityWatcher.addListener(new ActivityChangeListener() {
            @Override
            public void onActivityChange(ActivityWatcher sender, Activity newActivity) {
                // Before start() nothing is attached, so activity changes are ignored; afterwards
                // the sniffer follows the new window and per-activity translator state is reset.
                if (started) {
                    sniffer.attach(newActivity.getWindow());
                    translationManager.cleanTranslatorResources();
                }
            }
        });
        annotationService = dependencyProvider.getSingleton(AnnotationService.class);
        application = (ApplicationInternal) dependencyProvider.getSingleton(Application.class);

        application.addPrepareWebviewListener(new PrepareWebViewListener() {
            @Override
            public void onWebViewPrepared(WebView webView) {
                // Web views prepared after recording began are subscribed under the fixed id
                // "Internal", which is only forwarded down the view walk.
                if (started) {
                    subscribeWebViews("Internal", webView);
                }
            }
        });
    }

    @Override
    public void callback(String toEval, String webViewHash) {
        // Drops a payload identical to the last one if it arrives within 250 ms, for example the
        // same string at t=1000 and t=1200 keeps only the first; a different string or a gap over
        // 250 ms resets the pair.
        if(lastEvent.equals(toEval) && System.currentTimeMillis() - lastEventTS <= 250){
            Log.d(TAG, "Event: '" + toEval+"'");
            return;
        } else {
            lastEvent = toEval;
            lastEventTS = System.currentTimeMillis();
        }

        JSONObject descriptor;
        try {
            JSONObject events = new JSONObject(toEval);
            // Expects a payload shaped like data.params.descriptor; a missing level yields null
            // and the NullPointerException catch below skips recording.
            JSONObject params = events.optJSONObject("data").optJSONObject("params");
            descriptor = params.optJSONObject("descriptor");
            String nativeNavHash = "";

            // When a query is stored under this web view hash, its query links are encoded into a
            // JSON array and added to the descriptor's own params together with the web nav hash,
            // and the query's hashCode becomes the native nav hash; otherwise the nav hash stays
            // empty.
            if (nativeQueryMap.get(webViewHash) != null) {
                JSONArray jsonArray = new JSONArray();
                for (JSONCoding object : nativeQueryMap.get(webViewHash).getQueryLinks()) {
                    JSONCoder coder = new JSONCoder(dependencyProvider);
                    coder.encode(object);
                    jsonArray.put(coder.toJSONObject());
                }

                JSONObject internalParams = descriptor.optJSONObject("params");
                internalParams.put("nativeQuery", jsonArray);
                internalParams.put("webNavHash", params.getString("navHash"));
                nativeNavHash = Integer.toString(nativeQueryMap.get(webViewHash).hashCode());
            }

            // Routes web events through the same emitter as native ones, so subscribers receive
            // both kinds in one format.
            translatorCallback.recordDescriptor(descriptor, nativeNavHash);
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d(TAG, "Event: '" + toEval+"'");
    }

    @Override
    public void notifyReSubscribe(final WebView webView) {
        Runnable delayedSubscription = new Runnable() {
            @Override
            public void run() {
                subscribeWebViews("internal", webView);
            }
        };
        // Re-subscription runs on the web view's handler, since JavaScript evaluation goes through
        // that view; with no handler it runs on the calling thread.
        runOnUiThread(webView.getHandler(), delayedSubscription);
    }

    /**
     * Runs toRun synchronously: directly when there is no handler or the caller is already on the
     * UI thread, otherwise by posting it and blocking the caller until it has finished.
     */
    protected void runOnUiThread(Handler uiThreadHandler, final Runnable toRun) {
        if (toRun == null) {
            throw new NullPointerException("toRun may not be null");
        }

        ThreadUtils threadUtils = dependencyProvider.getSingleton(ThreadUtils.class);
        Log.d(TAG, "runOnUiThread() on thread " + Thread.currentThread().getId() + (threadUtils.executingOnUIThread() ? " (UI)" : ""));

        if (uiThreadHandler == null || threadUtils.executingOnUIThread()) {
            Log.d(TAG, "runOnUiThread has no handler or is already on main thread, so just executing the runnable");
            toRun.run();
            return;
        }

        // The handler is set and we are being called from a non-UI thread.

        Log.d(TAG, "runOnUiThread called from non-main thread; running via handler");

        // Use a CountDownLatch to wait for completion of the runnable.
        final CountDownLatch finished = new CountDownLatch(1);
        uiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                toRun.run();
                finished.countDown();
            }
        });

        // Now wait until the runnable has been executed. This could take awhile if there's a large runnable or the device is slow.
        try {
            // Blocks the calling thread until the posted runnable counts down; on interruption the
            // interrupt flag is restored and the method returns, possibly before toRun has run.
            finished.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void subscribe(Query query, WebView webView) {
        // The bridge callback is looked up by the web view's hashCode as a string; without one the
        // view cannot report events, so nothing is subscribed.
        JavaScriptRecCallback callback = JavaScriptCallBackList.get(Integer.toString(webView.hashCode()));
        if ( callback != null)
        {
            // Registers this recorder so the page's events arrive in callback().
            callback.registerCallback(this);
            try {
                WebAutomation.WebViewWrapper webViewWrapper = dependencyProvider.get(com.fenrato.testing.api.WebView.Builder.class).createWithFindable(query);
                WebAutomation jsEvaluator = dependencyProvider.getSingleton(WebAutomation.class);
                String queryStr = query.toString();
                // The query string is embedded inside single quotes in the script passed to the
                // page's subscribe function.
                String evalString = "javascript:__telerikMobileAgentSubscribe('" + queryStr + "');";
                // Stored before evaluation, so the query is kept even if the script call below
                // throws.
                nativeQueryMap.put(queryStr, query);
                String jsValue = jsEvaluator.evaluateJavascript(webViewWrapper, evalString);
                if (jsValue != null) {
                    try {
                        // The result is only parsed to check it is JSON; a parse failure is logged
                        // and otherwise ignored.
                        new JSONObject(jsValue);
                    } catch (JSONException e) {
                        Log.d(TAG, "Error performing subscribe operation.", e);
                    }
                }
            } catch (JavascriptException ex){
                Log.d(TAG, "Error performing subscribe operation.", ex);
            } catch(UnsupportedControlException ex) {
                Log.d(TAG, "Error performing subscribe operation.", ex);
            }
        }
        else
        {
            Log.d(TAG, "Callback is null. Returning");
        }
    }

    private void unSubscribe(WebView webView) {
        Log.d(TAG, "unSubscribe ");
        JavaScriptRecCallback callback = JavaScriptCallBackList.get(Integer.toString(webView.hashCode()));
        if ( callback != null)
        {
            // Only detaches the bridge callback; entries in nativeQueryMap are left in place.
            callback.unRegisterCallback();
        }
    }

    /**
     * Wraps the sniffed window's dispatch so every touch and key event is observed and then always
     * passed on to the default dispatch, whether recording succeeds or throws.
     */
    private WindowEventSniffer sniffer = new WindowEventSniffer()
    {
        // True while the current gesture began on a WebView; its move and up samples are then
        // skipped because the page reports that interaction itself.
        boolean state = false;

        @Override
        public boolean dispatchTouchEvent(MotionEvent e) {
            if (paused){
                return super.dispatchTouchEvent(e);
            }

            try
            {
                Date now = new Date();
                switch (e.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                    {
                        AtomicReference<View> touchable = new AtomicReference<View>(null);
                        AtomicReference<View> topmost = new AtomicReference<View>(null);
                        Window win = sniffer.getSniffedWin();

                        // Hit-tests the decor view tree at the touch point, preferring the deepest
                        // touchable view and falling back to the deepest visible view under the
                        // point.
                        findView((int)e.getX(), (int)e.getY(), win.getDecorView(), touchable, topmost);
                        View v = touchable.get();

                        if (v == null) {
                            v = topmost.get();
                        }

                        if (v instanceof WebView) {
                            state = true;
                            Log.d(TAG, "Skipping native event...");
                        } else {
                            state = false;
                            // Builds the query for the touched view and starts a new gesture with
                            // the current nav hash and screen size in pixels.
                            Query query = queryBuilder.buildQueryForView(v);

                            Activity activity = activityWatcher.getCurrentActivity();
                            String navHash = navHashGenerator.generate(activity);

                            // grab screen width and height
                            DisplayMetrics metrics = new DisplayMetrics();
                            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

                            // Setting the last update to now makes the first sample's delay zero.
                            lastGestureUpdate = now;
                            gestureEvent = new GestureEvent(v, query, navHash, metrics.widthPixels, metrics.heightPixels);
                            updateGestureEvent(now, e);
                            translationManager.translateStartGestureEvent(gestureEvent);
                        }
                    }
                    break;

                    case MotionEvent.ACTION_UP:
                    {
                        if (!state) {
                            updateGestureEvent(now, e);
                            // The finish is posted 50 ms later on a new Handler, so
                            // translateFinishGestureEvent runs after this dispatch returns rather
                            // than inside it.
                            new Handler().postDelayed(delayedFinishGestureEvent, 50);
                        }
                    }
                    break;

                    default:
                    {
                        if (!state) {
                            updateGestureEvent(now, e);
                        }
                    }
                }
            }
            catch (Exception ex)
            {
                Log.i(TAG, "Recorder dispatchTouchEvent error " + ex);
                ex.printStackTrace();
            }

            return super.dispatchTouchEvent(e);
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent e) {
            if (paused){
                return super.dispatchKeyEvent(e);
            }

            try
            {
                switch (e.getAction())
                {
                    case KeyEvent.ACTION_DOWN:
                        // clear any annotations at the beginning of typing
                        annotationService.clear();
                        translationManager.translateKeyDownEvent(new KeyPressEvent(e));
                        break;

                    case KeyEvent.ACTION_UP:
                        translationManager.translateKeyUpEvent(new KeyPressEvent(e));
                        break;
                }
            }
            catch (Exception ex)
            {
                Log.i(TAG, "Recorder dispatchKeyEvent error " + ex);
            }

            return super.dispatchKeyEvent(e);
        }
    };

    /**
     * Finishes whichever gesture is current when it runs; a new ACTION_DOWN within the 50 ms delay
     * replaces gestureEvent before this reads it.
     */
    private Runnable delayedFinishGestureEvent = new Runnable()
    {
        @Override
        public void run()
        {
            try
            {
                translationManager.translateFinishGestureEvent(gestureEvent);
            }
            catch (Exception ex)
            {
                Log.i(TAG, "Recorder delayedFinishGestureEvent error: " + ex.getMessage());
            }
        }
    };

    /**
     * Sends one message per subscriber; a failure for one subscriber is logged and the loop
     * continues with the rest, and with no subscribers nothing is sent.
     */
    private ITranslatorCallback translatorCallback = new ITranslatorCallback() {
        public void recordDescriptor(JSONObject descriptor, String navHashValue)
        {
            MobileTestingInstrumentation instr = automationManager.getInstrumentation();
            for (String id : subscribers)
            {
                try
                {
                    JSONObject paramsPart = new JSONObject();
                    paramsPart.put("descriptor", descriptor);
                    paramsPart.put("navHash", navHashValue);
                    // A descriptor whose cmd starts with "web" is labelled Hybrid, any other
                    // Android; a descriptor without cmd throws and is logged.
                    if (descriptor.get("cmd").toString().startsWith("web")){
                        paramsPart.put("platform", "Hybrid");
                    }  else {
                        paramsPart.put("platform", "Android");
                    }

                    JSONObject dataPart = new JSONObject();
                    dataPart.put("cmd", "notify.descriptorRecorded");
                    dataPart.put("params", paramsPart);

                    JSONObject messagePart = new JSONObject();
                    messagePart.put("toId", id);
                    messagePart.put("data", dataPart);
                    // Each message gets a fresh random id, so the same descriptor sent to two
                    // subscribers carries two different ids.
                    messagePart.put("id", UUID.randomUUID().toString());

                    String payload = messagePart.toString();
                    CacheFileHelper.CacheId cacheId = ExecutionAgentProtocol.INSTANCE.getRecordingCacheFileId();
                    ContentResolver resolver = instr.getContext().getContentResolver();
                    // The payload is written to the recording cache file through the content
                    // resolver, and the message below carries only that file's id as arg2, not the
                    // payload.
                    CacheFileHelper.write(resolver, payload, cacheId);

                    Message msg = Message.obtain();
                    // The what and arg1 values are fixed for every recorded descriptor.
                    msg.what = 400;
                    msg.arg1 = 1;
                    msg.arg2 = CacheFileHelper.CacheId.toInt(cacheId);

                    automationManager.sendRemoteMessage(msg);
                }
                catch (Exception ex)
                {
                    Log.i(TAG, "Recorder recordDescriptor error " + ex);
                }
            }
        }
    };

    // utility methods
    private void updateGestureEvent(Date now, MotionEvent e)
    {
        // Appends one sample per motion event holding all pointer positions, the action and the
        // delay since the previous sample, and adds that delay to the total duration; for example
        // samples at 0, 30 and 80 ms give delays 0, 30 and 50 and a duration of 80.
        int pointerCount = e.getPointerCount();
        long delay = now.getTime() - lastGestureUpdate.getTime();

        ArrayList<PointerTouch> touches = new ArrayList<PointerTouch>();
        // Keeps the largest pointer count seen during the gesture, so a two-finger touch that ends
        // with one finger still reports two.
        if (pointerCount > gestureEvent.pointerCount) {
            gestureEvent.pointerCount = pointerCount;
        }

        for (int ii = 0; ii < pointerCount; ii++) {
            PointerTouch pt = new PointerTouch(e.getX(ii), e.getY(ii), ii);
            touches.add(pt);
        }

        gestureEvent.duration += delay;
        GestureTouch downTouch = new GestureTouch(delay, touches, e.getAction());
        gestureEvent.touches.add(downTouch);
        lastGestureUpdate = now;
    }

    /**
     * Depth-first walk that writes every visible view containing the point, so later and deeper
     * matches overwrite earlier ones and the last match in child order wins.
     */
    private void findView(int x, int y, View v, AtomicReference<View> touchable, AtomicReference<View> topmost)
    {
        int[] location = new int[2];
        v.getLocationInWindow(location);

        // Bounds are inclusive on both edges: a view at (50,150) sized 100x100 contains x from 50
        // to 150 and y from 150 to 250, so (100,200) matches; a view that is not visible stops the
        // walk into its children.
        if ((x >= location[0]) && (x <= (location[0] + v.getWidth())) && (y >= location[1]) && (y <= (location[1] + v.getHeight())) && v.getVisibility() == View.VISIBLE)
        {
            topmost.set(v);
            // Counts the view as touchable only when it lists itself among its touchables.
            if (v.getTouchables().contains(v)) {
                touchable.set(v);
            }

            if (v instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup)v;
                for (int ii=0; ii < vg.getChildCount(); ii++) {
                    findView(x, y, vg.getChildAt(ii), touchable, topmost);
                }
            }
        }
    }

    @Override
    public void start(String subscriberId) {
        // Set before the activity check, so later activity changes attach the sniffer even when no
        // activity was current here.
        started = true;

        Activity activity = activityWatcher.getCurrentActivity();
        if (activity != null) {
            sniffer.attach(activity.getWindow());
            View decorView = activity.getWindow().getDecorView();
            // Web views are subscribed only on the first start for an id; with no current activity
            // the id is not added to subscribers.
            if (!subscribers.contains(subscriberId)) {
                subscribeWebViews(subscriberId, decorView);
            }
            subscribers.add(subscriberId);
        }
    }

    /**
     * Recursively subscribes every WebView under root; the WebView's own children are not visited.
     */
    private void subscribeWebViews(String subscriberId, View root) {
        if (root instanceof WebView){
            WebView webView = (WebView)root;
            Query deepQuery = queryBuilder.buildQueryForView(root);
            subscribe(deepQuery, webView);
        } else if (root instanceof ViewGroup){
            ViewGroup viewGroup = (ViewGroup) root;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                subscribeWebViews(subscriberId, child);
            }
        }
    }

    @Override
    public void stop(String subscriberId) {
        // Removes only this id, yet unsubscribes every web view in the current window.
        subscribers.remove(subscriberId);
        Activity activity = activityWatcher.getCurrentActivity();
        if (activity == null) {
            return;
        }
        View rootView = activity.getWindow().getDecorView();
        unSubscribeWebViews(rootView);
    }

    private void unSubscribeWebViews(View root) {
        if (root instanceof WebView){
            WebView webView = (WebView)root;
            unSubscribe(webView);
        } else if (root instanceof ViewGroup){
            ViewGroup viewGroup = (ViewGroup) root;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                unSubscribeWebViews(child);
            }
        }
    }

    @Override
    public void pause() {
        // Paused only makes the sniffer pass events through; subscriptions stay, and callback()
        // still records web events.
        paused = true;
    }

    @Override
    public void resume() {
        paused = false;
    }
}
