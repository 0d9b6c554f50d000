/*
 * Holds a reference made from a WebItem at construction and returns the item through it. It
 * reports itself as transient, and both serialization methods throw UnreachableCodeException, so
 * an instance must never be written or read.
 */
package webtool.site;

import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnreachableCodeException;

import java.io.IOException;

/**
 * A {@link WebItem} reference that can be saved as auxiliary data.
 * @see AuxData
 */
public class AuxWebItemHandle implements AuxData {
	
	WebItemReference ref;
	
	public AuxWebItemHandle(WebItem item) {
		ref = WebItemHandle.create(item);
	}
	
	public WebItem getWebItem() {
		return ref.getWebItem();
	}	
	
	public void writeExternal(SerializationOutput sout, boolean cache) throws IOException 
	{
		throw new UnreachableCodeException();
	}
		
	public int	readExternal(SerializationInput sin, boolean cache) throws IOException, ClassNotFoundException 
	{
		throw new UnreachableCodeException();
	}
		
	public AuxData load(SerializationInput in, boolean isCache) throws IOException, ClassNotFoundException {
		return null;
	}
	
	public boolean isTransient() {
		return true;
	}

}
