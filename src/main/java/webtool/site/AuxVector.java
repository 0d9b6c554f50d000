/*
 * Wraps a Vector so it can be stored as auxiliary data, with iteration, lookup and edits all
 * passed straight to the wrapped vector. Non-cache output gets a version byte before the vector,
 * stored under "data"; readExternal expects that same layout, so the two methods must change
 * together.
 */
package webtool.site;

import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

/**
 * Save a Vector as auxiliary data. 
 * 
 * @see AuxData
 */
public class AuxVector<E> implements AuxData, Iterable<E> {	
	private static final int VERSION = 1;

	protected Vector<E> v;          
		
	public AuxVector() {
		v = new Vector<E>();
	}

	/**
	 * The given vector is kept by reference, so changes made through either reference are seen by
	 * both.
	 */
	public AuxVector(Vector<E> vector) {
		this.v = vector;
	}

	public void writeExternal(SerializationOutput out, boolean isCache) throws IOException
	{
		// Cache output has no version byte, which is why readExternal takes version 1 when isCache
		// is true.
		if (!isCache) {
			out.writeByteVersion(VERSION);                          
		}
		out.writeObject(v, "data");
	}
     
	public int readExternal(SerializationInput in, boolean isCache) throws IOException, ClassNotFoundException 
	{	     
		int version = isCache ? 1 : in.readByteVersion();
		switch (version) {
			case 1:
				// Unchecked cast: element types are not checked here, so a wrong type fails only
				// when an element is used.
				v = (Vector<E>)in.readObject("data");
				break;
			default:
				throw new UnsupportedVersion(version);
		}
		return version;                     
	}	  
    
	public AuxData load(SerializationInput in, boolean isCache) throws IOException, ClassNotFoundException {
		return null;
	}
	
	public Iterator<E> iterator() {
		return v.iterator();
	}
	
	public void add(E obj) {
		v.add(obj);
	}
	
	public void removeElement(Object obj) {
		v.removeElement(obj);
	}
	
	public boolean contains(Object obj) {
		return v.contains(obj);
	}
	
	public boolean isTransient() {
		return false;
	}

	public Object elementAt(int index) {
		return v.elementAt(index);
	}

	public int indexOf(Object obj) {
		return v.indexOf(obj);
	}

	public void setElementAt(E obj, int index) {
		v.setElementAt(obj, index);
	}	
	
	public int size() {
		return v.size();
	}
}
