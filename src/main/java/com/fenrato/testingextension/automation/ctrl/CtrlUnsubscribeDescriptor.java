/*
 * Answers the ctrl.unsubscribe command for the sender of the message. It removes that sender id
 * from TestStudio's subscribers and stops the recorder for the same id. It reports success only
 * when the unsubscribe call returned true.
 */
package com.fenrato.testingextension.automation.ctrl;

import android.text.TextUtils;

import com.fenrato.testing.DependencyProvider;
import com.fenrato.testing.teststudioframework.common.AutomationMessage;
import com.fenrato.testingextension.HandlesCommand;
import com.fenrato.testingextension.Result;
import com.fenrato.testingextension.TestStudio;
import com.fenrato.testingextension.automation.Descriptor;
import com.fenrato.testingrecorder.Recorder;

@HandlesCommand(requiredParams = {}, value = CtrlUnsubscribeDescriptor.COMMAND)
public class CtrlUnsubscribeDescriptor extends Descriptor {

    static final String COMMAND = "ctrl.unsubscribe";

    public CtrlUnsubscribeDescriptor(DependencyProvider dependencyProvider) {
        super(dependencyProvider);
    }

    // Overrides executeCommandAsync directly, doing the work and reporting the result before
    // returning.
    @Override
    public void executeCommandAsync(AutomationMessage me, Callback complete) {
        boolean unsubscribeResult = false;
        String subscriberId = me.getFromId();

        // A null or empty sender id skips the unsubscribe, which leaves the result false and
        // reports failure.
        if (!TextUtils.isEmpty(subscriberId)) {
            unsubscribeResult = TestStudio.INSTANCE.unsubscribe(subscriberId);
        }

        // The recorder is stopped even when the id was empty or unsubscribing failed, with the id
        // passed as it came.
        mDependencyProvider.getSingleton(Recorder.class).stop(subscriberId);

        Result result = unsubscribeResult ? Result.SuccessfulResult() : new Result(false, "Unable to unsubscribe.");
        complete.reportResult(result);
    }
}
