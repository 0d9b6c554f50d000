/*
 * Writes each reported error that the suppression manager does not suppress to a file, and reads
 * such files back. The file starts with a fixed name string; each error is preceded by a true
 * "hasMoreErrors" flag, and close() writes a final false flag that ends the list. load and stats
 * both check the header, then loop on that flag, deserializing each error through a RawLoader.
 * load feeds every error into a new ErrorView; stats tallies errors by their first HTMLError
 * category and prints the counts.
 */
package webtool.errview;

import com.ellelia.file.StrCacheWriter;
import com.ellelia.util.AppLogger;
import com.ellelia.util.BaseLocation;
import com.ellelia.util.ObjectSerializationInputStream;
import com.ellelia.util.ObjectSerializationOutputStream;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.html.HTMLError;
import webtool.suppress.SuppressionManager;

/**
 * ErrorLog implements a reporting mechanism which simply logs all errors
 * reported into a flat file.  ErrorLog's are loaded when the log
 * file is opened for viewing.
 */
public class ErrorLog implements ErrorOutput {
    private static final String STR_RAW_FILE = WebtoolConstants.get("raw.file");
    private static final String NL_WEBTOOL_ERRVIEW_ERROR_LOG = "webtool.errview.ErrorLog";
    private static final String NL_LOADING = "Loading ";
    private static final String NL_FINAL = "Final: ";
    private static final String NL_STATS = " for stats...";

	SerializationOutput out;
	StrCacheWriter scw;
	private SuppressionManager sm;

	public ErrorLog(String file) throws IOException {
		this(new File(file));
	}

	public ErrorLog(File file) throws IOException {
		out = new ObjectSerializationOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
		// This header is what load and stats check first; a file with any other first string is
		// rejected.
		out.writeUTF(NL_WEBTOOL_ERRVIEW_ERROR_LOG, "name");
		// The same writer is passed to every error's writeOn for the life of this log.
		scw = new RawSCW();
        sm = WebtoolApp.getWebtoolApp().getSuppressionManager();
	}

	/**
	 * Errors already written cannot be withdrawn, so removal is never reported as done.
	 */
	public boolean remove(ErrorContext error) {
		return false;
	}

	/**
	 * Synchronized so that the flag and record of one error are not interleaved with those of
	 * another caller.
	 */
	public synchronized boolean report(ErrorContext error) {
		if (sm.suppress(error)) {
			return false;
		}
		try {
			// The true flag tells readers that another error record follows.
			out.writeBoolean(true, "hasMoreErrors");
			error.writeOn(out, scw);
		} catch (IOException e) {
			AppLogger.logException(e);
			return false;
		}
		return true;
	}

	public void close() {
		if (out != null) {
			try {
				try {
					// The false flag ends the reader's loop; the finally still closes the stream
					// if writing it fails, and nulling out makes a second close do nothing.
					out.writeBoolean(false, "hasMoreErrors");
				} catch (IOException e) {
					AppLogger.logException(e);
				}
			} finally {
				try {
					out.close();
				} catch (IOException e) {
					AppLogger.logException(e);
				}
			}
			out = null;
		}
	}

	/**
	 * Loads an error log and produces an ErrorView based on the results.
	 */
	public static ErrorView load(BaseLocation file) throws IOException {
		SerializationInput in = null;
		InputStream fis = null;
		try {
            System.out.println(NL_LOADING + file);
			fis = file.openInputStream();
			in = new ObjectSerializationInputStream(new BufferedInputStream(fis));
			String name = in.readUTF("name");
			if (!name.equals(NL_WEBTOOL_ERRVIEW_ERROR_LOG)) {
				throw new IOException(WebtoolConstants.get("name.doesnt.match.compound", name));
			}
			// The view is titled with the raw-file label rather than with the file's name.
			ErrorView view = new ErrorView(STR_RAW_FILE);
			ErrorContextLoader loader = new RawLoader();
			int ct = 0;
			while (in.readBoolean("hasMoreErrors")) {
				ErrorContext error = ErrorContext.readFrom(loader, in);
				view.report(error);
				ct++;
				// Progress is printed every 100 errors, e.g. at 100, 200, 300.
				if (ct % 100 == 0) {
					System.out.println(ct + "...");
				}
			}
			System.out.println(NL_FINAL + ct);
			return view;
		} catch (ClassNotFoundException ex) {
			// Only the message survives, because the checked exception is rethrown as an
			// IOException.
			throw new IOException(ex.getMessage());
		} finally {
			// Both the underlying stream and its wrapper are closed, each failure logged without
			// hiding the other.
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					AppLogger.logException(e);
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					AppLogger.logException(e);
				}
			}
		}
	}

	/**
	 * Loads an error log and analyzes the first category for each error.
	 */
	public static void stats(BaseLocation file) throws IOException {
		Hashtable hash = new Hashtable();
		SerializationInput in = null;
		InputStream fis = null;
		try {
            System.out.println(NL_LOADING + file + NL_STATS);
			fis = file.openInputStream();
			in = new ObjectSerializationInputStream(new BufferedInputStream(fis));
			String name = in.readUTF("name");
			if (!name.equals(NL_WEBTOOL_ERRVIEW_ERROR_LOG)) {
				throw new IOException(WebtoolConstants.get("name.doesnt.match.compound", name));
			}
			ErrorContextLoader loader = new RawLoader();
			int ct = 0;
			while (in.readBoolean("hasMoreErrors")) {
				ErrorContext error = ErrorContext.readFrom(loader, in);
				if (error instanceof HTMLError) {
					String[] cat = ((HTMLError)error).getCategories();
					if (cat.length > 0) {
						String category = cat[0];
						Stat stat = (Stat)hash.get(category);
						// The first error of a category stores a new Stat; later errors of that
						// category increment its ct.
						if (stat == null) {
							hash.put(category, new Stat());
						} else {
							stat.ct++;
						}
					}
				} else {
					// Any error that is not an HTMLError aborts the whole stats run.
					throw new IOException(WebtoolConstants.get("unsupported.error.compound", error.getClass()));
				}
				ct++;
				if (ct % 100 == 0) {
                    System.out.println(ct + "...");
				}
			}
            System.out.println(NL_FINAL + ct);
			// Keys and values are walked in step to print each category beside its count.
			Enumeration keys = hash.keys();
			Enumeration elements = hash.elements();
			while (keys.hasMoreElements()) {
                System.out.println(keys.nextElement() + ": " + ((Stat)elements.nextElement()).ct);
			}
		} catch (ClassNotFoundException ex) {
			throw new IOException(ex.getMessage());
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					AppLogger.logException(e);
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					AppLogger.logException(e);
				}
			}
		}
	}
}
