/*
 * Supplies the string reading and string cache that ErrorContext.readFrom uses when rebuilding
 * errors.
 */
package webtool.errview;

import com.ellelia.file.StrCacheReader;
import com.ellelia.util.SerializationInput;

import java.io.IOException;

public interface ErrorContextLoader {
  public String readUTF(SerializationInput in) throws IOException;
  public StrCacheReader getStrCacheReader();
}
