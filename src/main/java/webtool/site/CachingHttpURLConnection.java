package webtool.site;

import com.ellelia.file.FileUtil;
import com.ellelia.html.HTMLDataReader;
import com.ellelia.net.TelnetConnection;
import com.ellelia.net.URLConnectionHandle;
import com.ellelia.util.AppLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Hashtable;

import webtool.util.WebtoolCommonUtil;

/**
 * A cache URL connection. 
 *
 * @see java.net.HttpURLConnection
 */

public class CachingHttpURLConnection extends HttpURLConnection {
    
    final private static String NL_UNEXPECTED_CALL_CONNECT = "Unexpected call to connect()!";
    private final static String NL_SUN_NET_CLIENT = "sun.net.client.defaultConnectTimeout";
    private final static String NL_SUN_NET_CLIENT2 = "sun.net.client.defaultReadTimeout";
    private final static String NL_NO_CONNECTION_RECORD = "No connection or record for ";
    private static final String NL_CONTENT_TYPE = "content-type";
    
    /**
     * Serves a response from the opener's HttpCache when a record exists. Otherwise it connects
     * once, buffers the whole body in memory and stores it back as a record.
     */
    CachingURLOpener opener;
	URLConnectionHandle handle;
    CacheRecord record;
    /**
     * Redirect count passed on to SiteUtil.openConnectionThroughRedirect.
     */
    int count;
    
    protected CachingHttpURLConnection(URL url, CachingURLOpener opener) {
        super(url);
        this.opener = opener;
        count = 0;
    }

	protected CachingHttpURLConnection(URL url, CachingURLOpener opener, int count) {
		super(url);
		this.opener = opener;
		this.count = count;
	}
    
	/**
	 * Checks if the URL connection is using a proxy.
	 * 
	 * @return	Always <code>false</code>.
	 */
    public boolean usingProxy() {
        return false;
    }
    
    /**
     * With {@link CachingHttpURLConnection}, it is expected that 
     * this method won't be called.
     */
    public void connect() throws IOException {
        // Every accessor connects lazily through getConnection, so an explicit connect() is only
        // flagged through the firewall.
        AppLogger.firewall(NL_UNEXPECTED_CALL_CONNECT);
    }
    
    private void getConnection() throws IOException {

        // The cache is checked on every call; an existing handle or a stored record ends the call,
        // so at most one live connection is opened.
        record = opener.getCache().getRecord(getURL());
        if (handle != null || record != null) {
            return;
        }

		// With socket timeouts on, the connect and read timeouts are set JVM-wide as system
		// properties, and the connection is opened on this thread.
		if (HTMLDataReader.useSocketTimeouts) {
			System.setProperty(NL_SUN_NET_CLIENT, String.valueOf(TelnetConnection.defaultTimeout));
			System.setProperty(NL_SUN_NET_CLIENT2, String.valueOf(TelnetConnection.defaultTimeout));
			doConnect();
			return;
		}

        // this connects in a separate thread and monitors the 
        // thread so that the WebTool isn't indefinitely blocked
        URLConnectionThread th = new URLConnectionThread() {
            public void openConnection() {
                try {
                    // doConnect also sets handle, which the accessors read afterwards.
                    connection = doConnect();
                } catch (IOException e) {
                    exception = e;
                } catch (Throwable t) {
                    exception = new IOException(t.getMessage());
                }
            }
        };
        try {
            SiteUtil.openConnection(getURL(), th);
        } catch (InterruptedException e) {
            // Restores the interrupt flag before reporting the interruption as an
            // InterruptedIOException.
            Thread.currentThread().interrupt();
            throw new InterruptedIOException();
        }
    }
    
    private URLConnectionHandle doConnect() throws IOException {
        try {
            handle = SiteUtil.openConnectionThroughRedirect(opener, getURL(), new Hashtable(), count);
            return handle;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InterruptedIOException(e.getMessage());
        } catch (IOException e) {
			// Interruptions are not cached, so a later request can retry; other failures are
			// stored as records and replayed to later callers.
			if (!(e instanceof InterruptedIOException)) {
            	record = opener.getCache().store(getURL(), e);
			}
            throw e;
        }
    }

    private void storeRecord() throws IOException {
        InputStream in = null;
        try {
			String encoding =
                WebtoolCommonUtil.getEncodingFromConnectionHandle(
                    handle);
            in = handle.getInputStream();
            String contentType = handle.getContentType();
            opener.addCookies(handle);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads the body in 1024-byte chunks and checks the interrupt flag after each chunk.
            byte[] data = new byte[1024];
            while (true) {
                int len;
                if ((len = in.read(data)) == -1) {
                    break;
                }
                out.write(data, 0, len);
                if (Thread.currentThread().isInterrupted()) {
					throw new InterruptedIOException();
                }
            }
            byte[] result = out.toByteArray();
            record =
                opener.getCache().store(
                    getURL(),
                    result,
                    encoding,
                    contentType);
            return;
        } catch (IOException e) {
			if (!(e instanceof InterruptedIOException)) {
            	record = opener.getCache().store(getURL(), e);
			}
			throw e;
        } finally {
            FileUtil.close(in);
        }
    }
    
    /**
     * Does nothing.
     */
    public void disconnect() {
    }
    
    /**
     * Connect if there is no connection.
     * 
     * @return	An InputStream for the cached response;
     * 				<code>null</code> if the record has expired or has no content. 
     */
    public InputStream getInputStream() throws IOException {
        getConnection();
        // A null record means a live handle was just opened and its body is not cached yet;
        // storeRecord reads and caches it.
        if (record == null) {
            storeRecord();
        }
        // May return null if the stored record has already expired.
        return record.getInputStream();
    }
    
    /**
     * Connect if there is no connection.
     * 
     * @return	The content encoding if the connection was acquired successfully.  
     * 			<code>null</code> if there was an error. 
     */
    public String getContentEncoding() {
        try {
            getConnection();
            // A live handle takes precedence over a cached record.
            if (handle != null) {
				return WebtoolCommonUtil.getEncodingFromConnectionHandle(handle);
            } else if (record != null) {
                return record.getEncoding();
            } else {
                AppLogger.firewall(NL_NO_CONNECTION_RECORD + getURL());
                return null;
            }
        } catch (IOException e) {
            AppLogger.logException(e);
            return null;
        }
    }
    
    /**
     * Connect if there is no connection.
     * 
     * @return	The response code of the connection if one is open;
     * 				200 for a cached record without a stored exception.
     */
    public int getResponseCode() throws IOException {
        getConnection();
        if (handle != null) {
            return handle.getResponseCode();
        } else if (record != null) {
            // A cached failure is rethrown here; a cached record without one reports 200.
            if (record.getException() != null) {
                throw record.getException();
            }
        } else {
            AppLogger.firewall(NL_NO_CONNECTION_RECORD + getURL());
        }
        return HTTP_OK;
    }
    
    /**
     * Get the header field by index.
     * 
     * @param  n	Index of the header field.
     * @return	The header field specified by the index. 
     * 				<code>null</code> if there was an exception or if the 
     * 				specified index was invalid.
     */
    public String getHeaderField(int n) {
        try {
            getConnection();
        } catch (IOException e) {
            AppLogger.logException(e);
            return null;
        }
        if (handle != null) {
			return handle.getHeaderField(n);
        } else if (record != null) {
            // Cached records keep no indexed headers.
            return null;
        } else {
			AppLogger.firewall(NL_NO_CONNECTION_RECORD + getURL());
        }
        return null;
    }
    
    /**
     * Get the header field by name.
     * 
     * @param name	Name of the header field.
     * @return	The header field specified by the name. 
     * 				<code>null</code> if there was an exception, or if the
     * 				connection couldn't be established, the connection was not
     * 				stored, or the header field didn't exist.
     */
    public String getHeaderField(String name) {
        try {
            getConnection();
        } catch (IOException e) {
            AppLogger.logException(e);
            return null;
        }
        if (handle != null) {
			return handle.getHeaderField(name);
        } else if (record != null) {
            // content-type is the only header kept by caching; the name is matched
            // case-insensitively.
            if (name.equalsIgnoreCase(NL_CONTENT_TYPE)) {
                return record.getContentType();
            } else {
                return null;
            }
        } else {
			AppLogger.firewall(NL_NO_CONNECTION_RECORD + getURL());
        }
        return null;
    }
    
    /**
     * Get the header field key by index.
     * 
     * @param  n	Index of the header field.
     * @return	The header field key specified by the index. 
     * 				<code>null</code> if there was an exception or if the 
     * 				specified index was invalid.
     */
    public String getHeaderFieldKey(int n) {
        try {
            getConnection();
        } catch (IOException e) {
            AppLogger.logException(e);
            return null;
        }
        if (handle != null) {
			return handle.getHeaderFieldKey(n);
        } else if (record != null) {
            return null;
        } else {
			AppLogger.firewall(NL_NO_CONNECTION_RECORD + getURL());
        }
        return null;
    }

}
