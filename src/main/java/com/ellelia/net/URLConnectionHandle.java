/*
 * Wraps a URLConnection so callers can treat HTTP and other protocols alike: HTTP-only calls are
 * skipped or answered with defaults for other connections. The content stream is opened once and
 * unpacked according to its Content-Encoding, the charset comes from the content type through
 * URLUtil, and a custom header may carry Base64 extra data.
 */
package com.ellelia.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import com.ellelia.util.Base64;

/** An opened URL connection: request settings, response code and headers, and the content, unpacked when the server compressed it. */
public class URLConnectionHandle extends URLHandle {

    private static final String NL_CONTENT_ENCODING = "Content-Encoding";
    private static final String NL_GZIP = "gzip";
    private static final String NL_X_GZIP = "x-gzip";
    private static final String NL_DEFLATE = "deflate";
    /** The response header that carries a page's extra data, Base64 encoded. */
    private static final String NL_OBSERVER_DATA = "observer-data";

    private URLConnection connection;
    private InputStream in;

    protected URLConnectionHandle(URLConnection connection) {
        this.connection = connection;
    }

    public static URLConnectionHandle create(URLConnection connection) {
        return new URLConnectionHandle(connection);
    }

    public URLConnection getConnection() {
        return connection;
    }

    public boolean isHTTP() {
        return connection instanceof HttpURLConnection;
    }

    public URL getURL() {
        return connection.getURL();
    }

    /** The HTTP status; a connection of another protocol that opens counts as 200. */
    public int getResponseCode() throws IOException {
        if (isHTTP()) {
            return ((HttpURLConnection)connection).getResponseCode();
        }
        // For other protocols, connect is the check that the resource opens; a failure surfaces as
        // its IOException, success as 200.
        connection.connect();
        return HttpURLConnection.HTTP_OK;
    }

    public void setRequestMethod(String method) throws IOException {
        // On other protocols the method is ignored, since only HttpURLConnection has a request
        // method.
        if (isHTTP()) {
            ((HttpURLConnection)connection).setRequestMethod(method);
        }
    }

    public void setRequestProperty(String key, String value) {
        connection.setRequestProperty(key, value);
    }

    public void setDoOutput(boolean b) {
        connection.setDoOutput(b);
    }

    public void setDoInput(boolean b) {
        connection.setDoInput(b);
    }

    public void setAllowUserInteraction(boolean b) {
        connection.setAllowUserInteraction(b);
    }

    public OutputStream getOutputStream() throws IOException {
        return connection.getOutputStream();
    }

    /** The content, unpacked when sent with gzip or deflate content encoding. */
    public InputStream getInputStream() throws IOException {
        // The wrapped stream is kept so later calls return the same one; wrapping the raw stream
        // again would start a second decompressor partway through the data.
        if (in == null) {
            InputStream raw = connection.getInputStream();
            String coding = connection.getHeaderField(NL_CONTENT_ENCODING);
            if (coding != null) {
                coding = coding.trim();
                // Names match case-insensitively after trimming, so " GZIP " is unpacked; any
                // other coding, or a list such as "gzip, deflate", leaves the bytes as sent.
                if (coding.equalsIgnoreCase(NL_GZIP) || coding.equalsIgnoreCase(NL_X_GZIP)) {
                    raw = new GZIPInputStream(raw);
                } else if (coding.equalsIgnoreCase(NL_DEFLATE)) {
                    raw = new InflaterInputStream(raw);
                }
            }
            in = raw;
        }
        return in;
    }

    public String getContentType() {
        return connection.getContentType();
    }

    /** The character encoding named by the content type, or null. */
    public String getContentEncoding() {
        // The charset is read from the Content-Type header, not from Content-Encoding, which names
        // the compression.
        return URLUtil.getEncodingFromContentType(connection.getContentType());
    }

    public int getContentLength() {
        return connection.getContentLength();
    }

    public long getLastModified() {
        return connection.getLastModified();
    }

    public String getHeaderField(String name) {
        return connection.getHeaderField(name);
    }

    public String getHeaderField(int n) {
        return connection.getHeaderField(n);
    }

    public String getHeaderFieldKey(int n) {
        return connection.getHeaderFieldKey(n);
    }

    /** The extra data the server sent for the page, or null. */
    public byte[] getExtraBinaryData() {
        String data = connection.getHeaderField(NL_OBSERVER_DATA);
        if (data == null) {
            return null;
        }
        data = data.trim();
        // A value whose length is not a multiple of four gives null without decoding: a length of
        // 8 passes, a length of 7 does not.
        if (data.length() % 4 != 0) {
            return null;
        }
        return Base64.decode(data);
    }

    public void disconnect() {
        // Only HTTP connections have a disconnect; for other protocols nothing is released here.
        if (isHTTP()) {
            ((HttpURLConnection)connection).disconnect();
        }
    }

    public static void attemptSetConnectTimeout(URLConnection connection, int timeout) {
        // A negative timeout leaves the connection's setting unchanged, since URLConnection
        // rejects negative values with IllegalArgumentException; 0 passes through and means no
        // timeout.
        if (timeout >= 0) {
            connection.setConnectTimeout(timeout);
        }
    }

    public static void attemptSetReadTimeout(URLConnection connection, int timeout) {
        if (timeout >= 0) {
            connection.setReadTimeout(timeout);
        }
    }
}
