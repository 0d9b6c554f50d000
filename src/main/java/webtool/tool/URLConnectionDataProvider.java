/*
 * URL data provider that can reuse a connection handle that is already open. The first getReader
 * or getInputStream call reads from that handle, and later calls open a new connection through the
 * superclass.
 */
package webtool.tool;

import com.ellelia.net.URLConnectionHandle;
import com.ellelia.net.URLOpener;
import com.ellelia.net.URLUtil;
import com.ellelia.util.AppFeatureProvider;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.URL;

import webtool.mime.MIMEManager;
import webtool.mime.MIMEType;

/**
 * A URL DataProvider that provides data from a URL connection.
 */
public class URLConnectionDataProvider extends URLDataProvider {

	private URLConnectionHandle handle;

	public URLConnectionDataProvider(URL url, URLConnectionHandle handle) {
		super(url);
		this.handle = handle;
	}

	public Reader getReader(URLOpener opener) throws IOException {
		if (handle == null) return super.getReader(opener);

		Reader reader = URLUtil.createReader(handle);
		// The handle is used only once; clearing it sends later reads through URLDataProvider,
		// which opens a fresh connection.
		handle = null;
		return reader;
	}

	public InputStream getInputStream(URLOpener opener) throws IOException {
		if (handle == null) return super.getInputStream(opener);
		
		InputStream in = handle.getInputStream();
		handle = null;
		return in;
	}
	
	public MIMEType getType() {
		MIMEManager manager = AppFeatureProvider.getAppFeature(MIMEManager.class);
		if (manager != null) {
			// While the handle has not been used, the MIME type comes from the open connection;
			// after that it comes from the URL alone.
			if (handle != null)
				return manager.getType(handle);
			else
				return manager.getType(getURL());
		}
			
		return MIMEType.CONTENT_UNKNOWN;
	}

	protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
		super.readExternal(in);
	}

	protected void writeExternal(SerializationOutput out) throws IOException {
		super.writeExternal(out);
	}
}
