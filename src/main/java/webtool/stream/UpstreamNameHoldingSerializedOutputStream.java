/*
 * Extends a serialized output stream with the name of the output that feeds it. The name is saved
 * and restored after the version and the superclass's own data, so a reloaded stream knows its
 * upstream output again.
 */
package webtool.stream;

import com.ellelia.file.FileUtil;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.SerializedOutputStream;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

/**
 * A saved output stream that remembers the name of the output that feeds it.
 */
public abstract class UpstreamNameHoldingSerializedOutputStream extends SerializedOutputStream
{
  private static final int VERSION = 1;

  protected String upstreamOutputName;

  public String getUpstreamOutputName()
  {
    return upstreamOutputName;
  }

  public void setUpstreamOutputName(String name)
  {
    upstreamOutputName = name;
  }

  protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException
  {
    // Any version other than 1 throws before the superclass data is read; the read order (version,
    // superclass, name) has to match writeExternal exactly.
    int version = in.readByteVersion();
    if (version != VERSION) {
      throw new UnsupportedVersion(version);
    }
    super.readExternal(in);
    upstreamOutputName = FileUtil.readUTF(in, "upstreamOutputName");
  }

  public void writeExternal(SerializationOutput out) throws IOException
  {
    out.writeByteVersion(VERSION);
    super.writeExternal(out);
    FileUtil.writeUTF(out, upstreamOutputName, "upstreamOutputName");
  }
}
