/*
 * Handles android.pressSoftwareKey by asking the text automation service to press the decoded key
 * code on the queried control, then reporting success. A ControlNotFoundException or
 * UnsupportedControlException is reported as a failure with the exception's message. Encoding and
 * decoding mirror each other under the keyCode key.
 */
package com.fenrato.testingextension.automation.descriptors;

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

/**
 * Descriptor for the android.pressSoftwareKey command.
 */
@HandlesCommand(value = "android.pressSoftwareKey", requiredParams = {"query", "keyCode"})
public class PressSoftwareKeyDescriptor extends QueryDescriptor {

  // Shared key for decoding and encoding, matching the required parameter named in the command
  // annotation.
  private final static String kKEYCODE = "keyCode";

  /*
    Takes the dependency provider that will be used to perform
    operation duties assigned to this descriptor
   */
  public PressSoftwareKeyDescriptor(DependencyProvider dependencies) {
    super(dependencies);
  }

  private int keyCode;

  @Override
  protected void performOperation(Query wrapper, Descriptor.Callback callback) {

    TextAutomation automate = mDependencyProvider.getSingleton(TextAutomation.class);

    try {
      // The query is handed to the service as is rather than being evaluated here.
      automate.softwarePressKey(wrapper, keyCode);
      callback.reportResult(Result.SuccessfulResult());
    } catch (ControlNotFoundException ex) {
      callback.reportResult(new Result(false, ex.getMessage()));
    } catch (UnsupportedControlException ex) {
      callback.reportResult(new Result(false, ex.getMessage()));
    }
  }

  //region Descriptor Overrides

  @Override
  public void initWithJsonCoder(JSONCoder coder) {
    super.initWithJsonCoder(coder);
    // Decoded with no default, since the annotation lists keyCode as required.
    this.keyCode = coder.decodeIntForKey(kKEYCODE);
  }

  @Override
  public void encodeWithJsonCoder(JSONCoder coder) {
    super.encodeWithJsonCoder(coder);
    coder.encode(kKEYCODE, this.keyCode);
  }
  //endregion
}
