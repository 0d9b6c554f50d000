/*
 * Collects source errors under one original error, with equals on the original serving as the
 * group key. The source list is created on first add and rejects equal duplicates; an absent or
 * empty list means the group holds nothing. writeOn and readFrom frame each group with a version
 * byte and class name, and writeExternal and readExternal then carry a second version byte, the
 * original, a count and each source error.
 */
package webtool.errview;

import com.ellelia.file.StrCacheWriter;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;
import com.ellelia.util.Util;
import com.ellelia.util.WrappedIOException;

import java.io.IOException;
import java.util.Vector;

import webtool.app.WebtoolConstants;

/**
 * Groups one or more source errors under the original error they match.
 */
public class OriginalError
{
	public static final String STR_ORIGINAL_ERROR = WebtoolConstants.get( "original.error" );


// =============================================================================
// member data
// =============================================================================

	private static final int VERSION = 1;

	/**
	 * Group key; matches compares against it with equals, so it must be set before matches is
	 * called.
	 */
	ErrorContext orig;
	/**
	 * Null until the first add.
	 */
	Vector<ErrorContext> sourceErrors;

	public OriginalError()
	{
	}

	public OriginalError( ErrorContext orig )
	{
		this.orig = orig;
	}

	public void add( ErrorContext source )
	{
		if( sourceErrors == null )
			sourceErrors = new Vector<ErrorContext>();
		// Uses equals, so an error equal to one already held is not added twice.
		if( !sourceErrors.contains( source ) )
			sourceErrors.add( source );
	}

	public boolean remove( ErrorContext source )
	{
		if( sourceErrors != null )
			return sourceErrors.remove( source );
		return false;
	}

	public boolean matches( Object obj )
	{
		if( obj instanceof OriginalError )
			return orig.equals( ((OriginalError)obj).orig );
		else if( obj instanceof ErrorContext )
			return orig.equals( obj );
		return false;
	}

	public ErrorContext getErrorContext()
	{
		return orig;
	}

	public boolean containsSourceErrors()
	{
		if( sourceErrors != null  &&  sourceErrors.size() > 0 )
			return true;
		return false;
	}

// =============================================================================
// Load and Save
// =============================================================================


	protected void writeExternal( SerializationOutput out, StrCacheWriter scw ) throws IOException
	{
		out.writeByteVersion( VERSION );

		ErrorView.writeErrorContext( orig, out, scw );
		// The count is written even when there are no source errors, so readExternal always finds
		// it.
		int size = (sourceErrors==null ? 0 : sourceErrors.size());
		out.writeInt( size, "sourceErrorsSize" );

		if( sourceErrors != null )   {
			for( ErrorContext error : sourceErrors ) {
				ErrorView.writeErrorContext( error, out, scw );
			}
		}
	}

	public final void writeOn( SerializationOutput out, StrCacheWriter scw ) throws IOException
	{
		out.startClass( this );
		// This outer version is separate from the one writeExternal writes, and readFrom requires
		// it to equal VERSION exactly.
		out.writeByteVersion( VERSION );
		out.writeClassName();
		writeExternal( out, scw );
		out.endClass();
	}

	protected void readExternal( SerializationInput in, ErrorContextLoader loader ) throws IOException, ClassNotFoundException
	{
		int version = in.readByteVersion();
		if( version < 1  ||  version > VERSION )
		{
			throw new UnsupportedVersion( version );
		}

		switch( version ) {
		case 1:
			orig = ErrorContext.readFrom( loader, in );
			int size = in.readInt( "sourceErrorsSize" );
			ErrorContext ec;

			for( int k = 0; k < size; k++ ) {
				ec = ErrorContext.readFrom( loader, in );
				// Goes through add, so equal source errors in the stream collapse to one.
				add( ec );
			}
			break;

		default:
			throw new UnsupportedVersion( version );
		}
	}


	/**
	* Reads an OriginalError written by writeOn(), mapping the legacy
	* webtool.ibm.OriginalError class name to this class.
	*/
	public static OriginalError readFrom( SerializationInput in, ErrorContextLoader loader ) throws IOException, ClassNotFoundException
	{
		in.startClass();
		int v = in.readByteVersion();
		if( v != VERSION )
			throw new UnsupportedVersion( v );

		String className = in.readClassName();

		OriginalError source;
		if( Util.equals( className, "webtool.ibm.OriginalError" ) )
			className = "webtool.errview.OriginalError";

		try {
			// Needs the public no-argument constructor; ClassNotFoundException for an unknown name
			// propagates, while instantiation failures are wrapped in WrappedIOException.
			source = (OriginalError) Class.forName( className ).newInstance();
		} catch( InstantiationException e)
        {
            throw new WrappedIOException(e);
        } catch( IllegalAccessException e)
        {
            throw new WrappedIOException(e);
        }

		source.readExternal( in, loader );
		in.endClass();

		return source;
	}


}
