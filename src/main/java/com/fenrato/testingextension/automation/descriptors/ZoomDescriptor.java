/*
 * Handles the "android.zoom" command by tapping the zoom-in or zoom-out button inside the control
 * that the query matched. The zoom direction comes from the "zoomType" JSON key or from the
 * setters. performOperation narrows the query to the matching android button id, taps the resolved
 * view through GestureAutomation and reports success or the failure message.
 */
package com.fenrato.testingextension.automation.descriptors;

import android.view.View;

import com.fenrato.testing.DependencyProvider;
import com.fenrato.testing.api.ControlNotFoundException;
import com.fenrato.testing.api.automation.GestureAutomation;
import com.fenrato.testing.api.query.Query;
import com.fenrato.testing.api.query.clauses.IdClause;
import com.fenrato.testing.serialization.JSONCoder;
import com.fenrato.testingextension.HandlesCommand;
import com.fenrato.testingextension.Result;
import com.fenrato.testingextension.automation.Descriptor;
import com.fenrato.testingextension.automation.QueryDescriptor;

@HandlesCommand(requiredParams = { "query", "zoomType" }, value = "android.zoom")
public class ZoomDescriptor extends QueryDescriptor {

    // Integer codes used for the "zoomType" JSON value.
    public static class ZoomType {
        public static final int NONE = 0;
        public static final int IN = 1;
        public static final int OUT = 2;
        }

    private int zoomType = ZoomType.NONE;

    private static final String kZOOM_TYPE = "zoomType";

    public ZoomDescriptor(final DependencyProvider dependencyProvider) {
        super(dependencyProvider);
    }

    // Appends an id clause to the original query. Any value other than IN, including NONE, selects
    // android:id/zoomOut.
    protected Query updateFindable(Query original) {
        if (this.zoomType == ZoomType.IN) {
            return original.appendQueryLinkWithClause(IdClause.createWithExpectedIdName("android:id/zoomIn"));
        } else {
            return original.appendQueryLinkWithClause(IdClause.createWithExpectedIdName("android:id/zoomOut"));
        }
    }

    @Override
    protected void performOperation(final Query target, final Descriptor.Callback callback) {
        Query query = updateFindable(target);

        View view;
        try {

            view = query.evaluateQuery();

            if (view == null){
                // Turns a missing view into an exception so the single catch below reports it like
                // any other failure.
                throw new ControlNotFoundException("Unable to tap control -- could not be found", query);
            }

            GestureAutomation gestureAutomation = mDependencyProvider.getSingleton(GestureAutomation.class);
            gestureAutomation.tap(view);
            callback.reportResult(Result.SuccessfulResult());

        } catch (Exception e) {            callback.reportResult(new Result(false, e.getMessage()));
        }
    }

    public void setZoomIn() {
        this.zoomType = ZoomType.IN;
    }

    public void setZoomOut() {
        this.zoomType = ZoomType.OUT;
    }

    @Override
    public void initWithJsonCoder(JSONCoder jsonCoder) {
        super.initWithJsonCoder(jsonCoder);
        // A missing key falls back to NONE, which updateFindable treats as zoom out.
        this.zoomType = jsonCoder.decodeIntForKey(kZOOM_TYPE, ZoomType.NONE);
    }

    @Override
    public void encodeWithJsonCoder(JSONCoder jsonCoder) {
        super.encodeWithJsonCoder(jsonCoder);
        // Writes under the same key that initWithJsonCoder reads, so the zoom direction survives a
        // round trip.
        jsonCoder.encode(kZOOM_TYPE, this.zoomType);
    }
}
