/*
 * Stores a choice not to report a given page as an orphan, and saves it with an int version ahead
 * of the parent file suppression's data.
 */
package webtool.tool;

import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;

import java.io.IOException;

import webtool.app.WebtoolConstants;
import webtool.errview.ErrorContext;
import webtool.errview.SuppressFile;

/**
 * Suppression record for Orphans.
 *
 */
public class OrphanSuppression
	extends SuppressFile
{
	private static final int version = 1;
	
	public OrphanSuppression()
	{
	}
	
	public OrphanSuppression(Orphan error)
	{
		super(error.getReferringPage());
	}
	
    public boolean _suppress(ErrorContext e)
    {
    		// Only Orphan results are matched; any other error type stays visible even for the
    		// same page.
    		if (!(e instanceof Orphan))
    			return false;
    		return super._suppress(e);
    }
    
    public String getDescription()
    {
    	  return WebtoolConstants.get("dont.report.as.compound2", getItemName());
    }
    
    protected void readExternal(SerializationInput in) 
      throws IOException, ClassNotFoundException
    {
    	  int version = in.readIntVersion();
    	  // Versions above 1 fail before the parent data is read; the switch below then rejects
    	  // anything but 1, such as 0.
    	  if (version > 1)
    	  	throw new IOException();
           super.readExternal(in);
           
       switch (version)
       {
    	 case 1:
        	 break;
        default:
        	 throw new IOException();
       }
    }
    
    protected void writeExternal(SerializationOutput out) 
      throws IOException
    {
    		out.writeIntVersion(version);
           super.writeExternal(out);
    }
}
