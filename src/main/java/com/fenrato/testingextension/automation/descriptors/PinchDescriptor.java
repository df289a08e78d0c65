/*
 * Handles android.pinch by playing a two-finger pinch-in or pinch-out gesture on the view a query
 * resolves to. initWithJsonCoder decodes the gesture type, a point relative to the control's
 * top-left corner, a distance and a step count; negative values mean a fallback. performOperation
 * turns the relative point into an absolute one. It then calls the gesture service either with the
 * distance or, when the distance is negative, with fingers starting near the control's left and
 * right edges. API levels below 14 and queries that find no control are reported as failures.
 */
package com.fenrato.testingextension.automation.descriptors;

import android.graphics.PointF;
import android.os.Build;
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

@HandlesCommand(value = "android.pinch", requiredParams = {"query"})
public class PinchDescriptor extends QueryDescriptor {
  private final static boolean LOCAL_LOGD = true;

  private static final String kPINCH_TYPE = "pinchType";
  private static final String kPOINT = "point";
  private static final String kDISTANCE = "distance";
  private static final String kSTEPS = "steps";

  private static final String TAG = "TestStudioExtension";

  // Step count used when steps is absent from the command or negative.
  private static int DEFAULT_STEP_COUNT = 60;

  // The command sends the ordinal, so order matters: 0 is PinchIn and 1 is PinchOut.
  enum PinchDescriptorType {
    PinchIn, PinchOut
  }

  private PinchDescriptorType pinchType;
  // Offset from the control's top-left corner; a negative coordinate makes that axis use the
  // control's center instead.
  private PointF centerPoint;
  private int steps;
  // Negative, which is the decoded default of -1, selects the edge-to-edge finger start instead of
  // a distance.
  private float distance;

  private static void logd(String msg) {
    if (LOCAL_LOGD) {
      Log.d(TAG, Thread.currentThread().getId() + ": " + msg);
    }
  }

  public PinchDescriptor(DependencyProvider dependencies) {
    super(dependencies);
  }

  @Override
  protected void performOperation(Query wrapper, Descriptor.Callback callback) {
    if (Build.VERSION.SDK_INT < 14) {
      logd("Multi-touch gesture playback not supported on API " + Build.VERSION.SDK_INT);
      callback.reportResult(new Result(false, "Multi-touch gesture playback not supported on API " + Build.VERSION.SDK_INT));
      return;
    }

    try {
      View control = wrapper.evaluateQuery();

      if (control == null) {
        logd("Query did not evaluate to a control");
        throw new ControlNotFoundException("Unable to pinch control -- could not be found", wrapper);
      }

      GestureAutomation automate = mDependencyProvider.getSingleton(GestureAutomation.class);

      PointF centerOfControl = automate.getCenterOfControl(control);
      PointF topLeftPoint = automate.getTopLeftOfControl(control);

      PointF actualCenterPoint;

      // Example: with the top-left at (100, 200), the center at (150, 260) and a point of (-1,
      // 30), the gesture centers on (150, 230).
      if (pinchType == PinchDescriptorType.PinchIn) {
        actualCenterPoint = new PointF(
            centerPoint.x < 0 ? centerOfControl.x : topLeftPoint.x + centerPoint.x,
            centerPoint.y < 0 ? centerOfControl.y : topLeftPoint.y + centerPoint.y);

        // centerPoint and steps are overwritten with the resolved values, so a later encode sees
        // absolute coordinates rather than the original offset.
        centerPoint = actualCenterPoint;
        if (steps < 0) {
          steps = DEFAULT_STEP_COUNT;
        }

        if (distance >= 0) {
          automate.pinchAtPoint(control, centerPoint, distance, steps);
        } else {
          // Fingers start at x = 1 and x = width - 1 on the center's row; on a 300-wide control
          // that is 1 and 299.
          PointF startFinger1Point = new PointF(1, centerPoint.y);
          PointF startFinger2Point = new PointF(control.getWidth() - 1, centerPoint.y);

          automate.pinchAtPoint(control, centerPoint, startFinger1Point, startFinger2Point, steps);
        }
      } else {
        // Same point resolution as the pinch-in branch.
        actualCenterPoint = new PointF(
            centerPoint.x < 0 ? centerOfControl.x : topLeftPoint.x + centerPoint.x,
            centerPoint.y < 0 ? centerOfControl.y : topLeftPoint.y + centerPoint.y);

        centerPoint = actualCenterPoint;
        if (steps < 0) {
          steps = DEFAULT_STEP_COUNT;
        }

        if (distance >= 0) {
          automate.pinchOutAtPoint(control, centerPoint, distance, steps);
        } else {
          PointF startFinger1Point = new PointF(1, centerPoint.y);
          PointF startFinger2Point = new PointF(control.getWidth() - 1, centerPoint.y);

          automate.pinchOutAtPoint(control, centerPoint, startFinger1Point, startFinger2Point, steps);
        }
      }

      callback.reportResult(Result.SuccessfulResult());
    } catch (ControlNotFoundException ex) {
      callback.reportResult(new Result(false, ex.getMessage()));
    }
  }

  // region Descriptor Overrides

  @Override
  public void initWithJsonCoder(JSONCoder coder) {
    super.initWithJsonCoder(coder);
    // The decoded int indexes the enum, so it must be 0 or 1; an absent key gives 0, PinchIn.
    this.pinchType = PinchDescriptorType.values()[coder.decodeIntForKey(kPINCH_TYPE, 0)];
    this.centerPoint = coder.decodePointForKey(kPOINT);
    // Carried as a double in JSON and narrowed to float; an absent key gives -1.
    this.distance = (float) coder.decodeDoubleForKey(kDISTANCE, -1);
    this.steps = coder.decodeIntForKey(kSTEPS, DEFAULT_STEP_COUNT);
  }

  @Override
  public void encodeWithJsonCoder(JSONCoder coder) {
    super.encodeWithJsonCoder(coder);
    coder.encode(kPINCH_TYPE, this.pinchType.ordinal());
    coder.encode(kPOINT, this.centerPoint);
    coder.encode(kDISTANCE, this.distance);
    coder.encode(kSTEPS, this.steps);
  }

  // endregion
}
