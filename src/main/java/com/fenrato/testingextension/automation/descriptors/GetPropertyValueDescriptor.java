/*
 * Handles the android.getPropertyValue command. It reads a property name from the command JSON and
 * asks the property automation service for that property's value on the queried target. It
 * converts the value to JSON with the formatter and reports it as a successful result. Any
 * exception from the lookups, the read or the formatting becomes a failed result carrying the
 * exception message. Decoding and encoding call the base class first, then add the property key.
 */
package com.fenrato.testingextension.automation.descriptors;

import com.fenrato.testing.DependencyProvider;
import com.fenrato.testing.api.automation.JsonFormatter;
import com.fenrato.testing.api.automation.PropertyAutomation;
import com.fenrato.testing.api.query.Query;
import com.fenrato.testing.serialization.JSONCoder;
import com.fenrato.testingextension.HandlesCommand;
import com.fenrato.testingextension.Result;
import com.fenrato.testingextension.automation.Descriptor;
import com.fenrato.testingextension.automation.QueryDescriptor;

@HandlesCommand(value = "android.getPropertyValue", requiredParams = {"query", "property"})
public class GetPropertyValueDescriptor extends QueryDescriptor {
  // JSON key for the property name, used by both initWithJsonCoder and encodeWithJsonCoder so the
  // two forms match.
  final static private String kPROPERTY = "property";

  public GetPropertyValueDescriptor(DependencyProvider dependencies) {
    super(dependencies);
  }

  private String propertyName;

  //region QueryDescriptor Overrides
  @Override
  protected void performOperation(Query wrapper, Descriptor.Callback callback) {
    try {
      PropertyAutomation automate = mDependencyProvider.getSingleton(PropertyAutomation.class);
      Object propertyValue = automate.getPropertyValue(wrapper, this.propertyName);
      JsonFormatter formatter = mDependencyProvider.getSingleton(JsonFormatter.class);

      // The formatter's output, not the raw object, goes into the result, so the callback receives
      // a JSON-ready value.
      Object propertyJson = formatter.primitiveFieldsToJson(propertyValue);

      Result result = new Result(true, "success");
      result.setValue(propertyJson);
      callback.reportResult(result);
    } catch (Exception ex) {
      // Catching Exception covers failures from either getSingleton lookup, the property read and
      // the formatting; getMessage may be null when the exception carries no message.
      callback.reportResult(new Result(false, ex.getMessage()));
    }
  }
  //endregion

  //region Descriptor Overrides
  @Override
  public void initWithJsonCoder(JSONCoder coder) {
    super.initWithJsonCoder(coder);

    // A missing key leaves propertyName null, and that null is passed unchanged to
    // getPropertyValue.
    this.propertyName = coder.decodeStringForKey(kPROPERTY, null);
  }

  @Override
  public void encodeWithJsonCoder(JSONCoder coder) {
    super.encodeWithJsonCoder(coder);

    coder.encode(kPROPERTY, this.propertyName);
  }
  //endregion
}
