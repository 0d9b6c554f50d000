package webtool.socket;

import com.ellelia.tool.Tool;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

/**
 * Tool that sends its input over a socket; a load test prepares it before the run and restores it
 * after.
 */
public abstract class Transmitter extends Tool {

  private static final int VERSION = 1;

  /**
   * Readies the tool for repeated use by concurrent load test users.
   */
  public abstract void prepareForLoadTesting();

  /**
   * Puts back the settings changed by prepareForLoadTesting.
   */
  public abstract void restoreAfterLoadTesting();

  protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
    int version = in.readByteVersion();
    if (version < 1 || version > VERSION) {
      throw new UnsupportedVersion(version);
    }
    super.readExternal(in);
  }

  protected void writeExternal(SerializationOutput out) throws IOException {
    out.writeByteVersion(VERSION);
    super.writeExternal(out);
  }
}
