/*
 * Wraps a Tool as clipboard contents under a single data flavor, together with outputType, the
 * class string of the tool's parent branch. Serialization writes the tool and then outputType, and
 * reading restores them in that same order, rebuilding the tool against the currently open test.
 */
package webtool.test;

import com.ellelia.tool.Tool;
import com.ellelia.util.Branch;
import com.ellelia.util.ClipboardItem;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;

import java.awt.datatransfer.DataFlavor;
import java.io.IOException;

/**
 * Used to pass tools into and out of a tool list.
 *
 */
public class ToolClipboardItem extends ClipboardItem {

  static private final String NL_PARA_SOFT_TOOL = "ParaSoft Tool";
  protected String outputType;

  public ToolClipboardItem() {
    this(null);
  }

  public ToolClipboardItem(Tool tool) {
    contents = tool;
    if (tool != null) {
      Branch parent = tool.getParentBranch();
      // Class.toString yields "class " followed by the full class name.
      setOutputType(parent.getClass().toString());
    }
    // Runs after contents is set, including the no-argument case where contents is null.
    fillFlavors();
  }

  public void setOutputType(String output) {
    outputType = output;
  }

  public String getOutputType() {
    return outputType;
  }

  protected void fillFlavors() {
    flavors = new DataFlavor[] { new DataFlavor(ToolClipboardItem.class, NL_PARA_SOFT_TOOL) };
  }

  // serialization methods

  public void readExternal(SerializationInput in)
          throws IOException, ClassNotFoundException {
    // read the tool
    contents = Tool.readFrom(in, TestOpenUtil.getOpenTest());
    // Must be read after the tool, matching the write order in writeExternal.
    outputType = in.readUTF("outputType");
  }

  public void writeExternal(SerializationOutput out) throws IOException {
    // write the tool
    Tool tool = (Tool)contents;
    // Assumes contents holds a Tool.
    tool.writeOn(out);
    out.writeUTF(outputType, "outputType");
  }
}
