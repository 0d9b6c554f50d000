/*
 * Declares what a site-scanning engine needs from its owner: password lookup inherited from
 * PasswordProvider, access to and creation of web sites, item lookup, scanning options, domain
 * restriction checks, and cleanup and completion callbacks.
 */
package webtool.site;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;

public interface ScanningEngineUser extends PasswordProvider {

	WebSiteCollectionManipulator getSitesContainer();

	Iterator<WebSite> getSites();

	WebSite createWebSite(String siteName, boolean selectedByDefault) throws MalformedURLException;
	
	void add(WebSite site);
	
	WebSite lookup(URL newURL);
	
	int size();
	
	StaticItem lookupItem(String fileName);
	
	ScanningOptions getScanningOptions();
	
	boolean isRestricted(String domain);
	
	boolean isRestricted(String domain, boolean redirect);
	
	boolean isRestricted(WebItem item);
	
	void cleanTemps(EraseListener listener);
	
	void doAdditionalAfterHttpLoadActions();
	
	void finished();
	
	public void abortLoading();

}
