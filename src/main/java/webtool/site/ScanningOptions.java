package webtool.site;

import com.ellelia.net.URLUtil;
import com.ellelia.util.ComboIterator;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.StringUtil;
import com.ellelia.util.UnsupportedVersion;
import com.ellelia.util.Util;

import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import webtool.project.UrlRestriction;
import webtool.project.UrlRestrictionProvider;

/**
 * This class is used to store settings that describe how to scan a site.
 * These settings are used when scanning a site, loading a project
 * and configuring the scanning options for the Site Wizard
 */

public class ScanningOptions implements UrlRestrictionProvider {

	/**
	 * Version of the writeExternal layout. readExternal accepts every value from 1 up to this one.
	 */
	private static final int VERSION = 3;
	
	private final static String HTTP_PREFIX = "http://";
	private final static String HTTPS_PREFIX = "https://";
	
	/**
	 * Option for how to respond to refreshing a form - always ask the user
	 */
	public static final int REFRESH_FORMS_ALWAYS_ASK = 0;
	
	/**
	 * Option for how to respond to refreshing a form - ask the user if we
	 * think we need information
	 */
	public static final int REFRESH_FORMS_ASK_IF_NEED = 1;
	
	/**
	 * Option for how to respond to refreshing a form - never ask the user
	 * just do our best using prior knowledge; this is the default behavior
	 */
	public static final int REFRESH_FORMS_NEVER_ASK = 2;
	
	private static final int DEFAULT_REFRESH_FORMS = REFRESH_FORMS_NEVER_ASK;

	private int refreshFormsOption = DEFAULT_REFRESH_FORMS;
	
	private boolean restrictToSubDir = false;
	
	private boolean followNonrestrictedRedirects = false;

	/**
	 * Vector of UrlRestrictions that specify if a given url is to be loaded
	 * or not.
	 */
	private Vector urlRestrictions;

	/**
	 * a vector of the passwords of RealmPassword objects associated with the site
	 */
	private Vector passwords;

	/**
	 * the number of levels into a scan that this scanning
	 * options is applied to
	 */
	private int loadingDepth;

	/**
	 * Set the behavior for refreshing a form - see the REFRESH_FORMS_XXX
	 * constants, or use <code>getRefreshFormOption</code> and compare
	 * 
	 * @param option one of the REFRESH_FORMS_XXX constants
	 */
	public void setRefreshFormsOption(final int option) {
		this.refreshFormsOption = option;
	}

	/**
	 * Get the currently set option for how to behave when refreshing forms
	 * 
	 * @return one of the REFRESH_FORMS_XXX constants
	 */
	public int getRefreshFormOption() {
		return this.refreshFormsOption;
	}
	
	/**
	 * Get the value of the "restrict to sub directory" preference
	 * @return true if we should restrict to sub directories
	 */	
	public boolean getRestrictToSubDir() {
		return this.restrictToSubDir;
	}
	
	/**
	 * Set the value of the "restrict to sub directory" preference
	 * @param restrict if the sub directory restriction preference
	 */	
	public void setRestrictToSubDir(boolean restrict) {
		this.restrictToSubDir = restrict;
	}
	
	/**
	 * Get the value of the "Follow redirects even if they are not within the restricted set" option.
	 * @return the value of the option
	 */
	public boolean getFollowNonrestrictedRedirects() {
		return followNonrestrictedRedirects;
	}
	
	/**
	 * Set the value of the "Follow redirects even if they are not
	 * within the restricted set" option.
	 * @param follow true if we should follow all redirects 
	 *                  including non-restricted ones
	 */	
	public void setFollowNonrestrictedRedirects(boolean follow) {
		followNonrestrictedRedirects = follow;
	}
	
	/**
	 * get the vector of the passwords of RealmPassword objects associated with the site
	 *
	 * @return a Vector of RealmPassword objects
	 */
	public Vector getPasswords() {
		// May return null, before any password is added or after removePasswords.
		return passwords;
	}

	/**
	 * set the vector of the passwords of RealmPassword objects associated with the site
	 *
	 * @param passwords Vector of RealmPassword objects to set
	 */
	public void setPasswords(Vector passwords) {
    	this.passwords = passwords;
    }

	/**
	 * add a new password to the site
	 *
	 * @param p the RealmPassword object to add
	 */
	public void addPassword(RealmPassword p) {
    	if (passwords == null) {
        	passwords = new Vector();
    	}
    	// Passwords equal to one already present are ignored.
    	if (!passwords.contains(p)) {
        	passwords.addElement(p);
    	}
	}

	/**
	 * Remove all passwords
	 */
	public void removePasswords() {
    	passwords = null;
	}

	/**
	 * Remove a single password
	 *
	 * @param index the passwords vector index to remove
	 */
	public final void removePassword(int index) {
    	// Requires an existing password list and an index within it; Vector throws otherwise.
    	passwords.removeElementAt(index);
	}

	/**
	 * Retrieve the collection of UrlRestriction objects that describe if
	 * a given url is to be loaded or not.
	 * @return A Vector of UrlRestriction objects that describe if a given
	 * url is to be loaded or not.
	 */
	public Vector getRestrictions() {
		// Never returns null. The returned Vector is the live list, so changes to it change these
		// options.
		if (urlRestrictions == null) {
			urlRestrictions = new Vector();
		}
		return urlRestrictions;
	}

	/**
	 * Sets the collection of UrlRestriction objects that describe if
	 * a given url is to be loaded or not.
	 * @param restriction A Vector of UrlRestriction objects that describe if a given
	 * url is to be loaded or not.
	 */
	public void setRestrictions(Vector restriction) {
		// Stores the given Vector itself, so later edits by the caller apply here. Null is
		// accepted and replaced by an empty list on the next getRestrictions.
		urlRestrictions = restriction;
	}

	/**
	 * Add a URL restriction
	 * @param url the URL specification
	 * @param allowed Restriction is allow if true, or block if false
	 */
	public void addRestriction(String url, boolean allowed) {
		addRestriction(new UrlRestriction(url, allowed));
    }

	/**
	 * Add a URL restriction
	 * @param urlRes The UrlRestriction to add
	 */
	public void addRestriction(UrlRestriction urlRes) {
		if (urlRestrictions == null) {
			urlRestrictions = new Vector();
		}
		// Restrictions equal to one already present are ignored.
		if (!urlRestrictions.contains(urlRes)) {
			urlRestrictions.addElement(urlRes);
		}
	}

	/**
	 * Remove a URL restriction
	 * @param url the URL specification to remove
	 * @param allowed Restriction is allow if true, or block if false
	 */
	public void removeRestriction(String url, boolean allowed) {
		removeRestriction(new UrlRestriction(url, allowed));
    }

	/**
	 * Remove a URL restriction
	 * @param urlRes The UrlRestriction to remove
	 */
	public void removeRestriction(UrlRestriction urlRes) {
		if (urlRestrictions == null) {
			return;
		}
		urlRestrictions.removeElement(urlRes);
	}

	/**
	 * Replace the first matching, unstable restriction with a new one.
	 * If no matching restriction is found,
	 * inserts a new restriction at the front of the list.
	 * @param url the URL to replace
	 * @param replacementUrl the replacement URL 
	 */
	public void replaceFirstRestriction(String url, String replacementUrl) {

		// Without a list there is nothing to replace, and nothing is inserted either.
		if (urlRestrictions == null) {
			return;
		}
		
		UrlRestriction urlRes = new UrlRestriction(constructRestriction(url, false), true);
		UrlRestriction newRes = 
			new UrlRestriction(constructRestriction(replacementUrl, false), true, true);
		
		boolean replaced = false;
		
		for (Iterator it= urlRestrictions.iterator(); it.hasNext();) {
			UrlRestriction res = (UrlRestriction)it.next();
			if (res != null) {
				// Only the first unstable match is rewritten, and in place, so it keeps its
				// position in the list.
				if (res.equals(urlRes) && !res.isStable()) {
					replaced = true;
					res.setUrl(constructRestriction(replacementUrl, false));
					break;
				} else if (res.equals(newRes)) {
					return;
				}
			}
		}
		
		if (!replaced) {
			// The replacement was not done, so the new restriction goes to the front.
			
			if (urlRestrictions.size() == 0) {			
				urlRestrictions.addElement(newRes);							
				return;
			}
			// At the front, the new restriction is checked first by isRestricted and so loses to
			// any later matching entry.
			urlRestrictions.insertElementAt(newRes, 0);	
		}
	}
	
	/**
	 * Insert a restriction at the front of the list, ignoring ones that
	 * are duplicates
	 * 
	 * @param domainRestriction if true, then use the entire address, including protocol and domain, in the regexp
	 * 			if false, just use the address up to the last slash, of the entire address if no slashes
	 * @param isCaseSensitive true if the comparison should be done with case sensitivity.
	 */
	public void insertRestriction(String url, boolean positive, boolean domainRestriction, 
							boolean isCaseSensitive) {
		insertRestriction(url, positive, domainRestriction, false, isCaseSensitive);
	}

	/**
	 * Insert a restriction at the front of the list, ignoring ones that
	 * are duplicates
	 * 
	 * @param domainRestriction if true, then use the entire address, including protocol and domain, in the regexp
	 * 			if false, just use the address up to the last slash, of the entire address if no slashes
	 * @param stable If the restriction is stable or not.
	 * @param isCaseSensitive true if the comparison should be done with case sensitivity.
	 */
	public void insertRestriction(String url, boolean positive, boolean domainRestriction, 
							boolean stable, boolean isCaseSensitive) {
		Vector urlRestrictions = getRestrictions();
		
		// The URL is skipped when any existing pattern already matches it, not only when an equal
		// restriction exists. A URL under a broader pattern is never added.
		if (!containsRestriction(url, isCaseSensitive)) {
			String restriction = constructRestriction(url, domainRestriction);
			UrlRestriction urlRes = new UrlRestriction(restriction, positive, stable);
			
			if (urlRestrictions.size() > 0) {
				// The front position gives the lowest priority under last-match-wins.
				urlRestrictions.insertElementAt(urlRes, 0);
			}
			else {
				urlRestrictions.add(urlRes);
			}
		}

	}
	
	/**
	 * test if the given url matches the given restriction.  Case Insensitive
	 * @return true if a match is found
	 */
	public boolean containsRestriction(String url) {
		return containsRestriction(url, false);
	}

	/**
	 * test if the given url matches the given restriction
	 * @return true if a match is found
	 */
	public boolean containsRestriction(String url, boolean isCaseSensitive) {
		// Unlike isRestricted, no protocol is added here, and the trailing slash is stripped even
		// when there is a query string.
		url = stripTrailingSlash(url);
		
		for (Iterator it = getRestrictions().iterator(); it.hasNext();) {
			UrlRestriction res = (UrlRestriction)it.next();
			String match = stripTrailingSlash(res.getUrl());
			String fixedUrl = url;
			if (match.endsWith("/*")) {
				fixedUrl += "/";
			}
			if (matchesWithPrefix(fixedUrl, match, !isCaseSensitive)) {
				return true;
			}
		}

		return false;
		
	}

	/**
	 * Given a web item, is it restricted or not?
	 * @return true if we should restrict the web item from further action
	 */
	public boolean isRestricted(WebItem item) {
		// A null item or an item without a URL counts as not restricted, the opposite of the
		// result for an unmatched URL.
		if (item != null) {
			String url= item.getURL();
			if (url == null) {
				return false;
			}
			
			WebSite site = item.getSite();
			//without a site the comparison is case sensitive
			return isRestricted(url, site == null ? true : site.isCaseSensitive());
		}

		return false;
	}
	
	/**
	 * Given a URL, is this URL restricted or not?
	 * @return true if we should restrict the given url from further action
	 */
	public boolean isRestricted(String url, boolean caseSensitive) {
		return isRestricted(url, null, caseSensitive);
	}

	/**
	 * Given a URL, is this URL restricted or not?
	 * @param additionalRestrictions are restrictions that override the
	 * current restrictions in the restrictions set on this ScanningOptions only (not in
	 * the ones it inherits from the site because they could change the site ScanningOptions)
	 * @return true if we should restrict the given url from further action
	 */
	public boolean isRestricted(String url, Vector additionalRestrictions, 
						boolean caseSensitive) {
		
		// everything is restricted if there are no restrictions
		Iterator it;
		if ( additionalRestrictions != null ) {
		    it = new ComboIterator( new Iterator[] { getRestrictions().iterator(),  additionalRestrictions.iterator() });
		} else {
		    it = getRestrictions().iterator();
		}
		// An empty restriction list means restricted, just like a URL that matches nothing. Only
		// an explicit allow lets a URL through.
		if (!it.hasNext()) {
			return true;
		}

		UrlRestriction lastMatchingUrl = null;
		String strippedUrl = url;
		// Only URLs without '?' lose a trailing slash. A URL with a query string is matched as
		// given.
		int idx = strippedUrl.indexOf('?');
		//strip the url if it does not have a query string
		if (idx == -1) {
			strippedUrl = stripTrailingSlash(url);
		}

		// Every restriction is checked and the last one that matches decides, so list order, not
		// how specific a pattern is, sets priority. Additional restrictions are visited last, so
		// a matching additional entry decides over this object's own list.
		while (it.hasNext()) {
			String fixedUrl = strippedUrl;
			UrlRestriction urlRez = (UrlRestriction) it.next();
			String match = stripTrailingSlash(urlRez.getUrl());
			if (match.endsWith("/*")) {
				fixedUrl += "/";
			}
			// A URL with no "//" anywhere gets the "http(s)://" wildcard prefix, so a bare host is
			// compared as either protocol. A "//" inside a query string also counts as a protocol
			// and suppresses the prefix.
			fixedUrl = addProtocol(fixedUrl);
			if (matchesWithPrefix(fixedUrl, match, !caseSensitive)) {
			    lastMatchingUrl = urlRez;
			}
		}
		
		if (lastMatchingUrl != null) {
			return !lastMatchingUrl.isPositive();
		}
		//if there are no matches, then return true
		return true;
	}


	/**
	 * Stabilize the restrictions.
	 */
	public void stablizeRestrictions() {
		// Stable restrictions are never rewritten by replaceFirstRestriction.
		if (urlRestrictions != null) {
			for (Iterator it = urlRestrictions.iterator(); it.hasNext();) {
				((UrlRestriction) it.next()).setStable(true);
			}
		}
	}

	/**
	 * Add a new restriction that is stable
	 * @param url The restriction url
	 * @param positve If this restriction is positive or negative.
	 */
	public void addStableRestriction(String url, boolean positve) {
		addRestriction(new UrlRestriction(url, positve, true));
	}
	
	/**
	 * Prefix the url with the http(s) wildcard protocol if it has none.
	 */
	private String addProtocol(String url) {
		//if there is no protocol specified, assume both as a wildcard
		if (url.indexOf("//") == -1) {			
			//all we need to do is compare the domain, not the protocol so use the wildcard
			url = "http(s)://" + url;
		} 
		return url;
	}

	/**
	 * strip off the trailing slash
	 */
	private String stripTrailingSlash(String url) {
		if (url != null && url.length() > 1 && url.endsWith("/")) {
			return url.substring(0, url.length() - 1);
		}
		return url;		
	}
		
	/**
	 * With the UrlRestriction the Protocol is not mandatory, so does not have to match, however a different
	 * protocol in the restriction is not allowed. So this method will make sure if the restriction
	 * uses the http(s) wildcard protocol then the protocol will not be used for the comparison.
	 * Both are compared with their %XX escapes undone, as the items' URLs are kept.
	 */
	private boolean matchesWithPrefix(String url, String match, boolean isCaseInSensitive) {
		
		url = URLUtil.decode(url, "UTF-8", false);
		match = URLUtil.decode(match, "UTF-8", false);
		if (match.startsWith("http(s)://")) {
			//the restriction allows both http and https, so ignore the protocol in the url
			match = match.substring("http(s)://".length());
			if (url.startsWith(HTTP_PREFIX)) {
				url = url.substring(HTTP_PREFIX.length());	
			} else if (url.startsWith(HTTPS_PREFIX)) {
				url = url.substring(HTTPS_PREFIX.length());	
			} else if (url.startsWith("http(s)://")) {
				url = url.substring("http(s)://".length());	
			}
		}
		// The third argument is true for a case-insensitive comparison, so callers pass the
		// negation of their case-sensitive flag.
		return StringUtil.equalsWithWildCard(url,match, isCaseInSensitive);
	}
	
	/**
	 * Take the requested URL and construct a restriction.
	 * @param domainRestriction if true, then use the entire address, including protocol and domain, in the regexp
	 * 			if false, just use the address up to the last slash, of the entire address if no slashes
	 * @return the addressed constructed as a restriction
	 */
	public static String constructRestriction(String url, boolean domainRestriction) {
		
		if (url != null) {			
			//strip the url of the query string and get everything before it
			int idx = SiteUtil.findURLArguments(url);
			if (idx != -1) {
				url = url.substring(0,idx);
			}
			
			int httpIndex = 0;
			if (url.startsWith(HTTPS_PREFIX)) {
				httpIndex = HTTPS_PREFIX.length();
			} else if (url.startsWith(HTTP_PREFIX))	{
				httpIndex = HTTP_PREFIX.length();
			}
			
			if (httpIndex > 0)
			{
			    // so that http://whatever doesn't get translated to http://
			    String withoutProtocol = url.substring(httpIndex);
			    int lastSlashIndex = withoutProtocol.lastIndexOf("/");
			    
			    if (lastSlashIndex == -1)
			    {
			        withoutProtocol = withoutProtocol + "/";
				}
				
				url = "http(s)://" + withoutProtocol;
			}
			
			if (domainRestriction) {
				// search for the domain end (first slash after protocol)
				if (httpIndex > 0) {
					// The URL now starts with "http(s)://", which is 10 characters, so the domain
					// search must skip that prefix rather than the original 7 or 8.
					httpIndex = "http(s)://".length();
				}
				idx = url.indexOf("/", httpIndex + 1);
			} else {
				// index is cut off after the last dir, including '/'
				idx = url.lastIndexOf("/");
			}
			// A slash already at the end is kept as is. Otherwise everything after the chosen
			// slash is dropped before "*" is appended.
			if (idx != -1 && idx != url.length() - 1) {
				url = url.substring(0, idx + 1);
			}
			url = (url + "*");
		}
		return url;
	}
	
	protected void writeExternal(SerializationOutput out) throws IOException {

		// The field order here must match readExternal exactly.
		out.writeByteVersion(VERSION);

		out.writeInt(loadingDepth, "loadingDepth");

		out.writeInt(refreshFormsOption, "refreshFormsOption", DEFAULT_REFRESH_FORMS);
		out.writeBoolean(restrictToSubDir, "restrictToSubDir");
		out.writeBoolean(followNonrestrictedRedirects, "followNonrestrictedRedirects");

		// A null list is written as size 0 and reads back as an empty Vector.
		int size = urlRestrictions != null ? urlRestrictions.size() : 0;
		out.writeInt(size, "urlRestrictionsSize");
		
		if (urlRestrictions != null) {
			for (Iterator it = urlRestrictions.iterator(); it.hasNext();) {
				UrlRestriction url = (UrlRestriction)it.next();
				url.writeOn(out);
			}
		}

		size = passwords != null ? passwords.size() : 0;
		out.writeInt(size, "passwordsSize");		
		if (passwords != null) {
			for (Iterator it = passwords.iterator(); it.hasNext();) {
				RealmPassword p = (RealmPassword)it.next();
				p.writeOn(out);
			}
		}

		
	}
	
	protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {

		int version = in.readByteVersion();

		if (version < 1 || version > VERSION) {
			throw new UnsupportedVersion(version);
		}

		// Version 1 data has no loadingDepth, which then stays 0.
		switch (version) {
		case 1:
			break;
		case 2:
		case 3:
			loadingDepth = in.readInt("loadingDepth");
			break;
		default:
			throw new UnsupportedVersion(version);
		}

		//the default value of refreshFormsOption depends on the version
		refreshFormsOption = in.readInt("refreshFormsOption", version < 3 ? REFRESH_FORMS_ALWAYS_ASK : DEFAULT_REFRESH_FORMS);
		restrictToSubDir = in.readBoolean("restrictToSubDir");
		followNonrestrictedRedirects = in.readBoolean("followNonrestrictedRedirects");

		// Both lists are always non-null after reading.
		urlRestrictions = new Vector();
		int size = in.readInt("urlRestrictionsSize");
		while(size-- > 0) {
			urlRestrictions.add(UrlRestriction.readFrom(in));
		}

		passwords = new Vector();
		size = in.readInt("passwordsSize");		
		while(size-- > 0) {
			passwords.addElement(RealmPassword.readFrom(in));
		}

	}
	
	public static ScanningOptions readFrom(SerializationInput in) throws IOException, ClassNotFoundException {
		in.startClass();		
		ScanningOptions  options;		
		int v = in.readByteVersion();
		switch(v) {
		case 1:
			String className = in.readClassName();
			try {
				// The named class needs an accessible no-argument constructor. Only the message of
				// these exceptions is kept, and ClassNotFoundException propagates.
				options = (ScanningOptions)Class.forName(className).newInstance();
			} catch (InstantiationException e) {
				throw new IOException(e.getMessage());
			} catch (IllegalAccessException e) {
				throw new IOException(e.getMessage());
			}
			break;
		default: 
			throw new UnsupportedVersion(v);
		}
		
		options.readExternal(in);
		
		in.endClass();
		return options;
	}

	
	/**
	 * The wrapper has its own version 1 and the class name, so readFrom can rebuild a subclass.
	 * The inner VERSION is written by writeExternal.
	 */
	public final void writeOn(SerializationOutput out) throws IOException {
		out.startClass(this);
		out.writeByteVersion(1);
		out.writeClassName();	
		writeExternal(out);
		out.endClass();
		
	}
	
	public int getLoadingDepth() {
		return loadingDepth;
	}

	public void setLoadingDepth(int loadingDepth) {
		this.loadingDepth = loadingDepth;
	}
	
	/**
	 * All six settings must match; the lists are compared with Util.equals.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof ScanningOptions) {
			ScanningOptions other = (ScanningOptions)obj;
			if (this.refreshFormsOption != other.refreshFormsOption
				|| this.restrictToSubDir != other.restrictToSubDir
				|| this.followNonrestrictedRedirects != other.followNonrestrictedRedirects
				|| !Util.equals(this.urlRestrictions, other.urlRestrictions)
				|| !Util.equals(this.passwords, other.passwords)
				|| this.loadingDepth != other.loadingDepth
				) {
				return false;
			}
			
			return true;
		}
		return false;
	}
}
