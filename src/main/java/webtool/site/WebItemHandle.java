package webtool.site;

import com.ellelia.file.FileUtil;
import com.ellelia.file.StrCacheReader;
import com.ellelia.file.StrCacheWriter;
import com.ellelia.util.AppLogger;
import com.ellelia.util.Branch;
import com.ellelia.util.BranchUtil;
import com.ellelia.util.ReadyProvider;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.StringUtil;
import com.ellelia.util.UnsupportedVersion;
import com.ellelia.util.Util;

import java.io.IOException;
import java.util.Iterator;

import webtool.app.WebtoolConstants;
import webtool.mime.MIMEType;
import webtool.monkey.MonkeyItem;
import webtool.path.PathItem;
import webtool.path.PathItemHandle;
import webtool.project.WebProject;

/**
 * This class represents a handle to a {@link WebItem}.  It is static in that once it
 * is created, it will retain a reference to the same WebItem for the life of the object--
 * even if for example a file changes and the object it represents is no longer loaded-- 
 * the same object will be referenced (and probably reloaded).
 * 
 * <p>This differs from {@link PathItemHandle}, which will always point to the item it
 * referenced when the path was generated; but may reload a different object if the path
 * is resolved again.
 */
public class WebItemHandle implements WebItemReference, ReadyProvider, Branch {
    private static final String NL_DOES_NOT_MATCH = " does not match site "; //$NON-NLS-1$

    /**
     * Type codes written as a byte by writeHandle and dispatched on in readFrom. The values are
     * part of the stored format and must not change.
     */
    public static final int BASIC_HANDLE = 0;
    public static final int SCRIPT_HANDLE = 1;
    public static final int FILE_HANDLE = 2;
    public static final int URL_HANDLE = 3;
    public static final int NAMED_HANDLE = 4;
    public static final int PATH_HANDLE = 5;
    public static final int INSERT_HANDLE = 6;
    public static final int ENV_HANDLE = 7;

    protected String[] item;
    boolean dir;
    protected int siteID = -1;
    protected String site = null;
    protected WebProject project = null;
    
	/**
	 * The version of this object that will be written.  It must also be able to read
	 * the previous version (even if never again written).
	 */
	private static final int VERSION = 6;
   
	/** The protocol version of this.  This version represents changes between broad versions of writeHandle.
	 * Clients or servers might not have the same methods and objects available at the same time
	 * so handling different version of the protocol cannot be done through the object version, which
	 * might be a different subclass.
	 */
	public static final int PROTOCOL_VERSION = 3;
	
	private transient Branch parentBranch;
	/** Create a reference for the specified item.  This may simply return the 
	 * 	input parameter item, or if the item would be difficult to restore in the other 
	 * 	JVM it may return a static handle  */
	public static WebItemReference create( WebItem item) {
		if( !StaticItem.flagCache) return item;
		if( item instanceof ScriptItem) return new ScriptItemHandle( (ScriptItem)item);
		if( item instanceof PathItem) {
			if( ((PathItem)item).getBrowserItem() != null) return new PathItemHandle( (PathItem)item);
			else {
				// Without a browser item, the handle refers to the item getClosestItem returns.
				WebItem wi = ((PathItem)item).getClosestItem();
				if( wi instanceof ScriptItem) return new ScriptItemHandle( (ScriptItem)wi);
				if( wi instanceof StaticItem) return new WebItemHandle( (StaticItem)wi);
			}
		}
		if( item instanceof StaticItem) {
			StaticItem s = (StaticItem)item;
			// Only static items whose parent is a WebDirectoryCache get a handle; other items are
			// returned as they are.
			if( s.getParent() instanceof WebDirectoryCache) return new WebItemHandle( s);
		}
		return item;
	}
	/** Create a reference for the specified item and always return a reference.
	 * This is more expensive than {@link #create(WebItem)}, but ensures all the 
	 * items are referenced by a static {@link WebItemHandle}.
	 *
	 * @see #create(WebItem)
	 */
	public static WebItemReference createAlways( WebItem item) {
		if( item instanceof ScriptItem) return new ScriptItemHandle( (ScriptItem)item);
		if( item instanceof PathItem) return new PathItemHandle( (PathItem)item);
		if( item instanceof StaticItem) return new WebItemHandle( (StaticItem)item);
		// Any other non-null item is reported through the firewall log and returned unwrapped.
		if (item != null) AppLogger.firewall( Util.debugString( item));
		return item;
	}
	public static WebItemHandle create( String arg) {
		if( arg == null) return null;
		// Drops a leading "./" or ".\" before splitting on either slash, so "./a\b.html" gives
		// {"a", "b.html"}. A bare "./" is not stripped, since its length is 2.
		if( arg.length() > 2 && arg.charAt( 0) == '.' &&
				(arg.charAt( 1) == '/' || arg.charAt( 1) == '\\'))
			arg = arg.substring( 2);
		return new WebItemHandle( StringUtil.strtok( arg, "/\\"), //$NON-NLS-1$
			false, null, null);
	}
	protected void readExternal( SerializationInput in, StrCacheReader scr, 
			int useVersion) throws IOException, ClassNotFoundException {
		// A useVersion of 0 means the object version byte is read here. readFrom passes a nonzero
		// value for old streams whose protocol byte is also the object version. Field order must
		// match what was written: version 6 is segments, siteID, site, dir, as in writeExternal.
		int version;
		if( useVersion == 0) version = in.readByteVersion();
		else version = useVersion;
		switch( version) {
			// Versions 2 to 5 fall through, each reading only the fields it had, and read their
			// segments after the switch.
			case 5:
				siteID = in.readInt( "siteID", - 1); 
				//$FALL-THROUGH$
			case 4:
				if( scr == null) site = FileUtil.readUTF( in, "site"); 
				else site = scr.read( in);
				//$FALL-THROUGH$
			case 3:
				//$FALL-THROUGH$
			case 2:
				dir = in.readBoolean( "dir");  
				break;
			// Version 1 stores dir before the segments and reads them in full here, so it returns
			// before the shared segment read. A null segment becomes an empty string.
			case 1:
				dir = in.readBoolean( "dir"); //$NON-NLS-1$
				int size = in.readInt( "segmentsSize");  item = new String[ size]; //$NON-NLS-1$
				for( int i = 0; i < size; i ++) {
					item[i] = FileUtil.readUTF( in, "segment");  //$NON-NLS-1$
					if( item[i] == null) item[i] = ""; //$NON-NLS-1$
				}
				return;
			case 6:
				size = in.startList( "segment"); //$NON-NLS-1$
				item = new String[ size];
				for( int i = 0; i < size; i ++) {
					in.prepareForListItem();
					if( scr == null) item[i] = in.readUTF( "segment"); //$NON-NLS-1$
					else item[i] = scr.read( in);
				}
				in.endList();
				siteID = in.readInt( "siteID", - 1); //$NON-NLS-1$
				if( scr == null) site = FileUtil.readUTF( in, "site"); //$NON-NLS-1$
				else site = scr.read( in);
				dir = in.readBoolean( "dir");  //$NON-NLS-1$
				break;
			default:
				throw new UnsupportedVersion( version);
		}
		if( version < 6) {
			int size = in.readInt( "segmentsSize");  item = new String[ size]; //$NON-NLS-1$
			for( int i = 0; i < size; i ++) {
				if( scr == null) item[i] = in.readUTF( "segment");  //$NON-NLS-1$
				else item[i] = scr.read( in);
			}
		}
	}
	/** Reads in a reference from the specified input
	    @param in the input to read the reference from
	    @return the reference that was read in
	*/
	public static WebItemReference readFrom( SerializationInput in,  
			StrCacheReader scr) throws IOException, ClassNotFoundException { return readFrom( in, scr, null); }
	/** Reads in a reference from the specified input
	 *  @param in the input to read the reference from
	 *  @param scr the str cache reader or null
	 *  @param parent must be null or a branch or something that leads to a project
	 * 	@return the reference that was read in
	 */
	public static WebItemReference readFrom( SerializationInput in,  
			StrCacheReader scr, Branch parent) throws IOException, ClassNotFoundException {
		in.startClass();
		int v = in.readByteVersion();
		WebItemHandle handle = null;
		try {
			// Protocol versions below 3 carry no type byte and always hold a basic handle. That
			// byte is passed on as the object version. Such handles get no parent branch and no
			// project.
			if( v < 3) {
				handle = new WebItemHandle();
				handle.readExternal( in, scr, v);
				return handle;
			}
			switch( in.readByte( "type"/*NON-NLS-1$*/)) {
				case SCRIPT_HANDLE:
					handle = new ScriptItemHandle();
					break;
				case BASIC_HANDLE:
					handle = new WebItemHandle();
					break;
				case PATH_HANDLE:
					handle = new PathItemHandle();
					break;
				case FILE_HANDLE:
					FileReference fr = new FileReference();
					fr.setParentBranch(parent);
					fr.readExternal( in, scr);
					return fr;
				case ENV_HANDLE:
					EnvironmentURIReference eur = new EnvironmentURIReference();
					eur.setParentBranch(parent);
					eur.readExternal( in, scr);
					return eur;
				// URL, named and insert references are read without the parent branch.
				case URL_HANDLE:
					URLReference ur = new URLReference();
					ur.readExternal( in, scr);
					return ur;
				case NAMED_HANDLE:
					NamedReference nr = new NamedReference();
					nr.readExternal( in, scr);
					return nr;
				case INSERT_HANDLE:
					InsertReference ir = new InsertReference();
					ir.readExternal( in, scr);
					return ir;
				default:
					throw new IOException();
			}
			handle.parentBranch = parent;
			handle.readExternal( in, scr, 0);
			// A non-null parent must lead to a WebProject through its branch chain.
			if (parent != null) {
				//this is a project parent, so the handle must have a project
				handle.project = (WebProject)BranchUtil.getBranch(parent, WebProject.class);
			}
		} finally {
			// Runs on every path, including the early returns and thrown exceptions, so each
			// startClass is matched.
			in.endClass();
		}
		return handle;
	}
	

	/**
	 * Writes the same version 6 layout as writeExternal, but from a live item: segments, siteID
	 * (-1 without a site), site name, dir. Without a string cache, a null segment is written as an
	 * empty string.
	 */
	protected static void writeAsExternal( WebItem item, SerializationOutput out, 
			StrCacheWriter scw) throws IOException {
		StaticItem sitem = item.getItem();
		out.writeByteVersion( VERSION);
		WebSite site = item.getSite();
		String[] foo = null;
		if( sitem != null) { foo = sitem.getCacheRepresentation(); }
		else foo = getCacheRepresentation( item);
		out.startList( "segment", foo.length);  //$NON-NLS-1$
		for( int i = 0; i < foo.length; i ++) {
			out.prepareForListItem();
			if( scw == null) {
				String v = foo[i];
				if( v == null) v = ""; //$NON-NLS-1$
				out.writeUTF( v,  "segment");  //$NON-NLS-1$
			}
			else scw.write( out, foo[i]);
		}
		out.endList();
		int siteId = -1;
		if( site != null) siteId = site.getSiteID();
		out.writeInt( siteId, "siteID"); //$NON-NLS-1$
		String siteName = (site != null) ? site.toString() : null;
		if( scw == null) FileUtil.writeUTF( out, siteName, "site");	 //$NON-NLS-1$
		else scw.write( out, siteName);
		out.writeBoolean( item.isDirectory(), "dir");  //$NON-NLS-1$
	}


	protected static String[] getCacheRepresentation( WebItem item) {
		WebSite site = item.getSite();
		if( site == null) return new String[0];
		String str = item.getURL();
		int idx = SiteUtil.findURLArguments( str);
		if( idx > -1) str = str.substring( 0, idx);
		String rootURL = site.getRoot().getURL();
		if( str.startsWith( rootURL)) {
			str = str.substring( rootURL.length());
			return StringUtil.strtok( str, "\\/"); //$NON-NLS-1$
		}
		AppLogger.firewall( item.displayString() + NL_DOES_NOT_MATCH + site.toString());
		return new String[0];
	}
		
	protected void writeExternal( SerializationOutput out, StrCacheWriter scw) throws IOException {
		out.writeByteVersion( VERSION);
		out.startList( "segment", item.length);  //$NON-NLS-1$
		for( int i = 0; i < item.length; i ++) {
			out.prepareForListItem();
			if( scw == null) {
				String v = item[i];
				if( v == null) v = ""; //$NON-NLS-1$
				out.writeUTF( v,  "segment");  //$NON-NLS-1$
			}
			else scw.write( out, item[i]);
		}
		out.endList();
		out.writeInt( siteID, "siteID", -1); //$NON-NLS-1$
		if( scw == null) FileUtil.writeUTF( out,  site, "site");			 //$NON-NLS-1$
		else scw.write( out, site);
		out.writeBoolean( dir, "dir"); //$NON-NLS-1$
	}
	/**
	 * Layout: protocol version, type byte, then the object's own versioned fields, in the order
	 * readFrom reads them.
	 */
	public final void writeHandle( SerializationOutput out, StrCacheWriter scw) throws IOException {
		out.startClass( this);
		out.writeByteVersion( PROTOCOL_VERSION);
		out.startBufferingWrites();
		out.writeByte( getType(), "type" /*NON-NLS-1$*/); 
		out.stopBufferingWrites();
		writeExternal( out, scw);
		out.endClass();
	}
	/**
	 * Writes the handle form of a live item without building a handle. The first matching
	 * instanceof test decides the type, so the check order matters for an item of more than one of
	 * these types. A static MonkeyItem is written as a basic handle, any other as a script handle.
	 */
	public static void writeHandle( WebItem item, SerializationOutput out, StrCacheWriter scw)
			throws IOException {
		out.startClass( item);
		out.writeByteVersion( PROTOCOL_VERSION);
		out.startBufferingWrites();
		if( item instanceof ScriptItem) {
			out.writeByte( SCRIPT_HANDLE, "type"/*NON-NLS-1$*/); 
			out.stopBufferingWrites();
			ScriptItemHandle.writeAsExternal( (ScriptItem) item, out, scw);
		} else if( item instanceof MonkeyItem) {
			if( ((MonkeyItem)item).isStatic()) {
				out.writeByte( BASIC_HANDLE, "type"/*NON-NLS-1$*/); 
				out.stopBufferingWrites();
				writeAsExternal( item, out, scw);
			} else {
				out.writeByte( SCRIPT_HANDLE, "type"/*NON-NLS-1$*/); 
				out.stopBufferingWrites();
				ScriptItemHandle.writeAsExternal( (MonkeyItem) item, out, scw);
			}
		} else if( item instanceof PathItem) {
				out.writeByte( PATH_HANDLE, "type"); //$NON-NLS-1$
				out.stopBufferingWrites();
				PathItemHandle.writeAsExternal( item, out, scw);
	    } else if( item instanceof StaticItem) {
			out.writeByte( BASIC_HANDLE, "type"/*NON-NLS-1$*/); 
			out.stopBufferingWrites();
			writeAsExternal( item, out, scw);
		} else throw new IOException( WebtoolConstants.get( "unexpected.item.compound", item)); //$NON-NLS-1$
		out.endClass();
	}
	/** Return the node that was once cached, but may be no longer
	    @return the node that was once cached, but may be no longer
	  */
	public WebItem getCachedItem() { return null; }
	
	/** Create a <code>WebItemHandle</code> which is a remote handle to a <code>WebItem</code>.
	    <p>A remote handle is a handle to a <code>WebItem</code> which can be viewed in some
	    environment other than the one current. For example, a <code>WebItemHandle</code>
	    can give a handle on a web file.
	    <p>Remote handles differ from web files and other <code>WebItem</code>s in three ways:
	    <ol>
	    <li>Remote handles can be (de-)serialized.
	    <li>Remote handles can be dereferenced at any time.
	    <li>Remote handles do not currently exist.
	    </ol>
	*/
	protected WebItemHandle() {}
	protected WebItemHandle( String[] path, boolean isDir, String site, WebProject project) { 
		item = path; dir = isDir; this.site = site; this.project = project;
	}

	/**
	 * Requires the item to have a site. Its ID, name and project are recorded so the handle can be
	 * resolved again later.
	 */
	protected WebItemHandle( final StaticItem anItem) {
		siteID = anItem.getSite().getSiteID(); 
		dir = anItem.isDirectory();
		item = anItem.getCacheRepresentation();
		site = anItem.getSiteName();
		project = anItem.getProject();	
	}

	public WebItem getWebItem() {
		return getWebItem( project);
	}


	/**
	 * No project gives null. Without a site name, every site of the project is tried and the first
	 * hit wins. Otherwise the site is looked up by ID, and by name only when no site has that ID.
	 */
	public WebItem getWebItem( WebProject project) {
		if( project == null) return null;
		if( site == null) {
			Iterator<WebSite> it = project.getSites();
			WebItem item;
			while( it.hasNext()) {
				WebSite aSite = it.next();
				item = getItem( aSite);
				if( item != null) return item;
			}
			return null;
		} else {
			WebSite aSite = project.lookup( siteID);
			if( aSite == null) aSite = project.lookup( site);
			if( aSite != null) return getItem( aSite);
			else return null;
		}
	}
	/** Dereference the handle.
	    @param aSite the site in which to dereference the handle
	    @return the result of dereferencing the handle
	*/
	private WebItem getItem( WebSite aSite) {
		if( aSite == null) return null;
		return aSite.restoreItem( item);
	}
	/** Getting the relative path from this handle
	    @return the preferred path to display to a user
	*/
	public String getRelativePath() {
		// {"a", "b.html"} gives "./a/b.html"; no segments gives ".".
		if( item.length == 0) return "."; //$NON-NLS-1$
		char separator = '/';
		StringBuffer b = new StringBuffer();
		b.append( "."); //$NON-NLS-1$
		for( int i = 0; i < item.length; i++) {
			b.append( separator);
			b.append( item[i]);
		}
		return b.toString();
	}
	public String getName() {
		if( item.length == 0) return ""; //$NON-NLS-1$
		return item[ item.length - 1];
	}
	/** The depth of the handle, when rooted at the WebSite level. */
	public int depth() { return item.length; }
	/** Find the parent reference (or the item this was reference if this is a
	 *  {@link ScriptItemHandle} instance) of this reference.
	 */
	public WebItemReference getReferenceParent() {
		// Drops the last segment and marks the result as a directory. A handle with no segments
		// has no parent.
		if( item.length == 0) return null;
		String[] foo = new String[ item.length - 1];
		for( int i = 0; i < foo.length; i ++) foo[i] = item[i];
		return new WebItemHandle( foo, true, site, project);
	}
	/** Return true if this item is a directory.  */
	public boolean isDirectory() { return dir; }
	protected boolean staticMatches( StaticItem page) {
		if( page == null) return false;
		return page.matches( item, item.length - 1);
	}
	/** Return true if the reference corresponds to the same web item. */
	public boolean matches( WebItemReference ref) {
		// A cached item on the other side matches only as a StaticItem. Otherwise only an uncached
		// WebItemHandle that is not a ScriptItemHandle can match, segment by segment. The site is
		// not compared.
		WebItem w = ref.getCachedItem();
		if( w != null) {
			if( w instanceof StaticItem) return staticMatches( (StaticItem) w);
			return false;
		}
		if( ref instanceof ScriptItemHandle) return false;
		if( !(ref instanceof WebItemHandle)) return false;
		WebItemHandle handle = (WebItemHandle) ref;
		if( item.length != handle.item.length) return false;
		for( int i = item.length - 1; i >= 0; i --) {
			if( !item[i].equals( handle.item[i])) return false;
		}
		return true;
	}
	/** Check whether the reference is a parent reference of this reference.<br>
	 * 	It is generally only possible to correctly test this if both r and this have the same
	 * 	handle class (either both this and r are resolved, or neither is resolved).
	 *
	 * @see #isReferenceAncestorOf(WebItemReference)
	 * @see #matches(WebItemReference)
	 */
	public boolean isReferenceParentOf( WebItemReference r) {
		// r must be a WebItem or a WebItemHandle; anything else fails the cast below. For handles,
		// true when r has exactly one more segment and shares all of this handle's segments.
		if( r instanceof WebItem) {
			StaticItem si = ((WebItem)r).getItem();
			if( si == null) return false;
			return matches( si.getParent());
		}
		WebItemHandle handle = (WebItemHandle) r;
		WebItem w = handle.getCachedItem();
		if( w != null) return matches( w.getParent());
		if( item.length + 1 != handle.item.length) return false;
		for( int i = item.length - 1; i >= 0; i --) {
			if( !item[i].equals( handle.item[i])) return false;
		}
		return true;
	}
	protected boolean isReferenceAncestorOf( StaticItem r) {
		// True when the count startsWith returns equals this handle's segment count.
		if( r.startsWith( item) == item.length) return true;
		return false;
	}
	/** Check whether the reference is an ancestor of this reference.
	    @param r a reference of the <b>same type</b> as this
	    @return true if reference is an ancestor of this object
	    @see #isReferenceParentOf(WebItemReference)
	  */
	public boolean isReferenceAncestorOf( WebItemReference r) {
		if( r instanceof WebItem) {
			StaticItem si = ((WebItem)r).getItem();
			if( si == null) return false;
			return isReferenceAncestorOf( si);
		}
		WebItemHandle handle = (WebItemHandle) r;
		WebItem w = handle.getCachedItem();
		if( w != null) return isReferenceAncestorOf( (WebItemReference) w);
		// True only when r is deeper and starts with all of this handle's segments, so equal paths
		// give false.
		if( item.length >= handle.item.length) return false;
		for( int i = item.length - 1; i >= 0; i --) {
			if( !item[i].equals( handle.item[i])) return false;
		}
		return true;
	}
	public String toString() {
		// Resolves the item on every call. An unresolved handle names its site in the text.
		if( getWebItem() == null) {
			return WebtoolConstants.get( "unresolved.reference.to.compound2", //$NON-NLS-1$
				displayString(), site);
		}
		else return displayString();
	}
	/** A browser level representation, for example, if a web item,
	    it would be relative to the web root.
	    @return the preferred string to display to a user
	  */
	public final String displayString() {
		return displayString( false);
	}
	public String displayString( boolean fullURL) {
		if( fullURL) return getAbsolutePath();
		else return getRelativePath();
	}
	public String getAbsolutePath() {
		if( site == null || site.length() == 0) return getRelativePath();
		StringBuffer buf = new StringBuffer();
		if( site.startsWith( "http://") || site.startsWith( "https://")) { //$NON-NLS-1$ //$NON-NLS-2$
			int idx = site.lastIndexOf( '/');
			if( idx > 7) buf.append( site.substring( 0, idx));
			else buf.append( site);
		} else buf.append( site.replace( '\\', '/'));
		// substring(1) drops the leading "." of the relative path. With no segments, only the site
		// part remains.
		buf.append( getRelativePath().substring( 1));
		return buf.toString();
	}
	public int getType() { return BASIC_HANDLE; }
	public String getSiteName() { return site; }
	public boolean isReady() {
	    if (getWebItem() != null)
	        return true;
	    else
	        return false;
	}
	public MIMEType getMIMEType() {
		WebItem item = getWebItem();
		if( item != null) return item.getMIMEType();
		
		return MIMEType.CONTENT_UNKNOWN;
	}
	/* (non-Javadoc)
	 * @see webtool.site.WebItemReference#getSourceReference()
	 */
	public WebItemReference getSourceReference() {
		WebItem item = getWebItem();
		if( item != null) return item;
		return this;
	}

	public Branch getParentBranch() {
		return parentBranch;
	}
}
