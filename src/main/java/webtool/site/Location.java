/*
 * Location records where a site is reached (an HTTP URL, an FTP account, a local directory or zip,
 * or a single file) and the flags that steer scanning it. copy, Clone and isSameAs work over the
 * same full set of fields, so a new field must be added to all three. connectFTP turns the FTP
 * settings into a logged-in session. writeExternal and readExternal store the fields in one fixed
 * order, writing null strings as "" and reading "" back as null.
 */
package webtool.site;

import com.ellelia.net.FTPConnection;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JFrame;

import webtool.file.FileData;
import webtool.mime.MIMEManager;
import webtool.mime.MIMEType;

/** Where a site or target lives: an HTTP address, an FTP account, a local directory or file, with the scanning flags of the site. */
public class Location implements Cloneable
{
	/**
	 * readExternal throws UnsupportedVersion for any other number, so raising this makes
	 * previously stored locations unreadable unless readExternal also accepts the old value.
	 */
	private static final int VERSION = 1;
	private static final String NL_DEFAULT_PAGE = "index.html";
	private static final String NL_ZIP = ".zip";

	/** Whether new locations submit a page's default form while scanning. */
	public static boolean defaultInvokeDefaultForm = false;

	private URL url;
	/**
	 * Starts as the default page, but readExternal turns a stored empty string into null, so
	 * callers of getHTTPDefault can see null.
	 */
	private String httpDefault = NL_DEFAULT_PAGE;
	private Vector<String> aliases = new Vector<String>();
	private String ftpHost;
	private String ftpUser;
	private String ftpPassword;
	private String ftpDirectory;
	private String localDirectory;
	private String file;
	private boolean caseSensitive = true;
	private boolean followLinks = true;
	private boolean ignoreRobots;
	private boolean passCookies = true;
	/**
	 * The static default is read once, at construction, so changing defaultInvokeDefaultForm later
	 * leaves existing locations as they are.
	 */
	private boolean invokeDefaultForm = defaultInvokeDefaultForm;
	private boolean invokeMultipleCGI = true;
	private boolean showFormDialog;

	public Location()
	{
	}

	/** Copies every setting of another location into this one. */
	public void copy(Location other)
	{
		url = other.url;
		httpDefault = other.httpDefault;
		// The alias list gets its own Vector so that setAliases or readExternal on one location
		// cannot change the other's list; the other fields are immutable Strings, URLs and
		// booleans, so sharing them is harmless.
		aliases = new Vector<String>(other.aliases);
		ftpHost = other.ftpHost;
		ftpUser = other.ftpUser;
		ftpPassword = other.ftpPassword;
		ftpDirectory = other.ftpDirectory;
		localDirectory = other.localDirectory;
		file = other.file;
		caseSensitive = other.caseSensitive;
		followLinks = other.followLinks;
		ignoreRobots = other.ignoreRobots;
		passCookies = other.passCookies;
		invokeDefaultForm = other.invokeDefaultForm;
		invokeMultipleCGI = other.invokeMultipleCGI;
		showFormDialog = other.showFormDialog;
	}

	/** Returns true when the other location has the same settings. */
	public boolean isSameAs(Location o)
	{
		// URLs are compared as strings because URL.equals may resolve host names over the network.
		// Aliases must match in the same order, since Vector.equals compares element by element.
		return o != null && same(url == null ? null : url.toString(), o.url == null ? null : o.url.toString())
			&& same(httpDefault, o.httpDefault) && aliases.equals(o.aliases) && same(ftpHost, o.ftpHost)
			&& same(ftpUser, o.ftpUser) && same(ftpPassword, o.ftpPassword) && same(ftpDirectory, o.ftpDirectory)
			&& same(localDirectory, o.localDirectory) && same(file, o.file) && caseSensitive == o.caseSensitive
			&& followLinks == o.followLinks && ignoreRobots == o.ignoreRobots && passCookies == o.passCookies
			&& invokeDefaultForm == o.invokeDefaultForm && invokeMultipleCGI == o.invokeMultipleCGI
			&& showFormDialog == o.showFormDialog;
	}

	/** Null and "" both stand for an empty setting, as readExternal reads them back. */
	private static boolean same(String a, String b)
	{
		// For example, same(null, "") and same("", null) are true, while same("a", null) is false.
		return a == null || a.length() == 0 ? b == null || b.length() == 0 : a.equals(b);
	}

	public Location Clone()
	{
		// A TargetLocation clones as a TargetLocation; any other subclass comes back as a plain
		// Location carrying only the fields that copy sets.
		Location loc = this instanceof TargetLocation ? new TargetLocation() : new Location();
		loc.copy(this);
		return loc;
	}

	//--- HTTP

	public URL getURL()
	{
		return url;
	}

	public void setURL(URL url)
	{
		this.url = url;
	}

	public void setURL(String s) throws MalformedURLException
	{
		// Null or "" clears the URL. A malformed string throws before the assignment, so the
		// previous URL is kept.
		url = (s == null || s.length() == 0) ? null : new URL(s);
	}

	public void clearURL()
	{
		url = null;
	}

	/** Cuts the URL down to the server, dropping the path. */
	public void reduceToDomain()
	{
		if (url == null)
			return;
		try
		{
			url = new URL(url.getProtocol(), url.getHost(), url.getPort(), "/");
		}
		catch (MalformedURLException e)
		{
		}
	}

	/** Returns the directory part of the URL's path, ending with '/', or null without a URL. */
	public String getHTTPBase()
	{
		if (url == null)
			return null;
		String path = url.getPath();
		if (path.length() == 0)
			return "/";
		// For example, "/a/b.html" gives "/a/" and "/a/" stays "/a/". A path with no '/' gives "".
		return path.substring(0, path.lastIndexOf('/') + 1);
	}

	public String getHTTPDefault()
	{
		return httpDefault;
	}

	public void setHTTPDefault(String s)
	{
		httpDefault = s;
	}

	public String getServerName()
	{
		return url == null ? null : url.getHost();
	}

	/** Returns other host names that serve the same site. */
	public Iterator<String> getAliases()
	{
		return aliases.iterator();
	}

	public void setAliases(Vector v)
	{
		// A null vector leaves an empty alias list. Each element is stored as its toString().
		aliases = new Vector<String>();
		if (v != null)
			for (int i = 0; i < v.size(); i++)
				aliases.addElement(v.elementAt(i).toString());
	}

	public boolean hasHTTPConnection()
	{
		return url != null;
	}

	//--- FTP

	public String getFTPHost()
	{
		return ftpHost;
	}

	public void setFTPHost(String s)
	{
		ftpHost = s;
	}

	public String getFTPUser()
	{
		return ftpUser;
	}

	public void setFTPUser(String s)
	{
		ftpUser = s;
	}

	public String getFTPPassword()
	{
		return ftpPassword;
	}

	public void setFTPPassword(String s)
	{
		ftpPassword = s;
	}

	public String getFTPDirectory()
	{
		return ftpDirectory;
	}

	public void setFTPDirectory(String s)
	{
		ftpDirectory = s;
	}

	public boolean hasFTPConnection()
	{
		// An empty host counts as no FTP account, which matches readExternal turning "" into null.
		return ftpHost != null && ftpHost.length() > 0;
	}

	public FTPConnection connectFTP(JFrame frame) throws IOException, InterruptedException
	{
		return connectFTP(frame, false);
	}

	/** Logs in to the FTP account and changes to its directory, creating it when asked. */
	public FTPConnection connectFTP(JFrame frame, boolean create) throws IOException, InterruptedException
	{
		if (!hasFTPConnection())
			return null;
		// The user and password are only passed on when set; otherwise FTPConnection's own
		// defaults apply.
		FTPConnection ftp = new FTPConnection(ftpHost);
		if (ftpUser != null)
			ftp.setUser(ftpUser);
		if (ftpPassword != null)
			ftp.setPassword(ftpPassword);
		ftp.connect();
		// Once connect has succeeded, any failure before ready is set, whether a thrown
		// IOException or an interrupt, disconnects the session, so the caller never receives a
		// half-set-up connection.
		boolean ready = false;
		try
		{
			// With no directory, the session stays in the login directory. A failed chdir tries
			// mkdirs only when create is true.
			if (ftpDirectory != null && ftpDirectory.length() > 0 && !ftp.chdir(ftpDirectory))
			{
				if (!create || !ftp.mkdirs(ftpDirectory))
				{
					// The exception message is the directory path that could neither be entered
					// nor created.
					throw new IOException(ftpDirectory);
				}
			}
			ready = true;
		}
		finally
		{
			if (!ready)
				ftp.disconnect();
		}
		return ftp;
	}

	//--- local

	public String getLocalDirectory()
	{
		return localDirectory;
	}

	public void setLocalDirectory(String s)
	{
		localDirectory = s;
	}

	/** Returns the local file of an item of the site. */
	public FileData getLocalDirectory(StaticItem item)
	{
		if (localDirectory == null)
			return null;
		// The item's path relative to this location is built with the platform's separator and
		// resolved under the local directory.
		return new FileData(new File(localDirectory), item.getRelativePath(this, File.separatorChar));
	}

	public String getFile()
	{
		return file;
	}

	public void setFile(String s)
	{
		file = s;
	}

	public boolean isLocal()
	{
		// A zip path always ends in ".zip", so it always satisfies the first test too; isZip only
		// makes the intent explicit.
		return (localDirectory != null && localDirectory.length() > 0) || isZip();
	}

	public boolean isZip()
	{
		// The comparison ignores case: "Site.ZIP" counts as a zip.
		return localDirectory != null && localDirectory.toLowerCase().endsWith(NL_ZIP);
	}

	public boolean isUsable()
	{
		return isLocal() || hasFTPConnection() || hasHTTPConnection();
	}

	/** Returns the type of the single file this location names, if it names one. */
	public MIMEType getType()
	{
		MIMEManager mm = MIMEManager.getDefault();
		// A named file takes precedence over the URL when deciding the type.
		if (file != null)
			return mm.getType(file);
		if (url != null)
			return mm.getType(url);
		return null;
	}

	/** Returns a name for display: the URL, else the FTP host and directory, else the local path. */
	public String getName()
	{
		if (url != null)
			return url.toString();
		if (hasFTPConnection())
			return ftpDirectory == null ? ftpHost : ftpHost + ":" + ftpDirectory;
		if (localDirectory != null)
			return localDirectory;
		return file;
	}

	public String toString()
	{
		return getName();
	}

	//--- flags

	public boolean getCaseSensitive()
	{
		return caseSensitive;
	}

	public void setCaseSensitive(boolean b)
	{
		caseSensitive = b;
	}

	public boolean getFollowLinks()
	{
		return followLinks;
	}

	public void setFollowLinks(boolean b)
	{
		followLinks = b;
	}

	public boolean getIgnoreRobots()
	{
		return ignoreRobots;
	}

	public void setIgnoreRobots(boolean b)
	{
		ignoreRobots = b;
	}

	public boolean getPassCookies()
	{
		return passCookies;
	}

	public void setPassCookies(boolean b)
	{
		passCookies = b;
	}

	public boolean getInvokeDefaultForm()
	{
		return invokeDefaultForm;
	}

	public void setInvokeDefaultForm(boolean b)
	{
		invokeDefaultForm = b;
	}

	public boolean getInvokeMultipleCGI()
	{
		return invokeMultipleCGI;
	}

	public void setInvokeMultipleCGI(boolean b)
	{
		invokeMultipleCGI = b;
	}

	public boolean getShowFormDialog()
	{
		return showFormDialog;
	}

	public void setShowFormDialog(boolean b)
	{
		showFormDialog = b;
	}

	//--- serialisation

	public static Location readFrom(SerializationInput in) throws IOException, ClassNotFoundException
	{
		// endClass runs even when readExternal throws, so the input's class nesting stays
		// balanced. The result is always a plain Location.
		in.startClass();
		Location loc = new Location();
		try
		{
			loc.readExternal(in);
		}
		finally
		{
			in.endClass();
		}
		return loc;
	}

	public void writeOn(SerializationOutput out) throws IOException
	{
		// readFrom reads back what this writes, framed by the same startClass and endClass pair.
		out.startClass(this);
		writeExternal(out);
		out.endClass();
	}

	/** Layout: version, URL, default page, aliases, FTP account (password encrypted), local paths, flags. */
	protected void writeExternal(SerializationOutput out) throws IOException
	{
		// The order of fields here must match readExternal exactly. Null strings are written as ""
		// and come back as null.
		out.writeIntVersion(VERSION);
		out.writeUTF(url == null ? "" : url.toString(), "url");
		out.writeUTF(httpDefault == null ? "" : httpDefault, "httpDefault");
		out.writeUTF(aliases, "aliases");
		out.writeUTF(ftpHost == null ? "" : ftpHost, "ftpHost");
		out.writeUTF(ftpUser == null ? "" : ftpUser, "ftpUser");
		// The password is stored encrypted and must be read back with readEncryptedString.
		out.writeEncryptedString(ftpPassword == null ? "" : ftpPassword, "ftpPassword");
		out.writeUTF(ftpDirectory == null ? "" : ftpDirectory, "ftpDirectory");
		out.writeUTF(localDirectory == null ? "" : localDirectory, "localDirectory");
		out.writeUTF(file == null ? "" : file, "file");
		out.writeBoolean(caseSensitive, "caseSensitive");
		out.writeBoolean(followLinks, "followLinks");
		out.writeBoolean(ignoreRobots, "ignoreRobots");
		out.writeBoolean(passCookies, "passCookies");
		out.writeBoolean(invokeDefaultForm, "invokeDefaultForm");
		out.writeBoolean(invokeMultipleCGI, "invokeMultipleCGI");
		out.writeBoolean(showFormDialog, "showFormDialog");
	}

	protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException
	{
		int version = in.readIntVersion();
		if (version != VERSION)
			throw new UnsupportedVersion(version);
		// setURL turns "" into null. A malformed stored URL throws MalformedURLException, which is
		// an IOException.
		setURL(in.readUTF("url"));
		httpDefault = emptyToNull(in.readUTF("httpDefault"));
		// A fresh vector is used so that aliases held before the read do not mix with the stored
		// ones.
		aliases = new Vector<String>();
		in.readUTF("aliases", aliases);
		ftpHost = emptyToNull(in.readUTF("ftpHost"));
		ftpUser = emptyToNull(in.readUTF("ftpUser"));
		ftpPassword = emptyToNull(in.readEncryptedString("ftpPassword"));
		ftpDirectory = emptyToNull(in.readUTF("ftpDirectory"));
		localDirectory = emptyToNull(in.readUTF("localDirectory"));
		file = emptyToNull(in.readUTF("file"));
		// Flags are read in the order writeExternal wrote them.
		caseSensitive = in.readBoolean("caseSensitive");
		followLinks = in.readBoolean("followLinks");
		ignoreRobots = in.readBoolean("ignoreRobots");
		passCookies = in.readBoolean("passCookies");
		invokeDefaultForm = in.readBoolean("invokeDefaultForm");
		invokeMultipleCGI = in.readBoolean("invokeMultipleCGI");
		showFormDialog = in.readBoolean("showFormDialog");
	}

	private static String emptyToNull(String s)
	{
		return (s == null || s.length() == 0) ? null : s;
	}
}
