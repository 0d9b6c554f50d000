package webtool.site;

import com.ellelia.file.FileUtil;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

/**
 * A URL parameter string that is appended to the URL of an item.
 */
public class URLParameter implements AuxData
{
  private static final int VERSION = 1;
  
  String parm;

  public URLParameter()
  {
  }

  public URLParameter( String s )
  {
    parm = s;
  }
  
  public void writeExternal( SerializationOutput out, boolean full )
    throws IOException
  {
    // The version byte must come before parm. readExternal accepts only version 1 and throws
    // UnsupportedVersion for any other.
    out.writeByteVersion( VERSION );

    FileUtil.writeUTF(out, parm, "parm");
  }

  public int readExternal( SerializationInput in, boolean full )
    throws IOException, ClassNotFoundException
  {
    int version = in.readByteVersion();
    switch( version )
    {
    case 1:
      parm = FileUtil.readUTF(in, "parm");
      // Returns the version that was read, which is currently always 1.
      return VERSION;
      
    default:
      throw new UnsupportedVersion( version );
    }
  }
  
  public AuxData load( SerializationInput in, boolean full ) 
    throws IOException, ClassNotFoundException
  {
    // current data is up to date
    return null;
  }
    
  public boolean isTransient()
  {
    return false;
  }

  /**
   * returns the URL of the item, with the parameter tacked onto the end
   */
  public String getURL( StaticItem item )
  {
    // Plain concatenation, so parm must carry its own separator. For example, "?id=3" is appended
    // as is. A null parm appends "null".
    return item.getURL() + parm;
  }
}
