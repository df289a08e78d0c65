package com.fenrato.testing.api;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import com.fenrato.testing.DependencyProvider;
import com.fenrato.testing.ReflectionUtils;
import com.fenrato.testing.SystemUtils;
import com.fenrato.testing.ThreadUtils;
import com.fenrato.testing.api.automation.ElementAutomation;
import com.fenrato.testing.api.query.Query;
import com.fenrato.testing.api.query.QueryBuilder;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents a WebView control implementing the {@link WebViewBase} base class. This class can be used to make assertions against 
 * web content loaded inside a native {@link android.webkit.WebView} control.
 *
 */

public class WebView extends WebViewBase {
    
    /**
     * Defines a WebView builder
     */
    public static interface Builder {
        /**
         * Creates a {@link WebView} object using a {@link Query}
         * @param q the query that will be used to locate the {@link WebView} element
         * @return the created {@link WebView} object
         */
        public WebView createWithFindable(Query q);
        
        /**
         * Creates a {@link WebView} object using an identifier
         * @param identifier the identifier that will be used to locate the {@link WebView} element
         * @return the created {@link WebView} object
         */
        public WebView createWithIdentifier(String identifier);
    }

    static class BuilderImpl implements Builder
    {	
        private DependencyProvider mDependencyProvider;

        public BuilderImpl(DependencyProvider dependencyProvider) {
            mDependencyProvider = dependencyProvider;
        }

        /**
         * This map is static, so it is shared by every BuilderImpl. It is weakly keyed by the native
         * WebView instance, so lookups that resolve to the same control return the same wrapper
         * and share its injected flag. Entries can drop once the native WebView is unreferenced.
         */
        private static Map<Object, WebView> webViews = new WeakHashMap<Object, WebView>();

        @Override
        public WebView createWithFindable(Query query) 
        {
        	WebView toReturn = null;
            try {
                // An empty identifier makes getNativeControl evaluate the query instead.
                Object nativeControl = WebView.getNativeControl(mDependencyProvider, "", query);
                Object key = nativeControl;

                if (webViews.containsKey(key)) {
                    toReturn = webViews.get(key);
                } else {
                    toReturn = WebView.createWithFindable(mDependencyProvider, query);
                    webViews.put(key, toReturn);
                }

            } catch (UnsupportedControlException e) {
                // On an unsupported control the stack trace is printed and null is returned, with
                // nothing cached.
                e.printStackTrace();
            }
            return toReturn;
        }

        @Override
        public WebView createWithIdentifier(String identifier) {
        	WebView toReturn = null;

            try {
                Object nativeControl = WebView.getNativeControl(mDependencyProvider, identifier, null) ;
                Object key = nativeControl;

                if (webViews.containsKey(key)) {
                    toReturn = webViews.get(key);
                } else {
                	toReturn = WebView.createWithIdentifier(mDependencyProvider, identifier);
                    webViews.put(key, toReturn);
                }

            } catch (UnsupportedControlException e) {
                e.printStackTrace();
            }
            return toReturn;
        }
        
    };
    /**
     * Creates a new instance of a {@link WebView} object
     * @param dependencyProvider the DI framework used to resolve dependencies inside the WebView class
     * @param q the query used to locate the control via the findable subtree
     * @return the created WebView object
     */
    public static WebView createWithFindable(DependencyProvider dependencyProvider, Query q) {
        return new WebView(dependencyProvider, q);
    }

    /**
     * Creates a new instance of a {@link WebView} object
     * @param dependencyProvider the DI framework used to resolve dependencies inside the WebView class
     * @param identifier the identifier used to locate the control using its automation identifier
     * @return the created WebView object
     */
    public static WebView createWithIdentifier(DependencyProvider dependencyProvider, String identifier) {
        return new WebView(dependencyProvider, identifier);
    }
    
    /* package */
    WebView(DependencyProvider dependencyProvider, Query q) {
        super(dependencyProvider, q);
    }

    /* package */
    WebView(DependencyProvider dependencyProvider, String identifier) {
        super(dependencyProvider, identifier);
    }

    /**
     * Retrieves the native {@link android.webkit.WebView} control
     * @param dependencyProvider the DI framework used to resolve dependencies inside the WebView class
     * @param id the identifier object delegate of the native control
     * @param query the query object that can be used to locate the native control
     * @return an object representing the native control
     * @throws UnsupportedControlException when the native control requested for inspection is not of the same type as expected differing in types
     * @see com.fenrato.testing.api.UnsupportedControlException
     */
    public static android.webkit.WebView getNativeControl(DependencyProvider dependencyProvider, String id, Query query) throws UnsupportedControlException {
        View webView;

        if (id == null || id.equals("")) {
            webView = query.evaluateQuery();
        } else {
            // Integer.decode accepts decimal, "0x", "#" or leading-zero octal forms. It throws
            // NumberFormatException for anything else.
            int controlId = TextUtils.isEmpty(id) ? 0 : Integer.decode(id);

            ElementAutomation automation = dependencyProvider.getSingleton(ElementAutomation.class);
            webView = (View)automation.findViewByIdentifier(controlId);

            if (!(webView instanceof android.webkit.WebView)) {
                throw new UnsupportedControlException("Target control is not a WebView: " + controlId, null);
            }
        }

        if (!(webView instanceof android.webkit.WebView)) {
            throw new UnsupportedControlException("Target control is not a WebView: " + query.toString(), query);
        }

        return (android.webkit.WebView)webView;		
    }

    /**
     * Retrieves the native {@link android.webkit.WebView} control
     * @return an object representing the native control
     * @throws UnsupportedControlException when the native control requested for inspection is not of the same type as expected differing in types
     * @see com.fenrato.testing.api.UnsupportedControlException
     */
    public android.webkit.WebView getNativeControl() throws UnsupportedControlException {
        View webView;

        if (identifier == null || identifier.equals("")) {
            webView = mQuery.evaluateQuery();
        } else {
            int controlId = TextUtils.isEmpty(identifier) ? 0 : Integer.decode(identifier);

            ElementAutomation automation = mDependencyProvider.getSingleton(ElementAutomation.class);
            webView = (View)automation.findViewByIdentifier(controlId);

            if (!(webView instanceof android.webkit.WebView)) {
                throw new UnsupportedControlException("Target control is not a WebView: " + controlId, null);
            }
        }

        if (!(webView instanceof android.webkit.WebView)) {
            throw new UnsupportedControlException("Target control is not a WebView: " + mQuery.toString(), mQuery);
        }

        return (android.webkit.WebView)webView;		
    }

    private static final String TAG = "TSApi-WebView";
    private boolean injected = false;
    /**
     * This is a constant true, so logd always writes to the debug log.
     */
    private static final boolean LOCAL_LOGD = true; 

    private static void logd(String msg) {
        if (LOCAL_LOGD) {
            Log.d(TAG, msg);
        }
    }

    private static void logw(String msg) {
        Log.w(TAG, msg);
    }

    private static void logw(String msg, Throwable e) {
        Log.w(TAG, msg, e);
    }

    @TargetApi(19)
    private  void runScript(android.webkit.WebView webView, String script, ValueCallback<String> callback) {
        int apiLevel = mDependencyProvider.getSingleton(SystemUtils.class).getAPILevel();

        // evaluateJavascript exists only from API 19. Below that, the script runs through a
        // javascript: URL and the callback is never invoked, so on those levels results must come
        // back through the _tsCallbacks interface.
        if (apiLevel >= 19) {
            webView.evaluateJavascript(script, callback);
        } else {
            webView.loadUrl("javascript:" + script);
        }
    }

    @Override
    protected boolean callJavascriptInBrowser(String requestId, String toEval) throws UnsupportedControlException {
    	ThreadUtils threadUtils = mDependencyProvider.getSingleton(ThreadUtils.class);
        logd("callJavascriptInBrowser() on thread " + Thread.currentThread().getId() + ((threadUtils.executingOnUIThread()) ? " (UI)" : ""));

        android.webkit.WebView webView = getNativeControl();

        if (webView == null) {
            logw("Unable to find wrapped WebView by query " + mQuery.toString());
            return false;

        } else {
            logd("Injecting browser-side objects");
            ensureBrowserSideObjectExists(webView);
            logd("Injected browser-side objects");

            // The key combines the wrapper's identity hash with the caller's request id, for
            // example "12345|7". This keeps ids from different wrappers apart in the shared
            // pending map. It is registered before the script is posted, so a reply can always
            // find its wrapper.
            final String wrapperKey = Integer.toString(System.identityHashCode(this)) + "|" + requestId;

            synchronized(sLock) {
                sPendingRequests.put(wrapperKey, this);
            }

            JSONObject toBrowser = new JSONObject();
            try {
                toBrowser.put("requestId", wrapperKey);
                toBrowser.put("toEval", toEval);
            } catch (JSONException e) {
                logw("Error encoding request for browser", e);
                return false;
            }

            // Properly escape the request and build javascript to execute to send the request to the browser
            final String encodedToEval = toEval.replace("\\", "\\\\")
                    .replace("\"", "\\\\\\\"")
                    .replace("'", "\\'")
                    .replace("\n", "\\n")
                    .replace("\r", "\\r");

            logd("Executing request " + encodedToEval);
            final String script = "_tsLib.executeRequest('" + wrapperKey + "', '" + encodedToEval + "');";

            // WebView methods must be called on its UI thread, so the script is posted to the
            // WebView's own Handler.
            runOnUiThread(webView.getHandler(), new Runnable() {
                public void run() {
                    runScript(webView, script, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            // The value from evaluateJavascript is handed to the shared
                            // JavascriptCallbacks handling.
                            new JavascriptCallbacks().returnValue(value);
                        }
                    });
                }
            });

            // This returns as soon as the script is posted, not when it has run. The result
            // arrives later through the callback or the browser-side channel.
            return true;
        }

    }

    private void ensureBrowserSideObjectExists(final android.webkit.WebView webView) {
        logd("ensureBrowserSideObjectExists");

        // The flag is per wrapper instance and is set before anything is posted, so later calls
        // skip the setup. Re-injection after navigation is handled by the onPageFinished client
        // installed below.
        if (!this.injected) {
            this.injected = true;

            // Runnables posted to the same Handler run in posting order. The utility library is
            // therefore injected before the extension script, and both run before the
            // WebViewClient swap below.
            runOnUiThread(webView.getHandler(), new Runnable() {

                @Override
                public void run() {
                    logd("Injecting javascript utility lib");
                    injectBrowserSideUtils(webView);
                    logd("Injected javascipt utility lib. Injecting browser-side extension");
                    runScript(webView, getBrowserSideExtension(webView.getContext()), null);
                    logd("Injected browser-side extension");
                }

            });

            // we should subscribe to page loads, so we could inject objects inside the WebView after the page is refreshed
            WebViewClient injectedWebViewClient = new WebViewClient() {

                @Override
                public void onPageFinished(android.webkit.WebView view, String url) {
                    logd("PageFinished url=" + url);

                    runOnUiThread(webView.getHandler(), new Runnable() {
                        public void run() {
                            logd("Injecting javascript utility lib");
                            injectBrowserSideUtils(webView);
                            logd("Injected javascipt utility lib. Injecting browser-side extension");
                            runScript(webView, getBrowserSideExtension(webView.getContext()), null);
                            logd("Injected browser-side extension");

                            // Re-subscribe for recording if required
                            JavaScriptRecCallback jsRecCallback = JavaScriptCallBackList.get(new Integer(webView.hashCode()).toString());
                            // Recording re-subscribes only for WebViews registered by
                            // prepareWebView that have a callback set. The key is the WebView
                            // hashCode as a string, the same format used when registering.
                            if (jsRecCallback != null) {
                            	if (jsRecCallback.getCallback() != null) {
                                    Query query = mDependencyProvider.get(QueryBuilder.class).buildQueryForView(webView);
                                    String queryStr = query.toString();
                                    webView.loadUrl("javascript:__telerikMobileAgentSubscribe('" + queryStr + "');");
                            	}
                            }
                        }
                    });
                }
            };

            runOnUiThread(webView.getHandler(), new Runnable() {
                public void run() {
                    String webViewClientClass = webView.getClass().getName();
                    Object originalWebViewClient = findWebViewClient(mDependencyProvider, webView);

                    if (originalWebViewClient == null) {
                        originalWebViewClient = new WebViewClient();
                    }

                    // Here the test is on the WebView's own class name, not on the client's.
                    // Cordova WebViews get the original client wrapped so Cordova's handling stays
                    // in place alongside the injected one.
                    if (webViewClientClass.contains("cordova")) {
                        WebViewClient cordovaWebViewClient = loadWebViewClientForCordovaV4(originalWebViewClient, injectedWebViewClient);
                        webView.setWebViewClient(cordovaWebViewClient);	
                    } else {
                        // set our custom WebViewClient
                        webView.setWebViewClient(injectedWebViewClient);
                    }                
                }});
        }

    }

    private void injectBrowserSideUtils(android.webkit.WebView webView) {
        SystemUtils systemUtils = mDependencyProvider.getSingleton(SystemUtils.class);
        int apiLevel = systemUtils.getAPILevel();

        if (apiLevel >= 19) {
            runScript(webView, getBrowserSideUtils44(), null);
        } else {
            runScript(webView, getBrowserSideUtils43(), null);
        }

    }

    /**
     * This method sets up a given web view by injecting the necessary components inside it
     * that allow the web view to be automated using the test studio API.
     * @param dependencyProvider - an instance of the DI system
     * @param webView - the native web view that should be set up. Can be obtained from getNativeControl() 
     */
    public static void prepareWebView(DependencyProvider dependencyProvider, android.webkit.WebView webView) {
        logd("Preparing WebView");

        if (webView == null) {
            logd("Cannot prepare null WebView");
            // A null WebView is rejected explicitly rather than failing later inside the setup.
            throw new NullPointerException("webView may not be null");
        }

        // enable JavaScript if needed
        WebSettings settings = webView.getSettings();
        // JavaScript must be enabled for the injected scripts and interfaces to run.
        if (!settings.getJavaScriptEnabled()) {
            settings.setJavaScriptEnabled(true);
        }


        // This is registered on every API level so recording can reach the test side. It is stored
        // under the WebView hashCode string that onPageFinished uses for lookup.
        JavaScriptRecCallback wvcb = new JavaScriptRecCallback();
        JavaScriptCallBackList.add(new Integer(webView.hashCode()).toString(), wvcb);
        webView.addJavascriptInterface(wvcb, "_tsRecCallbacks");

        // add the callbacks used to handle communication from the JavaScript injected into the WebView
        int apiLevel = dependencyProvider.getSingleton(SystemUtils.class).getAPILevel();

        // Only API 18 and below need the readiness tracking and the _tsCallbacks interface. From
        // API 19, results return through the evaluateJavascript callback in runScript.
        if (apiLevel <= 18) {
            prepareWebView43(dependencyProvider, webView);
        }
    }

    private static void prepareWebView43(DependencyProvider dependencyProvider, final android.webkit.WebView webView) {
        logd("prepareWebView called for WebView " + webView);

        Object originalWebViewClient = findWebViewClient(dependencyProvider, webView);

        if (originalWebViewClient == null) {
            originalWebViewClient = new WebViewClient();
        }

        final String webViewClientClass = originalWebViewClient.getClass().getName();
        Log.d(TAG, webViewClientClass);

        WebViewClient injectedWebViewClient = new WebViewClient() {
            public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
                logd("PageStarted url=" + url);
                logd("Marking WebView " + webView.toString() + " unready");
                // Each navigation marks the WebView unready until its load finishes. The maps are
                // weak-keyed, so entries drop when a WebView is garbage collected.
                synchronized (sWebViewsReady) {
                    sWebViewsReady.put(webView, false);
                }
            }

            public void onPageFinished(android.webkit.WebView view, String url) {
                logd("PageFinished url=" + url);
                boolean injectInterface;

                synchronized (sInjectedWebViews) {
                    // The first finished load after the client is installed only injects the
                    // interface, which triggers a reload. The finish of that reload takes the else
                    // branch and marks the WebView ready, so ready is set only once a page has
                    // loaded with _tsCallbacks present.
                    injectInterface = !sInjectedWebViews.containsKey(webView);
                    if (!injectInterface) {
                        logd("Javascript interface already injected into this WebView");
                    }
                }

                if (injectInterface) {
                    logd("Injecting Javascript interface from PageFinished callback");
                    injectJavascriptInterface(webView, true);
                } else {
                    logd("Marking WebView " + webView.toString() + " ready");
                    synchronized (sWebViewsReady) {
                        sWebViewsReady.put(webView, true);
                    }
                }
            }
        };

        // Exact class names pick the matching wrapper class. A plain WebViewClient or any unknown
        // client is simply replaced by the injected one.
        if (webViewClientClass.equals("org.apache.cordova.IceCreamCordovaWebViewClient")) {
            WebViewClient cordovaWebViewClient = loadWebViewClientForCordovaV3(originalWebViewClient, "cordova.TSIceCreamCordovaWebViewClient", injectedWebViewClient);
            webView.setWebViewClient(cordovaWebViewClient);
        } else if (webViewClientClass.equals("org.apache.cordova.CordovaWebViewClient")) {
            WebViewClient cordovaWebViewClient = loadWebViewClientForCordovaV3(originalWebViewClient, "cordova.TSCordovaWebViewClient", injectedWebViewClient);
            webView.setWebViewClient(cordovaWebViewClient);
        } else if (webViewClientClass.equals("org.apache.cordova.engine.SystemWebViewClient")) {
            WebViewClient cordovaWebViewClient = loadWebViewClientForCordovaV4(originalWebViewClient, injectedWebViewClient);
            webView.setWebViewClient(cordovaWebViewClient);
        } else if (webViewClientClass.equals("android.webkit.WebViewClient")) {
            webView.setWebViewClient(injectedWebViewClient);
        } else {
            Log.w(TAG, String.format("Unexpected class %s found.", webViewClientClass));
            webView.setWebViewClient(injectedWebViewClient);
        }

        // decide whether the web view should be marked as ready manually
        logd("After installing WebViewClient, progress is " + webView.getProgress());
        // A progress of 100 means the current page has already finished, so onPageFinished will
        // not fire for it. The WebView is therefore marked ready here directly.
        boolean ready = webView.getProgress() == 100;
        if (ready) {
            sWebViewsReady.put(webView, true);
        }

        boolean needsJavascriptInterface = false;
        synchronized (sLock) {
            if (!sInjectedWebViews.containsKey(webView)) {
                logd("Have not yet injected Javascript interface into " + webView);
                needsJavascriptInterface = true;
            } else {
                logd("Have already injected Javascript interface into " + webView);
            }
        }

        boolean hasUrl = webView.getUrl() != null;
        // When the page is still loading, injection is left to the onPageFinished handler
        // installed above. This avoids reloading a page that is mid-load.
        if (needsJavascriptInterface && ready) {
            injectJavascriptInterface(webView, hasUrl);
        }
    }

    private static WebViewClient loadWebViewClientForCordovaV3(Object cordovaWebViewClient, String tsCordovaWebViewClientClass, WebViewClient injectedWebViewClient) {
        try {
            //Load the class using the current Classloader.
            ClassLoader classLoader = WebView.class.getClassLoader();
            Class<?> innerClass = classLoader.loadClass(tsCordovaWebViewClientClass);
            // getDeclaredField sees only fields declared on that exact class. The IceCream wrapper
            // therefore looks up cordova and appView two superclass levels up, and the other
            // wrapper one level up.
            Class<?> superClass = (tsCordovaWebViewClientClass.equals("cordova.TSIceCreamCordovaWebViewClient")) ? innerClass.getSuperclass().getSuperclass() : innerClass.getSuperclass();

            Field cordovaField = superClass.getDeclaredField("cordova");
            cordovaField.setAccessible(true);
            Object cordovaInterface = cordovaField.get(cordovaWebViewClient);

            Field viewField = superClass.getDeclaredField("appView");
            viewField.setAccessible(true);
            Object cordovaWebView = viewField.get(cordovaWebViewClient);

            Class<?> cordovaInterfaceClass = Class.forName("org.apache.cordova.CordovaInterface");
            Class<?> cordovaWebViewClass = Class.forName("org.apache.cordova.CordovaWebView");

            // The replacement client is built from the same CordovaInterface and CordovaWebView as
            // the original, then given the injected client through its injectedWebViewClient
            // field. Any reflection failure is printed and yields the original client when possible.
            Object newInnerInstance = innerClass.getConstructor(cordovaInterfaceClass, cordovaWebViewClass).newInstance(cordovaInterface, cordovaWebView);

            Field injectedClientField = innerClass.getDeclaredField("injectedWebViewClient");
            injectedClientField.setAccessible(true);
            injectedClientField.set(newInnerInstance, injectedWebViewClient);

            return (WebViewClient) newInnerInstance;


        } catch (Exception e) {
            e.printStackTrace();
        }

        return (cordovaWebViewClient instanceof WebViewClient) ? (WebViewClient) cordovaWebViewClient : injectedWebViewClient;
    }

    private static WebViewClient loadWebViewClientForCordovaV4(Object cordovaWebViewClient, WebViewClient injectedWebViewClient) {
        try {
            //Load the class using the current Classloader.
            ClassLoader classLoader = WebView.class.getClassLoader();
            Class<?> innerClass = classLoader.loadClass("cordova.TSSystemWebViewClient");
            Class<?> superClass = innerClass.getSuperclass();

            Field cordovaField = superClass.getDeclaredField("parentEngine");
            cordovaField.setAccessible(true);
            Object cordovaInterface = cordovaField.get(cordovaWebViewClient);

            Class<?> systemWebViewEngineClass = Class.forName("org.apache.cordova.engine.SystemWebViewEngine");

            // The replacement client is built from the original client's parentEngine, and the
            // injected client is then stored in its injectedWebViewClient field. Any reflection
            // failure is printed and yields the original client when possible.
            Object newInnerInstance = innerClass.getConstructor(systemWebViewEngineClass).newInstance(cordovaInterface);

            Field injectedClientField = innerClass.getDeclaredField("injectedWebViewClient");
            injectedClientField.setAccessible(true);
            injectedClientField.set(newInnerInstance, injectedWebViewClient);

            return (WebViewClient) newInnerInstance;


        } catch (Exception e) {
            e.printStackTrace();
        }

        return (cordovaWebViewClient instanceof WebViewClient) ? (WebViewClient) cordovaWebViewClient : injectedWebViewClient;
    }

    private static Object findWebViewClient(DependencyProvider dependencyProvider, android.webkit.WebView webView) {
        SystemUtils systemUtils = dependencyProvider.getSingleton(SystemUtils.class);
        int apiLevel = systemUtils.getAPILevel();
        ReflectionUtils reflectionUtils = dependencyProvider.getSingleton(ReflectionUtils.class);

        Object toReturn = null;

        // The client is read through a different internal path per API level: the provider object
        // from 16, a WebView method on 14 and 15, and the CallbackProxy field below 14. Listed
        // reflection failures are logged and give null, which callers replace with a plain
        // WebViewClient.
        if (apiLevel >= 16) {
            try {
                Class<?> webViewClass = webView.getClass();

                Method method = reflectionUtils.getMethod(webViewClass, "getWebViewProvider");
                Object provider = method.invoke(webView);

                method = reflectionUtils.getMethod(provider.getClass(), "getWebViewClient");
                toReturn = method.invoke(provider);
            } catch (InvocationTargetException e) {
                logw("InvocationTargetException installing WebViewClient", e);
            } catch (NoSuchMethodException e) {
                logw("NoSuchMethodException installing WebViewClient", e);
            } catch (IllegalAccessException e) {
                logw("IllegalAccessException installing WebViewClient", e);
            }
        } else if (apiLevel >= 14) {

            try {
                Method method = reflectionUtils.getMethod(webView.getClass(), "getWebViewClient");
                toReturn = method.invoke(webView);
            } catch (InvocationTargetException e) {
                logw("InvocationTargetException installing WebViewClient", e);
            } catch (NoSuchMethodException e) {
                logw("NoSuchMethodException installing WebViewClient", e);
            } catch (IllegalAccessException e) {
                logw("IllegalAccessException installing WebViewClient", e);
            }

        } else {

            try {
                Field mCallbackProxyField = reflectionUtils.getDeclaredField(android.webkit.WebView.class, "mCallbackProxy");
                mCallbackProxyField.setAccessible(true);
                Object mCallbackProxy =  mCallbackProxyField.get(webView);

                Class<?> callbackProxyClass = reflectionUtils.getClassWithName("android.webkit.CallbackProxy");
                Field mWebViewClientField =reflectionUtils.getDeclaredField(callbackProxyClass, "mWebViewClient");
                mWebViewClientField.setAccessible(true);
                toReturn = mWebViewClientField.get(mCallbackProxy);

            } catch (IllegalAccessException e) {
                logw("IllegalAccessException installing WebViewClient", e);
            } catch (NoSuchFieldException e) {
                logw("NoSuchFieldException installing WebViewClient", e);
            } catch (ClassNotFoundException e) {
                logw("ClassNotFoundException installing WebViewClient", e);
            }
        }

        return toReturn;

    }


    private static void injectJavascriptInterface(android.webkit.WebView webView, boolean hasUrl) {
        logd("Injecting Javascript interface");

        WebViewBase.JavascriptCallbacks callbacks = new WebViewBase.JavascriptCallbacks();
        // The map records presence only, and its value is always null.
        webView.addJavascriptInterface(callbacks, "_tsCallbacks");

        synchronized (sInjectedWebViews) {
            sInjectedWebViews.put(webView, null);
        }

        String currentUrl = webView.getUrl();

        // A Java object added with addJavascriptInterface becomes visible to page script only
        // after the next page load, so the current URL is reloaded here. When hasUrl is false,
        // nothing is reloaded and the interface appears with whatever page loads next.
        if (hasUrl) {
            if (currentUrl == null) {
                logd("Loading empty page");
                webView.loadData("", "text/html", null);
            } else {
                logd("Loading " + currentUrl);
                webView.loadUrl(currentUrl);
            }
        }
    }

    /**
     * This lock guards the pending-request map and the check of sInjectedWebViews during
     * preparation.
     */
    private static final Object sLock = new Object();
    private static final WeakHashMap<android.webkit.WebView, Object> sInjectedWebViews = new WeakHashMap<android.webkit.WebView, Object>();
    private static final WeakHashMap<android.webkit.WebView, Boolean> sWebViewsReady = new WeakHashMap<android.webkit.WebView, Boolean>();
}
