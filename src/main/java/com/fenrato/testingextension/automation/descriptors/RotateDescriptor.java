/*
 * Handles the android.rotate command: initWithJsonCoder reads the query, an optional point and an
 * angle from JSON, and performOperation then finds the control and plays a two-finger rotation
 * around a point on it. performOperation relies on initWithJsonCoder having set centerPoint and
 * angleInDegrees first. A device below API 14, or a query that finds no control, yields a failed
 * Result through the callback.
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

@HandlesCommand(value = "android.rotate", requiredParams = {"query", "angleInDegrees"})
public class RotateDescriptor extends QueryDescriptor
{
	private static final String TAG = "TestStudioExtension";
	private static final boolean LOCAL_LOGD = true;
	
	// Writes a debug log line prefixed with the calling thread's id, so output from different
	// threads can be told apart.
	private static void logd(String message)
	{
		Log.d(TAG, Thread.currentThread().getId() + ": " + message);
	}
	
	private static final String kPOINT = "point",
			kANGLE_IN_DEGREES = "angleInDegrees";

	// Holds the decoded point, relative to the control's top left, until performOperation replaces
	// it with the absolute point used for the gesture.
	private PointF centerPoint;

	private float angleInDegrees;

	private static int DEFAULT_STEP_COUNT = 3;

	public RotateDescriptor(DependencyProvider dependencyProvider)
	{
		super(dependencyProvider);
	}

	@Override
	protected void performOperation(Query queryWrapper, Descriptor.Callback callback)
	{
		// Multi-touch playback needs API 14 or later, so older devices get a failed result before
		// the query is even evaluated.
		if (Build.VERSION.SDK_INT < 14)
		{
			logd("Multi-touch gesture playback not supported on API " + Build.VERSION.SDK_INT);
			callback.reportResult(new Result(false,
					"Multi-touch gesture playback not supported on API " + Build.VERSION.SDK_INT));
			return;
		}

		try
		{
			View control = queryWrapper.evaluateQuery();
			if (control == null)
			{
				logd("Query did not evaluate to a control");
				// Thrown here so the catch below turns it into a failed result carrying this
				// message.
				throw new ControlNotFoundException("Unable to pinch control -- could not be found",
						queryWrapper);
			}

			GestureAutomation automationTools = mDependencyProvider.getSingleton(GestureAutomation.class);

			PointF centerOfControl = automationTools.getCenterOfControl(control);
			PointF topOfControl = automationTools.getTopLeftOfControl(control);

			// negative coordinates fall back to the control's center, others are relative to its top left
			centerPoint = new PointF(
					centerPoint.x < 0 ? centerOfControl.x : topOfControl.x + centerPoint.x,
					centerPoint.y < 0 ? centerOfControl.y : topOfControl.y + centerPoint.y);

			// Example: a top left of (100, 200), a center of (150, 260) and a decoded point of
			// (20, -1) give a rotation around (120, 260).
			automationTools.twoFingerRotateAtPoint(control, centerPoint, angleInDegrees);

			callback.reportResult(Result.SuccessfulResult());

		}
		catch (ControlNotFoundException cne)
		{
			callback.reportResult(new Result(false, cne.getMessage()));
		}
	}

	@Override
	public void initWithJsonCoder(JSONCoder coder)
	{
		super.initWithJsonCoder(coder);
		centerPoint = coder.decodePointForKey(kPOINT);
		// Read as a double and narrowed to float; a missing key means a rotation of zero degrees.
		angleInDegrees = (float)coder.decodeDoubleForKey(kANGLE_IN_DEGREES, 0.0);
	}

	@Override
	public void encodeWithJsonCoder(JSONCoder coder)
	{
		super.encodeWithJsonCoder(coder);
		coder.encode(kPOINT, centerPoint);
		coder.encode(kANGLE_IN_DEGREES, angleInDegrees);
	}
}
