/*
 * Provides a ViewImages tool variant whose output is an ImageTestWindow seeded with preset image
 * criteria. Each applied input's specific object is passed to that window's process method. The
 * tool reports no error or non-error outputs, and it writes its own version byte ahead of the
 * parent's serialized data.
 */
package webtool.imagetest;

import com.ellelia.api.Context;
import com.ellelia.gui.Console;
import com.ellelia.gui.ResultWindow;
import com.ellelia.tool.BatchContext;
import com.ellelia.tool.ToolUsable;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.util.Vector;

import webtool.imagetest.gui.ImageTestWindow;

public class ImageTestWindowCreator extends ViewImages {
	private static final String NL_IMAGE_TEST = "ViewImages";
	public static final String DEFAULT_ICON = "ViewImages";
   	private static final int VERSION = 1;

   	Vector imageCrits;
	
	/**
	 * Takes effect only if set before the window is created; the vector is stored by reference.
	 */
	public void setImages(Vector imageCrits) {
	  this.imageCrits = imageCrits;
	}
	
	public Vector getImages() {
	  return imageCrits;
	}

    
	protected boolean doApply(ToolUsable input, BatchContext batchContext, Context context) throws InterruptedException {
		Object item = input.getSpecific();
	    ((ImageTestWindow)getResultWindow()).process(item, null, null);
		return true;
	}
	
    public ResultWindow createResultWindow(Console console)  
    {  
      return new ImageTestWindow(this, "", imageCrits);  
    }  

    public ResultWindow getResultWindow()  
    {  
      // The window is created lazily once and then reused, while createResultWindow builds a new
      // one on every call.
      if (output == null)  
      {  
        output = new ImageTestWindow(this, "", imageCrits);  
      }  
      return output;  
    } 

    /** Returns the number of error outputs.
    * @return the number of error outputs.
    */
    public int hasErrorOutput()  
    {  
      return 0;  
    }
    
    /**
     * Returns true if this tool has a non-error output to it.
     * @return true if this tool has a non-error output to it.
     */
     public boolean hasNonErrorOutput()
    {
    	return false;
    }
 
    protected void readExternal(SerializationInput in)
            throws IOException, ClassNotFoundException
    {
        // The version is read and checked before the parent's data, which matches the order in
        // writeExternal.
        int version = in.readByteVersion();
        switch (version)
        {
            case VERSION:
                break;
            default:
                throw new UnsupportedVersion(version);
        }
        super.readExternal(in);
    }

    protected void writeExternal(SerializationOutput out) throws IOException 
    {
        out.writeByteVersion(VERSION);
        super.writeExternal(out);
    }

    public boolean equals(Object obj)
    {
        // Objects of another class, including subclasses, are never equal; same-class objects are
        // compared by toolEquals.
        return (obj != null && obj.getClass() == getClass())
            ? toolEquals(obj)
            : false;
    }      
}
