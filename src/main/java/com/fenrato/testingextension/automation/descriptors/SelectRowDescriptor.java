/*
 * Handles the android.selectRow command by selecting a row, optionally within a group, in the
 * control the query finds. initWithJsonCoder or the setters supply row and group, and
 * performOperation passes them to the SelectAutomation singleton. Each expected exception from
 * that call becomes a failed Result.
 */
package com.fenrato.testingextension.automation.descriptors;

import com.fenrato.testing.DependencyProvider;
import com.fenrato.testing.api.ControlNotFoundException;
import com.fenrato.testing.api.UnsupportedControlException;
import com.fenrato.testing.api.automation.SelectAutomation;
import com.fenrato.testing.api.query.Query;
import com.fenrato.testing.serialization.JSONCoder;
import com.fenrato.testingextension.HandlesCommand;
import com.fenrato.testingextension.Result;
import com.fenrato.testingextension.automation.Descriptor;
import com.fenrato.testingextension.automation.QueryDescriptor;

@HandlesCommand(value = "android.selectRow", requiredParams = {"query", "row"})
public class SelectRowDescriptor extends QueryDescriptor
{
	private static final String kROW = "row";
	private static final String kGROUP = "group";

	private int row;
	// Boxed so that null can mean no group, in which case performOperation uses the overload that
	// takes only the row.
	private Integer group;

	public SelectRowDescriptor(DependencyProvider dependencyProvider)
	{
		super(dependencyProvider);
	}

	@Override
	protected void performOperation(Query wrapper, Descriptor.Callback callback)
	{
		SelectAutomation automationTools = mDependencyProvider.getSingleton(SelectAutomation.class);

		try
		{
			if (group == null)
			{
				automationTools.setSelection(wrapper, row);
			}
			else
			{
				automationTools.setSelection(wrapper, group, row);
			}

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
		catch (IndexOutOfBoundsException error)
		{
			// An out-of-range position surfaces as IndexOutOfBoundsException and is reported with
			// this fixed message instead of the exception's own.
			callback.reportResult(new Result(false, "Could not find row for specified position"));
		}
	}

	public void setRow(int row)
	{
		this.row = row;
	}

	public void setGroup(Integer group)
	{
		this.group = group;
	}

	@Override
	public void initWithJsonCoder(JSONCoder coder)
	{
		super.initWithJsonCoder(coder);
		// A missing row key decodes to 0.
		int decodedRow = coder.decodeIntForKey(kROW, 0);
		Integer decodedGroup = null;
		// group stays null unless the key is present, so a decoded group of 0 stays distinct from
		// having no group.
		if(coder.hasValueForKey(kGROUP)) {
			decodedGroup = coder.decodeIntForKey(kGROUP, 0);
		}
		this.row = decodedRow;
		this.group = decodedGroup;
	}

	@Override
	public void encodeWithJsonCoder(JSONCoder coder)
	{
		super.encodeWithJsonCoder(coder);
		coder.encode(kROW, row);
		coder.encode(kGROUP, group);
	}
}
