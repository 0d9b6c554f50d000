/*
 * Keeps a list of OriginalError groups beside the error list inherited from ErrorContainer. When
 * ErrorBuffer.useBuffer() is on, report files each error under the group for its original, taken
 * from the error's data or else the error itself, and creates a new group when none matches.
 * remove takes the error out of every group and drops groups left empty. When groups exist, XML
 * output writes one entry per group in place of the plain list, and saving appends the groups
 * after the superclass data.
 */
package webtool.errview;

import com.ellelia.file.StrCacheWriter;
import com.ellelia.file.WriteContext;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.SortableVector;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;
import java.util.Vector;

import webtool.site.AuxString;
import webtool.tool.ErrorBuffer;

/**
 * An <code>ErrorContainer</code> that also holds {@link OriginalError} objects
 * grouping the reported errors by their original error.
 */
public class OriginalErrorContainer extends ErrorContainer
{
	private static final byte VERSION = 1;

	/**
	 * Final and never null; it is only ever cleared, never replaced.
	 */
	private final SortableVector<OriginalError> originalErrors = new SortableVector<OriginalError>();


	/**
	 * Remove all errors from the container.
	 */
	public void clear()
	{
		super.clear();
		originalErrors.clear();
	}


	public boolean report( ErrorContext error )
	{
		updateOriginalErrors( error );

		return super.report( error );
	}


	public boolean remove( ErrorContext error )
	{
		// Group cleanup runs only when groups exist; the error is removed from the superclass list
		// either way.
		if( hasOriginalErrors() )
			removeOriginalError( error );
		return super.remove( error );
	}



	private void removeOriginalError( ErrorContext source )
	{
		if( originalErrors != null )   {
			OriginalError origError;
			// Walks backwards so that removing an emptied group does not shift the groups still to
			// be visited.
			for( int i = originalErrors.size()-1; i >= 0; i-- ) {
				origError = originalErrors.elementAt( i );
				origError.remove( source );
				if( !origError.containsSourceErrors() ) {
					originalErrors.removeElementAt( i );
				}
			}

		}
	}

	private void updateOriginalErrors( ErrorContext error )
	{
		if( ErrorBuffer.useBuffer()  &&  error != null )   {
			// An original attached to the error is read and then cleared from its data, so
			// reporting the same error again files it under itself.
			ErrorContext orig = (ErrorContext)error.getErrorData( OriginalError.STR_ORIGINAL_ERROR );
			if( orig != null )
				error.clearErrorData( OriginalError.STR_ORIGINAL_ERROR );
			else
				orig = error;

			// find this error and add it into the correct OriginalError, or else
			// create a new one
			OriginalError origError;
			int index = -1;
			for( int i = 0; i < originalErrors.size(); i++ ) {
				origError = originalErrors.elementAt( i );
				if( origError.matches( orig ) ) {
					origError.add( error );
					index = i;
					break;
				}
			}
			// Only new groups are created under the lock; with a sorter they are inserted in
			// sorted order through OriginalErrorSorter, otherwise appended.
			if( index == -1 )
				synchronized( originalErrors )   {
					origError = new OriginalError( orig );
					origError.add( error );
					if( sorter != null )
						originalErrors.insert( new OriginalErrorSorter( sorter ), origError );
					else
						originalErrors.add( origError );
				}
		}
	}

	/**
	* Returns the OriginalError groups held by this container.
	*/
	public Vector<OriginalError> getOriginalErrors()
	{
		// Returns the live list itself, so changes made through it alter this container.
		return originalErrors;
	}

	public boolean hasOriginalErrors()
	{
		if( originalErrors.size() > 0 )
			return true;
		return false;
	}

	public int originalErrorsSize()
	{
		return originalErrors.size();
	}



	public void writeXML( Writer out, WriteContext wc ) throws IOException
	{
		if( hasOriginalErrors() )   {

			OriginalError origError;
			ErrorContext ec;
			AuxString as;

			for( Iterator<OriginalError> iter = originalErrors.iterator(); iter.hasNext(); ) {
				origError = iter.next();

				ec =  origError.getErrorContext();
				as = (AuxString)ec.getErrorData( ErrorContext.STR_XML_STRING );
				if( as != null )   {
					// A cached XML string on the original is written as is, indented four spaces;
					// otherwise the original writes its own XML.
					out.write( "    " + as.getValue() + "\n" );
				} else  {
					ec.writeXML( out, wc );
				}
			}
		} else  {
			super.writeXML( out, wc );
		}
	}



	public Vector<OriginalError> getMatchingOriginalErrors( ErrorContext error )
	{
		Vector<OriginalError> matches = new Vector<OriginalError>();

		// Collects each group holding a source error equal to the argument; the group's original
		// itself is not compared.
		for( OriginalError potentialMatch : originalErrors )   {
			if( potentialMatch.sourceErrors != null ) {
				for( ErrorContext potMatchError : potentialMatch.sourceErrors )  {
					if( potMatchError.equals( error ) )   {
						matches.add( potentialMatch );
					}
				}
			}
		}

		return matches;
	}



// ================================
// Load and Save
// ================================

	protected void writeExternal( SerializationOutput out, StrCacheWriter scw ) throws IOException
	{
		out.writeByteVersion( VERSION );

		super.writeExternal( out, scw );

		int size = originalErrors.size();
		out.writeInt( size, "originalErrorsSize" );
		if( size > 0 )   {
			for( OriginalError oe : originalErrors ) {
				oe.writeOn( out, scw );
			}
		}
	}

	protected void readExternal( ErrorContextLoader loader, SerializationInput in  ) throws IOException, ClassNotFoundException
	{
		int version = in.readByteVersion();
		// Only version 1 is readable; groups are read after the superclass data and appended in
		// stream order, without re-sorting.
		if( version > 1  ||  version < 1  )
		{
			throw new UnsupportedVersion( version );
		}

		super.readExternal( loader, in );

		switch( version )
		{
		case 1:
			int numOfOrgErrors = in.readInt( "originalErrorsSize" );
			for( int i = 0; i < numOfOrgErrors; i++ ) {
				OriginalError orgError = OriginalError.readFrom( in, loader );
				originalErrors.add( orgError );
			}
			break;

		default:
			throw new UnsupportedVersion( version );
		}

	}



	protected void setOriginalErrors( SortableVector<OriginalError> errors )
	{
		originalErrors.clear();
		// Rebuilds the list in the wrapped sorter's order by inserting each incoming group in
		// turn.
		OriginalErrorSorter oeSorter = new OriginalErrorSorter( sorter );
		for( OriginalError oe : errors )
			originalErrors.insert( oeSorter, oe );
	}

}
