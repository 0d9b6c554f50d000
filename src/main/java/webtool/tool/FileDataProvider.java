/*
 * Exposes a local file through the DataProvider methods, where the file is the one handed to the
 * FileUsable superclass constructor. Each call to getReader or getInputStream opens a new reader
 * or stream, which the caller must close. The MIME type comes from the application's MIMEManager
 * feature, the identifier is the file's path string, and getReference wraps the file in a
 * FileReference.
 */
package webtool.tool;

import com.ellelia.app.App;
import com.ellelia.file.FileUtil;
import com.ellelia.tool.FileUsable;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;

import webtool.mime.MIMEManager;
import webtool.mime.MIMEType;
import webtool.site.FileReference;
import webtool.site.WebItemReference;
import webtool.util.WebtoolCommonUtil;

/**
 * A <code>DataProvider</code> that works on local files.
 *
 */
public class FileDataProvider extends FileUsable implements DataProvider {

	public FileDataProvider(File file) {
		super(file);
	}

	public Reader getReader() throws IOException {
		return WebtoolCommonUtil.createSmartReader(file);
	}
	
	public InputStream getInputStream() throws IOException {
		return new FileInputStream(this.file);
	}

	public MIMEType getType() {
		MIMEManager mmgr = (MIMEManager) App.getAppFeature(MIMEManager.class);
		// With no MIMEManager feature registered, the type falls back to CONTENT_UNKNOWN instead
		// of failing.
		if (mmgr!= null) {
			return mmgr.getType(file);
		} else {
			return MIMEType.CONTENT_UNKNOWN;
		}
	}

	public String getIdentifier() {
		return file.toString();
	}

	/**
	 * The test is isAssignableFrom, so asking for File or any of its supertypes, Object included,
	 * returns the file itself. A URL request returns null when the conversion throws, and so does
	 * any other class.
	 */
	public Object getSpecific(Class theClass) {
		if (theClass.isAssignableFrom(File.class)) {
			return file;
		} else if (theClass.isAssignableFrom(URL.class)) {
			try {
				return FileUtil.toURL(file);
			} catch (MalformedURLException mue) {
				return null;
			}
		} else {					
			return null;
		}
	}
	public WebItemReference getReference() {
		return new FileReference(file);
	}
}
