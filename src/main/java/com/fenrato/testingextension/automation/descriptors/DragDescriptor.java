/*
 * Handles the "android.drag" command: it drags from a point on a found control either to another
 * point or by an offset. initWithJsonCoder decodes the drag type, the from and to points and a
 * step count. Points are given relative to the control's top-left corner, and a negative
 * coordinate selects a default. performOperation turns them into absolute coordinates and passes
 * them to GestureAutomation. Because it writes those absolute values back into fromPoint and
 * toPoint, later encoding or another run sees screen coordinates.
 */
package com.fenrato.testingextension.automation.descriptors;

import android.graphics.PointF;
import android.util.Log;
import android.view.View;

import com.fenrato.testing.DependencyProvider;
import com.fenrato.testing.api.ControlNotFoundException;
import com.fenrato.testing.api.automation.GestureAutomation;
import com.fenrato.testing.api.query.Query;
import com.fenrato.testing.serialization.JSONCoder;
import com.fenrato.testingextension.HandlesCommand;
import com.fenrato.testingextension.Result;
import com.fenrato.testingextension.automation.Descriptor;
import com.fenrato.testingextension.automation.QueryDescriptor;

@HandlesCommand(value="android.drag", requiredParams={ "query" })
public class DragDescriptor extends QueryDescriptor {

    private static final boolean LOCAL_LOGD = true;
    private static final String TAG = "TestStudioExtension";

    private static void logd(String message)
    {
        if (LOCAL_LOGD) {
            // Prefixes each message with the calling thread's id.
            Log.d(TAG, Thread.currentThread().getId() + ": " + message);
        }
    }

    private static final String kDRAG_TYPE = "dragType";
    private static final String kFROM_POINT = "fromPoint";
    private static final String kTO_POINT = "toPoint";
    private static final String kSTEPS = "steps";

    // Order matters: the type travels as its ordinal, so 0 is DragToPoint and 1 is
    // DragToDisplacement.
    enum  DragDescriptorType {
        DragToPoint,
        DragToDisplacement
    }
    // Number of intermediate touch events to send
    private static int DEFAULT_STEP_COUNT = 3;


    private DragDescriptorType dragType;

    private PointF fromPoint;

    private PointF toPoint;

    private int steps;


    public DragDescriptor(DependencyProvider dependencyProvider) {
        super(dependencyProvider);
    }

    @Override
    protected void performOperation(Query wrapper, final Descriptor.Callback callback) {
        try {
            View control = wrapper.evaluateQuery();
            if (control == null) {
                DragDescriptor.logd("Query did not evaluate to a control");
                // The thrown exception is caught below and reported as a failed Result with its
                // message.
                throw new ControlNotFoundException("Unable to drag control -- could not be found", wrapper);
            }

            GestureAutomation gestureAutomation = mDependencyProvider.getSingleton(GestureAutomation.class);

            PointF viewCenter = gestureAutomation.getCenterOfControl(control);
            PointF topLeft = gestureAutomation.getTopLeftOfControl(control);

            // Negative means the control's center on that axis. Example: topLeft (100,200), center
            // (150,260) and fromPoint (10,-1) give (110,260).
            fromPoint = new PointF(fromPoint.x < 0 ? viewCenter.x : topLeft.x + fromPoint.x,
                    fromPoint.y < 0 ? viewCenter.y : topLeft.y + fromPoint.y);

            // A negative step count falls back to the default of 3.
            if (steps < 0) {
                steps = DEFAULT_STEP_COUNT;
            }

            if (dragType == DragDescriptorType.DragToPoint) {
                // A negative target coordinate keeps the start coordinate on that axis. With from
                // (110,260), topLeft (100,200) and toPoint (-1,50), the target is (110,250), a
                // purely vertical drag.
                toPoint = new PointF(toPoint.x < 0 ? fromPoint.x : topLeft.x + toPoint.x,
                        toPoint.y < 0 ? fromPoint.y : topLeft.y + toPoint.y);
                gestureAutomation.dragToPoint(control, fromPoint, toPoint, steps);
            } else {
                // In displacement mode toPoint is an offset and is passed unconverted.
                gestureAutomation.dragToDisplacement(control, fromPoint, toPoint, steps);
            }

            callback.reportResult(Result.SuccessfulResult());
        } catch (ControlNotFoundException ex) {
            callback.reportResult(new Result(false, ex.getMessage()));
        }
    }

    @Override
    public void initWithJsonCoder(JSONCoder jsonCoder)
    {
        super.initWithJsonCoder(jsonCoder);

        // A missing key gives 0 (DragToPoint); a value outside 0..1 throws
        // ArrayIndexOutOfBoundsException.
        dragType = DragDescriptorType.values()[jsonCoder.decodeIntForKey(kDRAG_TYPE, 0)];

        fromPoint = jsonCoder.decodePointForKey(kFROM_POINT);

        // Without a toPoint key, a displacement drag defaults to zero offset and a point drag
        // shares the fromPoint object, which ends as a drag that stays in place.
        if (jsonCoder.hasValueForKey(kTO_POINT))
            toPoint = jsonCoder.decodePointForKey(kTO_POINT, new PointF(0,0));
        else {
            if (dragType == DragDescriptorType.DragToDisplacement)
                toPoint = new PointF(0,0);
            else
                toPoint = fromPoint;
        }

        steps = jsonCoder.decodeIntForKey(kSTEPS, DEFAULT_STEP_COUNT);
    }

    @Override
    public void encodeWithJsonCoder(JSONCoder jsonCoder)
    {
        super.encodeWithJsonCoder(jsonCoder);
        // Writes the ordinal so initWithJsonCoder can index values() with it.
        jsonCoder.encode(kDRAG_TYPE, dragType.ordinal());
        jsonCoder.encode(kFROM_POINT, fromPoint);
        jsonCoder.encode(kTO_POINT, toPoint);
        jsonCoder.encode(kSTEPS, steps);
    }
}
