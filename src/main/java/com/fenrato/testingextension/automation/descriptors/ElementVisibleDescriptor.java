/*
 * Handles the "android.elementVisible" command by evaluating the query and reporting success with
 * a boolean "isVisible" parameter. A view counts as visible when its visibility is VISIBLE, on API
 * 11 and above its alpha is above zero, and its on-screen rectangle overlaps the window's visible
 * display frame. Exceptions become a failed Result with the message.
 */
package com.fenrato.testingextension.automation.descriptors;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;

import com.fenrato.testing.DependencyProvider;
import com.fenrato.testing.api.query.Query;
import com.fenrato.testing.serialization.JSONCoder;
import com.fenrato.testingextension.HandlesCommand;
import com.fenrato.testingextension.Result;
import com.fenrato.testingextension.automation.Descriptor;
import com.fenrato.testingextension.automation.QueryDescriptor;

@HandlesCommand(value="android.elementVisible", requiredParams={ "query" })
public class ElementVisibleDescriptor extends QueryDescriptor {

    private static final String TAG = "TestStudioExtension";

    public ElementVisibleDescriptor(DependencyProvider dependencyProvider) {
        super(dependencyProvider);
    }

    @Override
    protected void performOperation(final Descriptor.Callback callback) {
        // Sends the no-argument entry point to the query overload with the inherited query field.
        performOperation(query, callback);
    }

    @Override
    protected void performOperation(Query wrapper, Descriptor.Callback callback) {
        try {
            boolean isVisible = isVisibleView(wrapper);
            Result result = Result.SuccessfulResultWithBooleanParam("isVisible", isVisible);
            callback.reportResult(result);
        } catch (Exception ex) {
            callback.reportResult(new Result(false, ex.getMessage()));
        }
    }

    // A null query or unresolved view gives false. Example: target at (0,0,100,100) with window
    // frame (0,50,1080,1920) overlaps, so a VISIBLE, non-transparent view reports true.
    private boolean isVisibleView(Query wrapper) {
        View target = wrapper != null ? wrapper.evaluateQuery() : null;
        boolean isVisible = false;
        if(target != null) {
            Rect windowRect = new Rect();
            Rect targetRect = new Rect();

            // The visible display frame excludes areas such as system bars, so a view hidden only
            // behind them counts as not visible.
            target.getWindowVisibleDisplayFrame(windowRect);

            target.getGlobalVisibleRect(targetRect);
            // getAlpha exists only from API 11, so older devices check visibility and overlap
            // alone.
            if (Build.VERSION.SDK_INT >= 11) {
                isVisible = target.getVisibility() == View.VISIBLE &&
                        /* A fully transparent element counts as not visible */
                        target.getAlpha() > 0 &&
                        targetRect.intersect(windowRect);
            } else {
                isVisible = target.getVisibility() == View.VISIBLE &&
                        targetRect.intersect(windowRect);
            }
        }
        return isVisible;
    }

    @Override
    public void initWithJsonCoder(JSONCoder jsonCoder) {
        super.initWithJsonCoder(jsonCoder);
    }

    @Override
    public void encodeWithJsonCoder(JSONCoder jsonCoder) {
        super.encodeWithJsonCoder(jsonCoder);
    }

}
