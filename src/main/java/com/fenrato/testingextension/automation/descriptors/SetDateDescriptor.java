/*
 * Handles the android.setDate command. The date arrives as a string under date_local and is parsed
 * only when performOperation runs. The parsed date is then handed to the DateAutomation singleton
 * for the control the query finds. A string that fails to parse produces a failed Result before
 * any automation is looked up, and control lookup or unsupported-control exceptions are likewise
 * reported as failures.
 */
package com.fenrato.testingextension.automation.descriptors;

import android.util.Log;

import com.fenrato.testing.DependencyProvider;
import com.fenrato.testing.api.ControlNotFoundException;
import com.fenrato.testing.api.UnsupportedControlException;
import com.fenrato.testing.api.automation.DateAutomation;
import com.fenrato.testing.api.query.Query;
import com.fenrato.testing.serialization.JSONCoder;
import com.fenrato.testingextension.HandlesCommand;
import com.fenrato.testingextension.Result;
import com.fenrato.testingextension.automation.Descriptor;
import com.fenrato.testingextension.automation.QueryDescriptor;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@HandlesCommand(value = "android.setDate", requiredParams = {"query", "date_local"})
public class SetDateDescriptor extends QueryDescriptor
{
	private static final String kDATE_LOCAL = "date_local";

	// Kept as the raw string and parsed only in performOperation, so a bad value is not detected
	// at decode time.
	private String dateString;

	public SetDateDescriptor(DependencyProvider dependencyProvider)
	{
		super(dependencyProvider);
	}

	private static void logw(String message, Throwable t)
	{
		Log.w("TestStudioExtension", message, t);
	}

	private Date parseDate(String dateString)
	{
		// Expects a four-digit year, a two-digit month and day, a space, then 24-hour hours,
		// minutes, seconds and three-digit milliseconds. Locale.US keeps the parsing independent
		// of the device language, and the text is read in the default time zone.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss.SSS", Locale.US);
		Date date = null;
		try
		{
			date = format.parse(dateString);
		}
		catch (ParseException error)
		{
			// A malformed string is logged here. The method then returns null, and
			// performOperation reports a failure result for it.
			logw("Error parsing date", error);
		}
		return date;
	}

	@Override
	protected void performOperation(Query wrapper, Descriptor.Callback callback)
	{
		Date date = parseDate(dateString);
		if (date == null)
		{
			callback.reportResult(new Result(false, "Unable to parse date: " + dateString));
			return;
		}

		DateAutomation automationTools = mDependencyProvider.getSingleton(DateAutomation.class);

		try
		{
			automationTools.setDate(wrapper, date);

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

	public void setDate(String dateString)
	{
		this.dateString = dateString;
	}

	@Override
	public void initWithJsonCoder(JSONCoder coder)
	{
		super.initWithJsonCoder(coder);
		this.dateString = coder.decodeStringForKey(kDATE_LOCAL, null);
	}

	@Override
	public void encodeWithJsonCoder(JSONCoder coder)
	{
		super.encodeWithJsonCoder(coder);
		coder.encode(kDATE_LOCAL, this.dateString);
	}
}
