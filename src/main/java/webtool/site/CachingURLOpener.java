package webtool.site;

import com.ellelia.app.App;
import com.ellelia.net.URLConnectionHandle;
import com.ellelia.net.URLOpener;

import java.io.IOException;
import java.net.URL;
import java.util.Hashtable;

/**
 * The URLOpener for the WebTool. 
 * <br>
 * <b>Note</b>: This URLOpener ignores the properties Hashtables sent to
 * openConnection and setRequestProperties.
 */
public class CachingURLOpener implements URLOpener {
    
    HttpCache cache;
    /**
     * Optional; when null, cookies are neither applied nor collected.
     */
    CookieJar jar;
    
    /**
     * Constructor.
     * 
     * @param cache	The cache that this CachingURLOpener will use.
     * @see HttpCache
     */
    public CachingURLOpener(HttpCache cache) {
        this.cache = cache;
    }
    
    /**
     * Opens a URLConnection.
     * 
     * @param  url		URL to connect to.
     */
    public URLConnectionHandle openConnection(URL url)
        throws IOException, InterruptedException {
        // Nothing connects here; CachingHttpURLConnection connects lazily on first access.
        return URLConnectionHandle.create(new CachingHttpURLConnection(url, this));
    }
    
	/**
	 * Opens URL connection.
	 * Properties are ignored.
	 * 
	 * @param url		a URL to connect to.
	 * @param props		custom properties.
	 * @return			a connection to the resource pointed by <code>url</code>.
	 */
	public URLConnectionHandle openConnection(
			URL url, Hashtable props)
			throws IOException, InterruptedException {
		// props is ignored, so this behaves like openConnection(url).
		return URLConnectionHandle.create(new CachingHttpURLConnection(url, this));
	}

    /**
     * Open an URL Connection with redirect count.
     * @throws IOException
     * @throws InterruptedException
     */
    public URLConnectionHandle openConnection(URL url, int count)	
		throws IOException, InterruptedException{
		// count is the redirect count carried into CachingHttpURLConnection.
		return URLConnectionHandle.create(new CachingHttpURLConnection(url, this, count));
	} 	 

    /**
     * Open Post URL Connection.
     * @throws IOException
     * @throws InterruptedException
     */
    public URLConnectionHandle openPostConnection(URL url, byte[] data)
        throws IOException, InterruptedException {
        // Posts go through SiteUtil with this opener instead of CachingHttpURLConnection.
        return SiteUtil.openPostConnection(this, null, url, data);
    }
    
	/**
	 * Open a URL Connection through Post method
	 * 
	 * @param url URL which provides connection resource
	 * @param data byte array containing the POST data
	 * @param props	a hashset filled with properties to set.
	 * @return connection handle.
	 * @throws IOException
	 * @throws InterruptedException
	 */
	public URLConnectionHandle openPostConnection(
			URL url, byte[] data, Hashtable props)
			throws IOException, InterruptedException {
		return SiteUtil.openPostConnection( this, null, url, data, props);
	}
	
	/**
	 * Set request properties.
	 * 
	 * @param handle	An URL connection handle.
	 */
    public void setRequestProperties(URLConnectionHandle handle) {
        if (jar != null) {
            jar.applyCookies(handle);
        }
    }
    
	/**
	 * Set request properties.
	 * 
	 * @param handle		An URL connection handle.
	 * @param props			Ignored.
	 */
    public void setRequestProperties(URLConnectionHandle handle, Hashtable props) {
        // props is ignored; only cookies from the jar are applied.
        if (jar != null) {
            jar.applyCookies(handle);
        }
    }
    
	/**
	 * Add the cookies of a URL connection.
	 * 
	 * @param handle		A URL connection handle whose cookies will be added
	 * 							to the CachingURLOpener.
	 */
    public void addCookies(URLConnectionHandle handle) {
        if (jar != null) {
            jar.addCookies(handle, App.getAppContext());
        }
    }
        
    /**
     * Set cookie jar.
     */
    public void setCookieJar(CookieJar jar) {
        this.jar = jar;
    }
    
    /**
     * Get cache.
     * @return HttpCache that has been set for this CachingURLOpener.
     */
    public HttpCache getCache() {
        return cache;
    }

	/**
	 * This opener treats no URL as restricted.
	 */
	public boolean isRestricted(URL targetURL) {
		return false;
	}
   
}
