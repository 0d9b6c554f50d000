package webtool.util;

import com.ellelia.file.EncodingUtil;
import com.ellelia.file.FileUtil;
import com.ellelia.net.ByteStringWrapper;
import com.ellelia.net.URLConnectionHandle;
import com.ellelia.preferences.PreferencesDependentUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.List;

/**
 * Util methods for Webtool
 * 
 *
 */
public class WebtoolCommonUtil {
	public static final String NL_STUB_MARKER_START = "<SOAtestStubbedInput>";
	public static final String NL_STUB_MARKER_END = "</SOAtestStubbedInput>";
	/**
	 * The same markers with the angle brackets written as XML entities, for text that has been
	 * escaped once.
	 */
	public static final String NL_STUB_MARKER_START1 = "&lt;SOAtestStubbedInput&gt;";
	public static final String NL_STUB_MARKER_END2 = "&lt;/SOAtestStubbedInput&gt;";
	
	/**
	 * Returns a string decoded from the input bytes using the preferred encoding.
	 */
	public static String getEncodedString(byte[] bytes) {
		// The preferred encoding is looked up on every call, so a changed preference applies to
		// the next call.
		return EncodingUtil.getEncodedString(bytes, PreferencesDependentUtil.getPreferencesEncoding());
	}

	/**
	 * Returns a byte array filled with bytes encoded from the string using the preferred encoding.
	 */
	public static byte[] getEncodedBytes(String string) {
		return EncodingUtil.getEncodedBytes(string, PreferencesDependentUtil.getPreferencesEncoding());
	}

	/**
	 * Get encoding from connection handle. If there is no encoding specified in connection handle, use default encoding.
	 */
	public static String getEncodingFromConnectionHandle(URLConnectionHandle handle) throws IOException {
		// Use content encoding if it has been specified in the header
		String encoding = handle.getContentEncoding();
		// If not specified in header, use default encoding
		if (encoding == null) {
			encoding = PreferencesDependentUtil.getPreferencesEncoding(false);
		}
		return encoding;
	}

	/**
	 * Creates a ByteStringWrapper from the object using the preferred encoding.
	 */
	public static ByteStringWrapper createByteStringWrapper(Object value) {
		return createByteStringWrapper(value, PreferencesDependentUtil.getPreferencesEncoding());
	}
	
	/**
	 * Creates a ByteStringWrapper from the object using the given encoding.
	 */
	public static ByteStringWrapper createByteStringWrapper(Object value, String encoding) {
		// Never returns null. A null value becomes an empty string, and a byte[] is wrapped as
		// bytes. Anything else goes through String.valueOf, so Integer 5 becomes "5".
		ByteStringWrapper wrapper = null;
		if (value == null) {
			wrapper = new ByteStringWrapper("", encoding);
		} else if (value instanceof byte[]) {
			wrapper = new ByteStringWrapper((byte[])value, encoding);
		} else {
			wrapper = new ByteStringWrapper(String.valueOf(value), encoding);
		}
		return wrapper;
	}
	
	/**
	 * Returns a concatenated wrapper from the list of objects using the preferred encoding.
	 */
	public static ByteStringWrapper concatByteStringWrapper(List<? extends Object> objects) {
		return ByteStringWrapper.concat(PreferencesDependentUtil.getPreferencesEncoding(), objects);		
	}	
	
	/**
	 * Creates a "smart" reader for the input stream using the preferred encoding.
	 * The smart reader will detect BOM marks and choose the appropriate encoding automatically.
	 * 
	 * @param is The underlying input stream
	 * @return A Reader with auto encoding detection
	 * @throws IOException
	 */
	public static Reader createReader(InputStream is) throws IOException {
		return FileUtil.createReader(is, true, PreferencesDependentUtil.getPreferencesEncoding());		
	}
	
	/**
	 * Creates a "smart" reader for the file using the preferred encoding.
	 * The smart reader will detect BOM marks and choose the appropriate encoding automatically.
	 * 
	 * @param file the file to create the reader for
	 * @return the "smart" reader
	 * @throws IOException
	 */
	public static Reader createSmartReader(File file) throws IOException {
		// The FileInputStream is owned by the returned reader; the caller must close the reader to
		// release the file.
		return createReader(new FileInputStream(file));
	}
	
	/**
	 * Returns a string stored in a file using the preferred encoding.
	 * 
	 * @param file the file to get the contents of
	 * @return the contents of the file in string form
	 */
	public static String getContents(File file) throws IOException {
		return FileUtil.getContents(createSmartReader(file));
	}
	
	/**
	 * Wraps the given text in the stub marker tags.
	 */
	public static String makeStubMarker(String text) {
		// The text is not escaped, and null text produces "null" between the markers.
		return NL_STUB_MARKER_START + text + NL_STUB_MARKER_END;
	}
	
	/**
	 * Wraps the given text in the escaped stub marker tags.
	 */
	public static String makeStubMarkerEscaped(String text) {
		// The escaped start marker is always paired with the escaped end marker; nothing inside
		// the text is escaped.
		return NL_STUB_MARKER_START1 + text + NL_STUB_MARKER_END2;
	}
}
