package webtool.errview;

import com.ellelia.file.StrCacheReader;
import com.ellelia.util.SerializationInput;

import java.io.IOException;

/**
 * Reads the errors of a raw error log, whose strings RawSCW wrote in full.
 */
public class RawLoader implements ErrorContextLoader {

  public String readUTF(SerializationInput in) throws IOException {
    return getStrCacheReader().read(in);
  }

  /**
   * A fresh reader: with every string written in full, none refers back to an earlier one.
   */
  public StrCacheReader getStrCacheReader() {
    return new StrCacheReader();
  }
}
