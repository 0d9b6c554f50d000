/*
 * Abstract base for test values that can be written to and restored from the serialization stream
 * and edited through a DualControlOption. readFrom restores any subclass by reading its class
 * name, mapping renamed classes, instantiating it through a no-argument constructor, attaching a
 * parent branch if it is relocatable, and then calling the subclass readExternal; writeOn writes
 * the mirror image. Subclasses put their own byte version first and then call super.readExternal
 * or super.writeExternal, which handle this class's single version byte. Equality is left entirely
 * to each subclass's matches.
 */
package webtool.data;

import com.ellelia.scripting.UserMethod;
import com.ellelia.scripting.UserMethodProvider;
import com.ellelia.tool.BatchContext;
import com.ellelia.util.AppLogger;
import com.ellelia.util.Branch;
import com.ellelia.util.ReadyProvider;
import com.ellelia.util.RelocatableBranch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;
import com.ellelia.util.WrappedIOException;

import java.awt.Component;
import java.io.IOException;
import java.util.Set;

public abstract class TestValue
	implements ReadyProvider, UserMethodProvider
{
	/*************************************************************************
	 *
	 *		VERSIONING:
	 *		1 initial stream version
	 *
	 **************************************************************************/
	private static final int VERSION = 1;

	/*************************************************************************
	 *
	 *		DATA MEMBERS.
	 *
	 **************************************************************************/
	protected DualControlOption defaultOption;

	/*************************************************************************
	 *
	 *		LOCALIZED I/O.
	 *
	 **************************************************************************/
	protected void readExternal(SerializationInput in,
			String externalName)
		throws IOException, ClassNotFoundException
	{
		// Only version 1 exists and it carries no fields, so reading just checks the byte.
		int v = in.readByteVersion();
		switch (v) {
		case 1:
			return;
		default:
			throw new UnsupportedVersion(v);
		}
	}

	public static TestValue readFrom(SerializationInput in,
			Branch parent)
		throws IOException, ClassNotFoundException
	{
		return readFrom( in, parent, null );
	}

	/**
	 * Class.forName can throw ClassNotFoundException, which propagates, while reflection failures
	 * are wrapped as IOExceptions; each concrete subclass therefore needs an accessible
	 * no-argument constructor.
	 */
	public static TestValue readFrom(SerializationInput in,
			Branch parent, String externalName)
		throws IOException, ClassNotFoundException
	{
		TestValue value;
		try {
			in.startClass();
			String className = in.readClassName();

			// Fix whenever the classes have been renamed.
			className = updateClassName(className);

			@SuppressWarnings( "unchecked" )
			Class<TestValue>	toolClass	= (Class<TestValue>)Class.forName( className );
			value = toolClass.newInstance();
		} catch (IllegalAccessException e1) {
			throw new WrappedIOException(e1);
		} catch (InstantiationException e2) {
			throw new WrappedIOException(e2);
		}
		// The parent is set before readExternal so a relocatable value already knows its branch
		// while its body is read.
		if (value instanceof RelocatableBranch) {
			((RelocatableBranch)value).setParentBranch(parent);
		}
		value.readExternal(in, externalName);
		in.endClass();

		return value;
	}

	protected void writeExternal(SerializationOutput out,
			String externalName)
		throws IOException
	{
		out.writeByteVersion(VERSION);
	}

	public void writeOn(SerializationOutput out)
		throws IOException
	{
		this.writeOn( out, null );
	}

	/**
	 * The class name must precede the body because readFrom instantiates from it before reading
	 * anything else.
	 */
	public void writeOn(SerializationOutput out,
			String externalName)
		throws IOException
	{
		out.startClass(this);
		out.writeClassName();
		writeExternal(out, externalName);
		out.endClass();
	}

	/*************************************************************************
	 *
	 *		BEHAVIOR.
	 *
	 **************************************************************************/
	public abstract boolean matches(TestValue value);

	public DualControlOption getDefaultOption()
	{
		return defaultOption;
	}

	/**
	 * Relies on defaultOption, which subclasses such as UniqueValue set in their constructor; with
	 * it null this throws NullPointerException.
	 */
	public String getDescription()
	{
		return defaultOption.getDescription();
	}

	public Component createControl()
	{
		return defaultOption.createControl();
	}

	/**
	 * Object.toString gives the class name, '@' and the hex hash code; the part from '@' on is
	 * returned, identifying the instance without its class name.
	 */
	public String address()
	{
		String text = super.toString();
		int index = text.indexOf('@');
		if (index > -1) {
			return text.substring(index);
		}
		return text;
	}

    /**
     * Base fallback for subclasses without a real value: it reports through AppLogger.firewall and
     * yields "".
     */
    public String getValue(BatchContext context)
    {
    	AppLogger.firewall( "Attempting to use undefined method!" );	// $NON-NLS-1$
    	return "";	//$NON-NLS-1$
    }

    public void setValue( String value )
    {
    	// do nothing
    }

    /**
     * Uses getDisplayString when a subclass supplies one and otherwise the value for a null
     * context, which in this base class is "".
     */
    public String displayString()
    {
		String displayString = this.getDisplayString( null );
		if( displayString == null ) {
			displayString = this.getValue( null );
		}
		return displayString;
    }

    public String getDisplayString( BatchContext bc )
    {
    	return null;
    }

    /**
     * Maps class names stored under older packages to their current webtool.data names so older
     * streams still load; other names pass through unchanged.
     */
    private static String updateClassName( String className )
    {
    	// Fix whenever the classes have been renamed.
    	if (className.equals("webtool.form.StringTestValue")) { //$NON-NLS-1$
    		return "webtool.data.StringTestValue"; //$NON-NLS-1$
    	} else if (className.equals("webtool.form.ParameterizedTestValue")) { //$NON-NLS-1$
    		return "webtool.data.ParameterizedTestValue"; //$NON-NLS-1$
    	} else if (className.equals("webtool.soap.header.UniqueValue")) { //$NON-NLS-1$
    		return "webtool.data.UniqueValue"; //$NON-NLS-1$
    	}
    	return className;
    }

	/*************************************************************************
	 *
	 *		OBJECT METHODS
	 *
	 **************************************************************************/
	public final boolean equals(Object obj)
	{
		// Equality is decided only by matches, and the method is final so subclasses cannot bypass
		// that; a non-TestValue or null is never equal.
		if (obj instanceof TestValue) {
			return this.matches( (TestValue)obj );
		} else {
			return false;
		}
	}

	/*************************************************************************
	 *
	 *		READY PROVIDER
	 *
	 **************************************************************************/
    public boolean isReady()
    {
    	return true;
    }

    /*************************************************************************
     *
     *		UserMethodProvider IMPLEMENTATION
     *
     **************************************************************************/
	public UserMethod getUserMethod()
	{
		return null;
	}

	/**
	 * All three stub variants fall back to the value for a null context unless a subclass
	 * overrides them.
	 */
	public String getStubbedValueWithMarker()
	{
		return getValue( null );
	}

	public String getStubbedValue()
	{
		return getValue( null );
	}

	public String getStubbedValueAsURI()
	{
		return getValue( null );
	}

	public boolean isScripted()
	{
		return false;
	}

	public boolean isUsingDataSource( Set<String> columns )
	{
		return false;
	}
}
