/*
 * Handles the "android.automateWeb" command by running a JavaScript agent message inside a web
 * view and reporting what the script returns. initWithJsonCoder must run first, because it builds
 * the script from "webCommand" and takes an optional element query from "params".
 * getTargetForQuery either uses the inherited query or, when autoWebQuery is set, polls for any
 * on-screen WebView or XWalkView. performOperation wraps the found view for script evaluation and
 * waits up to about five seconds for the page, and for the element when a query was given. It then
 * runs the script and turns its return value into a Result.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@HandlesCommand(value="android.automateWeb", requiredParams={ "query", "webCommand" })
public class AutomateWebDescriptor extends QueryDescriptor {

    // Always true, so both logd overloads write to the debug log under TAG.
    private static final boolean LOCAL_LOGD = true;
    private static final String TAG = "TestStudioExtension";

    private static void logd(String message)
    {
        if (LOCAL_LOGD) {
            Log.d(TAG, message);
        }
    }

    private static void logd(String message, Throwable ex)
    {
        if (LOCAL_LOGD) {
            Log.d(TAG, message, ex);
        }
    }

    // Number of milliseconds to wait for a page to load before attempting to automate it
    private static final long sWaitForControlTimeoutMs = 5000;

    //keys
    private static final String kWEB_COMMAND  = "webCommand";
    private static final String kWEB_QUERY = "query";
    private static final String kPARAMS = "params";
    private static final String kAUTO_WEB_QUERY = "autoWebQuery";

    // Full agent call built by initWithJsonCoder; performOperation evaluates it as is.
    private String script;
    // Element query taken from params.query; null when params or the array is absent, which turns
    // off the wait for a target element.
    private JSONArray webQuery;
    // Stays false unless the command carries an autoWebQuery key.
    private Boolean autoWebQuery = false;

    public AutomateWebDescriptor(DependencyProvider dependencyProvider) {
        super(dependencyProvider);
    }

    // Wraps one JSON query object, such as {"class":"..."}, in a Query with a single link;
    // malformed JSON throws JSONException.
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
    public Query getTargetForQuery(long timeout) throws org.json.JSONException, ClassNotFoundException
    {

        // Auto mode ignores the decoded query and looks for a web view by class name.
        if (autoWebQuery)
        {
            ArrayList<Query> queries = new ArrayList<Query>();
            queries.add(buildQueryFromString("{\"class\":\"android.webkit.WebView\"}"));

            // The XWalkView candidate is added only on API 14 and above; older devices search for
            // WebView alone.
            if (Build.VERSION.SDK_INT >= 14)
            {
                queries.add(buildQueryFromString("{\"class\":\"org.xwalk.core.XWalkView\"}"));
            }

            int currQuery = 0;
            long waited = 0;
            // Round robin: each pass checks one candidate, moves to the next and sleeps 100 ms.
            // With two candidates and timeout 1000, each class is checked about every 200 ms for
            // roughly 11 passes. An interrupted sleep does not add to waited.
            while (waited <= timeout)
            {
                if (queries.get(currQuery).exists())
                {
                    return queries.get(currQuery);
                }
                else
                {
                    currQuery++;
                    if (currQuery > queries.size() - 1)
                    {
                        currQuery = 0;
                    }
                    try {
                        Thread.sleep(100);
                        waited += 100;
                    } catch (InterruptedException e) {
                        AutomateWebDescriptor.logd("Interrupted while waiting for control to appear");
                    }
                }
            }

            // Neither class was found before waited passed the timeout.
            return null;
        }

        // Without autoWebQuery the base class resolves the query decoded from "query".
        return super.getTargetForQuery(timeout);
    }

    @Override
    protected void performOperation(Query query, Descriptor.Callback callback)
    {
        String script = this.script;
        JSONArray webQuery = this.webQuery;

        WebAutomation.WebViewWrapper webView = null;

        View targetView = query.evaluateQuery();
        WebViewAutomationExtensionManager manager = mDependencyProvider.getSingleton(WebViewAutomationExtensionManager.class);
        // A registered extension for this view type takes precedence; the default WebView builder
        // is used when there is none or when it returns null.
        WebViewAutomationExtension extension = manager.getExtensionForView(targetView);
        if (extension != null)
        {
            webView = extension.createWithFindable(query);
        }
        if (webView == null)
        {
            webView = mDependencyProvider.get(WebView.Builder.class).createWithFindable(query);
        }

        WebAutomation webAutomation = mDependencyProvider.getSingleton(WebAutomation.class);
        ThreadUtils threadUtils = mDependencyProvider.getSingleton(ThreadUtils.class);

        try
        {
            // The loop waits for a target element only when a web query was decoded.
            boolean waitingForTargetControl = true;
            if (webQuery == null) {
                waitingForTargetControl = false;
            }

            boolean pageIsReady = false;
            long waited = 0;
            // Sleeps before every check, so even a ready page costs 500 ms. The loop stops once
            // the page is ready and the element check passes, or after waited reaches 5500 ms,
            // which is 11 passes.
            do {
                try {
                    threadUtils.sleep(500);
                    waited += 500;

                    String readyState = webAutomation.evaluateJavascript(webView, "document.readyState");
                    // An "interactive" page counts as ready, so the DOM may be usable before all
                    // resources have loaded.
                    pageIsReady = "complete".equals(readyState) || "interactive".equals(readyState);

                    if (pageIsReady && webQuery != null) {

                        String jsTargetExists = "app_telerik_testing_js_agent.elementExists(" + webQuery.toString() + ");";
                        // Any reply other than "true" (case is ignored) means the element is still
                        // missing.
                        if (!Boolean.parseBoolean(webAutomation.evaluateJavascript(webView, jsTargetExists))) {
                            waitingForTargetControl = true;
                        } else {
                            waitingForTargetControl = false;
                        }
                    }

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } while ((!pageIsReady || waitingForTargetControl) && waited <= sWaitForControlTimeoutMs);


            // Runs even when the wait above timed out.
            String jsValue = webAutomation.evaluateJavascript(webView, script);
            Result result = new Result(true, "success");
            // A JSON object reply becomes the Result. Any other non-null string is stored as the
            // value of the default success Result, and null keeps plain "success".
            if (jsValue != null)
            {
                try
                {
                    result = Result.createWithJSONResult(new JSONObject(jsValue));
                } catch (JSONException ex)
                {
                    result.setValue(jsValue);
                }
            }
            callback.reportResult(result);
        }
        catch (JavascriptException ex)
        {
            AutomateWebDescriptor.logd("Error executing javascript", ex);
            // Covers failures from the readiness checks as well as from the main script.
            callback.reportResult(new Result(false, "Error executing script: " + ex.getMessage()));
        }
        catch (UnsupportedControlException ex)
        {
            callback.reportResult(new Result(false, "Query did not find web browser control"));
        }
    }

    @Override
    public void initWithJsonCoder(JSONCoder jsonCoder)
    {
        super.initWithJsonCoder(jsonCoder);
        // Only an explicit key overrides the false default.
        if (jsonCoder.hasValueForKey(kAUTO_WEB_QUERY))
        {
            autoWebQuery = jsonCoder.decodeBooleanForKey(kAUTO_WEB_QUERY);
        }
        // The webCommand object is serialized into the executeMessage call. Its presence is
        // declared as required on the class annotation.
        JSONObject webMessage = jsonCoder.decodeJSONObjectForKey(kWEB_COMMAND);
        JSONObject webParams = jsonCoder.decodeJSONObjectForKey(kPARAMS);
        JSONArray webQuery = null;
        if (webParams != null)
        {
            // optJSONArray yields null when "query" is missing or is not an array.
            webQuery = webParams.optJSONArray(kWEB_QUERY);
        }
        String executeScript = String.format("app_telerik_testing_js_agent.executeMessage(%s);", webMessage.toString());
        AutomateWebDescriptor.logd("web.executeScript executing script '" + executeScript + "'");
        script = executeScript;
        this.webQuery = webQuery;
    }

    // Only the base fields are written; script, webQuery and autoWebQuery are not encoded.
    @Override
    public void encodeWithJsonCoder(JSONCoder jsonCoder)
    {
        super.encodeWithJsonCoder(jsonCoder);
    }
}
