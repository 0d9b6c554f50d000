package webtool.packet;

import com.ellelia.file.FileUtil;
import com.ellelia.tool.ToolUsable;
import com.ellelia.util.AppLogger;
import com.ellelia.util.NamedObject;

import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

import webtool.app.WebtoolApp;
import webtool.mime.MIMEType;
import webtool.site.NamedReference;
import webtool.site.WebItemReference;
import webtool.tfm.TempFile;
import webtool.tfm.TempFileManager;
import webtool.tool.DataProvider;

public class CharPacketUsable implements ToolUsable, DataProvider {
	
  private CharPacket packet;
  private String name; 
  
  /**
   * The packet stays null until setPacket, and the packet-backed methods need it set.
   */
  public CharPacketUsable()
  {
    packet = null;
    name = null;
  }

  public CharPacketUsable(CharPacket packet)
  {
    setPacket(packet);    
  }
  
  /**
   * Final so the constructor's call can never reach a subclass override.
   */
  public final void setPacket(CharPacket thePacket)
  {
    packet = thePacket;
    if (packet instanceof NamedObject)
    {
    	name = ((NamedObject)packet).getName();
    }
    else
	{
      // Unnamed packets fall back to toString for the identifier; a null packet throws here.
      name = packet.toString();
	}
  }
    
  /**
   * Returns the String value of the specific resource element represented
   * by this <code>ToolUsable</code>, and String provided.  Standard 
   * parameters, such as <code>%f</code>, will need to be interpretted first
   * by the <code>Tool</code>.  Any others will then be interpreted with
   * this method.
   * <p>
   * As an example, if a <code>ToolUsable</code> was a consumer (and therefore
   * a producer as well) for the Webtool tuple <code>exec</code>, it would
   * still need to provide <code>%f</code>.
   * @param key the local parameter to attempt to provide a value for.
   * @return the String value, if present, for the given parameter, null if
   * not present.
   */
  public String getKeyValue(char key)
  {
    // Both 'f' and 'F' write the packet to a new temp file on every call. All other keys return
    // null.
    switch (key)
    {
			case 'f' :
      case 'F' :
	return getFileName(key);
      default :
	return null;
    }
  }
  
  
  /**
   * Returns the object specific to the type of this
   * <code>ToolUsable</code>.  Used for using coherent suites of tool.
   * Here this is the usable itself.
   *
   * @return the object specific to this type.
   */
  public Object getSpecific()
  {
    return this;
  }

  
  /**
   * Returns the object of the specified class that is specific to the type 
   * of this <code>ToolUsable</code>, or null if the object is not
   * an instance of the specified class.  Used for using coherent suites of 
   * tool.
   *
   * @return the object specific to this type, or null.
   */
  public Object getSpecific(Class theClass)
  {
  	Object ret = null;
  	
  	// A null packet is never an instance, so the result is then null.
  	if (theClass.isInstance(packet))
  	{
  		ret = packet;
  	}
  	
    return ret;
  }
    
    
  /**
   * Indicates that this <code>ToolUsable</code> holds persistent
   * data of its object, and should be provided a file accordingly.
   * Returns true if this is supported, false if not.
   *
   * @param arg new state of the persistence support of data.
   * @return if persistent data is being used for this <code>ToolUsable</code>.
   */
  public boolean setFileAliasing(boolean arg)
  {
    // Aliasing is never supported, whatever the argument.
    return false;
  }
  

  public Reader getReader() throws IOException
  {
      return packet.getReader();
  }


  public InputStream getInputStream() throws IOException
  {
      return packet.getInputStream();
  }

  
  public MIMEType getType()
  {
      return packet.getType();
  }
  
  
  public String getIdentifier()
  {
    return name;
  }

  public void setIdentifier(String newName)
  {
    name = newName;
  }


  public String toString()
  {
    return name;
  }
  
  // Writes the packet contents to a temp file and returns its name ('f') or path ('F').
  private String getFileName(char key)
  {
    String ret = null;
    try
    {
      TempFileManager tempManager = WebtoolApp.getWebtoolApp().getTempFileManager();
      // The temp name is the identifier plus the type's default extension. For example, "p" and
      // "txt" give "p.txt".
      TempFile temp = tempManager.createTemp(getIdentifier() + "." +
        getType().getDefaultExtension());
      temp.setAlwaysDelete(true);
      if (temp.getFile() != null)
      {
					// ret is set before the contents are written. An IOException while writing is
					// only logged, and the name is still returned.
					if (key == 'f')
					{
						ret = temp.getFile().getName();
					}
					else if (key == 'F')
					{
						ret = temp.getFile().getCanonicalPath();
					}
					FileWriter writer = null;
					try
					{
						writer = new FileWriter(temp.getFile());
						// FileWriter encodes with the platform default charset.
						writer.write(FileUtil.getContents(getReader()));
					} finally
					{
					  if (writer != null)
			      {
				      writer.close();
			      }
					}
			}
    }
    catch (IOException e)
    {
      // Failures are logged, not thrown; if no file was created, null is returned.
      AppLogger.logException(e);
    }
    return ret;
	}
	
  
	/**
	 * Returns a named reference to this usable.
	 *
	 * @return a reference item for this object.
	 */
	public WebItemReference getReference()
	{
		return new NamedReference(this);
	}
}
