/*
 * Singly linked list of key/value pairs in which any node can act as the head, so mutating calls
 * return the head the caller must keep. Keys are matched by reference, not by equals, so callers
 * must pass the same String instance.
 */
package webtool.site;

import com.ellelia.util.SerializationOutput;

import java.io.IOException;

public class AuxHolder
{
	private String key;
	private Object value;
	private AuxHolder next;
	
	public AuxHolder(String key,Object value,AuxHolder next)
	{
		this.key = key;
		this.value = value;
		this.next = next;
	}
	
	static public AuxHolder createOrAddData(String key,Object value,AuxHolder aux)
	{
		if(aux == null)
			return new AuxHolder(key,value,null);
		else
			return aux.putData(key,value);
	}
	
	public AuxHolder putData(String key,Object value)
	{
		for(AuxHolder scan = this; scan != null; scan = scan.next)
			if(scan.key == key)
			{
				scan.value = value;
				return this;
			}
		
		// An unknown key becomes the new head, placed in front of the old list.
		return new AuxHolder(key,value,this);
	}
	
	/**
	 * Put data to the end of the list.
	 */
	public void putDataAtEnd(String key,Object value)
	{
		AuxHolder scan;
		// Walks to the tail without checking for the key, so a duplicate key can be appended.
		for(scan = this; scan.next != null; scan = scan.next)
		{}
		
		scan.next = new AuxHolder(key,value,null);
	}
	
	public Object getData(String key)
	{
		for(AuxHolder scan = this; scan != null; scan = scan.next)
			if(scan.key == key)
				return scan.value;
		
		return null;
	}
	
	/**
	 * Removes the entry with the given key and returns the new head of the list.
	 */
	public AuxHolder clearData(String key)
	{
		AuxHolder prev = null;
		for(AuxHolder scan = this; scan != null; scan = scan.next)
		{
			if(scan.key == key)
			{
				// Removing the head returns its successor as the new head.
				if(prev == null)
					return next;
				else
				{
					prev.next = scan.next;
					return this;
				}
			}
			prev = scan;
		}
		
		return this;
	}
	
	public void writeData(SerializationOutput out, boolean cache) throws IOException
	{
		int ct = 0;
		AuxHolder scan;
		// Counts first since the count precedes the entries; in cache mode transient data is
		// written too, and non-AuxData values never are.
		for(scan = this; scan != null; scan = scan.next)
			if(scan.value instanceof AuxData)
				if(cache || !((AuxData)scan.value).isTransient())
					ct ++;
		
		out.writeInt(ct, "dataSize");
		if(ct > 0)
		{
			for(scan = this; scan != null; scan = scan.next)
				if(scan.value instanceof AuxData)
					if(cache || !((AuxData)scan.value).isTransient())
					{
						// When mapAuxKey returns 0 the key string follows in full; otherwise the
						// byte alone stands for the key.
						int keyID = WebItem.mapAuxKey(scan.key);
						out.writeByte(keyID, "keyID");
						if(keyID == 0) out.writeUTF(scan.key, "key");
						AuxDataHelper.writeOn((AuxData)scan.value, out, cache);
					}
		}
	}
}
