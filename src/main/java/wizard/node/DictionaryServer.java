/*
 * Finds dictionary files once, at construction, and serves them by the name each file declares.
 * scan keeps the files ending in ".cwd" that are not listed for exclusion, reading only the name
 * and family attributes of each root element. getDictionary reads a full dictionary on first
 * request and caches it. getDictionaryServer builds one shared instance on first use.
 */
package wizard.node;

import com.ellelia.util.AppLogger;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import org.w3c.dom.Element;

/**
 * Serves the dictionaries of the dictionary folder (system property "wizard.db", else "wizard/db"
 * under the working directory, else the one shipped on the class path), leaving out the file names
 * listed in "wizard.db.exclude".
 */
public class DictionaryServer {
	private static final String NL_WIZARD_DB = "wizard.db";
	private static final String NL_WIZARD_DB_EXCLUDE = "wizard.db.exclude";
	private static final String NL_CWD = ".cwd";
	private static DictionaryServer server;

	protected File directory;
	protected Hashtable files = new Hashtable();
	protected Hashtable families = new Hashtable();
	protected Vector names = new Vector();
	protected Hashtable dictionaries = new Hashtable();

	public DictionaryServer(File directory) {
		this.directory = directory;
		scan();
	}

	public static synchronized DictionaryServer getDictionaryServer() {
		if (server == null) {
			String dir = System.getProperty(NL_WIZARD_DB);
			// A folder given by the property is used even when missing; only the working-directory
			// default falls back to the class path.
			File f = (dir != null) ? new File(dir) : new File(new File(System.getProperty("user.dir"), "wizard"), "db");
			if (dir == null && !f.isDirectory()) {
				URL shipped = DictionaryServer.class.getResource("/wizard/db");
				// The class-path copy is used only when it is a plain file URL; otherwise f stays
				// the missing folder and scan finds nothing.
				if (shipped != null && "file".equals(shipped.getProtocol())) {
					try {
						f = new File(shipped.toURI());
					} catch (URISyntaxException e) {
						AppLogger.logException(e);
					}
				}
			}
			server = new DictionaryServer(f);
		}
		return server;
	}

	private void scan() {
		Vector excluded = new Vector();
		String exclude = System.getProperty(NL_WIZARD_DB_EXCLUDE);
		if (exclude != null) {
			// Excluded names may be separated by commas, semicolons or double quotes and are
			// compared with whole file names, such as "java.cwd", after trimming.
			StringTokenizer st = new StringTokenizer(exclude, ",;\"");
			while (st.hasMoreTokens())
				excluded.addElement(st.nextToken().trim());
		}
		File[] list = directory.listFiles();
		// listFiles gives null for a missing or unreadable folder, which leaves the server empty.
		if (list == null)
			return;
		// Sorting fixes the order of names and so of getDictionaryList.
		java.util.Arrays.sort(list);
		for (int i = 0; i < list.length; i++) {
			String fileName = list[i].getName();
			if (!fileName.endsWith(NL_CWD) || excluded.contains(fileName))
				continue;
			try {
				Element root = NodeDictionary.parse(list[i]).getDocumentElement();
				String name = root.getAttribute(NodeDictionary.NL_NAME);
				// A file "java.cwd" without a name attribute is served as "java".
				if (name.length() == 0)
					name = fileName.substring(0, fileName.length() - NL_CWD.length());
				files.put(name, list[i]);
				families.put(name, root.getAttribute(NodeDictionary.NL_FAMILY));
				names.addElement(name);
			} catch (IOException e) {
				// A file that can't be parsed is logged and left out.
				AppLogger.logException(e);
			}
		}
	}

	/**
	 * Names of the dictionaries of the given family.
	 */
	public Vector getDictionaryList(String family) {
		Vector result = new Vector();
		for (int i = 0; i < names.size(); i++) {
			Object name = names.elementAt(i);
			// A null family selects every dictionary.
			if (family == null || family.equals(families.get(name)))
				result.addElement(name);
		}
		return result;
	}

	public File getDictionaryFile(String name) {
		if (name == null)
			return null;
		return (File)files.get(name);
	}

	/**
	 * Reads the dictionary once and keeps it; null when unknown or unreadable.
	 */
	public synchronized NodeDictionary getDictionary(String name) {
		if (name == null)
			return null;
		NodeDictionary dict = (NodeDictionary)dictionaries.get(name);
		if (dict == null) {
			File f = getDictionaryFile(name);
			if (f == null)
				return null;
			try {
				dict = NodeDictionary.readFile(f);
				dictionaries.put(name, dict);
			} catch (IOException e) {
				AppLogger.logException(e);
			}
		}
		return dict;
	}
}
