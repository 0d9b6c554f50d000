package webtool.data;

import com.ellelia.api.UserMethodException;
import com.ellelia.app.App;
import com.ellelia.util.AppLogger;
import com.ellelia.util.SortableVector;
import com.ellelia.util.Sorter;
import com.ellelia.util.Util;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Parameter name value parse helper class.
 */
public class ArgumentParseUtil
{
	private static final String NL_CONTENT_TYPE = "Content-Type: ";
	/**
	 * Parses the query string to generate vector of name/value pairs.
	 * If the zeroth (0th) character in s is '?' it will be ignored.  On a
	 * match the name/value pair contains the '=' character and the rest
	 * of the pair will be parsed as the parameter's value, regardless
	 * of whether the rest of the pair contains '='.  When the
	 * '=' is missing,the expected behaviour is follow:
	 * <ul>
	 * <li>The associated value will set to <code>null</code>.</li>
	 * <li>After making any adjustments in previous rules
	 * the name/value is added to the vector.</li>
	 * </ul>
	 * @param s the string to parse
	 *
	 * @param sort
	 *            <code>false</code> maintains the ordered of the original string,
	 *            <code>true</code> sorts the name/farameter pairs in alphabetical order.
	 * @param cls
	 *            the class type of pair
	 */
  
	public static <T extends NameValueProvider> List<T> parseArgs(String s, boolean sort, Class<T> cls) {
		// Null or empty input gives null rather than an empty list; "?" alone gives a list, never
		// null.
		if (s == null || s.length() == 0)
			return null;
		
		SortableVector<T> v = new SortableVector<T>();
		Sorter<T> sorter = null;
		if (sort) {
			sorter = createSorter();
		}
		// Everything from '#' on is dropped, so "a=1#top" parses as "a=1". A string starting with
		// '#' gives null.
		int delim = s.indexOf('#');
		if (delim > 0)
			s = s.substring(0, delim);
		else if (delim == 0)
			return null;

		// The hook gets the first try. Its first collection or array result becomes the whole
		// answer, keeping only elements of type cls. Other non-null results are logged, and if
		// none fits or the hook fails, the built-in parsing below runs.
		if (!ArgumentVariable.parseHook.isEmpty()) {
			try {
				//If argument string starts with '?', remove it
				//before passing to hook.
				if (s.startsWith("?"))
					s = s.substring(1);
				
				Object[] ret = ArgumentVariable.parseHook.collect(new Object[]{s}, App.getAppContext());
				for (int i = 0; i < ret.length; ++i) {
					Object o = ret[i];
					try {
						if (o instanceof Collection) {
							Iterator<?> it = ((Collection<?>)o).iterator();
							while (it.hasNext()) {
								Object nvp = it.next();
								if (cls.isAssignableFrom(nvp.getClass())) {
									v.add((T) nvp);
								}
							}
							if (sort)
								v.sort(sorter);
							return v;
						} else if (o instanceof Object[]) {
							Object[] arr = (Object[])o;
							for(int j = 0; j < arr.length; j++) {
								if (cls.isAssignableFrom(arr[j].getClass())) {
									v.add((T) arr[j]);
								}
							} 
							if (sort)
								v.sort(sorter);
							return v;
						} else if (o != null) {
							AppLogger.firewall(Util.debugString(o));
						}
					} catch (ClassCastException e) {
						AppLogger.logException(e);
					}
				}
			} catch (UserMethodException e) {
				e.showMessage(DataConstants.get("hook.failed.on.compound",
					new Object[]{ArgumentVariable.parseHook.getName(), s}), 0);
			}
		}

		NameValueProvider var;
		int start = (s.startsWith("?") ? 1 : 0);
		// Empty segments still become pairs, so "a&&b" gives three, the middle one with an empty
		// name and a null value. A trailing '&' adds nothing.
		while (start < s.length()) {
			delim = s.indexOf('&', start);
			String text;
			if (delim < 0) {
				text = s.substring(start);
				start = s.length();
			} else {
				text = s.substring(start, delim);
				start = delim + 1;
			}
			if (text.length() >= 0) {
				// Only the first '=' splits: "a=b=c" gives value "b=c", "a" gives a null value,
				// and "a=" gives an empty one.
				int x = text.indexOf('=');
				String name, value;
				if (x < 0) {
					name = text;
					value = null;
				} else {
					name = text.substring(0, x);
					value = text.substring(x+1);

				}
				try {
					// cls needs a no-argument constructor reachable from here. When creation
					// fails, the pair is logged and skipped and parsing continues.
					var = cls.newInstance();
					var.setName(name);
					var.setValue(value);
					if (sort)
						v.insert(sorter, (T) var);
					else
						v.add((T) var);
				} catch (IllegalAccessException e) {
					AppLogger.logException(e);
				} catch (InstantiationException e) {
					AppLogger.logException(e);
				}
			}
		}
		return v;
	}
	/**
	 * Parses the query string or multipart form data
	 * @param post the string to parse
	 * @param sort
	 *            <code>false</code> maintains the ordered of the original string,
	 *            <code>true</code> sorts the name/farameter pairs in alphabetical order.
	 * @param cls
	 *            the class type of pair
	 * @return the vector of parsed name/value pairs
	 */
	public static <T extends NameValueProvider> List<T> parsePostData(String post, boolean sort, Class<T> cls) {
		if (isMultiPartFormData(post)) {
			return parseMultiPartFormData(post, sort, cls);
		} else {
			return parseArgs(post, sort, cls);
		}
	}
	/**
	 * @param post
	 * @return true if it is a multipart form data
	 */
	public static boolean isMultiPartFormData(String post) {
		if(post == null || post.indexOf('\n') == -1)
		{
			return false;
		}
		return true;
	}

	/*
	 * Parse a multipart form data
	 * Get the first line of data, and consider it the boundary string
	 * Look for the line key, and parse the name
	 * parse continues until the boundary is reached, or an error occurs
	 *
	 *
	 * @param post the string to parse
	 *
	 * @param sort
	 *            <code>false</code> maintains the ordered of the original string,
	 *            <code>true</code> sorts the name/parameter pairs in alphabetical order.
	 * @param cls
	 *            the class type of pair
	 * return the vector of parsed name/value pairs.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends NameValueProvider> List<T> parseMultiPartFormData(String post, boolean sort, Class<T> cls) {
		// multi-part data will look like:
		//
		// --7d11e1c0199b8f\040cd059316c9fb56a\040354411f7d1
		// Content-Disposition: form-data; name="myHighlightMarkedStrings"
		//
		// &filesUri&sourceFileList=myproj\filex.txt%2Cmyproj%2Ffiley.txt
		// --7d11e1c0199b8f\040cd059316c9fb56a\040354411f7d1
		// Content-Disposition: form-data; name="myNumericParam"
		//
		// 2011
		// --7d11e1c0199b8f\040cd059316c9fb56a\040354411f7d1
		// Content-Disposition: form-data; name="fileUpload"; filename="blah.txt"
		//
		// some contents of the upload file
		// --7d11e1c0199b8f\040cd059316c9fb56a\040354411f7d1--
		//

		if (post == null || post.length() == 0)
			return null;
		SortableVector<T> v = new SortableVector<T>();
		Sorter<T> sorter = null;

		if (sort) {
			sorter = createSorter();
		}

		String prefix = "Content-Disposition: form-data; name=\"";
		String eol = "\r\n";
		// The line ending is chosen once, CRLF first, and used for every part. Text with no line
		// ending at all gives an empty list.
		int idx = post.indexOf(eol);
		if (idx == -1) {
			eol = "\n";
			idx = post.indexOf(eol);
		}
		if (idx < 0)
			return v;
		String boundary = post.substring(0, idx);
		// Offsets idx so the first search starts right after the boundary line: boundary "--b"
		// with CRLF takes idx from 3 to 0, then 2, then searching begins at 5.
		idx = idx - boundary.length();
		while (true) {
			// each line ends with eol...
			idx = idx + eol.length();
			// each line starts with a boundary marker...
			idx = post.indexOf(prefix, idx + boundary.length());
			if (idx < 0)
				break;
			// save the name, then SKIP next line, grab value which MAY be EMPTY
			// then look for end of value..
			int beg = idx + prefix.length();
			int end = post.indexOf('\"', beg);
			if (end < 0)
				break;
			String name = post.substring(beg, end);
			String value = null;
			boolean isInputFile = false;
			// Looks like Content-Disposition: form-data; name="fileUpload"; filename="blah.txt"
			if(post.charAt(end + 1)==';')
				// now, we want to grab the value of the filename and save it in value.
				// we'll need to skip about 13 chars: ; filename="  and then grab the 'filename'
				// up to the next quote if there is one
				{
					// 13 skips the name's closing quote and '; filename="' to reach the filename's
					// first character. A file part's value is its filename, not its contents.
					isInputFile=true;
					beg = end + 13;
					if (beg >= post.length())
					 break;

					int fileEnd = post.indexOf('\"', beg);
					if (fileEnd < 0)
					 break;
					value=post.substring(beg, fileEnd);
				}


			// now we're going to check the type, starting after the closing quote of the name
			int typeStart = end + 1;
			// but first, we'll skip the end-of-line if there is one
			if(post.indexOf(eol, end) > -1)
				typeStart = typeStart + eol.length();

			// now check to see if there's a content-type line, and skip it if there is
			int typeEnd = typeStart + NL_CONTENT_TYPE.length();
			if(typeEnd<post.length())
			{
				String typeShould=post.substring(typeStart, typeEnd);
				if(typeShould.equals(NL_CONTENT_TYPE))
				{
					typeEnd = post.indexOf(eol, typeEnd);
					if(typeEnd>-1)
						end = typeEnd - 1;
				}
			}
			// now skip to the  value of the variable
			beg=end+1;
			// Skips the line ending after the header or Content-Type line, then the blank line,
			// landing on the value's first character.
			beg = beg + eol.length(); // make sure to skip this previous eol first
			beg = beg + eol.length(); // then we can assume the next eol starts the value...
			// Beg now points to the  value of the variable
			// The next eol+boundary will signal the end of this individual parameter...
			idx = post.indexOf(eol+boundary, beg);
			// A plain field with no later boundary is dropped and parsing stops; a file part is
			// still added before the loop ends.
			if (idx < 0 && value == null) {
				break;
			}
			if (value == null)
				value = post.substring(beg, idx);
			try {
				T var = cls.newInstance();
				var.setName(name);
				var.setValue(value);
				if (var instanceof NameValueInputFileProvider)
				{
					((NameValueInputFileProvider)var).setIsInputFile(isInputFile);
				}
				if (sort)
					v.insert(sorter, var);
				else
					v.add(var);
			} catch (IllegalAccessException e) {
				AppLogger.logException(e);
			} catch (InstantiationException e) {
				AppLogger.logException(e);
			}

			if(idx < 0)
				break;
		}
		return v;
	}

	private static <T extends NameValueProvider> Sorter<T> createSorter() {
		return new Sorter<T>() {
			@Override
            public int compare(T a, T b) {
				return a.getName().compareTo(b.getName());
			}
		};
	}

}
