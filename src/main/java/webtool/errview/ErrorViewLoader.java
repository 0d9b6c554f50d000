package webtool.errview;

import com.ellelia.file.StrCacheReader;
import com.ellelia.util.SerializationInput;

import java.io.IOException;

/**
 * This class is used for handling legacy serialization of ErrorContexts.
 */
public class ErrorViewLoader implements ErrorContextLoader{
  /**
   * One reader serves every readUTF call and is the same one getStrCacheReader returns, so both
   * share its state.
   */
  private StrCacheReader reader = new StrCacheReader();
  
  /**
   * Returns the string reader that is being used by the implementor of
   * this interface.
   */
  public StrCacheReader getStrCacheReader(){
    return reader;
  }
  
  /**
   * Reads the next UTF string from the given SerializationInput.
   */
  public String readUTF(SerializationInput in) throws IOException{
    return reader.read(in);
  }

}
