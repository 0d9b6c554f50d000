package webtool.editor;

import com.ellelia.util.Branch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

import webtool.mime.MIMEType;

/**
 * A stream that loads http responses into the editor.
 */
public class HttpEditorStream extends EditorStream {

  private static final String NL_HTTP_STREAM = "HttpStream";

  /**
   * Written as the first byte. readExternal rejects anything outside 1..VERSION, so data from a
   * newer format is refused.
   */
  private static final int VERSION = 1;

  public static final String DEFAULT_ICON = NL_HTTP_STREAM;

  /**
   * Create an empty stream for serialization purposes.
   */
  public HttpEditorStream() {
    // Empty title for deserialization; readExternal fills in the state afterwards.
    this("");
  }

  public HttpEditorStream(String title) {
    // Content is always typed APPLICATION_MIME, whatever the title.
    super(MIMEType.APPLICATION_MIME, title);
  }

  /////////////////// Serialization routines ///////////////////


  protected void readExternal(SerializationInput in)
    throws IOException, ClassNotFoundException {
    // The version byte is read before the superclass state, mirroring the order in writeExternal.
    int version = in.readByteVersion();
    if(version > VERSION || version < 1) {
      throw new UnsupportedVersion(version);
    }

    super.readExternal(in);
  }

  public void writeExternal(SerializationOutput out) throws IOException {
    out.writeByteVersion(VERSION);

    super.writeExternal(out);
  }

  /**
   * Set the instance's parent branch by the passed value.
   * @param parent The parent branch for the instance.
   */
  public void setParentBranch(Branch parent) {
    super.setParentBranch(parent);
  }
}
