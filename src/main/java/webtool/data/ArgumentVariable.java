package webtool.data;

import com.ellelia.scripting.DefaultHook;
import com.ellelia.util.Branch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.StringUtil;
import com.ellelia.util.UnsupportedVersion;
import com.ellelia.util.WrappedIOException;

import java.io.IOException;
import java.util.List;

/**
 * Defines a name, value pair argument.
 */
public class ArgumentVariable implements NameValueInputFileProvider
{
	/**
	 * Written twice per record. In readFrom, writeOn's outer copy must equal VERSION exactly,
	 * while in readExternal, writeExternal's inner copy may be anything from 1 to VERSION.
	 */
	private static final int VERSION = 1;
	private static final String NL_ARG_PARSE = "ArgParse"; //$NON-NLS-1$
	/**
	 * A stream naming the class webtool.site.ArgumentVariable is read as this class.
	 */
	private static final String NL_WEBTOOL_SITE_ARGUMENTVARIABLE = "webtool.site.ArgumentVariable"; //$NON-NLS-1$

	/**
	 * Shared by all callers. When it is not empty, ArgumentParseUtil offers each query string to
	 * it before its own parsing.
	 */
	public static DefaultHook parseHook = new DefaultHook(NL_ARG_PARSE);
	private String name, value;
	private boolean isInputFile;
	private ParameterizedTestValue testValue;

	/**
	 * Package-private default constructor used by readFrom(...)
	 * method.
	 */
	ArgumentVariable()
	{
		//For deserialization purposes
	}

	/**
	 * Constructs an argument variable given a string
	 * in the format name[=value].  The separation of
	 * the name and value is based on the occurrence
	 * of the first equals sign [=].  If no equals sign
	 * is present, the value is set to null.
	 *
	 * @param text the string to parse
	 */

	public ArgumentVariable(String text)
	{
		// text must not be null. Only the first '=' splits, so "a=b=c" keeps "b=c" as the value
		// and a bare "a" gets a null value.
		int x = text.indexOf('=');
		if(x<0)
		{
			name = text;
			value = null;
		}
		else
		{
			name = text.substring(0,x);
			value = text.substring(x+1);
		}
	}

	/**
	 * Constructs an argument variable given a name, value.
	 *
	 * @param name the argument name
	 * @param value the argument value
	 */

	public ArgumentVariable(String name, String value)
	{
		this(name, value, false);
	}

	/**
	 * Constructs an argument variable given a name, value.
	 *
	 * @param name the argument name
	 * @param value the argument value
	 * @param isInputFile True if the parameter is an Input file, False otherwise
	 */

	public ArgumentVariable(String name, String value, boolean isInputFile){
		this(name, value, isInputFile, null);
	}

	/**
	 * Constructs an argument variable given a name, value.
	 *
	 * @param name the argument name
	 * @param value the argument value
	 * @param isInputFile True if the parameter is an Input file, False otherwise
	 * @param testValue the Test Value associated with this parameter, can be null
	 */

	public ArgumentVariable(String name, String value, boolean isInputFile, ParameterizedTestValue testValue)
	{
		this.name = name;
		this.value = value;
		this.isInputFile = isInputFile;
		this.testValue = testValue;
	}

	/**
	 * Returns the argument in the format name[=value].
	 * @return the name, followed by '=' and the value if the value is not null
	 */
	public String toString()
	{
		// A null value prints as the bare name and an empty one as "name=", so the String
		// constructor keeps the two apart when reparsing.
		if(value==null)
			return name;
		else
			return name + "=" + value;
	}

	/**
	* Checks if the argument variable is of type Input File
	* @return True if the Argument variable is an Input File type; False otherwise
	*/
	public boolean isInputFile()
	{
		return isInputFile;
	}

	/**
	 * Sets the Argument variable type if its an input file or not parameter
	 * @param isInputFile True if the parameter is an Input file, False otherwise
	 */
	public void setIsInputFile(boolean isInputFile)
	{
		this.isInputFile = isInputFile;
	}

	/**
	 * Gets the Test Value associated with this parameter. Can be null.
	 * @return the Test Value which can be null.
	 */
	public ParameterizedTestValue getTestValue()
	{
		return testValue;
	}

	/**
	 * Sets the Test Value associated with this parameter. Can be null.
	 * @param value the Test Value. This value can be null.
	 */
	public void setTestValue(ParameterizedTestValue value)
	{
		this.testValue = value;
	}

	/** Gets the name of the argument.
	 * @return the name of the argument
	 */
	
	public String getName()
	{
		return name;
	}

	/**
	 * Sets the name of the argument.
	 *
	 * @param name the argument name.
	 */

	public void setName(String name)
	{
		this.name = name;
	}

	/** Gets the value of the argument.
	 * @return the value of the argument
	 */

	public String getValue()
	{
		return value;
	}

	/**
	 * Sets the value of the argument.
	 *
	 * @param value the argument value.
	 */

	public void setValue(String value)
	{
		this.value = value;
	}


	/** Writes data to a sequential stream.
	 * @param out the output stream
	 * @throws IOException thrown if there is an error writing data
	 */

	protected void writeExternal(SerializationOutput out)
			throws IOException
	{
		// Order must match readExternal: version, name, value, isInputFile, presence flag, then
		// test value. The value is written encrypted and must be read back with
		// readEncryptedString.
		out.writeByteVersion(VERSION);
		out.writeUTF(name,"name"); // $NON-NLS-1$
		out.writeEncryptedString(value, "value"); // $NON-NLS-1$
		out.writeBoolean(isInputFile, "isInputFile"); 
		// Lets a null test value round-trip; readExternal reads one only when this flag is true.
		out.writeBoolean(testValue != null, "testValue");
		if(testValue != null) {
			testValue.writeOn(out);
		}
	}

	/** Writes data to a sequential stream.
	 * The class name is written before the data.
	 *
	 * @param out the output stream
	 * @throws IOException thrown if there is an error writing data
	 */

	public final void writeOn(SerializationOutput out)
			throws IOException
	{
		// Mirrors readFrom: class start, outer version, class name, fields, class end. Because
		// this is final, subclasses can change only writeExternal.
		out.startClass(this);
		out.writeByteVersion(VERSION);
		out.writeClassName();
		writeExternal(out);
		out.endClass();
	}

	/** Reads data from a an input stream.
	 * @param in the input stream
	 * @param parent the parent branch
	 * @throws IOException thrown if there is an error reading data
	 * @throws ClassNotFoundException thrown if a class can not be found
	 *   while reading the test value
	 */

	protected void readExternal(SerializationInput in,Branch parent)
			throws IOException, ClassNotFoundException
	{
		int version = in.readByteVersion();
		if(version<1 || version > VERSION)
			throw new UnsupportedVersion(version);
		// Only version 1 has a case; raising VERSION without adding one would read no fields.
		switch(version)
		{
			case 1:
				name = in.readUTF("name"); //$NON-NLS-1$
				value = in.readEncryptedString("value"); //$NON-NLS-1$
				isInputFile = in.readBoolean("isInputFile"); 
				if(in.readBoolean("testValue")) {
					// The stored test value must be a ParameterizedTestValue, or the cast throws
					// ClassCastException.
					testValue = (ParameterizedTestValue) TestValue.readFrom(in, parent);
				}
		}
	}

	/** Reads ArgumentVariable data from a an input stream.
	 * @param in the input stream
	 * @param parent the parent branch
	 * @throws IOException thrown if there is an error reading data
	 * @throws ClassNotFoundException thrown if the ArgumentVariable class
	 *   can not be found
	 */

	public static ArgumentVariable readFrom(SerializationInput in,Branch parent)
			throws IOException, ClassNotFoundException
	{
		in.startClass();
		int v = in.readByteVersion();
		if(v!=VERSION)
			throw new UnsupportedVersion(v);
		// The named class is built through its no-argument constructor, so it must be
		// ArgumentVariable or a subclass with one reachable from here. Creation failures become
		// WrappedIOException.
		String className = in.readClassName();
		if(className.equals(NL_WEBTOOL_SITE_ARGUMENTVARIABLE))
		{
			className = ArgumentVariable.class.getName();
		}
		ArgumentVariable arg;
		try
		{
			arg = (ArgumentVariable)Class.forName(className).newInstance();
		}
		catch(InstantiationException e)
		{
			throw new WrappedIOException(e);
		}
		catch(IllegalAccessException e)
		{
			throw new WrappedIOException(e);
		}
		arg.readExternal(in,parent);
		in.endClass();
		return arg;
	}

	/**
	 * Parses the query string to generate an array of ArgumentVariable.
	 * If the zeroth (0th) character in s is '?' it will be ignored.  On a
	 * match the name/value pair contains the '=' character and the rest
	 * of the pair will be parsed as the parameter's value, regardless
	 * of whether the rest of the pair contains '='.  When the
	 * '=' is missing,the expected behaviour is follow:
	 * <ul>
	 * <li>The associated value will set to <code>null</code>.</li>
	 * <li>After making any adjustments in previous rules
	 * the new ArgumentVariable is added to the array.</li>
	 * </ul>
	 * @param s the string to parse
	 * @return the array of parsed ArgumentVariable
	 */

	public static ArgumentVariable[] parseArgs( String s )
	{
		// Sorted by name by default, so the order may differ from the input.
		return parseArgs(s, true);
	}
	
	/**
	 * Parses the query string to generate an array of ArgumentVariable.
	 * If the zeroth (0th) character in s is '?' it will be ignored.  On a
	 * match the name/value pair contains the '=' character and the rest
	 * of the pair will be parsed as the parameter's value, regardless
	 * of whether the rest of the pair contains '='.  When the
	 * '=' is missing,the expected behaviour is follow:
	 * <ul>
	 * <li>The associated value will set to <code>null</code>.</li>
	 * <li>After making any adjustments in previous rules
	 * the new ArgumentVariable is added to the array.</li>
	 * </ul>
	 * @param s the string to parse
	 * @param sort true to sort the name/value pairs in alphabetical order, false 
	 * to maintains the ordered of the original string
	 * @return the array of parsed ArgumentVariable
	 */

	public static ArgumentVariable[] parseArgs( String s, boolean sort )
	{
		List<ArgumentVariable> args = ArgumentParseUtil.parseArgs(s, sort, ArgumentVariable.class);
		if (args != null) {
			// Null stays null rather than becoming an empty array: "" gives null, while "?" gives
			// a non-null array.
			return args.toArray(new ArgumentVariable[0]);
		}
		return null;
	}

	/**
	 * <p>Compares the names in the list of arguments found in
	 * argsA and argsB in the order of occurrence.</p>
	 * <p>Returns <code>false</code> on first mismatch found.</p>
	 * <p><strong>This is case sensitive.</strong></p>
	 *
	 * @param argsA - the first arguments to parse
	 * @param argsB - the second arguments to parse
	 * @return whether or not the arguments match
	 */
	public static boolean sameArgNames(String argsA, String argsB) {

		// Unsorted because positions are compared. With built-in parsing, "a&b" and "b&a" differ,
		// while "a=1" and "a=2" match since values are ignored.
		ArgumentVariable[] av1 = parseArgs(argsA, false);
		ArgumentVariable[] av2 = parseArgs(argsB, false);

		return sameArgNames(av1, av2);
	}

	/**
	 * <p>Compares the names in the list of arguments found in
	 * av1 and av2 in the order of occurrence.</p>
	 * <p>Returns <code>false</code> on first mismatch found,
	 * or if av1 and av2 do not have the same length.</p>
	 * <p><strong>This is case sensitive.</strong></p>
	 *
	 * @param av1 - the first arguments
	 * @param av2 - the second arguments
	 * @return whether or not the arguments match
	 */
	public static boolean sameArgNames(ArgumentVariable[] av1, ArgumentVariable[] av2) {

		// Two nulls match, but null never matches an array, even an empty one, so "" and "?" do
		// not match.
		if( av1 == null ) {
			if( av2 == null ) return true;
			return false;
		}

		if( av2 == null ) return false;

		if( av1.length != av2.length ) {
			return false;
		}

		for( int i=0; i<av1.length; i++ ) {

			if( !StringUtil.equals(av1[i].getName(), av2[i].getName())) {
				return false;
			}
		}

		return true;
	}
	/**
	 * Parses the query string or multipart form data
	 * @param post the string to parse
	 * @return the vector of parsed name/value pairs
	 */
	public static ArgumentVariable[] parsePostData(String post)
	{
		return parsePostData(post, true);
	}

	/**
	 * Null or empty input gives null. With sort, pairs are ordered by case-sensitive name
	 * comparison.
	 */
	public static ArgumentVariable[] parsePostData(String post, boolean sort)
	{
		List<ArgumentVariable> args = ArgumentParseUtil.parsePostData(post, sort, ArgumentVariable.class);
		if (args != null) {
			return args.toArray(new ArgumentVariable[0]);
		}
		return null;
	}
}
