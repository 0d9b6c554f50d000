/*
 * Adapts Location to AuxData by delegating reading and writing to Location's own serialization,
 * ignoring the cache flag.
 */
package webtool.site;

import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;

import java.io.IOException;

public class AuxLocation extends Location implements AuxData
{
	public AuxLocation()
	{
		super();
	}
	
	/**
	 * Returning null makes the reader fill this instance through readExternal.
	 */
	public AuxData load(SerializationInput in, boolean cache) throws IOException, ClassNotFoundException
	{
		return null; 
	}
	
	public int readExternal(SerializationInput in, boolean cache) throws IOException, ClassNotFoundException
	{
		super.readExternal(in);
		// Returns 0 since no version is written here.
		return 0;
	}
	
	public void writeExternal(SerializationOutput out, boolean cache) throws IOException
	{
		super.writeExternal(out);
	}
	
	public boolean isTransient()
	{
		return false;
	}
}
