/*
 * Handles android.pressHardwareKey by injecting a key down/up pair for the decoded key code
 * through Instrumentation and reporting success. The recorder is paused before the press and
 * resumed after it, and visible annotations are cleared. sendKeyDownUpSync may not be called on
 * the main thread, so a call arriving on the UI thread hands the press to a background thread. In
 * that case the method returns before the key is sent.
 */
package com.fenrato.testingextension.automation.descriptors;

import android.app.Instrumentation;

import com.fenrato.testing.DependencyProvider;
import com.fenrato.testing.ThreadUtils;
import com.fenrato.testing.annotations.AnnotationService;
import com.fenrato.testing.serialization.JSONCoder;
import com.fenrato.testing.teststudioframework.common.AutomationMessage;
import com.fenrato.testingextension.HandlesCommand;
import com.fenrato.testingextension.Result;
import com.fenrato.testingextension.automation.Descriptor;
import com.fenrato.testingrecorder.Recorder;

/**
 * Descriptor for the android.pressHardwareKey command.
 */
@HandlesCommand(value = "android.pressHardwareKey", requiredParams = {"keyCode"})
public class PressHardwareKeyDescriptor extends Descriptor {

  private static final String kKEYCODE = "keyCode";

  /*
    Takes the dependency provider that will be used to perform
    operation duties assigned to this descriptor
   */
  public PressHardwareKeyDescriptor(DependencyProvider dependencies) {
    super(dependencies);
  }

  private int keyCode;

  @Override
  public void executeCommandAsync(AutomationMessage message, final Descriptor.Callback callback) {
    final Recorder recorder = mDependencyProvider.getSingleton(Recorder.class);
    // Recording is paused around the injected key press, and resumes only once it is delivered.
    recorder.pause();

    final Instrumentation instrumentation = mDependencyProvider.getSingleton(android.app.Instrumentation.class);

    ThreadUtils threadUtils = mDependencyProvider.getSingleton(ThreadUtils.class);
    // On the background path, the result is reported and recording resumed later on that thread,
    // after this method has already cleared annotations and returned.
    if (threadUtils.executingOnUIThread()) {
      threadUtils.postToBackgroundThread(new Runnable() {
        @Override
        public void run() {
          pressKey(keyCode, instrumentation, callback);
          recorder.resume();
        }
      });
    } else {
      pressKey(keyCode, instrumentation, callback);
      recorder.resume();
    }

    // Clear any visible annotations.
    if (mDependencyProvider.getSingleton(AnnotationService.class) != null) {
      // Runs right after the press is done or posted, so on the background path the clear can
      // happen before the key is delivered.
      mDependencyProvider.getSingleton(AnnotationService.class).clear();
    }
  }

  // Blocks until the down and up events are sent, then reports success; this helper never produces
  // a failure result.
  static private void pressKey(int keyCode, Instrumentation instrumentation, Descriptor.Callback callback) {
    instrumentation.sendKeyDownUpSync(keyCode);
    callback.reportResult(Result.SuccessfulResult());
  }

  // region Descriptor Overrides

  public void setKeyCode(int keyCode) {
    this.keyCode = keyCode;
  }

  @Override
  public void initWithJsonCoder(JSONCoder coder) {
    super.initWithJsonCoder(coder);
    // keyCode is required by the command annotation, so this decode uses no default.
    this.keyCode = coder.decodeIntForKey(kKEYCODE);
  }

  @Override
  public void encodeWithJsonCoder(JSONCoder coder) {
    super.encodeWithJsonCoder(coder);
    coder.encode(kKEYCODE, this.keyCode);
  }
  // endregion
}
