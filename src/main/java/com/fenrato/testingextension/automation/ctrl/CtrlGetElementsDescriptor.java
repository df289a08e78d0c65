/*
 * Answers the ctrl.getElements command with a description of elements, always wrapped in a
 * LargeResult so it travels through the cache file. When an identifier was decoded, it targets the
 * web view with that identifier. It waits for the document's readyState, runs a page script and
 * takes the "Params" object from its JSON output. Without an identifier, it asks ElementAutomation
 * for its elements instead. Both paths put the elements under params of a success JSON result, and
 * errors come back as failure results.
 */
package com.fenrato.testingextension.automation.ctrl;

import android.app.Activity;
import android.app.Instrumentation;
import android.util.Log;

import com.fenrato.testing.DependencyProvider;
import com.fenrato.testing.ThreadUtils;
import com.fenrato.testing.api.ActivityWatcher;
import com.fenrato.testing.api.JavascriptException;
import com.fenrato.testing.api.StorageUtils;
import com.fenrato.testing.api.UnsupportedControlException;
import com.fenrato.testing.api.WebView;
import com.fenrato.testing.api.automation.ElementAutomation;
import com.fenrato.testing.api.automation.WebAutomation;
import com.fenrato.testing.serialization.JSONCoder;
import com.fenrato.testingextension.HandlesCommand;
import com.fenrato.testingextension.Result;
import com.fenrato.testingextension.automation.Descriptor;

import org.json.JSONException;
import org.json.JSONObject;

@HandlesCommand(requiredParams = {}, value = "ctrl.getElements")
public class CtrlGetElementsDescriptor extends Descriptor {

    private static final String TAG = "CtrlGetElementsDesc.";
    private static final String kIDENTIFIER = "identifier";
    private String identifier;

    public CtrlGetElementsDescriptor(DependencyProvider dependencyProvider) {
        super(dependencyProvider);
    }

    protected void performOperation(final Callback callback) {

        try {
            Result result;
            // identifier is set only by initWithJsonCoder and defaults to null, which selects the
            // ElementAutomation path.
            if (identifier != null) {
                result = getElementsFromWebView();
            } else {
                ElementAutomation automation = mDependencyProvider.getSingleton(ElementAutomation.class);
                JSONObject elementsResult = automation.getElements();
                // LargeResult needs a Context for the content resolver it writes the cache file
                // through, taken here from the instrumentation.
                result = new Result.LargeResult(
                        mDependencyProvider.getSingleton(Instrumentation.class).getContext(), 
                        createResult(elementsResult));
            }

            callback.reportResult(result);
        } catch (Exception ex) {
            // Any exception, including JSONException from createResult, is reported as a failure
            // carrying its message.
            callback.reportResult(new Result(false, ex.getMessage()));
        }
    }

    private Result getElementsFromWebView() {
        final WebAutomation.WebViewWrapper webViewWrapper = mDependencyProvider.get(WebView.Builder.class).createWithIdentifier(identifier);

        WebAutomation webAutomation = mDependencyProvider.getSingleton(WebAutomation.class);
        ThreadUtils threadUtils = mDependencyProvider.getSingleton(ThreadUtils.class);
        try {
            String script = "javascript:__telerikMobileAgentGetElements();";

            // Sleeps 500 ms before each readyState check and enters again while takenTime is at
            // most 2000, so at most five checks, about 2500 ms of sleep, and the script runs
            // afterwards even if the page never became ready.
            final long waitTimeoutMs = 2000L;
            final long waitingStepMs = 500L;
            long takenTime = 0L;
            boolean documentIsLoaded = false;

            // Wait for the page to reach an interactive or complete ready state
            while (!documentIsLoaded && takenTime <= waitTimeoutMs) {
                try {
                    threadUtils.sleep(500L);
                    takenTime += waitingStepMs;
                    String readyState = webAutomation.evaluateJavascript(webViewWrapper, "document.readyState");
                    // Both "interactive" and "complete" count as loaded, so the script may run
                    // before subresources finish loading.
                    documentIsLoaded = "complete".equals(readyState) || "interactive".equals(readyState);
                } catch (InterruptedException e) {
                    // An interrupt stops the waiting and goes straight on to running the script.
                    break;
                }
            }

            String result = webAutomation.evaluateJavascript(webViewWrapper, script);
            if (result != null) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The script's JSON must contain a "Params" object with a capital P, otherwise
                    // getJSONObject throws and a parse failure is returned.
                    JSONObject params = jsonObject.getJSONObject("Params");

                    return new Result.LargeResult(
                            mDependencyProvider.getSingleton(Instrumentation.class).getContext(), 
                            createResult(params));
                } catch (JSONException e) {
                    Log.d(TAG, "Error parsing JSON result", e);
                    return new Result(false, "Error parsing JSON result: " + e.getMessage());
                }
            }
        } catch (JavascriptException e) {
            Log.d(TAG, "Error executing javascript", e);
            return new Result(false, "Error executing script: " + e.getMessage());
        } catch (UnsupportedControlException e) {
            Log.d(TAG, "Error executing javascript", e);
            return new Result(false, "Query did not find web browser control");
        }
        // Reached only when the script returned null.
        return new Result(false, "Error executing script: no result returned");
    }

    // Example: elements {"a":1} becomes
    // {"result":{"reason":"success","code":100},"params":{"a":1}}, a successful JSONResult whose
    // params are exactly the elements object.
    private Result createResult(JSONObject elements) throws JSONException {
        String template = "%s";
        String jsonTemplate = "{\"result\":" + template + ",\"params\":" + template + "}";
        String resultBody = "{\"reason\":\"success\",\"code\":100}";

        String resultWithElementsJson = String.format(jsonTemplate, resultBody, elements.toString());

        Result result = Result.createWithJSONResult(new JSONObject(resultWithElementsJson));
        return result;
    }

    @SuppressWarnings("unused")
    private void logResult(String json) {
        Activity topActivity = mDependencyProvider.getSingleton(ActivityWatcher.class).getCurrentActivity();
        StorageUtils.writePrivateFile(topActivity, "getElements-response.json", json, false);
    }

    public void initWithJsonCoder(JSONCoder coder) {
        super.initWithJsonCoder(coder);
        identifier = coder.decodeStringForKey(kIDENTIFIER, null);
    }
}
