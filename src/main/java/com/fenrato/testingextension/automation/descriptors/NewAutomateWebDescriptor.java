/*
 * Handles the automateWeb command by forwarding the whole incoming command JSON to a script
 * function inside a web view and reporting that script's answer. initWithJsonCoder keeps the raw
 * command text in message, with its webCommand key renamed to data. performOperation strips escape
 * sequences and wraps the text in a script call. It then takes a web view wrapper from a
 * registered extension or the default builder, waits for the page to become ready and evaluates
 * the script. When autoWebQuery is set, the target is not the command's query but whichever class
 * query for WebView or XWalkView matches first, polled in turn until the timeout.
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

/**
 * Descriptor for the automateWeb command.
 */
@HandlesCommand(value = "automateWeb", requiredParams = {"query"})
public class NewAutomateWebDescriptor extends QueryDescriptor {

  private static final String kAUTO_WEB_QUERY = "autoWebQuery";

  // Upper bound in ms for the document.readyState polling loop in performOperation.
  private static final long sWaitForControlTimeoutMs = 5000;

  private static final boolean LOCAL_LOGD = true;
  private static final String TAG = "TestStudioExtension";

  private static void logd(String msg) {
    if (LOCAL_LOGD) {
      Log.d(TAG, msg);
    }
  }

  private static void logd(String msg, Throwable tr) {
    if (LOCAL_LOGD) {
      Log.d(TAG, msg, tr);
    }
  }

  public NewAutomateWebDescriptor(DependencyProvider dependencies) {
    super(dependencies);
  }

  // Boxed flag that stays false unless the command carries the autoWebQuery key.
  private Boolean autoWebQuery = false;
  // Raw command JSON text; performOperation rewrites it into the script argument, so
  // initWithJsonCoder must have run first.
  private String message;

  // Builds a one-link query from a JSON object string such as a class selector, reusing
  // QueryLink's JSON decoding; throws JSONException if the string is not a JSON object.
  private Query buildQueryFromString(String str) throws JSONException {
    JSONObject xWalkViewQueryJSON = new JSONObject(str);
    JSONCoder jsonCoder = new JSONCoder(mDependencyProvider, xWalkViewQueryJSON);
    QueryLink qLink = new QueryLink(mDependencyProvider);
    qLink.initWithJsonCoder(jsonCoder);

    ArrayList<QueryLink> queryLinks = new ArrayList<QueryLink>();
    queryLinks.add(qLink);
    return new Query(mDependencyProvider, queryLinks);
  }

  @Override
  public Query getTargetForQuery(long timeoutInMS) throws JSONException, ClassNotFoundException {
    if (autoWebQuery) {
      ArrayList<Query> queries = new ArrayList<Query>();

      // Add webview to the query list - this is supported on all API levels
      queries.add(buildQueryFromString("{\"class\":\"android.webkit.WebView\"}"));

      // Only add XWalkView query for API levels >= 14
      if (Build.VERSION.SDK_INT >= 14) {
        // Below API 14 the list holds only the WebView query, so the polling loop checks just that
        // one.
        queries.add(buildQueryFromString("{\"class\":\"org.xwalk.core.XWalkView\"}"));
      }

      int iterationWaitTime = 100;
      long currWaitTime = 0;
      int currQuery = 0;
      Query retVal = null;

      // Checks one candidate per 100 ms step, alternating between them, until one exists or the
      // counted time passes the limit. With a 1000 ms timeout there are 11 checks, at 0, 100, …
      // 1000: six of the first query and five of the second. Only sleep time is counted, not the
      // time spent in exists().
      while (currWaitTime <= timeoutInMS) {
        if (queries.get(currQuery).exists()) {
          retVal = queries.get(currQuery);
          break;
        }

        currQuery++;
        // Wraps back to the first query after the last one.
        if (currQuery > queries.size() - 1) {
          currQuery = 0;
        }

        try {
          Thread.sleep(iterationWaitTime);
          currWaitTime += iterationWaitTime;
        } catch (InterruptedException e) {
          logd("Interrupted while waiting for control to appear");
          // An interrupt stops polling; nothing has been found at this point, so the method
          // returns null.
          break;
        }
      }

      // Null when no candidate appeared in time; the caller receives that value as is.
      return retVal;

    } else {
      return super.getTargetForQuery(timeoutInMS);
    }
  }

  @Override
  protected void performOperation(Query query, Descriptor.Callback callback) {
    // Removes literal backslash-n, backslash-r and backslash-t pairs (escaped newlines, returns
    // and tabs inside JSON strings) before the text is quoted as a script string.
    message = message.replace("\\n", "");
    message = message.replace("\\r", "");
    message = message.replace("\\t", "");
    // JSONObject.quote turns the whole command text into one script string literal, so the page
    // function receives the JSON as a string.
    String commandStr = "__telerikMobileAgentExecute(" + JSONObject.quote(message) + ");";

    WebAutomation.WebViewWrapper control = null;

    View targetView = query.evaluateQuery();

    WebViewAutomationExtensionManager manager = this.mDependencyProvider.getSingleton(WebViewAutomationExtensionManager.class);
    // A registered extension for this view gets the first chance to wrap it; the default builder
    // is used when there is none or it returns null.
    WebViewAutomationExtension extension = manager.getExtensionForView(targetView);
    if (extension != null) {
      control = extension.createWithFindable(query);
    }

    if (control == null) {
      WebView.Builder builder = mDependencyProvider.get(WebView.Builder.class);
      control = builder.createWithFindable(query);
    }

    WebAutomation webAutomation = mDependencyProvider.getSingleton(WebAutomation.class);
    boolean pageIsReady = false;
    long waitTime = 500;
    long timeSpent = 0;

    ThreadUtils threadUtils = mDependencyProvider.getSingleton(ThreadUtils.class);

    try {
      try {
        // Same readiness polling with 500 ms sleeps: against 5000 ms, up to eleven polls run,
        // because the check 5000 <= 5000 still allows one more.
        do {
          // wait for the page ready state to become interactive/completed
          threadUtils.sleep(waitTime);

          timeSpent += waitTime;
          final String documentReadyState = webAutomation.evaluateJavascript(control, "document.readyState");

          pageIsReady = "complete".equals(documentReadyState) || "interactive".equals(documentReadyState);
        }
        while (!pageIsReady && timeSpent <= sWaitForControlTimeoutMs);
      } catch (InterruptedException e) {
        Log.d(TAG, "Error performing operation.", e);
      }

      // Runs even when the page never reported ready.
      String value = webAutomation.evaluateJavascript(control, commandStr);

      Result result = new Result(true, "success");
      // Null output keeps the success result; output that is not a JSON object becomes a failure
      // carrying the raw text.
      if (value != null) {
        try {
          JSONObject o = new JSONObject(value);
          result = Result.createWithJSONResult(o);
        } catch (JSONException e) {
          Log.d(TAG, "Error parsing JSON result", e);
          result = new Result(false, value);
        }
      }
      callback.reportResult(result);
    } catch (JavascriptException e) {
      logd("Error executing javascript", e);
      callback.reportResult(new Result(false,
          "Error executing script: " + e.getMessage()));
    } catch (UnsupportedControlException ex) {
      callback.reportResult(new Result(false, "Query did not find web browser control"));
    }
  }

  @Override
  public void initWithJsonCoder(JSONCoder coder) {
    super.initWithJsonCoder(coder);
    // The key is optional; without it autoWebQuery stays false and the base class resolves the
    // query.
    if (coder.hasValueForKey(kAUTO_WEB_QUERY)) {
      autoWebQuery = coder.decodeBooleanForKey(kAUTO_WEB_QUERY);
    }
    // The entire encoded object is kept as text, and every occurrence of "webCommand": is renamed
    // to "data": by plain string replacement, wherever it appears.
    message = coder.getEncodedObject().toString();
    message = message.replace("\"webCommand\":", "\"data\":");
  }

  @Override
  public void encodeWithJsonCoder(JSONCoder coder) {
    super.encodeWithJsonCoder(coder);
  }
}
