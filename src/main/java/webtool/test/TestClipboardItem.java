/*
 * Clipboard item that wraps a single Test. It advertises one data flavor tied to this class and
 * serializes the test through the test's own readFrom and writeOn methods.
 */
package webtool.test;

import com.ellelia.simulator.SimulatorConfiguration;
import com.ellelia.util.ClipboardItem;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;

import java.awt.datatransfer.DataFlavor;
import java.io.IOException;

/**
 * Operations and transfer definitions for single test clipboard action
 */
public class TestClipboardItem extends ClipboardItem {

  private static final String NL_PARA_SOFT_TEST = "ParaSoft Test";

  public TestClipboardItem() {
    this(null);
  }

  public TestClipboardItem(Test test) {
    contents =  test;
    fillFlavors();
  }

  protected void fillFlavors() {
    flavors = new DataFlavor [] {
      new DataFlavor(TestClipboardItem.class, NL_PARA_SOFT_TEST)
    };
  }

  public void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
    // The test is read back in the context of whichever test TestOpenUtil.getOpenTest returns at
    // paste time.
    contents =  Test.readFrom(in, TestOpenUtil.getOpenTest());
  }

  public void writeExternal(SerializationOutput out) throws IOException {
    // The cast requires contents to hold a Test when this is called.
    Test test = (Test)contents;
    //Do not serialize simulator configuration.
    SimulatorConfiguration ltConfig = test.getThisLoadTestConfig(); 
    // The load test configuration is cleared only around writeOn and then put back, so the copy
    // carries none while the source test keeps its own.
    test.setThisLoadTestConfig(null);
    test.writeOn(out); 
    test.setThisLoadTestConfig(ltConfig);
  }
}
