/*
 * Holds the two constrain flags, both true by default, plus a parent Branch, and stores them in a
 * framed record. writeOn writes a class frame with an int version and the class name, then
 * writeExternal adds a byte version and both flags. readFrom reads the same frame, instantiates
 * the named class reflectively, attaches the parent and lets readExternal read the flags. The
 * parent Branch is not written, so callers of readFrom must supply it.
 */
package webtool.tool;

import com.ellelia.util.Branch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

public class RequestHeaderConstrainProviderImpl implements RequestHeaderConstrainProvider
{
    private static final int VERSION = 1;

    private boolean _constrainHeaders = true;

    private boolean _constrainRequest = true;

    private Branch _parentBranch;

    /**
     * Used by readFrom, which instantiates through the no-arg constructor; the parent stays null
     * until readFrom sets it.
     */
    public RequestHeaderConstrainProviderImpl()
    {
    }

    public RequestHeaderConstrainProviderImpl( final Branch parentBranch )
    {
    	this( true, true, parentBranch );
    }

    public RequestHeaderConstrainProviderImpl( final boolean constrainRequest, final boolean constrainHeaders, final Branch parentBranch )
    {
        _constrainHeaders = constrainHeaders;
        _constrainRequest = constrainRequest;
        _parentBranch = parentBranch;
    }


    public Branch getParentBranch()
    {
        return _parentBranch;
    }


    public boolean getConstrainHeaders()
    {
        return _constrainHeaders;
    }

    public boolean getConstrainRequest()
    {
        return _constrainRequest;
    }

    public void setConstrainHeaders( final boolean constrain )
    {
        _constrainHeaders = constrain;
    }

    public void setConstrainRequest( final boolean constrain )
    {
        _constrainRequest = constrain;
    }

    public static RequestHeaderConstrainProviderImpl readFrom( final SerializationInput in,
                                               final Branch parentBranch )
        throws IOException,
               ClassNotFoundException
    {
        RequestHeaderConstrainProviderImpl impl = null;
        in.startClass();
        // read version
        int tver = in.readIntVersion();
        // Only int version 1 is accepted in the frame; the byte version inside is checked
        // separately by readExternal.
        if ( tver != VERSION )
        {
            throw new UnsupportedVersion( tver );
        }
        Class implClass = null;
        // get class name
        String name = in.readClassName();

        // A missing class propagates as ClassNotFoundException; instantiation and access failures
        // are rethrown as IOException with their message.
        try
        {
            implClass = Class.forName( name );
            // The class must have a no-arg constructor
            impl = (RequestHeaderConstrainProviderImpl)implClass.newInstance();

        }
        catch ( InstantiationException e )
        {
            throw new IOException( e.getMessage() );
        }
        catch ( IllegalAccessException e )
        {
            throw new IOException( e.getMessage() );
        }

        // The parent is attached before the flags are read.
        impl._parentBranch = parentBranch;
        impl.readExternal( in );
        in.endClass();
        return impl;
    }

    protected void readExternal( final SerializationInput in )
        throws IOException
    {
        int version = in.readByteVersion();
        if ( version > VERSION || version < VERSION )
        {
            throw new UnsupportedVersion( version );
        }
        switch ( version )
        {
            case 1:
            {
                // Headers are read before request, matching the order in writeExternal.
                this._constrainHeaders = in.readBoolean( "constrainHeaders", true );
                this._constrainRequest = in.readBoolean( "constrainRequest", true );
                break;
            }
            default:
            {
                throw new UnsupportedVersion( version );
            }
        }
    }

    /**
     * readFrom expects exactly this sequence; being final, it leaves only writeExternal open to
     * subclasses.
     */
    public final void writeOn( final SerializationOutput out )
        throws IOException
    {
        out.startClass( this ); // writes obj code
        out.writeIntVersion( RequestHeaderConstrainProviderImpl.VERSION ); // writes int version
        out.writeClassName(); // writes class name
        writeExternal( out );
        out.endClass(); // writes end code
    }

    protected void writeExternal( final SerializationOutput out )
        throws IOException
    {
        out.writeByteVersion( VERSION );
        out.writeBoolean( this._constrainHeaders, "constrainHeaders", true );
        out.writeBoolean( this._constrainRequest, "constrainRequest", true );
    }
}
