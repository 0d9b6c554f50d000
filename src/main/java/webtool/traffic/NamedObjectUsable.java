/*
 * Wraps a sorted map from name to value as an ObjectUsable, so the object handed to the superclass
 * is this map. Two static readers rebuild a traffic record from serialized input, reading request
 * header, request body, response header and response body in that order. Only values that were
 * read as non-null are stored under fixed key names, so a missing part leaves no key.
 */
package webtool.traffic;

import com.ellelia.file.FileUtil;
import com.ellelia.util.SerializationInput;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import webtool.mime.MIMEType;
import webtool.tool.ObjectUsable;

/**
 * Extends ObjectUsable with a TreeMap so that there is a name mapped to each object.
 */
public class NamedObjectUsable extends ObjectUsable 
{
	private static final String NL_NAME = "Traffic";

	/**
	 * TreeMap keeps keys sorted, so any keys added through put(Object, Object) must be comparable
	 * with each other.
	 */
	Map map = new TreeMap(); 
	
	public NamedObjectUsable() 
	{
		super(null, MIMEType.CONTENT_UNKNOWN, NL_NAME);

		// Points the inherited object at the live map, so later puts are visible through it
		// without reassignment.
		object = map;
	}

	public Map getMap()
	{
		return map;
	}

	public Object get(String key)
	{
		return map.get(key);
	}

	public void put(Object key, Object object)
	{
		map.put(key, object);
	}

	public Iterator keysIterator()
	{
		return map.keySet().iterator();
	}

	/**
	 * Concatenates each map entry's text in key order with no separator.
	 */
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		
		Iterator itr = map.entrySet().iterator();
		while (itr.hasNext())
			sb.append(itr.next().toString());
		
		return sb.toString();
	}

	
	//--- ObjectUsable methods
	
	public Object getSpecific()
	{
		return getMap();
	}

	/**
	 * Returns null both for a missing key and for a key stored with a null value.
	 */
	public String getDataValueText(String key)
	{
		Object value = map.get(key);
		return (value != null) ? value.toString() : null;
	}

	// Keys used by the traffic viewer object usable.
	// These results are tagged with these keys: 
	private static final String HTTP_REQ = "Request HTTP Headers";
	/**
	 * Fixed keys under which the four parts of a traffic record are stored; readers look them up
	 * by these exact strings.
	 */
	private static final String XML_REQ  = "XML Request";
	private static final String HTTP_RSP = "Response HTTP Headers";
	private static final String XML_RSP  = "XML Response";

	/**
	 * Reads four long strings in a fixed order that must match the writer; each null string is
	 * skipped, so a record with no response has only the request keys.
	 */
	public static NamedObjectUsable readNamedObjectUsable(SerializationInput in) throws IOException
	{
		NamedObjectUsable traffic = new NamedObjectUsable();
		
		String headerRequest  = in.readLongString("requestHeader");
		String bodyRequest    = in.readLongString("requestBody");
		String headerResponse = in.readLongString("responseHeader");
		String bodyResponse   = in.readLongString("responseBody");

		if (headerRequest != null)
			traffic.put(HTTP_REQ, headerRequest);

		if (bodyRequest != null)
			traffic.put(XML_REQ, bodyRequest);

		if (headerResponse != null)
			traffic.put(HTTP_RSP, headerResponse);

		if (bodyResponse != null)
			traffic.put(XML_RSP, bodyResponse);

		return traffic;
	}

	/**
	 * Same mapping as readNamedObjectUsable, but each string is read through FileUtil.readUTF
	 * instead of readLongString.
	 */
	public static NamedObjectUsable readNamedObjectUsableDeprecated(SerializationInput in) throws IOException
	{
		NamedObjectUsable traffic = new NamedObjectUsable();
		
		String headerRequest  = FileUtil.readUTF(in, "requestHeader");
		String bodyRequest    = FileUtil.readUTF(in, "requestBody");
		String headerResponse = FileUtil.readUTF(in, "responseHeader");
		String bodyResponse   = FileUtil.readUTF(in, "responseBody");

		if (headerRequest != null)
			traffic.put(HTTP_REQ, headerRequest);

		if (bodyRequest != null)
			traffic.put(XML_REQ, bodyRequest);

		if (headerResponse != null)
			traffic.put(HTTP_RSP, headerResponse);

		if (bodyResponse != null)
			traffic.put(XML_RSP, bodyResponse);

		return traffic;
	}
}
