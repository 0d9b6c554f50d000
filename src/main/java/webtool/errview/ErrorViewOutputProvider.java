/*
 * Stores and restores a named tool output provider, putting a one-byte version ahead of the
 * superclass data, and hands output writing to the batch context along with the inherited
 * outputTools. The write and read orders must match: version first, then superclass state.
 */
package webtool.errview;

import com.ellelia.api.Context;
import com.ellelia.tool.NamedToolOutputProvider;
import com.ellelia.util.Branch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

import webtool.tool.ErrorOutputBatchContext;

public class ErrorViewOutputProvider extends NamedToolOutputProvider {

  /**
   * Raising this also needs a matching case in readExternal, or data written at the new version
   * fails to load.
   */
  private static final int VERSION = 1;

  public ErrorViewOutputProvider() {
    this("");
  }

  public ErrorViewOutputProvider(String name) {
    this(name, null);
  }

  public ErrorViewOutputProvider(String name, Branch parent) {
    super(name, parent);
  }

  public void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
    byte version = in.readByteVersion();
    // Rejects an unknown version before the superclass reads any further from the stream.
    if (version < 1 || version > VERSION) throw new UnsupportedVersion(version);
    super.readExternal(in);
    // Holds any fields a version reads after the superclass state; version 1 adds none.
    switch (version) {
      case 1:
        break;
      default:
        throw new UnsupportedVersion(version);
    }
  }

  public void writeExternal(SerializationOutput out) throws IOException {
    out.writeByteVersion(VERSION);
    super.writeExternal(out);
  }

  public boolean writeToOutputs(ErrorOutputBatchContext batchContext, Context context, boolean passedResult) throws InterruptedException {
    return batchContext.writeToOutputs(outputTools, context, passedResult);
  }
}
