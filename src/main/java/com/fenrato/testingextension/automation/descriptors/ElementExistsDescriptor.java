/*
 * Handles the "android.elementExists" command by evaluating the decoded query and reporting
 * success with a boolean "exists" parameter; any exception is reported as a failed Result carrying
 * its message.
 */
package com.fenrato.testingextension.automation.descriptors;

import com.fenrato.testing.DependencyProvider;
import com.fenrato.testing.api.query.Query;
import com.fenrato.testing.serialization.JSONCoder;
import com.fenrato.testingextension.HandlesCommand;
import com.fenrato.testingextension.Result;
import com.fenrato.testingextension.automation.Descriptor;
import com.fenrato.testingextension.automation.QueryDescriptor;

@HandlesCommand(value="android.elementExists", requiredParams={ "query" })
public class ElementExistsDescriptor extends QueryDescriptor {

    public ElementExistsDescriptor(DependencyProvider dependencyProvider) {
        super(dependencyProvider);
    }

    @Override
    protected void performOperation(final Descriptor.Callback callback) {
        // Sends the no-argument entry point straight to the query overload, using the inherited
        // query field.
        performOperation(query, callback);
    }

    @Override
    protected void performOperation(Query wrapper, Descriptor.Callback callback) {
        try {
            boolean exists = isExisting(wrapper);
            Result result = Result.SuccessfulResultWithBooleanParam("exists", exists);
            callback.reportResult(result);
        } catch (Exception ex) {
            // Errors while evaluating the query become a failed Result instead of propagating.
            callback.reportResult(new Result(false, ex.getMessage()));
        }
    }

    // A null query is false without evaluation; otherwise the element exists if the query resolves
    // to a view.
    private boolean isExisting(Query wrapper) {
        return wrapper != null && wrapper.evaluateQuery() != null;
    }
    
    @Override
    public void initWithJsonCoder(JSONCoder jsonCoder) {
        super.initWithJsonCoder(jsonCoder);
    }

    @Override
    public void encodeWithJsonCoder(JSONCoder jsonCoder) {
        super.encodeWithJsonCoder(jsonCoder);
    }
}
