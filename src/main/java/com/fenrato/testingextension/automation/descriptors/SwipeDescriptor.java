/*
 * Handles the android.swipe command. A direction is decoded from an enum ordinal, and
 * performOperation evaluates the query and asks the GestureAutomation singleton to swipe the found
 * control in that direction. A query that finds no control is reported as a failed Result with a
 * swipe-specific message.
 */
package com.fenrato.testingextension.automation.descriptors;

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

@HandlesCommand(value = "android.swipe", requiredParams = {"query", "direction"})
public class SwipeDescriptor extends QueryDescriptor
{
	private static final String TAG = "TestStudioExtension";
	private static final boolean LOCAL_LOGD = true;
	
	private static void logd(String message)
	{
		Log.d(TAG, Thread.currentThread().getId() + ": " + message);
	}
	
	private static final String kDIRECTION = "direction";

	private GestureAutomation.SwipeDirection swipeDirection;

	private static int DEFAULT_STEP_COUNT = 3;

	public SwipeDescriptor(DependencyProvider dependencyProvider)
	{
		super(dependencyProvider);
	}

	@Override
	protected void performOperation(Query queryWrapper, Descriptor.Callback callback)
	{
		try
		{
			// The query is evaluated here rather than inside the automation call, so a missing
			// control is caught before any gesture starts.
			View control = queryWrapper.evaluateQuery();
			if (control == null)
			{
				logd("Query did not evaluate to a control");
				throw new ControlNotFoundException("Unable to swipe control -- could not be found",
						queryWrapper);
			}

			GestureAutomation automationTools = mDependencyProvider.getSingleton(GestureAutomation.class);

			automationTools.swipe(control, swipeDirection);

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
		// The stored integer indexes SwipeDirection.values(), so it depends on the enum's
		// declaration order. A missing key selects the first constant, and an out-of-range index
		// throws ArrayIndexOutOfBoundsException.
		swipeDirection = GestureAutomation.SwipeDirection.values()[coder.decodeIntForKey(kDIRECTION, 0)];
	}

	@Override
	public void encodeWithJsonCoder(JSONCoder coder)
	{
		super.encodeWithJsonCoder(coder);
		// Written as the ordinal to match the decoding above.
		coder.encode(kDIRECTION, swipeDirection.ordinal());
	}
}
