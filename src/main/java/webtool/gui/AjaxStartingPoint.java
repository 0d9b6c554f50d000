package webtool.gui;

import com.ellelia.file.FileUtil;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;
import com.ellelia.util.WrappedIOException;

import java.io.IOException;
import java.util.Vector;

import webtool.test.Test;

/**
 * This class stores the starting point information.
 */
public final class AjaxStartingPoint
{
	public enum Type
	{
		START_URL,
		REFERENCE_TEST,
		ADD_TO_EXISTING
	}

	/**
	 * Current format version written by writeExternal; readExternal accepts 1 through this value.
	 */
	private static int VERSION = 3;
	private static boolean DEFAULT_INSERT_INTO = true;

	private Type type = Type.START_URL;
	private Vector<String> startingUrls;
	private String startingReferenceTest = null;
	/**
	 * Not written by writeExternal, so it is null after readFrom until set again.
	 */
	private transient Test startingTest = null;

	// insert into drop down value
	private boolean insertInto = DEFAULT_INSERT_INTO;


	/**
	 * Creates an instance of the AjaxStartingPoint. this is needed for deserialization.
	 */    
	public AjaxStartingPoint ()
	{
		startingUrls = new Vector<String> ();
	}


	public Type getType()
	{
		return this.type;
	}


	public void setType(Type type)
	{
		this.type = type;
	}


	public boolean isURLStart()
	{
		if (type == Type.START_URL)
			return true;
		return false;
	}


	/**
	 * Sets the starting test.
	 * @param test used as a starting test
	 */
	public void setStartingTest(Test test)
	{
		startingTest = test;
	}


	/**
	 * Returns the starting test.
	 * @return starting test
	 */
	public Test getStartingTest()
	{
		return startingTest;
	}


	/**
	 * Sets the starting reference test.
	 * @param path used as a starting reference test
	 */
	public void setStartingReferenceTest(String path)
	{
		startingReferenceTest = path;
	}


	/**
	 * Returns the starting reference test.
	 * @return starting reference test
	 */
	public String getStartingReferenceTest()
	{
		return startingReferenceTest;
	}


	public Vector<String> getStartingUrls()
	{
		return this.startingUrls;
	}


	public void setStartingUrls(Vector<String> startingURLs)
	{
		this.startingUrls = startingURLs;
	}


	public void setStartURL (String url)
	{
		// Keeps a most-recent-first URL history. An existing URL moves to the front. A new URL
		// added to a list of exactly 10 drops the last one, e.g. adding K to [A..J] gives [K,
		// A..I]. Null or empty URLs are ignored.
		if (url != null && url.length () > 0 && this.startingUrls != null)
		{
			int len = this.startingUrls.size ();
			if (!this.startingUrls.remove (url) && len == 10) {
				// remove last one if list is full
				this.startingUrls.removeElementAt (len - 1);
			}
			this.startingUrls.insertElementAt (url, 0);
		}
	}



	/**
	  * Returns the starting URL.
	  * @return most recent start URL, or null if there is none
	  */
	public String getStartURL ()
	{
		if (this.startingUrls == null || this.startingUrls.isEmpty ()) {
			return null;
		}
		return this.startingUrls.firstElement ();
	}


	/**
	  * Returns the value for insert into drop down. 
	  * @return true if set
	  */
	public boolean isInsertInto ()
	{
		return this.insertInto;
	}


	/**
	 * Sets the flag to insert into drop down.
	 * @param insertInto flag to insert into drop down
	 */
	public void setInsertInto (boolean insertInto)
	{
		this.insertInto = insertInto;
	}



	/**
	 * Versions 1 and 2 stored the URL list after the other fields, as a count plus entries.
	 * Version 3 stores it first.
	 */
	public void readExternal (SerializationInput in)
		throws IOException, ClassNotFoundException
	{
		final int version = in.readIntVersion ();
		if (version < 1 || version > VERSION) {
			throw new UnsupportedVersion (version);
		}
		this.startingUrls = new Vector<String>();
		switch (version) {
			case 1:
				break;
			// Falls through on purpose: version 3 reads the URLs, then insertInto as in version 2.
			// Version 1 has neither, so insertInto keeps its default.
			case 3:
				FileUtil.readUTF (in, "startingUrl", this.startingUrls);
			case 2:
				this.insertInto = in.readBoolean ("insertInto", DEFAULT_INSERT_INTO);
			break;
			default: throw new UnsupportedVersion (version);
		}
		// Stored by constant name, so renaming a Type constant breaks reading saved data.
		this.type = Enum.valueOf (Type.class, FileUtil.readUTF (in, "startingPointType"));
		this.startingReferenceTest = FileUtil.readUTF (in, "startingReferenceTest");

		if (version < 3) {
			int size = in.readInt ("startingUrlsSize");
			for (int i = 0; i < size; i++) {
				this.startingUrls.add (FileUtil.readUTF (in, "startingUrl"));
			}
		}
	}


	/**
	 * Field order must match what readExternal reads for version 3; raise VERSION when it changes.
	 */
	public void writeExternal (SerializationOutput out) throws IOException
	{
		out.writeIntVersion (VERSION);
		FileUtil.writeUTF (out, this.startingUrls, "startingUrl");
		out.writeBoolean (this.insertInto, "insertInto", DEFAULT_INSERT_INTO);
		FileUtil.writeUTF (out, this.type.name (), "startingPointType");
		FileUtil.writeUTF (out, this.startingReferenceTest, "startingReferenceTest");
	}


	/**
	 * Header, byte version 1, class name, then the fields; readFrom expects exactly this order.
	 */
	public final void writeOn (SerializationOutput out) throws IOException
	{
		out.startClass (this);
		out.writeByteVersion (1);
		out.writeClassName ();
		writeExternal (out);
		out.endClass ();
	}


	public static AjaxStartingPoint readFrom (SerializationInput in)
		throws IOException, ClassNotFoundException
	{
		in.startClass ();
		int v = in.readByteVersion ();
		if (v != 1)
			throw new UnsupportedVersion (v);
		String className = in.readClassName ();
		AjaxStartingPoint startingPoint;
		try
		{
			// Needs a public no-arg constructor. An unknown class name surfaces as
			// ClassNotFoundException.
			startingPoint = (AjaxStartingPoint) Class.forName (className).newInstance ();
		}
		catch (InstantiationException e)
		{
			throw new WrappedIOException (e);
		}
		catch (IllegalAccessException e)
		{
			throw new WrappedIOException (e);
		}
		startingPoint.readExternal (in);
		in.endClass ();
		return startingPoint;
	}
}
