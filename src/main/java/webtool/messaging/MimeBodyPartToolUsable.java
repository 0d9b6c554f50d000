package webtool.messaging;

import com.ellelia.net.InputStreamUtil;
import com.ellelia.tool.ToolUsable;
import com.ellelia.util.AppFeatureProvider;
import com.ellelia.util.AppLogger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import webtool.mime.MIMEManager;
import webtool.mime.MIMEType;
import webtool.site.WebItemReference;
import webtool.tool.DataProvider;

public class MimeBodyPartToolUsable implements ToolUsable,  DataProvider {

	private ByteArrayOutputStream body;	// the body of this part
	private String contentType;			// the content type of this part
	private Vector<String> headers;				// the headers of this part

	public MimeBodyPartToolUsable(InputStream inputStream, Enumeration<?> headerLines, String contentType)
	{
	    this.contentType = contentType;
	    this.headers = new Vector<String>();

	    if (headerLines != null) {
	        for (; headerLines.hasMoreElements(); ) {
	            Object obj = headerLines.nextElement();
	            // Non-string header entries are stored by their toString(). Null entries are
	            // dropped.
	            if(obj instanceof String) {
	                headers.add((String)obj);
	            }
	            else if (obj != null)
	            {
	            	headers.add(obj.toString());
	            }
	        }
	    }

	    try {
			// The whole part is read into memory when the object is built.
			body = InputStreamUtil.readInputStream(inputStream, false);
		} catch (IOException ioe) {
			// A read failure is logged and propagated so the part is never built without its data.
			AppLogger.logException(ioe);
			throw new RuntimeException("Unable to read MIME body part", ioe);
		}
	}

	/**
	 * getBody.
	 * @return ByteArrayOutputStream.
	 */
	public ByteArrayOutputStream getBody() {
		return body;
	}

	/**
	 * getContentType.
	 * @return String.
	 */
	public String getContentType() {
		return contentType;
	}

	/**
	 * getHeaders.
	 * @return Iterator Iterator of headers.
	 */
	public Iterator<String> getHeaders() {
		return headers.iterator();
	}

	/* (non-Javadoc)
	 * @see com.ellelia.tool.ToolUsable#getKeyValue(char)
	 */
	public String getKeyValue(char key) {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.ellelia.tool.ToolUsable#getSpecific()
	 */
	public Object getSpecific() {
		// the body stream holding the bytes of this part
		return body;
	}

	/* (non-Javadoc)
	 * @see com.ellelia.tool.ToolUsable#setFileAliasing(boolean)
	 */
	public boolean setFileAliasing(boolean arg) {
		return false;
	}

	/* (non-Javadoc)
	 * @see webtool.tool.DataProvider#getReader()
	 */
	public Reader getReader() throws IOException {
		// No charset is given, so the bytes are decoded with the platform default rather than the
		// part's content type.
		return new InputStreamReader(getInputStream());
	}

	/* (non-Javadoc)
	 * @see webtool.tool.DataProvider#getInputStream()
	 */
	public InputStream getInputStream() throws IOException {
		// Each call returns a new stream over a copy of the body, so callers can read it
		// independently.
		return new ByteArrayInputStream(this.body.toByteArray());
	}

	/* (non-Javadoc)
	 * @see webtool.tool.DataProvider#getType()
	 */
	public MIMEType getType() {
		MIMEType ret = null;
		MIMEManager mimeManager =
			AppFeatureProvider.getAppFeature(MIMEManager.class);

		if (mimeManager != null) {
			ret = mimeManager.getType(this.contentType);
		}
		else
		{
			// Without a MIME manager the type falls back to CONTENT_UNKNOWN.
			AppLogger.firewall("Whoa nellie!  Should not be null!");
			ret = MIMEType.CONTENT_UNKNOWN;
		}
		return ret;
	}

	/* (non-Javadoc)
	 * @see webtool.tool.DataProvider#getIdentifier()
	 */
	public String getIdentifier() {
		return this.contentType;
	}

	/* (non-Javadoc)
	 * @see com.ellelia.tool.ToolUsable#getSpecific(java.lang.Class)
	 */
	public Object getSpecific(Class<?> theClass) {
		return null;
	}

	/**
	 * @see webtool.tool.DataProvider#getReference()
	 */
	public WebItemReference getReference() {
		return null;
	}
}
