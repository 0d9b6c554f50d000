/*
 * Models a site resource that exists as a file or directory and sits in a tree of parent
 * directories. It builds paths and URLs by walking up that parent chain. Source and target
 * locations, per-target alternate names and per-item source overrides change those paths. It opens
 * streams and readers from local disk, FTP or HTTP, where a selection number from 0 to 6 picks the
 * location and protocol (4, 5 and 6 mean the target). It serializes the item's name behind a type
 * byte and a version byte. It also keeps per-item settings in keyed data slots through getData and
 * putData: script items and their limit, transient and important argument lists, tool blocks,
 * pending text edits and locale.
 */
package webtool.site;

import com.ellelia.api.Context;
import com.ellelia.app.App;
import com.ellelia.app.ObsoleteVersion;
import com.ellelia.cache.StoredCache;
import com.ellelia.gui.BatchTitle;
import com.ellelia.gui.DropSite;
import com.ellelia.net.FTPConnection;
import com.ellelia.net.FTPInputStreamConnection;
import com.ellelia.net.FTPOutputStreamConnection;
import com.ellelia.net.FTPReader;
import com.ellelia.net.URLConnectionHandle;
import com.ellelia.net.URLUtil;
import com.ellelia.preferences.AppPreferenceProvider;
import com.ellelia.preferences.PreferencesDependentUtil;
import com.ellelia.textedit.TextEdit;
import com.ellelia.tool.BatchContext;
import com.ellelia.tool.BatchUsable;
import com.ellelia.tool.Tool;
import com.ellelia.tool.ToolUsable;
import com.ellelia.tool.ToolUtil;
import com.ellelia.util.AppLogger;
import com.ellelia.util.InputStreamConnection;
import com.ellelia.util.OutputStreamConnection;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.StringUtil;
import com.ellelia.util.UnreachableCodeException;
import com.ellelia.util.UnsupportedVersion;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JOptionPane;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.gui.WebtoolConsole;
import webtool.locale.WebLocale;
import webtool.mime.MIMEType;
import webtool.tool.ErrorOutputBatchContext;
import webtool.util.WebtoolCommonUtil;

/** This class corresponds to all Web resources in the site which
*	have a static existence.
*/
public abstract class StaticItem extends WebItem implements BatchTitle, BatchUsable, DropSite, ArgInfoProvider
{
	/**
	 * Localized texts are fetched once at class load and used as dialog titles and messages in
	 * addTextEdit and deleteFromSource.
	 */
	private static final String STR_DISCARDING_CHANGES = WebtoolConstants.get("discarding.changes");
	private static final String STR_DELETE_FROM_SOURCE = WebtoolConstants.get("delete.from.source");
	private static final String STR_SOURCE_NEEDS_BE = WebtoolConstants.get("the.source.needs.to");

	/**
	 * These three strings are the data-slot keys for the argument policy, read and written by the
	 * transient and important argument methods below.
	 */
	private static final String NL_TRANSIENT_ARGS = "Transient Args";
	private static final String NL_IMPORTANT_ARGS = "Important Args";
	private static final String NL_DEFAULT_TRANSIENT = "Default is transient";
	/**
	 * The URL prefixes, the HTTP method used for uploads, and the messages that AppLogger.firewall
	 * logs when an argument call does not fit the item's current default mode.
	 */
	private static final String NL_FTP = "ftp://";
	private static final String NL_FILE = "file:///";
	private static final String NL_PUT = "PUT";
	private static final String NL_TRYING_ADD_SCRIPT = "Trying to add script to directory: ";
	private static final String NL_CANNOT_REMOVE_IMPORTANT = "Cannot remove important arg.";
	private static final String NL_CANNOT_REMOVE_TRANSIENT = "Cannot remove transient arg.";
	private static final String NL_CANNOT_ADD_IMPORTANT = "Cannot add important arg.";
	private static final String NL_CANNOT_ADD_TRANSIENT = "Cannot add transient arg.";
	/**
	 * When true, readFrom loads type-1 directories as WebDirectoryCache objects, unless the read
	 * itself is already in cache mode.
	 */
	public static boolean flagCache = false;
	public static StoredCache storedCache = null;

	/**
	 * The format version written as a byte by writeExternal outside cache mode; readExternal
	 * accepts no other value.
	 */
	private static final int VERSION = 14;

	private static final String TRANSIENT_ARGS = "Transient Args";
	private static final String IMPORTANT_ARGS = "Important Args";
	private static final String DEFAULT_TRANSIENT = "Default is transient";

	/**	The path name of the URL
	*/
	protected String name;

	/**	The directory indicated by this URL
	*/
	protected WebDirectory dir;

	/**	Constructor for inheritance only.
	*/
	protected StaticItem()
	{
	}

	/**	Constructor.
	*	@param		dir				the parent directory
	*	@param		name			the relative path of the URL
	*/
	public StaticItem(WebDirectory dir, String name)
	{
		// The new item registers itself with its parent through dir.add. A null parent skips this,
		// and the parent can be set later with setParent, which does not register.
		this.dir = dir;
		this.name = name;
		if (dir!=null)
			dir.add(this);
	}

	/**	Changes the name of the WebItem (that is, its filename or
	*	directory name).  Subclasses must rename the item to reflect
	*		the change.
	*	@param		newName			the new name of the item relative to its current
	*						location
	*/
	public void setName(String newName)
	{
		// Only the stored name changes here; later path and URL results use it at once.
		name = newName;
	}

	/**	Returns the path name of the URL
	*/
	public String getName()
	{
		return name;
	}

	/**	Returns a string suitable for rendering this
	*	item in a GUI.
	*/
	public String toString()
	{
		return name;
	}

	/**	Returns the pathname of the file if the source is on local disk.
	*	Otherwise, if file aliasing is enabled, returns the path of the
	*	temporary copy; else returns <i>null</i>.
	*/
	public String getPathname()
	{
		// Builds the path from the local directory plus the source-relative path, using the
		// platform separator. Example: a local directory "C:\site" and a file a.html in directory
		// docs under the root give "C:\site\docs\a.html". No second separator is added when the
		// directory already ends with '/' or '\'.
		Location location = getSource();
		if (location.isLocal())
		{
			String stringLocalDirectory = location.getLocalDirectory();
			if (stringLocalDirectory.endsWith("/") || stringLocalDirectory.endsWith("\\"))
				return stringLocalDirectory + getRelativePath(location, File.separatorChar);
			else
				return stringLocalDirectory + File.separator + getRelativePath(location, File.separatorChar);
		}
		else if (fileAliasing)
			return getTempFilePath();
		else return null;
	}

	/**	Returns the full URL, including filename.  It gives preference
	*	to an HTTP location, then to an FTP location, and finally
	*	constructs a file URL based on the local directory; the source
	*	is checked before the target in each case.
	*/
	public String getURL()
	{
		// Each protocol is tried first on the source, then on the target. If no location has HTTP,
		// FTP or a local directory, UnreachableCodeException is thrown.
		Location locationA = getSource();
		Location locationB = getTarget();
		Location location;
		if (locationA.hasHTTPConnection())
			location = locationA;
		else if (locationB.hasHTTPConnection())
			location = locationB;
		else if (locationA.hasFTPConnection())
			location = locationA;
		else if (locationB.hasFTPConnection())
			location = locationB;
		else if (locationA.getLocalDirectory() != null)
			location = locationA;
		else if (locationB.getLocalDirectory() != null)
			location = locationB;
		else throw new UnreachableCodeException();
		if (location.hasHTTPConnection())
		{
			String url = location.getURL().toString();
			int queryIndex = url.indexOf('?');
			if (queryIndex >= 0) {
				url = url.substring(0,queryIndex);
			}
			int slashIndex = url.lastIndexOf('/');
			if (slashIndex > 0 && slashIndex != url.length() - 1) {
				if((slashIndex) > "http://".length()) {
					url = url.substring(0, slashIndex + 1);
				}
				else url += "/";
			}
			// The root maps to the base URL itself, with nothing appended.
			if (this instanceof WebRoot)
				return url;
			// For a target location the plain tree path from getRelativePath() is appended, which
			// starts with "./". Other locations use the location-aware path. Directories get a
			// trailing '/'.
			if (location instanceof TargetLocation)
			{
				if (this instanceof WebDirectory)
					return url + getRelativePath() + '/';
				else return url + getRelativePath();
			}
			else if (this instanceof WebDirectory)
				return url + getRelativePath(location) + '/';
			else return url + getRelativePath(location);
		}
		else if (location.hasFTPConnection())
		{
			String file = NL_FTP + location.getFTPHost();
			String dir = location.getFTPDirectory();
			if (!file.endsWith("/") && !dir.startsWith("/"))
				file += "/";
			file += dir + "/" + getRelativePath(location, '/');
			return file;
		}
		else
		{
			String file = location.getLocalDirectory().replace('\\', '/');
			if (file.startsWith("/"))
				file = NL_FILE + file.substring(1);
			else file = NL_FILE + file;
			if (!file.endsWith("/"))
				file += "/";
			file += getRelativePath(location);
			return file;
		}
	}

	/**	Returns the full URL, depending on which location you are referencing.
	*/
	public String getURL (int state)
	{
		// Unlike getURL(), the selection fixes both the location and the protocol. 2 and 5 mean
		// FTP on the source or target, and 3 and 6 mean HTTP on the source or target. Selection 0,
		// any other selection, and a location without the needed connection all yield null.
		if (state == 0)
			return null;

		Location location = getLocation(state);

		switch (state)
		{
			case 2 :
			case 5 :
				{
					// A null FTP directory is treated as empty, and a '/' goes between host and
					// directory unless the directory already starts with one.
					String dir = location.getFTPDirectory() == null ? "" : location.getFTPDirectory();
					if (location.hasFTPConnection())
						return NL_FTP + location.getFTPHost() + (dir.startsWith("/") ? "" : "/") + dir + '/' + getRelativePath(location, '/');
					break;
				}
			case 3 :
				{
					if (location.hasHTTPConnection())
					{
						String url = location.getURL().toString();
						int slashIndex = url.lastIndexOf('/');
						if (slashIndex >= 0 && slashIndex != url.length() - 1)
						{
							url = url.substring(0, slashIndex);
							url = url + '/';
						}
						String relativePath = getRelativePath(location);
						if (relativePath.startsWith("./"))
							relativePath = relativePath.substring(2);
						return url + relativePath;
					}
					break;
				}
			case 6 :
				{
					if (location.hasHTTPConnection())
					{
						String url = location.getURL().toString();
						int slashIndex = url.lastIndexOf('/');
						if (slashIndex >= 0 && slashIndex != url.length() - 1)
						{
							url = url.substring(0, slashIndex);
							url = url + '/';
						}
						String relativePath = getRelativePath(location);
						if (relativePath.startsWith("./"))
							relativePath = relativePath.substring(2);
						return url + relativePath;
					}
					break;
				}
			default :
				break;
		}
		return null;
	}

	/**	Returns the extension.
	*/
	public String getExtension()
	{
		// The extension is the text after the last dot. "archive.tar.gz" gives "gz", "file." gives
		// "", and "README" gives null.
		int dotIndex = name.lastIndexOf('.');
		if (dotIndex >= 0)
			return name.substring(dotIndex+1);
		else return null;
	}

	public String getRelativePath()
	{
		return getRelativePath('/');
	}

	/**
	 * Prefixes "." and the separator to the tree path. A file a.html in docs under the root gives
	 * "./docs/a.html".
	 */
	public String getRelativePath(char separator)
	{
		StringBuffer b = new StringBuffer();
		b.append(".");
		b.append(separator);
		getRelativePath(b, separator);
		return b.toString();
	}

	public void getRelativePath(StringBuffer buffer)
	{
		getRelativePath(buffer, '/');
	}

	/**
	 * Recurses up through the parents and writes each name before its children, stopping below the
	 * root so the root's own name never appears. Requires a non-null parent.
	 */
	public void getRelativePath(StringBuffer buffer, char separator)
	{
		if (!(dir instanceof WebRoot))
		{
			dir.getRelativePath(buffer, separator);
			buffer.append(separator);
		}
		buffer.append(name);
	}

	public String getRelativePath(SpecificLocation location)
	{
		return getRelativePath(location, '/');
	}

	/**
	 * A SpecificLocation is unwrapped to its underlying Location.
	 */
	public String getRelativePath(SpecificLocation location, char separator)
	{
		return getRelativePath(location.getLocation(), separator);
	}

	public String getRelativePath(Location location)
	{
		return getRelativePath(location, '/');
	}

	public String getRelativePath(Location location, char separator)
	{
		StringBuffer b = new StringBuffer();
		getRelativePath(b, location, separator);
		return b.toString();
	}

	public void getRelativePath(StringBuffer buffer, Location location)
	{
		getRelativePath(buffer, location, '/');
	}

	public void getRelativePath(StringBuffer buffer, Location location, char separator)
	{
		// myName can be replaced by a per-target alternate name. It is always used instead of the
		// field in the fallback at the end of this method.
		String myName = name;
		// For a target location, per-target info stored under "targets" may give an alternate
		// directory. For a directory whose alternate contains '/' or '\', that value becomes the
		// whole path and the recursion stops. Otherwise it only replaces this item's name.
		if (location instanceof TargetLocation)
		{
			AuxTargetInfo auxInfo = (AuxTargetInfo)		getData("targets");
			if (auxInfo != null)
			{
				TargetInfo info = auxInfo.getTarget((TargetLocation)location);
				if (info != null && info.getAltDir() != null)
				{
					String s = info.getAltDir();
					if (this instanceof WebDirectory && (s.indexOf('/') >= 0 || s.indexOf('\\') >= 0))
					{
						buffer.append(s);
						return;
					}
					else myName = s;
				}
			}
		}
		else
		{
			// If this item's own "source" table contains the location, the item is the top of that
			// location. A directory writes ".", a file writes the location's file name (or its own
			// name when there is none), and no ancestors are added.
			Object obj = getData("source");
			if (obj != null && ((LocationHash) obj).contains(location))
			{
				if (this instanceof WebDirectory)
					buffer.append(".");
				else
				{
					String n = location.getFile();
					if (n != null)
						buffer.append(n);
					else buffer.append(name);
				}
				return;
			}

		}
		// At the top level the name is written alone, except "." which writes nothing. Deeper
		// items put the parent's location-aware path and the separator first.
		if (dir == null || dir instanceof WebRoot)
		{
			if (!myName.equals("."))
				buffer.append(myName);
		}
		else
		{
			dir.getRelativePath(buffer, location, separator);
			buffer.append(separator);
			buffer.append(myName);
		}
	}

	/** Returns the site of this item.
	*/
	public WebSite getSite()
	{
		// The site is found through the parent chain, so a detached item without a parent cannot
		// answer.
		return dir.getSite();
	}

	/** Reads this item from external storage.
	*/
	protected int readExternal(SerializationInput in, boolean cache)
		throws IOException, ClassNotFoundException
	{
		// In cache mode no version byte is stored and VERSION is assumed. Otherwise the byte must
		// be 14: values 1 to 13 raise ObsoleteVersion and all others raise UnsupportedVersion.
		// Superclass data is read before the name, matching writeExternal.
		int version;
		if (cache)
			version = VERSION;
		else
		{
			version = in.readByteVersion();
			if (version < 14 || version > 14)
			{
				if (1<=version && version<=13)
					throw new ObsoleteVersion(version);
				else throw new UnsupportedVersion(version);
			}
		}
		super.readExternal(in, cache);
		switch (version)
		{
			case 14 :
				name = in.readUTF("name");
				break;
			default :
				throw new UnsupportedVersion(version);
		}
		return version;
	}

	/** Loads an item from a file as part of its enclosing WebDirectory.
	*	@param		dir				the enclosing directory
	*	@param		in				the file
	*/
	public static StaticItem readFrom(WebDirectory dir, SerializationInput in, boolean flagCache)
		throws IOException, ClassNotFoundException
	{
		// The type byte written by writeOn chooses the subclass: 1 is a directory, 7 the root, 8
		// WebOther and 10 a cached directory. Any other value raises IOException. The cached
		// variants read themselves with the parent and return early, while the others are read and
		// then attached with setParent after endClass has run in the finally.
		in.startClass();
		int type = in.readByte("type");
		StaticItem item;
		try
		{
		switch (type)
		{
			case 1:
				if (StaticItem.flagCache && !flagCache) {
					WebDirectoryCache c = new WebDirectoryCache();
					c.readExternal(in, dir, flagCache);
					return c;
				}
				item = new WebDirectory();
				break;
			case 7:
				item = new WebRoot();
				break;
			case 8:
				item = new WebOther();
				break;
			case 10:
				WebDirectoryCache c = new WebDirectoryCache();
				c.readExternal(in, dir, flagCache);
				return c;
			default:
				throw new IOException(WebtoolConstants.get("unsupported.type.in.compound", Integer.toString(type)));
		}
			item.readExternal(in, flagCache);
		}
		finally { in.endClass(); }
		item.setParent(dir);
		return item;
	}

	/** Writes this item to external storage.
	*/
	protected void writeExternal(SerializationOutput out, boolean flagCache) throws IOException
	{
		// The version byte is written only outside cache mode, then the superclass data, then the
		// name. readExternal must read in this same order.
		if (!flagCache)
			out.writeByteVersion(VERSION);
		super.writeExternal(out, flagCache);
		out.writeUTF(name, "name");
	}

	/** Writes this item to a file.
	*/
	public final void writeOn(SerializationOutput out, boolean cache) throws IOException
	{
		// The type byte is written between startBufferingWrites and stopBufferingWrites and comes
		// before all other data, because readFrom reads it first to decide which class to build.
		out.startClass(this);
		out.startBufferingWrites();
		out.writeByte(getExternalID (cache), "type");
		out.stopBufferingWrites();
		writeExternal(out, cache);
		out.endClass();
	}

	/** Returns the type of item.
	*/
	public abstract int getExternalID(boolean cache);

	/** Returns the directory object containing this URL.
	*/
	public WebDirectory getParent()
	{
		return dir;
	}

	/** Returns the directory object containing this URL.
	*/
	public WebItemReference getReferenceParent()
	{
		return dir;
	}

	/** Opens an input stream to this object from the location
	*	selected by <i>which</i>.
	*/
	public final InputStreamConnection open(int which, BatchContext bc) throws IOException, InterruptedException
	{
		// A cached stream wins over every location. Otherwise selection 0 reads from the source:
		// when script items exist it tries HTTP, then the local file, then FTP; when none exist it
		// tries local, then FTP, then HTTP. 1 and 4 read the local file, 2 and 5 read FTP in
		// binary mode, and 3 and 6 read HTTP.
		InputStream is = getCache();
		if (is != null)
			return URLUtil.createInputStreamConnection(is, true);
		InputStreamConnection isc = null;
		Location location = getLocation(which);
		URLConnectionHandle handle = null;
		switch (which)
		{
			case 0 :
				{
					if (getScriptArgs() != null)
					{
						if (location.hasHTTPConnection())
						{
							URL url = new URL(getURL());
							handle = getSite().openURL(url);
							autoRefresh(handle);
							isc = URLUtil.createInputStreamConnection(handle);
							break;
						}
						if (location.isLocal())
						{
							String file = location.getLocalDirectory() + File.separator + getRelativePath(location, File.separatorChar);
							is = new FileInputStream(new File(file));
							isc = URLUtil.createInputStreamConnection(is, true);
							break;
						}
						if (location.hasFTPConnection())
						{
							FTPConnection ftp = location.connectFTP(App.getApp().getConsole());
							is = ftp.openDangerousInputStream(getRelativePath(location));
							// FTP branches return at once, wrapping the connection with the
							// stream, so the extra-data step at the end only runs for HTTP
							// handles.
							return new FTPInputStreamConnection(ftp, is);
						}
						throw new UnreachableCodeException();
					}
					if (location.isLocal())
					{
						String file = location.getLocalDirectory() + File.separator + getRelativePath(location);
						is = new FileInputStream(new File(file));
						isc = URLUtil.createInputStreamConnection(is, true);
						break;
					}
					if (location.hasFTPConnection())
					{
						FTPConnection ftp = location.connectFTP(App.getApp().getConsole());
						is = ftp.openDangerousInputStream(getRelativePath(location));
						// Only this FTP path passes the encoding from the preferences to the
						// stream connection.
						return new FTPInputStreamConnection(ftp, is, PreferencesDependentUtil.getPreferencesEncoding());
					}
					// With neither a local directory nor FTP, the source is fetched over HTTP at
					// the URL from getURL().
					URL url = new URL(getURL());
					handle = getSite().openURL(url);
					autoRefresh(handle);
					isc = URLUtil.createInputStreamConnection(handle);
					break;
				}
			case 1 :
			case 4 :
				{
					String file = location.getLocalDirectory() + File.separator + getRelativePath(location, File.separatorChar);
					is = new FileInputStream(new File(file));
					isc = URLUtil.createInputStreamConnection(is, true);
					break;
				}
			case 2 :
			case 5 :
				{
					FTPConnection ftp = location.connectFTP(App.getApp().getConsole());
					// If setBinary or opening the stream throws, opened stays false and the
					// finally disconnects. On success the connection passes to the returned
					// FTPInputStreamConnection.
					boolean opened = false;
					try
					{
						ftp.setBinary();
						is = ftp.openDangerousInputStream(getRelativePath(location));
						opened = true;
					}
					finally
					{
						if (!opened)
							ftp.disconnect();
					}
					return new FTPInputStreamConnection(ftp, is);
				}
			case 3 :
				{
					// The base is cut after its last '/', as in getURL(int), before the
					// location-aware relative path is appended.
					String http = location.getURL().toString();
					int slashIndex = http.lastIndexOf('/');
					if (slashIndex >= 0 && slashIndex != http.length() - 1)
					{
						http = http.substring(0, slashIndex);
						http = http + '/';
					}
					URL url = new URL(http + getRelativePath(location));
					handle = getSite().openURL(url);
					autoRefresh(handle);
					isc = URLUtil.createInputStreamConnection(handle);
					break;
				}
			case 6 :
				{
					String http = location.getURL().toString();
					int slashIndex = http.lastIndexOf('/');
					if (slashIndex >= 0 && slashIndex != http.length() - 1)
					{
						http = http.substring(0, slashIndex);
						http = http + '/';
					}
					URL url = new URL(http + getRelativePath());
					handle = getSite().openURL(url);
					autoRefresh(handle);
					isc = URLUtil.createInputStreamConnection(handle);
					break;
				}
			default :
				throw new UnreachableCodeException();
		}
		// The handle's extra binary data is kept only when storeExtraData is set, the context is
		// an ErrorOutputBatchContext and an HTTP handle was opened.
		if (storeExtraData && bc instanceof ErrorOutputBatchContext && handle != null)
			((ErrorOutputBatchContext) bc).storeData(this, handle.getExtraBinaryData());
		return isc;
	}

	public final InputStreamConnection open(BatchContext bc) throws IOException, InterruptedException
	{
		// Defaults to selection 0, the source with automatic protocol choice.
		return open(0, bc);
	}

	/**	Gets a reader to this object from the location selected
	*	by <i>which</i>.
	*/
	public final Reader getReader(int which, BatchContext bc) throws IOException, InterruptedException
	{
		// Follows the same selection rules as open but returns a Reader. A cached reader is
		// returned first, and FTP readers are wrapped in FTPReader so the connection travels with
		// the reader.
		Reader reader = getCacheReader();
		if (reader != null)
			return reader;
		InputStream is;
		Location location = getLocation(which);
		URLConnectionHandle handle = null;
		switch (which)
		{
			case 0 :
				{
					if (getScriptArgs() != null)
					{
						if (location.hasHTTPConnection())
						{
							URL url = new URL(getURL());
							handle = getSite().openURL(url);
							autoRefresh(handle);
							reader = URLUtil.createReader(handle);
							break;
						}
						if (location.isLocal())
						{
							String file = location.getLocalDirectory() + File.separator + getRelativePath(location, File.separatorChar);
							is = new FileInputStream(new File(file));
							reader = WebtoolCommonUtil.createReader(is);
							break;
						}
						if (location.hasFTPConnection())
						{
							FTPConnection ftp = location.connectFTP(App.getApp().getConsole());
							is = ftp.openDangerousInputStream(getRelativePath(location));
							return new FTPReader(ftp, WebtoolCommonUtil.createReader(is));
						}
						throw new UnreachableCodeException();
					}
					if (location.isLocal())
					{
						String file = location.getLocalDirectory() + File.separator + getRelativePath(location, File.separatorChar);
						is = new FileInputStream(new File(file));
						reader = WebtoolCommonUtil.createReader(is);
						break;
					}
					if (location.hasFTPConnection())
					{
						FTPConnection ftp = location.connectFTP(App.getApp().getConsole());
						is = ftp.openDangerousInputStream(getRelativePath(location));
						return new FTPReader(ftp, WebtoolCommonUtil.createReader(is));
					}
					URL url = new URL(getURL());
					handle = getSite().openURL(url);
					autoRefresh(handle);
					reader = URLUtil.createReader(handle);
					break;
				}
			case 1 :
			case 4 :
				{
					String file = location.getLocalDirectory() + File.separator + getRelativePath(location, File.separatorChar);
					is = new FileInputStream(new File(file));
					reader = WebtoolCommonUtil.createReader(is);
					break;
				}
			case 2 :
			case 5 :
				{
					FTPConnection ftp = location.connectFTP(App.getApp().getConsole());
					ftp.setBinary();
					is = ftp.openDangerousInputStream(getRelativePath(location));
					return  new FTPReader(ftp, WebtoolCommonUtil.createReader(is));
				}
			case 3 :
				{
					String http = location.getURL().toString();
					int slashIndex = http.lastIndexOf('/');
					if (slashIndex >= 0 && slashIndex != http.length() - 1)
					{
						http = http.substring(0, slashIndex);
						http = http + '/';
					}
					URL url = new URL(http + getRelativePath(location));
					handle = getSite().openURL(url);
					autoRefresh(handle);
					reader = URLUtil.createReader(handle);
					break;
				}
			case 6 :
				{
					String http = location.getURL().toString();
					int slashIndex = http.lastIndexOf('/');
					if (slashIndex >= 0 && slashIndex != http.length() - 1)
					{
						http = http.substring(0, slashIndex);
						http = http + '/';
					}
					URL url = new URL(http + getRelativePath());
					handle = getSite().openURL(url);
					autoRefresh(handle);
					reader = URLUtil.createReader(handle);
					break;
				}
			default :
				throw new UnreachableCodeException();
		}
		// As in open, extra data is stored only for HTTP handles in an ErrorOutputBatchContext
		// when storeExtraData is set.
		if (storeExtraData && bc instanceof ErrorOutputBatchContext && handle != null)
			((ErrorOutputBatchContext) bc).storeData(this, handle.getExtraBinaryData());
		return reader;
	}

	public final Reader getReader(BatchContext bc) throws IOException, InterruptedException
	{
		return getReader(0, bc);
	}

	/**	Open a stream for writing to the item.  In a way, open is similar.
	 */
	public OutputStreamConnection openOutputStream() throws IOException, InterruptedException
	{
		// Always writes to the source, trying local, then FTP, then HTTP, and returns null when
		// the source has none of these.
		Location source = getSource();
		OutputStream out;
		if (source.isLocal())
		{
			String file = source.getLocalDirectory() + File.separator + getRelativePath(source, File.separatorChar);
			out = new FileOutputStream(new File(file));
		}
		else if (source.hasFTPConnection())
		{
			FTPConnection ftp = source.connectFTP(App.getApp().getConsole());
			String s = getRelativePath(source);
			// Missing parent directories are created first, and only the last name is passed on.
			// "docs/img/a.png" gives mkdirs("docs/img") and then a stream for "a.png". If mkdirs
			// fails, the connection is closed and an IOException is thrown.
			int slashIndex = s.lastIndexOf('/');
			if (slashIndex >= 0)
			{
		   		if (!ftp.mkdirs(s.substring(0, slashIndex)))
		   		{
					ftp.disconnect();
					throw new IOException(WebtoolConstants.get("unable.to.create.compound9", s.substring(0, slashIndex)));
		   		}
				s = s.substring(slashIndex + 1);
			}
			OutputStream out1 = ftp.openDangerousOutputStream(s);
			return new FTPOutputStreamConnection(ftp, out1);
		}
		else if (source.hasHTTPConnection())
		{
			URL url = new URL(getURL());
			URLConnectionHandle handle = getSite().openConnection(url);
			// Over HTTP the item is uploaded with a PUT request to the URL from getURL().
			handle.setRequestMethod(NL_PUT);
			handle.setDoOutput(true);
			out = handle.getOutputStream();
		}
		else
			return null;
		return new OutputStreamConnection(out);
	}

	/**
	 * Only the field is set. Unlike the constructor, the parent's own list is not updated.
	 */
	protected final void setParent(WebDirectory dir)
	{
		this.dir = dir;
	}

	public String getBatchTitle()
	{
		return getRelativePath();
	}

	/**	Selections 4, 5 and 6 refer to the target; all others to the source.
	*/
	public final Location getLocation(int selection)
	{
		// Every value other than 4, 5 and 6, including out-of-range ones, selects the source.
		switch (selection)
		{
			case 4 :
			case 5 :
			case 6 :
				return getTarget();
			default :
				return getSource();
		}
	}

	public Location getTarget()
	{
		// The target is always inherited from the parent, so a whole subtree shares its ancestors'
		// target.
		return dir.getTarget();
	}

	public Location getSource()
	{
		// An item-specific "source" table overrides the inherited source and is looked up by the
		// site's current target. Without one, the parent's source is used.
		Object obj = getData("source");
		if (obj != null)
			return((LocationHash) obj).getLocation(getSite().getTarget());
		else
			return dir.getSource();
	}

	public Object getSpecific()
	{
		return this;
	}

	/**	Save an outstanding edit operation.
	*	@param		edit					the edit operation itself
	*	@param		stamp					the timestamp recorded when the file
	*								was loaded from disk.  If <i>edit</i> cannot
	*								be applied if the timestamp has changed.
	*/
	public void addTextEdit(TextEdit edit, long stamp)
	{
		// The edit manager lives in the "textedits" slot and is created with the first edit's
		// stamp. When add refuses an edit, the user is told, the pending edits are flushed and the
		// new edit is added alone.
		TransientTextEditManager manager = null;
		Object obj  = getData("textedits");
		if (obj != null)
			manager = (TransientTextEditManager) obj;
		if (manager == null)
		{
			manager = new TransientTextEditManager(stamp);
			putData("textedits", manager);
		}
		if (!manager.add(edit, stamp))
		{
			JOptionPane.showMessageDialog(App.getApp().getConsole(), WebtoolConstants.get("discarding.outstanding.edits.compound", getRelativePath()), STR_DISCARDING_CHANGES, JOptionPane.INFORMATION_MESSAGE);
			manager.flush();
			manager.add(edit, stamp);
		}
		// An icon refresh is requested only while the manager's size is below 3 after adding.
		if (manager.size() < 3)
			iconStateChanged();
	}

	//	===========    HYPERLINK STUFF ===========
	public int depth()
	{
		// Counts every directory on the parent chain until getParent returns null. A file in docs
		// under the root has depth 2, assuming the root has no parent.
		int d = 0;
		for (WebDirectory path = dir; path != null; path = path.getParent())
			d++;
		return d;
	}
	public String getRelativeLink(StaticItem to)
	{
		// Builds a relative link from this item to another. Example: from root/docs/a.html to
		// root/img/b.png, both depths are 2, docs and img differ, so one "../" is added and "img/"
		// is prepended, giving "../img/b.png".
		StringBuffer pre = new StringBuffer("");
		Location target = getTarget();

		String post;
		if (target == null)
			post = to.getName();
		else
		{
			String postPath = to.getRelativePath(target);
			String idx = "";
			// Takes the part after the last '/' of the target-relative path. "./img/b.png" gives
			// "b.png", a path ending in '/' gives "", and a path without '/' is kept whole.
			idx = postPath.lastIndexOf("/") == postPath.length() -1? "" : postPath.substring(postPath.lastIndexOf("/") +1);
			post = idx;
		}

		int myDepth = depth();
		int toDepth = to.depth();
		WebDirectory myDir = getParent();
		WebDirectory toDir = to.getParent();
		// The deeper side climbs first. Each step of this item adds "../", and each step of the
		// other item prepends that directory's name.
		if (myDepth > toDepth)
		{
			while (myDepth > toDepth)
			{
				pre.append("../");
				myDepth--;
				myDir = myDir.getParent();
			}
		}
		else if (toDepth > myDepth)
		{
			while (toDepth > myDepth)
			{
				post = toDir.getName() + "/" + post;
				toDepth--;
				toDir = toDir.getParent();
			}
		}
		// At equal depth both climb together until they reach the same directory object, so the
		// two items need a common ancestor.
		while (myDir != toDir)
		{
			pre.append("../");
			post = toDir.getName() + "/" + post;
			myDir = myDir.getParent();
			toDir = toDir.getParent();
		}
		return pre.toString() + post;
	}

	//	===========    END HYPERLINK STUFF ===========

	//	===========    SPECIFIC STUFF ===========

	public TargetInfo getTargetInfo(TargetLocation t)
	{
		// Per-target settings come from the "targets" slot, and null is returned when the item has
		// none.
		AuxTargetInfo info = (AuxTargetInfo)	getData("targets");
		if (info == null)
			return null;
		return info.getTarget(t);
	}

	/**
	 * Returns 1 when this item's own info for the target says skip, 2 when some ancestor's skip
	 * returns nonzero, and 0 otherwise. The ancestor check recurses upward until a null parent.
	 */
	public int skip(TargetLocation t)
	{
		TargetInfo info = getTargetInfo(t);
		if (info != null && info.getSkip())
			return 1;
		else if (dir != null && dir.skip(t)!=0)
			return 2;
		else
			return 0;
	}

	public boolean skipOne()
	{
		return skipOne(getSite().getTarget());
	}

	/**
	 * Unlike skip, this looks only at the item's own info, and that info must also match the
	 * target.
	 */
	public boolean skipOne(TargetLocation t)
	{
		TargetInfo info = getTargetInfo(t);
		if (info != null && info.matches(t) && info.getSkip())
			return true;
		else return false;
	}

	/**	Removes this item from its enclosing directory and closes
	*	its configuration in the <b>WebtoolConsole</b>, if there is one.
	*/
	public void selfDestruct()
	{
		// A parent is required. The item is removed from it, and any open configuration for it in
		// the console is closed.
		if (dir == null)
			throw new UnreachableCodeException();
		dir.remove(this);
		WebtoolConsole console = WebtoolApp.getWebtoolApp().getWebtoolConsole();
		if (console != null)
			console.closeConfiguration(this);
	}

	public long getSourceTimestamp()
	{
		Location loc = getSource();
		if (loc.isLocal())
		{
			// File.lastModified is used for a local source; remote sources report 0.
			return (new File(getPathname())).lastModified();
		}
		return 0;
	}

	/**
	 * Returns true only when the item is appended. Restricted items, directories (which are
	 * logged), sources that do not allow invoking multiple CGI, items over the limit and
	 * duplicates are all refused. The method is synchronized so that concurrent adds see a
	 * consistent list and limit.
	 */
	public synchronized boolean addScriptItem(ScriptItem si)	{
		if (si.isRestricted(true))
			return false;

		if(this instanceof WebDirectory) {
			AppLogger.firewall(NL_TRYING_ADD_SCRIPT + displayString());
			return false;
		}
		Location locationSource = getSource();
		if(locationSource != null && !locationSource.getInvokeMultipleCGI()) {
			return false;
		}
		si.createSecurityTest();

		// checkLimitOfScriptItems returns true once the count has reached the limit, so the new
		// item is refused.
		if (checkLimitOfScriptItems())
			return false;

		ScriptItem duplicate = getDuplicate(si);
		if (duplicate != null) {
			MIMEType siType = si.getMIMEType();
			// A duplicate that is still UNTESTED takes the new item's MIME type when that type is
			// known. The call still returns false.
			if(UNTESTED.equals(duplicate.getMIMEType()) && !UNTESTED.equals(siType)) {
				duplicate.setMIMEType(siType);
			}
			return false;
		}

		// The list in the "scriptargs" slot is created on the first accepted item.
		AuxDataVector obj = (AuxDataVector) getData("scriptargs");
		if (obj == null)
		{
			obj = new AuxDataVector();
			putData("scriptargs", obj);
		}
		obj.add(si);

		// Called again to update the limit flag and icon after adding. With a limit of 5 and 4
		// items, the check before adding passes, the fifth item is added, and this call sets
		// "scriptlimit".
		checkLimitOfScriptItems();

		return true;
	}

	/** Returns a Script Item from this StaticItem that is an exact duplicate of si, or null if no match is found.
	*/
	public ScriptItem getDuplicate(ScriptItem orig)	{
		// Scans the list in order and returns the first item for which orig.isDuplicate is true.
		AuxDataVector obj = (AuxDataVector) getData("scriptargs");
		if (obj != null)
		{
			for (Iterator<AuxData> it = obj.iterator(); it.hasNext(); )			{
				ScriptItem sd = (ScriptItem) it.next();
				if (orig.isDuplicate(sd))
					return sd;
			}
		}
		return null;
	}

	public void removeScriptItem(ScriptItem si)
	{
		// After removing, the limit flag is re-evaluated, which can clear it, and any console
		// configuration for the removed item is closed. Nothing happens when there is no list.
		AuxDataVector obj = (AuxDataVector) getData("scriptargs");
		if (obj != null)
		{
			obj.removeElement(si);
			checkLimitOfScriptItems();
			WebtoolConsole console = WebtoolApp.getWebtoolApp().getWebtoolConsole();
			if (console != null)
				console.closeConfiguration(si);
		}
	}

	public AuxDataVector getScriptArgs()
	{
		return (AuxDataVector) getData("scriptargs");
	}

	public ScriptItem lookupScript(String arg) {
		return lookupScript(arg, null);
	}

	/**
	 * Runs while holding the lock of the underlying vector and returns the first script item whose
	 * important arguments and post data both match according to DynamicItem's rules. Returns null
	 * when nothing matches or no list exists.
	 */
	public ScriptItem lookupScript(String arg, String postData) {
		AuxDataVector vec = getScriptArgs();
		if (vec == null)
			return null;
		synchronized (vec.getVector())
		{
			for (Iterator<AuxData> it = vec.iterator(); it.hasNext(); ) {
				ScriptItem si = (ScriptItem) it.next();
				String siArg = si.getArg();
				if (DynamicItem.sameImportantArgs(this, arg, siArg)) {
					String siPostData = si.getPostData();
					if (DynamicItem.samePostArgs(this, postData, siPostData))
						return si;
				}
			}
		}
		return null;
	}

	/**
	 * The index is checked against the size inside the same lock, and out-of-range values give
	 * null.
	 */
	public ScriptItem lookupScript(int index)
	{
		AuxDataVector vec = getScriptArgs();
		if (vec != null)
		{
			synchronized (vec.getVector())
			{
				if (index >= 0 && index < vec.size())
					return (ScriptItem) vec.getVector().elementAt(index);
				else return null;
			}
		}
		else
			return null;
	}

	/**
	 * A tool is ignored when the superclass says so, when any ancestor blocks it (through
	 * recursive calls), or when its name is in this item's "toolblock" list.
	 */
	public boolean ignoreTool(Tool tool) {
		if (super.ignoreTool(tool))
			return true;
		if (dir != null && dir.ignoreTool(tool))
			return true;
			AuxVector obj = (AuxVector) getData("toolblock");
			if (obj != null)
				return obj.contains(tool.getName());
			else
				return false;
	}

	/**
	 * An FTP source counts as writable. A local file counts as writable when it does not yet exist
	 * or can be written. An HTTP-only source gives false.
	 */
	public boolean isWritable()	{
		Location location = getLocation(0);
		boolean ret = location.hasFTPConnection();
		if (location.isLocal())
		{
			File f = new File(location.getLocalDirectory() + File.separator + getRelativePath(location, File.separatorChar));
			ret |= !f.exists() || f.canWrite();
		}
		return ret;
	}

	public void renameToolBlock(String from, String to)
	{
		// Only the first entry equal to the old name is replaced, keeping its position.
		AuxVector obj = (AuxVector) getData("toolblock");
		if (obj != null)
		{
			int index = obj.indexOf(from);
			if (index >= 0)
				obj.setElementAt(to, index);
		}
	}

	/**	Allow this item to be used with the indicated tool.  To
	*	do this, we remove all references to the tool name in
	*	this item's <code>toolblock</code>.
	*	@param	name		the name of the tool
	*/
	public void removeToolBlock(String name)
	{
		// An item without a "toolblock" list is left unchanged.
		AuxVector obj = (AuxVector) getData("toolblock");
		if (obj != null)
			obj.removeElement(name);
	}

	//	===========    END SPECIFIC STUFF ===========

	public abstract StaticItem duplicate(WebDirectory parent);

	/**
	 * The ancestors allocate the array. Each level writes its name at index length-depth-1, so the
	 * item called with depth 0 fills the last slot and each parent fills the slot before it.
	 */
	protected String[] getCacheRepresentation(int depth)
	{
		String[] ret = dir.getCacheRepresentation(depth + 1);
		ret[ret.length - depth - 1] = name;
		return ret;
	}

	public String[] getCacheRepresentation() { return getCacheRepresentation(0); }

	public StaticItem getItem()	{return this;}

	/**
	 * The parent returns how many leading names it has matched, or -1. When all names are already
	 * used that count is returned as it is; otherwise this item's name must equal the next one,
	 * giving i+1.
	 */
	int startsWith(String[] args)
	{
		int i = getParent().startsWith(args);
		if (i < 0)
			return -1;
		if (i == args.length)
			return i;
		if (args[i].equals(name))
			return i + 1;
		else return -1;
	}

	/**
	 * Checks names from args[depth] backwards up the parent chain, and any negative depth fails.
	 */
	boolean matches(String[] args, int depth)
	{
		if (depth < 0)
			return false;
		if (name.equals(args[depth]))
			return getParent().matches(args, depth - 1);
		else return false;
	}

	public boolean matches(WebItemReference ref)
	{
		// A static item matches only itself, and a handle decides for itself. Null and dynamic
		// items never match.
		if (ref instanceof StaticItem)
		{
			if (this == ref)
				return true;
			else return false;
		}
		else if (ref == null || ref instanceof DynamicItem)
			return false;
		else if (ref instanceof WebItemHandle)
			return ((WebItemHandle) ref).matches(this);
		else return false;
	}

	public WebLocale getLocale() {
		// A locale in this item's "locale" slot wins; otherwise the parent's locale is used.
		Object obj = getData("locale");
		if (obj != null)
			return (WebLocale) obj;
		else
			return dir.getLocale();
	}

	public URL resolveURL(String n)  throws MalformedURLException {
		// Only a leading backslash becomes '/', so "\img\a.png" resolves as "/img\a.png" against
		// this item's URL.
		if (n.startsWith("\\")) n = "/" + n.substring(1);
		return new URL(new URL(getURL()), n);
	}

	public void browse() {
		WebtoolApp app = WebtoolApp.getWebtoolApp();
		WebtoolConsole console = app.getWebtoolConsole();
		// Console selection 0 tries selection 1 and then selection 3; other selections are passed
		// on unchanged.
		int state = console.getSelection();
		String url = null;

		if(state == 0) {
			url = getURL(1);
			if(url == null) {
				url = getURL(3);
			}
		}
		else {
			url = getURL(state);
		}

		if(url == null) {
			// File aliasing is switched on only for this call, so getPathname can return a
			// temporary copy path for a remote source, and the old setting is then restored.
			boolean old = setFileAliasing(true);
			url = getPathname();
			setFileAliasing(old);
		}

		if (url == null) {
			AppLogger.showMessage(WebtoolConstants.get("unable.to.display.compound", getName()), JOptionPane.ERROR_MESSAGE);
		}
		else {
			WebtoolApp.getBrowser().show(url);
		}
	}

	public String displayString(boolean fullURL) {
		// Gives the display URL when fullURL is set, otherwise the "./"-prefixed tree path.
		if (fullURL)
			return getDisplayURL();
		else
			return getRelativePath();
	}

	/**
	 * Runs the tool on this item first and then, for a recursive batch, on every script item. The
	 * result is true only if all runs succeed.
	 */
	public synchronized boolean iterate(Tool tool, BatchContext b, Context context) throws InterruptedException {
		boolean ret = true;
		Thread.yield();
		ret = ToolUtil.isSuccess(tool, this, b, context);
		if (b!=null && b.isRecursive())
			ret &= iterateScriptArgs(tool, b, context);
		return ret;
	}

	boolean iterateScriptArgs(Tool tool, BatchContext b, Context context) throws InterruptedException {
		boolean ret = true;
		AuxDataVector vec = getScriptArgs();
		if (vec != null)
		{
			// iterate over a copy so the script items may change meanwhile
			Vector <AuxData> scriptItems = new Vector<AuxData> (vec.getVector());
			for (Iterator <AuxData> it = scriptItems.iterator(); it.hasNext(); )
			{
				ScriptItem si = (ScriptItem)it.next();
				Thread.yield();
				boolean success = ToolUtil.isSuccess(tool, si, b, context);
				if(!success)
					ret = false;
				// Thread.interrupted also clears the flag, so the batch stops between script items
				// with an InterruptedException.
				if (Thread.interrupted())
					throw new InterruptedException();
			}
		}
		return ret;
	}

	public boolean hasNestedItems() {
		// Returns true whenever a "scriptargs" list exists, even an empty one.
		if(getScriptArgs() != null) return true;
		return false;
	}

	/**
	 * Only a dynamic item whose getItem is this item is contained; the recurse flag is not used.
	 */
	public boolean contains(ToolUsable usable, boolean recurse) {
		if (usable instanceof DynamicItem)
		{
			if (((DynamicItem) usable).getItem() == this)
				return true;
			else return false;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Only one exception list applies at a time. Switching to default-transient drops the
	 * transient list, and switching back drops the important list, so the other mode's entries are
	 * lost.
	 */
	public void setDefaultTransient(boolean b) {
		if (b) {
			putData(NL_DEFAULT_TRANSIENT, PERSISTENT_TRUE);
			clearData(NL_TRANSIENT_ARGS);
		}
		else {
			clearData(NL_DEFAULT_TRANSIENT);
			clearData(NL_IMPORTANT_ARGS);
		}
	}

	public boolean getDefaultTransient() {
		if (getData(NL_DEFAULT_TRANSIENT) != null) return true;
		else                                       return false;
	}

	public final boolean _isTransientArg(String s) {
		// Checks only this item's own policy, without comparing URLs or asking the site.
		return isTransient(s);
	}

	public final boolean isTransientArg(String s) {
		return isTransientArg(s, getURL());
	}

	/**
	 * The argument can be transient only when the url equals this item's URL, compared with or
	 * without case as the site sets. Then the item's own policy or the site's policy can make it
	 * transient.
	 */
	public final boolean isTransientArg(String s, String url) {
		boolean matching = false;
		String itemURL = getURL();
		if (getSite().isCaseSensitive()) {
			matching = StringUtil.equals(itemURL, url);
		}
		else {
			matching = StringUtil.equalsIgnoreCase(itemURL, url);
		}
		if (matching) {
			if (isTransient(s)) return true;
			else if(getSite().isTransientArg(s, url)) return true;
			else return false;
		}
		else {
			return false;
		}
	}

	private boolean isTransient(String arg) {
		boolean defaultTransient = getDefaultTransient();
		// In default-transient mode the list holds important arguments; otherwise it holds
		// transient ones. With no list, the default decides.
		AuxDataVector data = (AuxDataVector)getData(defaultTransient ? NL_IMPORTANT_ARGS : NL_TRANSIENT_ARGS);
		if (data == null) {
			return defaultTransient;
		}
		else {
			boolean found = false;
			for (Iterator<AuxData> it = data.getVector().iterator(); it.hasNext();) {
				AuxData obj = it.next();
				// Only AuxString entries are compared, with case sensitivity taken from the site.
				if (!(obj instanceof AuxString)) continue;
				String str = obj.toString();
				if (getSite().isCaseSensitive()) {
					found = str.equals(arg);
				}
				else {
					found = str.equalsIgnoreCase(arg);
				}
				if (found) break;
			}
			// XOR turns a list hit into the opposite of the default. With default transient, a
			// listed argument is important (false) and an unlisted one is transient (true). With
			// default not transient, only listed arguments are transient.
			return defaultTransient ^ found;
		}
	}

	public void removeImportantArg(String arg) {
		// The important list is used only in default-transient mode; otherwise the call is logged
		// and nothing changes.
		if (getDefaultTransient()) {
			AuxDataVector importantArgs = (AuxDataVector) getData(NL_IMPORTANT_ARGS);
			if (importantArgs != null) {
				importantArgs.removeElement(new AuxString(arg));
			}
		}
		else {
			AppLogger.firewall(NL_CANNOT_REMOVE_IMPORTANT);
		}
	}

	public void removeTransientArg(String arg) {
		// The transient list is used only when the default is not transient; otherwise the call is
		// logged and nothing changes.
		if (getDefaultTransient()) {
			AppLogger.firewall(NL_CANNOT_REMOVE_TRANSIENT);
		}
		else {
			AuxDataVector transientArgs = (AuxDataVector) getData(NL_TRANSIENT_ARGS);
			if (transientArgs != null) {
				transientArgs.removeElement(new AuxString(arg));
			}
		}
	}

	/**	Add an argument to the list of important arguments for this item.
	*	@param		arg				an argument used by the policy of this item
	*/
	public void addImportantArg (String arg) {
		// Allowed only in default-transient mode. The list is created on first use and repeated
		// arguments are not added twice.
		AuxString s = new AuxString(arg);
		if (getDefaultTransient()) {
			AuxDataVector importantArgs = (AuxDataVector) getData(NL_IMPORTANT_ARGS);
			if (importantArgs == null) {
				importantArgs = new AuxDataVector();
				putData(NL_IMPORTANT_ARGS, importantArgs);
			}
			if (!importantArgs.contains(s)) {
				importantArgs.add(s);
			}
		}
		else {
			AppLogger.firewall(NL_CANNOT_ADD_IMPORTANT);
		}
	}

	/** Add an argument to the list of transient arguments for this item.
	*	@param		arg				an argument used by the policy of this item
	*/
	public boolean addTransientArg(String arg) {
		// Returns true only when the argument is new. The call is refused and logged in
		// default-transient mode, where the list does not apply.
		AuxString s = new AuxString(arg);
		if (getDefaultTransient()) {
			AppLogger.firewall(NL_CANNOT_ADD_TRANSIENT);
			return false;
		}
		else {
			AuxDataVector transientArgs = (AuxDataVector) getData(NL_TRANSIENT_ARGS);
			if (transientArgs == null) {
				transientArgs = new AuxDataVector();
				putData(NL_TRANSIENT_ARGS, transientArgs);
			}
			if (transientArgs.contains(s)) {
				return false;
			}
			else {
				transientArgs.add(s);
				return true;
			}
		}
	}

	public AuxDataVector getTransientArgs() {
		return (AuxDataVector)getData(NL_TRANSIENT_ARGS);
	}

	public AuxDataVector getImportantArgs() {
		return (AuxDataVector)getData(NL_IMPORTANT_ARGS);
	}

	public Vector <String> getArguments() {
		// Returns null here.
		return null;
	}

	public int getTotalScriptItems() {
		// Returns 0 when no script list exists.
		AuxDataVector auxDataVector = (AuxDataVector) getData("scriptargs");
		if (auxDataVector == null)
			return 0;
		return auxDataVector.size();
	}

	/**
	 * A negative limit means no limit. The "scriptlimit" flag is set or cleared, and the icon
	 * refreshed, only when the state changes. With a limit of 3 and 3 items the result is true.
	 */
	public boolean checkLimitOfScriptItems() {
		int totalScriptItems = getTotalScriptItems();
		int limit = getMaxScriptItems();
		if (limit < 0 || totalScriptItems < limit) {
			if (getData("scriptlimit") != null) {
				clearData("scriptlimit");
				iconStateChanged();
			}
			return false;
		}
		else {
			if (getData("scriptlimit") == null) {
				putData("scriptlimit", PERSISTENT_TRUE);
				iconStateChanged();
			}
			return true;
		}
	}

	public void deleteFromSource() {
		Location source = getSource();
		WebtoolConsole console = WebtoolApp.getWebtoolApp().getWebtoolConsole();
		// Returns at once unless the user picks YES, which is option 0.
		if (JOptionPane.showConfirmDialog(console,
				WebtoolConstants.get("do.you.want.compound5", displayString()),
				STR_DELETE_FROM_SOURCE, JOptionPane.YES_NO_OPTION) != 0)
			return;
		// The node is removed from the console and the tree only when deleting the file or the FTP
		// rm reports success.
		if (source.isLocal()) {
			File f = new File(getPathname());
			if (f.delete()) {
				console.removeNode(this);
				selfDestruct();
			}
		}
		else if (source.hasFTPConnection()) {
			try {
				// The FTP connection is always closed in the finally. Interruptions and IO errors
				// are logged, not thrown.
				FTPConnection ftp = source.connectFTP(null);
				try {
					if (ftp.rm(getRelativePath(source))) {
						console.removeNode(this);
						selfDestruct();
					}
				} finally {
					ftp.disconnect();
				}
			} catch (InterruptedException ie) {
				AppLogger.logException(ie);
			} catch (IOException ioe) {
				AppLogger.logException(ioe);
			}
		}
		else
			AppLogger.showMessage(STR_SOURCE_NEEDS_BE, JOptionPane.ERROR_MESSAGE);
	}

	public int getMaxScriptItems() {
		// A per-item "maxscripts" value overrides the preferences. Without one, the no-limit
		// preference gives -1 and otherwise the global limit applies.
		boolean flagNoScriptItemsLimit = AppPreferenceProvider.getScanningPreferenceProvider().getFlagNoScriptItemsLimit();
		int totalScriptItemsLimit = AppPreferenceProvider.getScanningPreferenceProvider().getTotalScriptItemsLimit();
		AuxInteger maxScripts = (AuxInteger) getData("maxscripts");
		int limit;
		if (maxScripts == null)
			limit = flagNoScriptItemsLimit ? -1 : totalScriptItemsLimit;
		else limit = maxScripts.getValue();
		return limit;
	}

	public void setMaxScriptItems(int n) {
		// The value is stored per item and takes precedence over the preferences; a negative value
		// means no limit in checkLimitOfScriptItems.
		putData("maxscripts", new AuxInteger(n));
	}
}
