package webtool.site;

import com.ellelia.api.ScriptingContext;
import com.ellelia.net.Cookie;
import com.ellelia.net.CookieMuncher;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnreachableCodeException;

import java.io.IOException;
import java.net.URL;
import java.util.Iterator;
import java.util.Vector;

/**
 * Class to communicate with multiple CookieJars at the same
 * time.
 */
public class MultipleCookieJar extends CookieJar {
    /**
     * Holds no cookies itself; every call is passed on to the jars of the sites in this container.
     */
    protected WebSiteCollectionManipulator sitesContainer;

    /**
     * Constructs a new cookie jar for a given container.
     * @param container WebSiteCollectionManipulator - the container of Web Sites
     */
    public MultipleCookieJar(WebSiteCollectionManipulator container){
        sitesContainer = container;
    }

    /**
     * Gets the cookie jar from a particular site.
     * @param site WebSite - the site to search for
     * @return CookieJar - the cookie jar
     */
    public CookieJar getCookieJar(WebSite site){
        return site.getCookieJar();
    }

    /**
     * Checks to see if the cookie jar has any cookies.
     * @return boolean - true if cookies exist
     */
    public boolean hasCookies(){
        WebSite site;
        // Stops at the first site whose jar has cookies; with no sites it returns false.
        for (Iterator<WebSite> it = sitesContainer.getSites(); it.hasNext(); ) {
            site = it.next();
            if (getCookieJar(site).hasCookies())
                return true;
        }
        return false;
    }

    /**
     * Adds the cookies to the request stream.
     * @param url URL - the URL to send to
     * @param monster CookieMuncher - the stream
     */
    public void useCookies(URL url, CookieMuncher monster){
        // Only the site that owns the URL supplies cookies; a URL no site claims gets none.
        WebSite site = sitesContainer.lookup(url);
        if (site==null) return;
        getCookieJar(site).useCookies(url, monster);
    }

    /**
     * Adds a cookie to the cookie jar of every site.
     * @param yum Cookie - the cookie
     * @param url String - the url to send to
     * @param theContext ScriptingContext - the scripting context
     */
    public void addCookie(Cookie yum, String url, ScriptingContext theContext){
        WebSite site;
        // The same cookie goes into every site's jar, so size() counts it once per site.
        for (Iterator<WebSite> it = sitesContainer.getSites(); it.hasNext(); ) {
            site = it.next();
            getCookieJar(site).addCookie(yum, url, theContext);
        }
    }

    /**
     * Clears all cookies.
     */
    public void clearAllCookies(){
        WebSite site;
        for (Iterator<WebSite> it = sitesContainer.getSites(); it.hasNext(); ) {
            site = it.next();
            getCookieJar(site).clearAllCookies();
        }
    }

    /**
     * Gets all the cookies from a CookieJar.
     * @return Vector - a list of Cookie objects
     */
    public Vector<Cookie> getCookies(){
        // Stays null when no site has cookies, so callers get null rather than an empty vector.
        Vector<Cookie> ret = null;
        WebSite site;
        for (Iterator<WebSite> it = sitesContainer.getSites(); it.hasNext(); ) {
            site = it.next();
            Vector<Cookie> cookies = getCookieJar(site).getCookies();
            if (cookies==null || cookies.size()==0)
                continue;

            if (ret==null)
                ret = new Vector<Cookie>();
            for (Cookie cookie : cookies) {
                ret.addElement(cookie);
            }
        }
        return ret;
    }

    /**
     * @inheritDoc
     */
    public void readExternal(SerializationInput in)
    throws java.io.IOException, ClassNotFoundException {
        // Always throws; the cookies live in each site's own jar, not in this object.
        throw new UnreachableCodeException();
    }

    /**
     * @inheritDoc
     */
    protected void writeExternal(SerializationOutput out) throws java.io.IOException {
        // Always throws, like readExternal.
        throw new UnreachableCodeException();
    }

    /**
     * Returns the number of cookies stored in this cookie jar.
     *
     * @return The number of cookies stored in this jar.
     */
    public int size() {
        // Sums the per-site counts, so a cookie added through addCookie is counted once for each
        // site.
        int n = 0;
        WebSite site;
        for (Iterator<WebSite> it = sitesContainer.getSites(); it.hasNext(); ) {
            site = it.next();
            n += getCookieJar(site).size();
        }
        return n;
    }
    
    /**
     * Returns a String containing all applicable cookies to the given URL separated
     * by a ";". A cookie is applicable if its domain, path and name value matches
     * the URL's domain, path and name. Two cookies would match if they had the
     * same domain, path and name. Note that there can be two or more cookies with
     * the same name value in the cookie jar.
     * 
     * @param url        The URL to find cookies applicable to.
     * @return           A ";" separated String containing all applicable cookies.
     */
    public String getApplicableCookies(URL url){
        WebSite site = sitesContainer.lookup(url);
        // Returns null, not an empty string, when no site owns the URL.
        if (site == null) return null;
        return getCookieJar(site).getApplicableCookies(url);
    }
}
