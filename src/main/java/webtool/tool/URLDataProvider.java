package webtool.tool;

import com.ellelia.file.FileUtil;
import com.ellelia.net.URLConnectionHandle;
import com.ellelia.net.URLOpener;
import com.ellelia.net.URLUtil;
import com.ellelia.tool.URLUsable;
import com.ellelia.util.AppFeatureProvider;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.Reader;
import java.net.URL;

import webtool.mime.MIMEManager;
import webtool.mime.MIMEType;
import webtool.site.SiteUtil;
import webtool.site.URLReference;
import webtool.site.WebItemReference;

/**
 * A URL DataProvider that provides data for a URL.
 */
	public class URLDataProvider extends URLUsable implements DataProvider {

	public URLDataProvider(URL url) {
		super(url);
	}

	public URL getRealURL() {
		return url;
	}
		
	/**
	 * A null opener means a default connection.
	 */
	public final Reader getReader() throws IOException {
		return getReader(null);
	}

	/**
	 * Returns a reader for the data in the URL usable.
	 * @param opener Contains parameters for opening a connection.
	 */
	public Reader getReader(URLOpener opener) throws IOException {
		try {
			URLConnectionHandle handle = createHandle(opener);	
			WebTool.reportConnectionProblem(handle);
			return URLUtil.createReader(handle);
		} catch (InterruptedException e) {
			// Interruption is surfaced as an IOException subtype so that callers need only handle
			// IOException.
			throw new InterruptedIOException();
		}
	}
	
	public final InputStream getInputStream() throws IOException {
		return getInputStream(null);
	}
	
	/**
	 * Returns an input stream for the data in the URL usable.
	 * @param opener Contains parameters for opening a connection.
	 */
	public InputStream getInputStream(URLOpener opener) throws IOException {
		try {
			URLConnectionHandle handle = createHandle(opener);
			// A null handle is turned into an IOException rather than returned as a null stream.
			if (handle == null)
				throw new IOException("Failed to create handle.");
			
			return handle.getInputStream();
		} catch (InterruptedException e) {
			throw new InterruptedIOException();
		}
	}
	
	/**
	 * Creates a connection handle.
	 * @param opener Contains parameters for opening a connection.
	 */
	private URLConnectionHandle createHandle(URLOpener opener) throws IOException, InterruptedException {
		URLConnectionHandle handle = null;
		
		if (opener != null) { 
			handle = SiteUtil.openConnection(opener, null, url);
			// Cookies held by the opener are added to the handle it just opened.
			opener.addCookies(handle);			
		} else {
			// With no opener, the connection is opened from the URL alone, without opener cookies.
			handle = SiteUtil.openConnection(url);
		}
		
		return handle;
	}


	public MIMEType getType() {
		MIMEManager manager = AppFeatureProvider.getAppFeature(MIMEManager.class);
		if (manager != null)
			return manager.getType(url); 
		return MIMEType.CONTENT_UNKNOWN;
	}

	public String getIdentifier() {
		return url.toString();
	}
	
	/**
	 * isAssignableFrom also matches supertypes, so a request for Object gets the URL, never the
	 * File.
	 */
	public Object getSpecific(Class theClass) {
		if (theClass.isAssignableFrom(URL.class))
			return url;
		if (theClass.isAssignableFrom(File.class))
			return FileUtil.getFile(url);
		return null;
	}


	/**
	 * Creates a web item reference for this URL data source.
	 */
	public WebItemReference getReference() {
		return new URLReference(url);
	}
	
	protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
		super.readExternal(in);
	}

	protected void writeExternal(SerializationOutput out) throws IOException {
		super.writeExternal(out);
	}
}
