package webtool.site;

import com.ellelia.file.FileUtil;
import com.ellelia.util.AppLogger;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

/**
 * A cache of an URL connection.<br>
 * <br>
 * The content is read from {@link #ref} if set, otherwise from {@link #file}. This class is utilized by
 * {@link CachingHttpURLConnection}.
 * @see CachingHttpURLConnection
 */
public class CacheRecord {

	File file;
	byte[] ref;
	String encoding;
	String contentType;
	/**
	 * When set, both readers rethrow this before checking expiry or content.
	 */
	IOException exception; 
	/**
	 * Never expires unless set, since Long.MAX_VALUE is never below the current time.
	 */
	long expires = Long.MAX_VALUE;
	
	/**
	 * Check if the {@link CacheRecord} is expired.
	 * @return Return <code>true</code> is the {@link CacheRecord} is expired;
	 * return <code>false</code> otherwise.
	 */
	boolean isExpired() {
		// Strictly less than, so a record expiring exactly now is still valid.
		if (expires < System.currentTimeMillis()) {
			return true;
		}
		return false;
	}
	
	/**
	 * 
	 * @return	An InputStream for the response, or null if the record has expired or has no content.
	 * @throws IOException the exception stored for this record, if any.
	 */
	public InputStream getInputStream() throws IOException {
		if (exception != null) {
			throw exception;
		}
		if (!isExpired()) {
			if (ref != null) {
				return new ByteArrayInputStream(ref);
			} else if ((file != null) && file.exists()) {
				try {
					return new FileInputStream(file);
				} catch (IOException e) {
					AppLogger.logException(e);
				}
			}
		} 
		return null;
	}
	
	/**
	 * 
	 * @return A Reader for the response, or null if the record has expired or has no content.
	 */
	public Reader getReader() throws IOException {
		if (exception != null) {
			throw exception;
		}
		if (!isExpired()) {
			if (ref != null) {
				try {
					return FileUtil.createReader(new ByteArrayInputStream(ref), encoding);
				} catch (IOException e) {
					AppLogger.logException(e);					
				}
			} 
			// Also reached when ref is set but reading it failed, so getReader falls back to file;
			// getInputStream does not.
			if ((file != null) && file.exists()) {
				try {
					// Without an encoding, FileReader uses the platform default charset.
					if (encoding == null) {
						return new FileReader(file);
					} else {
						return FileUtil.createReader(new FileInputStream(file), encoding);
					}
				} catch (IOException e) {
					AppLogger.logException(e);
				}
			}
		}
		return null;
	}
	
	/**
	 * 
	 * @return	The record character encoding, or null if it isn't known.
	 */
	public String getEncoding() {
		return encoding;
	}
	
	/**
	 * 
	 * @return	The record MIME type, or null if it isn't known.
	 */
	public String getContentType() {
		return contentType;
	}
	
	/**
	 * Retrieve an exception thrown during reading the request.
	 */
	public IOException getException() {
		return exception;
	}
	
}
