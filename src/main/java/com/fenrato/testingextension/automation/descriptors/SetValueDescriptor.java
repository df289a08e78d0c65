/*
 * Handles the android.setValue command by passing a decoded number to the NumberValueAutomation
 * singleton for the control the query finds. Success, or the message of a control exception, is
 * reported through the callback.
 */
package com.fenrato.testingextension.automation.descriptors;

import com.fenrato.testing.DependencyProvider;
import com.fenrato.testing.api.ControlNotFoundException;
import com.fenrato.testing.api.UnsupportedControlException;
import com.fenrato.testing.api.automation.NumberValueAutomation;
import com.fenrato.testing.api.query.Query;
import com.fenrato.testing.serialization.JSONCoder;
import com.fenrato.testingextension.HandlesCommand;
import com.fenrato.testingextension.Result;
import com.fenrato.testingextension.automation.Descriptor;
import com.fenrato.testingextension.automation.QueryDescriptor;

@HandlesCommand(value = "android.setValue", requiredParams = {"query", "value"})
public class SetValueDescriptor extends QueryDescriptor
{
	private static final String kVALUE = "value";

	private float value;

	public SetValueDescriptor(DependencyProvider dependencyProvider)
	{
		super(dependencyProvider);
	}

	@Override
	protected void performOperation(Query wrapper, Descriptor.Callback callback)
	{
		NumberValueAutomation automationTools = mDependencyProvider.getSingleton(NumberValueAutomation.class);

		try
		{
			// The query wrapper is passed straight through, and this class does not evaluate it
			// itself.
			automationTools.setValue(wrapper, value);

			callback.reportResult(Result.SuccessfulResult());
		}
		catch (ControlNotFoundException cne)
		{
			callback.reportResult(new Result(false, cne.getMessage()));
		}
		catch (UnsupportedControlException uce)
		{
			callback.reportResult(new Result(false, uce.getMessage()));
		}
	}

	public void setValue(float value)
	{
		this.value = value;
	}

	@Override
	public void initWithJsonCoder(JSONCoder coder)
	{
		super.initWithJsonCoder(coder);

		// Read as a double and narrowed to float, so digits beyond float precision are dropped; no
		// default value is passed for a missing key.
		value = (float)coder.decodeDoubleForKey(kVALUE);
	}

	@Override
	public void encodeWithJsonCoder(JSONCoder coder)
	{
		super.encodeWithJsonCoder(coder);

		coder.encode(kVALUE, this.value);
	}
}
