/*
 * Handles the "web.dialogs" command by running a script inside an on-screen web view.
 * initWithJsonCoder wraps the whole incoming command JSON into a message, so it must run before
 * performOperation, which reads that message. getTargetForQuery polls candidate web view queries
 * until one exists. performOperation wraps the matched view, waits for the page to be ready,
 * passes the escaped message to the page script and reports the script's result through the
 * callback.
 */
package com.fenrato.testingextension.automation.descriptors;

import android.os.Build;
import android.util.Log;
import android.view.View;

import com.fenrato.extensibility.WebViewAutomationExtension;
import com.fenrato.extensibility.WebViewAutomationExtensionManager;
import com.fenrato.testing.DependencyProvider;
import com.fenrato.testing.ThreadUtils;
import com.fenrato.testing.api.JavascriptException;
import com.fenrato.testing.api.UnsupportedControlException;
import com.fenrato.testing.api.WebView;
import com.fenrato.testing.api.automation.WebAutomation;
import com.fenrato.testing.api.query.Query;
import com.fenrato.testing.api.query.QueryLink;
import com.fenrato.testing.serialization.JSONCoder;
import com.fenrato.testingextension.HandlesCommand;
import com.fenrato.testingextension.Result;
import com.fenrato.testingextension.automation.Descriptor;
import com.fenrato.testingextension.automation.QueryDescriptor;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

@HandlesCommand(requiredParams = {}, value = "web.dialogs")
public class WebDialog extends QueryDescriptor {
    private static final String TAG = "TestStudioExtension";
    private static final boolean LOCAL_LOGD = true;
    private static void logd(String s) { if (LOCAL_LOGD) Log.d(TAG, s); }
    private static void logd(String s, Throwable e) { if (LOCAL_LOGD) Log.d(TAG, s, e); }
    // Set only by initWithJsonCoder; it holds the wrapped command JSON that is handed to the page
    // script.
    private String message;

    private static final String kAUTO_WEB_QUERY = "autoWebQuery";
    // Read from the "autoWebQuery" key when present, otherwise false.
    private Boolean autoWebQuery = false;

    // Upper bound, in milliseconds, on the page-readiness wait in performOperation.
    private static final long sWaitForControlTimeoutMs = 5000;

    public WebDialog(final DependencyProvider dependencyProvider) {
        super(dependencyProvider);
    }

    // Builds a one-link Query from a JSON clause string such as
    // {"class":"android.webkit.WebView"}, which matches views of that class.
    private Query buildQueryFromString(String queryString) throws JSONException {
        JSONObject xWalkViewQueryJSON = new JSONObject(queryString);

        JSONCoder jsonCoder = new JSONCoder(mDependencyProvider, xWalkViewQueryJSON);
        QueryLink qLink = new QueryLink(mDependencyProvider);
        qLink.initWithJsonCoder(jsonCoder);

        ArrayList<QueryLink> queryLinks = new ArrayList<QueryLink>();
        queryLinks.add(qLink);

        return new Query(mDependencyProvider, queryLinks);
    }

    @Override
    public Query getTargetForQuery(long timeout) throws JSONException, ClassNotFoundException {

        if (!autoWebQuery) {
        }

        ArrayList<Query> queries = new ArrayList<>();

        queries.add(buildQueryFromString("{\"class\":\"android.webkit.WebView\"}"));
        // The second candidate is only added on ICE_CREAM_SANDWICH or later, so older devices poll
        // the single WebView query.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            queries.add(buildQueryFromString("{\"class\":\"org.xwalk.core.XWalkView\"}"));
        }

        int currQuery = 0;
        // Cycle through the candidate queries until one matches or the timeout elapses
        for (long waited = 0; waited <= timeout; ) {
            if(queries.get(currQuery).exists()) {
                return queries.get(currQuery);
            }
            currQuery++;
            // Wraps the index back to the first query after the last one.
            if (currQuery   > queries.size() - 1) {
                currQuery = 0;
            }

            try {
                Thread.sleep(100);
                waited += 100;
            } catch (InterruptedException e) {
                logd("Interrupted while waiting for control to appear");
                return null;
            }
        }
        return null;
    }

    @Override
    protected void performOperation(final Query target, final Descriptor.Callback callback) {
        // Escape the message so it stays a single-quoted JavaScript string literal
        String escapedMessage = message.replace("\\", "\\\\").replace("'", "\\'");
        String script = "__telerikMobileAgentExecute('" + escapedMessage + "');";
        WebAutomation.WebViewWrapper wrapper = null;

        View view = target.evaluateQuery();
        WebViewAutomationExtensionManager manager = mDependencyProvider.getSingleton(WebViewAutomationExtensionManager.class);
        // A registered extension for this view type is preferred, and the generic WebView builder
        // is the fallback when none exists or it returns no wrapper.
        WebViewAutomationExtension wvae = manager.getExtensionForView(view);
        if (wvae != null) {
            wrapper = wvae.createWithFindable(target);
        }

        if (wrapper == null) {
            wrapper = mDependencyProvider.get(WebView.Builder.class).createWithFindable(target);
        }

        WebAutomation webAutomation = mDependencyProvider.getSingleton(WebAutomation.class);
        ThreadUtils threadUtils = mDependencyProvider.getSingleton(ThreadUtils.class);

        try {
            // Wait a couple of seconds for the page to load
            long waited = 0;
            boolean pageIsReady = false;
            // Sleeps before each readiness check, so checks happen at 1 s, 2 s and so on up to 6
            // s. After that the script still runs, even if the page never reported "interactive"
            // or "complete".
            do {
                try {
                    threadUtils.sleep(1000);
                    waited += 1000;
                    String r = webAutomation.evaluateJavascript(wrapper, "document.readyState");
                    if ("complete".equals(r) || "interactive".equals(r))
                        pageIsReady = true;
                } catch (InterruptedException e) {
                    Log.d(TAG, "Error performing operation.", e);
                    break;
                }
            } while (!pageIsReady && waited <= sWaitForControlTimeoutMs);
            // Any JavascriptException or UnsupportedControlException, including one from the
            // readiness checks, skips to the failure reports below.
            String jsResult = webAutomation.evaluateJavascript(wrapper, script);

            // A null script result counts as success; a non-null result must parse as JSON, or it
            // is reported as a failure carrying the raw text.
            Result result = new Result(true, "success");
            if (jsResult != null) {
                try {
                    result = Result.createWithJSONResult(new JSONObject(jsResult));
                } catch (JSONException e) {
                    Log.d(TAG, "Error parsing JSON result", e);
                    result = new Result(false, jsResult);
                }

            }

            callback.reportResult(result);
        } catch (JavascriptException e) {
            logd("Error executing javascript", e);
            callback.reportResult(new Result(false, "Error executing script: " + e.getMessage()));
        } catch (UnsupportedControlException e) {
            callback.reportResult(new Result(false, "Query did not find web browser control"));
        }

    }



    @Override
    public void initWithJsonCoder(JSONCoder jsonCoder) {
        super.initWithJsonCoder(jsonCoder);
        // The key is optional, so autoWebQuery keeps its false default when it is absent.
        if (jsonCoder.hasValueForKey(kAUTO_WEB_QUERY)) {
            this.autoWebQuery = jsonCoder.decodeBooleanForKey(kAUTO_WEB_QUERY);
        }

        this.message = jsonCoder.getEncodedObject().toString();

        // Wrap the params in a web.dialogs command
        this.message = "{\"data\":{\"cmd\":\"web.dialogs\",\"params\": " + this.message + "}}";
        System.out.println(this.message);
    }

    @Override
    public void encodeWithJsonCoder(JSONCoder jsonCoder) {
        super.encodeWithJsonCoder(jsonCoder);
    }
}
