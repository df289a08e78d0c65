/*
 * Handles the android.setText command. The text and an entry mode are decoded from JSON, and
 * performOperation enters the text through the TextAutomation singleton into the control the query
 * finds. The mode picks programmatic setting, typing on the software keyboard, or hardware key
 * typing. Control lookup and unsupported-control exceptions become failed Results.
 */
package com.fenrato.testingextension.automation.descriptors;

import android.util.Log;

import com.fenrato.testing.DependencyProvider;
import com.fenrato.testing.api.ControlNotFoundException;
import com.fenrato.testing.api.UnsupportedControlException;
import com.fenrato.testing.api.automation.TextAutomation;
import com.fenrato.testing.api.query.Query;
import com.fenrato.testing.serialization.JSONCoder;
import com.fenrato.testingextension.HandlesCommand;
import com.fenrato.testingextension.Result;
import com.fenrato.testingextension.automation.Descriptor;
import com.fenrato.testingextension.automation.QueryDescriptor;

@HandlesCommand(value = "android.setText", requiredParams = {"query", "text"})
public class SetTextDescriptor extends QueryDescriptor {
	private static final String TAG = "TestStudioExtension";

	private static final String kTEXT = "text",
			// Describes how the text entry should be performed. Must be one of the TYPE_* values
			kTYPE = "type";

	// Integer codes carried under the type key; changing them would change the meaning of commands
	// already encoded with them.
	private static final int
		TYPE_PROGRAMMATIC = 1,
		TYPE_SOFTWAREKEYBOARD = 2,
		TYPE_HARDWAREKEYBOARD = 3;

	private int setTextType;
	private String text;

	public SetTextDescriptor(DependencyProvider dependencyProvider) {
		super(dependencyProvider);
	}

	@Override
	protected void performOperation(Query queryWrapper, Descriptor.Callback callback) {
		try {
			setText(queryWrapper);

			callback.reportResult(Result.SuccessfulResult());
		} catch (ControlNotFoundException e) {
			callback.reportResult(new Result(false, e.getMessage()));
		} catch (UnsupportedControlException e) {
			callback.reportResult(new Result(false, e.getMessage()));
		}
	}

	// Distinct from the public setText(String) overload, which only stores the text to enter.
	private void setText(Query textWrapper) throws ControlNotFoundException, UnsupportedControlException {
		TextAutomation automationTools = mDependencyProvider.getSingleton(TextAutomation.class);

		// Each mode calls a different TextAutomation method with the same query and text.
		switch (setTextType) {
			case TYPE_PROGRAMMATIC:
				automationTools.setText(textWrapper, text);
				break;

			case TYPE_SOFTWAREKEYBOARD:
				automationTools.softwareTypeText(textWrapper, text);
				break;

			case TYPE_HARDWAREKEYBOARD:
				automationTools.hardwareTypeText(textWrapper, text);
				break;

			// An unrecognised mode only logs a warning; no text is entered and no exception is
			// thrown.
			default:
				Log.w(TAG, "Invalid set text type " + setTextType);
				break;
		}
	}

	public void setText(String text) {
		this.text = text;
	}

	@Override
	public void initWithJsonCoder(JSONCoder coder) {
		super.initWithJsonCoder(coder);
		// A missing type key defaults to programmatic entry.
		setTextType = coder.decodeIntForKey(kTYPE, TYPE_PROGRAMMATIC);
		text = coder.decodeStringForKey(kTEXT, null);
	}

	@Override
	public void encodeWithJsonCoder(JSONCoder coder) {
		super.encodeWithJsonCoder(coder);
		// The entry type is written alongside the text so a decoded copy keeps it.
		coder.encode(kTYPE, setTextType);
		coder.encode(kTEXT, text);
	}
}
