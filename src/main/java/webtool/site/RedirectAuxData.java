/*
 * Records that an item was reached through a redirect: the referring item and a line number in it,
 * used only when positive. writeExternal stores a version byte, the item handle and the line;
 * readExternal accepts only version 1 and reads the same fields in the same order. getToolUsable
 * hands the referring item to tools together with that line.
 */
package webtool.site;

import com.ellelia.tool.FileUsable;
import com.ellelia.tool.ToolUsable;
import com.ellelia.tool.URLUsable;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

import webtool.app.WebtoolConstants;

public class RedirectAuxData implements AuxData {

   private static final int VERSION = 1; 
   
   public static final String NL_REDIRECT = "REDIRECT";
   
   WebItemReference itemRef;
   int sourceLine;
   
   public RedirectAuxData() {
   }
   
   public RedirectAuxData( WebItemReference itemRef, int line ) {
      this.itemRef = itemRef;
      this.sourceLine = line;
   }
   
   public void writeExternal( SerializationOutput out, boolean cache ) throws IOException {
      out.writeByteVersion( VERSION );
      
      itemRef.writeHandle(out,null);
      out.writeInt(sourceLine,"sourceLine");
    }

    public int readExternal( SerializationInput in, boolean cache ) throws IOException, ClassNotFoundException {
      int version = in.readByteVersion();
      if ( version < 1 || version > VERSION ) throw new UnsupportedVersion( version );
      
        switch ( version) {
           
        case 1:
           
           // Read order must match writeExternal: item handle first, then the line.
           itemRef = WebItemHandle.readFrom(in,null);
           sourceLine = in.readInt("sourceLine");
           break;
           
        default:
            throw new UnsupportedVersion( version );   
        }
        
        return 0;
    }
    
    /**
     * Not loaded from serialized data.
     *
     * @return always null
     */

    public AuxData load( SerializationInput in, boolean cache ) 
    throws IOException, ClassNotFoundException
    {
        return null;
    }

    /**
     * Invoked to find out whether this AuxData must 
     * be included in the query result. 
     *
     * @return true if not to appear in the query list.
     */

    public boolean isTransient() {
        return false;
    }
    
    public String toString() {
       // A line of zero or below counts as unknown, so the message leaves it out.
       if ( sourceLine > 0 )
    	   return WebtoolConstants.get("redirected.through.line.of", new Integer(sourceLine), itemRef.displayString(true));
       
       return WebtoolConstants.get("redirected.through", itemRef.displayString(true));
    }
    
    public int getSourceLine() {
       return sourceLine;
    }

    public WebItemReference getItemReference() {
       return itemRef;
    }
    
    public ToolUsable getToolUsable() {
    	ToolUsable usable = null;
    	// File items become a FileUsable whose key letter L, in either case, yields the line; URL
    	// items become a URLUsable reporting it as the line number; any other item is handed over
    	// as its own web item.
    	if( itemRef instanceof FileReference){
    		usable = new FileUsable( ((FileReference)itemRef).getFile() ){
    			public String getKeyValue(char keyLetter) {
    				switch(keyLetter){
    				case 'L' :
    				case 'l' : return String.valueOf( sourceLine );
    				default: return super.getKeyValue( keyLetter );
    				}
    			}
    		};			
    	}else if(itemRef instanceof URLReference){
    		usable = new URLUsable( ((URLReference)itemRef).getURL() ){
    			
    			public String getLineNumber() {
    				return String.valueOf( sourceLine );
    			}    			
    		};
    	}else usable = itemRef.getWebItem();
    	
    	return usable;
    }
    
}
