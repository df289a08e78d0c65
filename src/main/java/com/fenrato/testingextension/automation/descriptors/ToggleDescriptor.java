/*
 * Handles the android.toggle command by setting the checked state of the control the query finds
 * through the ToggleAutomation singleton. The target state comes from the toggleValue key or from
 * setChecked. Control lookup and unsupported-control exceptions become failed Results.
 */
package com.fenrato.testingextension.automation.descriptors;

import com.fenrato.testing.DependencyProvider;
import com.fenrato.testing.api.ControlNotFoundException;
import com.fenrato.testing.api.UnsupportedControlException;
import com.fenrato.testing.api.automation.ToggleAutomation;
import com.fenrato.testing.api.query.Query;
import com.fenrato.testing.serialization.JSONCoder;
import com.fenrato.testingextension.HandlesCommand;
import com.fenrato.testingextension.Result;
import com.fenrato.testingextension.automation.Descriptor;
import com.fenrato.testingextension.automation.QueryDescriptor;

@HandlesCommand(value = "android.toggle", requiredParams = {"query", "toggleValue"})
public class ToggleDescriptor extends QueryDescriptor
{
	private static final String kTOGGLE_VALUE = "toggleValue";

	// Target state passed to the automation singleton's setChecked; it is not read back from the
	// control.
	private boolean checked;

	public ToggleDescriptor(DependencyProvider dependencyProvider)
	{
		super(dependencyProvider);
	}

	@Override
	protected void performOperation(Query wrapper, Descriptor.Callback callback)
	{
		ToggleAutomation automationTools = mDependencyProvider.getSingleton(ToggleAutomation.class);

		try
		{
			automationTools.setChecked(wrapper, checked);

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

	public void setChecked(boolean checked)
	{
		// Assigns only when the value differs, and the end state is the same either way.
		if(this.checked != checked) {
			this.checked = checked;
		}
	}

	@Override
	public void initWithJsonCoder(JSONCoder coder)
	{
		super.initWithJsonCoder(coder);
		// A missing toggleValue key decodes to false, meaning unchecked.
		this.checked = coder.decodeBooleanForKey(kTOGGLE_VALUE, false);
	}

	@Override
	public void encodeWithJsonCoder(JSONCoder coder)
	{
		super.encodeWithJsonCoder(coder);
		coder.encode(kTOGGLE_VALUE, this.checked);
	}
}
