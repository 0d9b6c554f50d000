/*
 * Wraps a Location and filters its access methods by a selection code, so callers see only the
 * HTTP, FTP or disk side that the selection enables. Each filtered getter returns null, or false
 * for booleans, when its side is hidden, and otherwise forwards to the wrapped Location.
 * getLocation, case sensitivity and the robots setting pass through without filtering. The three
 * flags are assigned in the constructor.
 */
package webtool.site;

import com.ellelia.net.FTPConnection;

import java.io.IOException;
import java.net.URL;

import javax.swing.JFrame;

import webtool.file.FileData;

public class SpecificLocation
{
	public SpecificLocation( Location l )
	{
		this( l, 0 );
	}

	public SpecificLocation( Location l, int selection )
	{
		location = l;

		// Selection 0 shows all three sides; 1 and 4 show disk only, 2 and 5 FTP only, and 3 and 6
		// HTTP only. Any other value matches no case, so all three flags stay false and every
		// filtered getter returns null or false.
		switch ( selection )
		{
			case 0: showHTTP = true; showFTP = true; showDisk = true; break;
			case 1: case 4: showHTTP = false; showFTP = false; showDisk = true; break;
			case 2: case 5: showHTTP = false; showFTP = true; showDisk = false; break;
			case 3: case 6: showHTTP = true; showFTP = false; showDisk = false; break;
		}
	}

	public Location getLocation()
	{
		return location;
	}

	public URL getURL()
	{
		if ( !showHTTP )
			return null;
		return location.getURL();
	}

	/**
	 * Returns (if possible) the base HTTP url for a location.
	 */
	public String getHTTPBase()
	{
		if ( !showHTTP )
			return null;
		return location.getHTTPBase();
	}
	public String getHTTPDefault()
	{
		if ( !showHTTP )
			return null;
		return location.getHTTPDefault();
	}
	public boolean getCaseSensitive()
	{
		return location.getCaseSensitive();
	}
	public boolean getIgnoreRobots()
	{
		return location.getIgnoreRobots();
	}

	public String getServerName()
	{
		if ( !showHTTP )
			return null;
		return location.getServerName();
	}

	public String getFTPHost()
	{
		if ( !showFTP )
			return null;
		return location.getFTPHost();
	}
	public String getFTPUser()
	{
		if ( !showFTP )
			return null;
		return location.getFTPUser();
	}
	public String getFTPDirectory()
	{
		if ( !showFTP )
			return null;
		return location.getFTPDirectory();
	}
	public String getFTPPassword()
	{
		if ( !showFTP )
			return null;
		return location.getFTPPassword();
	}

	public String getLocalDirectory()
	{
		if ( !showDisk )
			return null;
		return location.getLocalDirectory();
	}
	public FileData getLocalDirectory( StaticItem item )
	{
		if ( !showDisk )
			return null;
		return location.getLocalDirectory( item );
	}

	/*
	 *	Returns true if the primary location is local, or if an ftp connection
	 * can be made and is not an anonymous FTP connection.
	 */
	public boolean isModifiable()
	{
		// When FTP is shown, a host plus a user other than the exact string "anonymous" counts as
		// writable; the comparison is case sensitive, so "Anonymous" passes.
		if ( showFTP )
		{
			if ( (location.getFTPHost() != null) && (location.getFTPUser() != null) && ( !location.getFTPUser().equals( NL_ANONYMOUS ) ) )
				return true;
		}
		// Unlike isLocal, this check ignores showDisk, so a location with a local directory is
		// modifiable even under an FTP-only or HTTP-only selection.
		if ( location.isLocal() )
			return true;
		return false;
	}

	/**
	 * Returns true if there is a local directory specified.
	 */
	public boolean isLocal()
	{
		if ( !showDisk )
			return false;
		return location.isLocal();
	}

	public boolean hasFTPConnection()
	{
		if ( !showFTP )
			return false;
		return location.hasFTPConnection();
	}
	public boolean hasHTTPConnection()
	{
		if ( !showHTTP )
			return false;
		return location.hasHTTPConnection();
	}

	public FTPConnection connectFTP( JFrame frame ) throws InterruptedException, IOException
	{
		if ( !showFTP )
			return null;
		return location.connectFTP( frame );
	}
	public FTPConnection connectFTP( JFrame frame, boolean create ) throws InterruptedException, IOException
	{
		if ( !showFTP )
			return null;
		return location.connectFTP( frame, create );
	}

	/**
	 * Returns true if this location can be reached through any of the
	 * enabled access methods.
	 */
	public boolean isUsable()
	{
		// Checks disk, then FTP, then HTTP, each only if its flag is set; for example, selection 2
		// on a location that has only a local directory returns false.
		if ( showDisk && location.isLocal() )
			return true;

		if ( showFTP && location.hasFTPConnection() )
			return true;

		if ( showHTTP && location.hasHTTPConnection() )
			return true;

		return false;
	}

	/**
	 * Returns true if the location is a zip file.
	 */
	public boolean isZip()
	{
		if ( !showDisk )
			return false;
		return location.isZip();
	}

	Location location;

	boolean	showHTTP;
	boolean	showFTP;
	boolean showDisk;

	private static final String	NL_ANONYMOUS = "anonymous";
}
