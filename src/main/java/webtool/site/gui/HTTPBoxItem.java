package webtool.site.gui;

// ********************************************************************
//
// An HTTPBoxItem represents one row in the http boxes table.  It
// holds the name of a box and its associated http address.
//
// ********************************************************************

class HTTPBoxItem
{
	String																name;
	String																url;

	// ====================================================================
	//
	//		H T T P B O X  I T E M  C O N S T R U C T O R
	//
	// ====================================================================

	HTTPBoxItem( String line )
	{
		// The line must contain a slash, or substring throws. It splits at the first slash:
		// "docs/host/path" gives name "docs" and url "host/path".
		int slash = line.indexOf( "/" );
		name = line.substring( 0, slash );
		url = line.substring( slash + 1 );
	}

	// ====================================================================
	//
	//		T O  S T R I N G
	//
	// ====================================================================

	public String toString()
	{
		return new StringBuilder( String.valueOf( name ) ).append( " (" ).append( url ).append( ")" ).toString();
	}
};
