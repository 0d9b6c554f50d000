package webtool.site;

import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;

import java.io.IOException;

/** 
  * Objects contained in AuxData-s 
  */
public interface AuxData 
{
	/** 
	  * Writes any data to the SerializationOutput stream 
	  */
	void writeExternal(SerializationOutput s, boolean cache) throws java.io.IOException;
	
	/** 
	  * Read any data written by writeExternal. This method should identify
	  * the version and handle backwards compatibility 
	  */
	public int readExternal(SerializationInput s, boolean cache) throws java.io.IOException, ClassNotFoundException;
	
	/**
	  * Instantiate a new instance the data object and then (optionally)
	  * load it contents with data.
	  *
	  * @return AuxData the loaded object.
	  * @return null if it cannot or should not be restored.
	  */
	public AuxData load(SerializationInput in, boolean cache) throws java.io.IOException, ClassNotFoundException;
	
	/**
	  * Return true if this data object is for temporary use and if 
	  * it should not be written to a site file.
	  */
	abstract public boolean isTransient();
}
