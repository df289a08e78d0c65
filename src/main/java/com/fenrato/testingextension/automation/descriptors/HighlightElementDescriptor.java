/*
 * Handles the ctrl.highlightElement command by drawing a highlight rectangle over a target or
 * clearing existing highlights. performOperation picks one of four paths from the decoded fields.
 * If cancel is set, it clears annotations. If there is an identifier plus a host identifier, it
 * runs a script inside the hosting web view. If there is an identifier alone, it looks up a native
 * view by its numeric id. Otherwise it resolves the query with a 3000 ms timeout. For native
 * views, the view's visible rectangle goes to the annotation service; when no view is found,
 * annotations are cleared and a failure is reported.
 */
package com.fenrato.testingextension.automation.descriptors;

import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.fenrato.testing.DependencyProvider;
import com.fenrato.testing.ThreadUtils;
import com.fenrato.testing.annotations.AnnotationService;
import com.fenrato.testing.api.JavascriptException;
import com.fenrato.testing.api.UnsupportedControlException;
import com.fenrato.testing.api.WebView;
import com.fenrato.testing.api.automation.ElementAutomation;
import com.fenrato.testing.api.automation.WebAutomation;
import com.fenrato.testing.api.query.Query;
import com.fenrato.testing.serialization.JSONCoder;
import com.fenrato.testingextension.HandlesCommand;
import com.fenrato.testingextension.Result;
import com.fenrato.testingextension.automation.Descriptor;
import com.fenrato.testingextension.automation.QueryDescriptor;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Descriptor for the ctrl.highlightElement command.
 */
@HandlesCommand(value = "ctrl.highlightElement", requiredParams = {})
public class HighlightElementDescriptor extends QueryDescriptor {

  // Compile-time switch for the logd helpers; when false their calls log nothing.
  private static final boolean LOCAL_LOGD = true;
  private static final String TAG = "TestStudioExtension";

  private static final String kCANCEL = "cancel";
  private static final String kIDENTIFIER = "identifier";
  private static final String kHOST_IDENTIFIER = "hostIdentifier";

  private boolean cancel = false;
  // With hostIdentifier set, this is passed to the page script as a literal; without it, it is
  // parsed as a number naming a native view.
  private String identifier;
  private String hostIdentifier;

  /*
    Takes the dependency provider that will be used to perform
    operation duties assigned to this descriptor
   */
  public HighlightElementDescriptor(DependencyProvider dependencies) {
    super(dependencies);
  }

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

  @Override
  protected void performOperation(Descriptor.Callback callback) {

    AnnotationService annotationService = mDependencyProvider.getSingleton(AnnotationService.class);
    View targetView = null;

    // Cancel takes priority over any identifier or query in the same command.
    if (cancel) {
      annotationService.clear();
      callback.reportResult(Result.SuccessfulResult());
    } else {
      // if it is web automation and we have the identifier of the view hosting the web
      if (identifier != null) {
        if (hostIdentifier != null) {
          // try getting the web element
          annotationService.clear();
          this.highlightElementInWebView(callback);
          return;
        } else {
          //get the view prior to web element
          try {
            // Integer.decode also accepts 0x and # prefixes, so "0x1F" gives 31; an empty string
            // becomes 0. A non-numeric value throws, is logged, and leaves targetView null, which
            // leads to the not-found failure below.
            int identifierInt = !TextUtils.isEmpty(identifier) ? Integer.decode(identifier) : 0;

            ElementAutomation elementAutomation = mDependencyProvider.getSingleton(ElementAutomation.class);
            targetView = elementAutomation.findViewByIdentifier(identifierInt);
          } catch (Exception e) {
            // ignore
            logd(e.getMessage());
          }
        }
      } else if (query != null) {
        Query target = null;
        try {
          // Waits up to 3000 ms for the query to match; if it cannot be resolved, the exception
          // message is reported and nothing is highlighted.
          target = getTargetForQuery(3000);
        } catch (Exception e) {
          callback.reportResult(new Result(false, e.getMessage()));
          return;
        }
        targetView = target.evaluateQuery();
      }

      if (targetView != null) {
        Rect viewBounds = new Rect();
        Point offSet = new Point();

        // getGlobalVisibleRect fills viewBounds with the visible part of the view in global
        // coordinates; the offset it also fills is not used further.
        targetView.getGlobalVisibleRect(viewBounds, offSet);
        // Rect holds ints but the annotation service takes a RectF, so the four edges are copied
        // across as floats.
        RectF rectF = new RectF(viewBounds.left, viewBounds.top, viewBounds.right, viewBounds.bottom);

        annotationService.highlightRect(rectF);

        callback.reportResult(Result.SuccessfulResult());
      } else {
        annotationService.clear();
        callback.reportResult(new Result(false, "Unable to find specified element."));
      }
    }
  }

  @Override
  protected void performOperation(Query findable, Descriptor.Callback callback) {

  }

  private void highlightElementInWebView(Descriptor.Callback callback) {
    // The identifier is turned into a script literal so the page function receives it as a value
    // rather than as raw script text.
    String commandStr = "__telerikMobileAgentHighlight(" + toScriptLiteral(this.identifier) + ");";

    final long sTimeout = 3000;

    WebAutomation.WebViewWrapper control;

    WebView.Builder builder = mDependencyProvider.get(WebView.Builder.class);
    // The host identifier selects which web view the script is evaluated in.
    control = builder.createWithIdentifier(hostIdentifier);

    WebAutomation webAutomation = mDependencyProvider.getSingleton(WebAutomation.class);
    boolean pageIsReady = false;
    long waitTime = 500;
    long timeSpent = 0;

    ThreadUtils threadUtils = mDependencyProvider.getSingleton(ThreadUtils.class);

    try {
      try {
        // Polls document.readyState every 500 ms until it is interactive or complete. With the
        // 3000 ms limit, up to seven polls run: after the sixth, timeSpent is 3000, which still
        // passes the <= check, so a seventh brings it to 3500.
        do {
          threadUtils.sleep(waitTime);

          timeSpent += waitTime;
          final String documentReadyState = webAutomation.evaluateJavascript(control, "document.readyState");

          pageIsReady = "complete".equals(documentReadyState) || "interactive".equals(documentReadyState);
        }
        while (!pageIsReady && timeSpent <= sTimeout);
      } catch (InterruptedException e) {
        // An interrupt only ends the waiting; the highlight script still runs afterwards.
        Log.d(TAG, "Error performing operation.", e);
      }

      // Runs whether or not the page became ready within the limit.
      String value = webAutomation.evaluateJavascript(control, commandStr);

      Result result = new Result(true, "success");
      // A null return keeps the plain success result; a string that is not a JSON object becomes a
      // failure whose message is that string.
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

  // If the value parses as JSON, a string is re-quoted with JSONObject.quote and other values use
  // their text form, so 42 stays 42 and true stays true. If it does not parse, the whole value is
  // quoted.
  private static String toScriptLiteral(String value) {
    try {
      Object parsed = new JSONTokener(value).nextValue();
      return parsed instanceof String ? JSONObject.quote((String) parsed) : String.valueOf(parsed);
    } catch (JSONException e) {
      return JSONObject.quote(value);
    }
  }

  // region Descriptor Overrides

  @Override
  public void initWithJsonCoder(JSONCoder coder) {
    super.initWithJsonCoder(coder);
    // Absent keys leave cancel false and both identifiers null, which sends performOperation down
    // the query path.
    cancel = coder.decodeBooleanForKey(kCANCEL, false);
    identifier = coder.decodeStringForKey(kIDENTIFIER, null);
    hostIdentifier = coder.decodeStringForKey(kHOST_IDENTIFIER, null);
  }

  @Override
  public void encodeWithJsonCoder(JSONCoder coder) {
    super.encodeWithJsonCoder(coder);
  }

  // endregion
}
