/*
 * Handles the android.tap command. initWithJsonCoder decodes a tap type, an optional point, a tap
 * count and the down and up delays. performOperation evaluates the query, scrolls the control into
 * view, works out a screen point and asks the GestureAutomation singleton to tap there. Any
 * exception along the way, including an unhandled tap type, is printed and reported as a failed
 * Result with its message.
 */
package com.fenrato.testingextension.automation.descriptors;

import android.graphics.PointF;
import android.util.Log;
import android.view.View;

import com.fenrato.testing.DependencyProvider;
import com.fenrato.testing.api.ControlNotFoundException;
import com.fenrato.testing.api.automation.GestureAutomation;
import com.fenrato.testing.api.automation.ScrollAutomation;
import com.fenrato.testing.api.query.Query;
import com.fenrato.testing.serialization.JSONCoder;
import com.fenrato.testingextension.HandlesCommand;
import com.fenrato.testingextension.Result;
import com.fenrato.testingextension.automation.Descriptor;
import com.fenrato.testingextension.automation.QueryDescriptor;

@HandlesCommand(value = "android.tap", requiredParams = {"query"})
public class TapDescriptor extends QueryDescriptor
{
	private static final String TAG = "TestStudioExtension";
	private static final boolean LOG_D = true;

	private static void logd(String message)
	{
		Log.d(TAG, message);
	}

	private static final String kPOINT = "point",
			kTAP_TYPE = "tapType",
			kTAP_COUNT = "tapCount",
			kTAP_DOWN_DELAY = "tapDownDelay",
			kTAP_UP_DELAY = "tapUpDelay";

	// Encoded by ordinal, so the declaration order of these constants is part of the stored
	// format; performOperation acts only on CenterLeft, CenterRight and Auto.
	enum TapType
	{
		Center,
		AtLocation,
		CenterLeft,
		CenterRight,
		TapAndHold,
		Auto,
	}

	// Relative to the control's top left when decoded, where a negative coordinate means the
	// center on that axis; performOperation overwrites it with the absolute point.
	private PointF tapLocation;
	private TapType tapType;

	private int tapCount, tapDownDelay, tapUpDelay;

	private static int DEFAULT_TAP_COUNT = 1,
			DEFAULT_TAP_DOWN_DELAY = 10,
			DEFAULT_TAP_UP_DELAY = 100;

	public TapDescriptor(DependencyProvider dependencyProvider)
	{
		super(dependencyProvider);
		// Used when the descriptor is built directly rather than decoded: Auto with (-1, -1)
		// resolves to the control's center.
		tapType = TapType.Auto;
		tapLocation = new PointF(-1, -1);
	}

	@Override
	protected void performOperation(Query queryWrapper, Descriptor.Callback callback)
	{
		try
		{
			View control = queryWrapper.evaluateQuery();
			if (control == null)
			{
				logd("Query did not evaluate to a control");
				throw new ControlNotFoundException("Unable to tap control -- could not be found",
						queryWrapper);
			}

			ScrollAutomation scrollTool = mDependencyProvider.getSingleton(ScrollAutomation.class);
			// Scrolling comes first so the center and top left read next reflect the control's
			// position after scrolling.
			scrollTool.scrollToView(control);

			GestureAutomation automationTools = mDependencyProvider.getSingleton(GestureAutomation.class);

			PointF centerOfControl = automationTools.getCenterOfControl(control);
			PointF topOfControl = automationTools.getTopLeftOfControl(control);

			if (tapType == TapType.CenterLeft)
			{
				// A quarter of the width left of center, using integer division: a width of 202
				// and a center x of 300 give x 250.
				tapLocation = new PointF(centerOfControl.x - (control.getWidth() / 4), centerOfControl.y);
			}
			else if (tapType == TapType.CenterRight)
			{
				tapLocation = new PointF(centerOfControl.x + (control.getWidth() / 4), centerOfControl.y);
			}
			else if (tapType == TapType.Auto)
			{
				// Example: a top left of (100, 400), a center of (150, 450) and a decoded point of
				// (10, -1) give a tap at (110, 450).
				tapLocation = new PointF(tapLocation.x < 0 ? centerOfControl.x : tapLocation.x + topOfControl.x,
									tapLocation.y < 0 ? centerOfControl.y : tapLocation.y + topOfControl.y);
			}
			else
			{
				// Center, AtLocation and TapAndHold reach this branch and fail here.
				throw new Exception("Unsupported tapType specified.");
			}

			automationTools.tapAtPoint(control, tapLocation, tapCount, tapDownDelay, tapUpDelay);

			callback.reportResult(Result.SuccessfulResult());
		}
		catch (Exception e)
		{
			e.printStackTrace();
			callback.reportResult(new Result(false, e.getMessage()));
		}
	}

	@Override
	public void initWithJsonCoder(JSONCoder coder)
	{
		super.initWithJsonCoder(coder);
		// A missing tap type key decodes to Auto; the stored integer indexes TapType.values().
		tapType = TapType.values()[coder.decodeIntForKey(kTAP_TYPE, TapType.Auto.ordinal())];
		tapLocation = coder.decodePointForKey(kPOINT);
		tapCount = coder.decodeIntForKey(kTAP_COUNT, DEFAULT_TAP_COUNT);
		tapDownDelay = coder.decodeIntForKey(kTAP_DOWN_DELAY, DEFAULT_TAP_DOWN_DELAY);
		tapUpDelay = coder.decodeIntForKey(kTAP_UP_DELAY, DEFAULT_TAP_UP_DELAY);
	}

	@Override
	public void encodeWithJsonCoder(JSONCoder coder)
	{
		super.encodeWithJsonCoder(coder);
		coder.encode(kTAP_TYPE, this.tapType.ordinal());

		// Only Auto writes a point and tap settings. Only values other than the defaults are written,
		// since missing keys decode to the defaults.
		if (this.tapType == TapType.Auto)
		{
			// The point is written when either coordinate is non-negative, as with (-1, 5); (-1,
			// -1) is left out.
			if (this.tapLocation.x >= 0 || this.tapLocation.y >= 0)
			{
				coder.encode(kPOINT, this.tapLocation);
			}
			if (this.tapCount != DEFAULT_TAP_COUNT)
			{
				coder.encode(kTAP_COUNT, this.tapCount);
			}
			if (this.tapDownDelay != DEFAULT_TAP_DOWN_DELAY)
			{
				coder.encode(kTAP_DOWN_DELAY, this.tapDownDelay);
			}
			if (this.tapUpDelay != DEFAULT_TAP_UP_DELAY)
			{
				coder.encode(kTAP_UP_DELAY, this.tapUpDelay);
			}
		}
	}
}
