package webtool.errview;

import com.ellelia.file.StrCacheWriter;
import com.ellelia.util.SerializationOutput;

import java.io.IOException;

/**
 * String writer of the raw error log: every string is written in full, so each error in the log can be read on its own.
 */
public class RawSCW extends StrCacheWriter {

  private static final int NULL_STRING = -2;
  private static final int FULL_STRING = -1;

  public void write(SerializationOutput out, String s) throws IOException {
    if (s == null) {
      out.writeInt(NULL_STRING, "strIndex");
    } else {
      out.writeInt(FULL_STRING, "strIndex");
      out.writeUTF(s, "str");
    }
  }
}
