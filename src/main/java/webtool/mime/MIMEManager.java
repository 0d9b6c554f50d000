package webtool.mime;

import com.ellelia.preferences.MIMEPreferenceProvider;
import com.ellelia.app.App;
import com.ellelia.net.URLConnectionHandle;
import com.ellelia.tool.Tool;
import com.ellelia.util.AppFeatureProvider;
import com.ellelia.util.Argv;
import com.ellelia.util.AppLogger;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.Icon;

/** The table of MIME types the application knows, with lookups by type name, file extension, URL and server answer. */
public class MIMEManager implements MIMEPreferenceProvider
{
	/** Reason given when a type's extensions or flags change. */
	public static final int MIME_MODIFIED = 1;
	public static final int MIME_ADDED = 2;

	private static final String NL_FILE_ARG = "%f";
	private static final String NL_EDIT_FEATURE = "webtool.editor.Edit";
	private static final String NL_ICON_HTML = "HTML";
	private static final String NL_ICON_XML = "XML";
	private static final String NL_ICON_TEXT = "Text";
	private static final String NL_ICON_IMAGE = "Image";
	private static final String NL_ICON_FILE = "File";
	private static final String NL_TEXT = "text/";
	private static final String NL_XML = "+xml";
	private static final String NL_HTML = "html";
	private static final String NL_IMAGE_GIF = "image/gif";
	private static final String NL_IMAGE_JPEG = "image/jpeg";
	private static final String NL_IMAGE_PNG = "image/png";
	private static final String NL_TYPES = "mimeTypes";

	private static MIMEManager fallback;

	private final Vector<MIMEType> types = new Vector<MIMEType>();

	public MIMEManager()
	{
	}

	/** Returns the application's manager, or a shared one holding the built-in types when none is registered. */
	public static synchronized MIMEManager getDefault()
	{
		MIMEManager man = AppFeatureProvider.getAppFeature(MIMEManager.class);
		if (man != null)
			return man;
		if (fallback == null)
		{
			fallback = new MIMEManager();
			fallback.setDefaults();
		}
		return fallback;
	}

	/** Returns the icon the tree shows for a type. */
	public static Icon getIcon(MIMEType type)
	{
		App app = App.getApp();
		if (app == null)
			return null;
		String name = NL_ICON_FILE;
		if (type != null)
		{
			if (type.isHTML())
				name = NL_ICON_HTML;
			else if (type.isXML())
				name = NL_ICON_XML;
			else if (type.isGraphic())
				name = NL_ICON_IMAGE;
			else if (type.isText())
				name = NL_ICON_TEXT;
		}
		return app.getIcon(name);
	}

	/** Logs a viewer command line that does not name the file it is to open with %f; an empty one means no viewer. */
	public static void addFileArg(Argv argv)
	{
		String line = argv.asCommandLine();
		if (line.length() > 0 && line.indexOf(NL_FILE_ARG) < 0)
			AppLogger.firewall(line);
	}

	/** Replaces the table with the built-in types of MIMEType. */
	public synchronized void setDefaults()
	{
		types.removeAllElements();
		Field[] fields = MIMEType.class.getFields();
		for (int i = 0; i < fields.length; i++)
		{
			Field f = fields[i];
			if (!Modifier.isStatic(f.getModifiers()) || f.getType() != MIMEType.class)
				continue;
			try
			{
				MIMEType type = (MIMEType) f.get(null);
				if (type != null && !types.contains(type))
					types.addElement(type);
			}
			catch (IllegalAccessException e)
			{
				AppLogger.logException(e);
			}
		}
		types.addElement(new MIMEType(NL_IMAGE_GIF, new String[] { "gif" }));
		types.addElement(new MIMEType(NL_IMAGE_JPEG, new String[] { "jpg", "jpeg" }));
		types.addElement(new MIMEType(NL_IMAGE_PNG, new String[] { "png" }));
	}

	/** Saves the table with the preferences. */
	public synchronized void writeOn(SerializationOutput out) throws IOException
	{
		out.startList(NL_TYPES, types.size());
		for (int i = 0; i < types.size(); i++)
		{
			out.prepareForListItem();
			types.elementAt(i).writeOn(out);
		}
		out.endList();
	}

	/** Reads a table that writeOn saved: a saved type that differs from the built-in one takes its place, other types join. */
	public synchronized void readTypes(SerializationInput in) throws IOException, ClassNotFoundException
	{
		int n = in.startList(NL_TYPES);
		for (int i = 0; i < n; i++)
		{
			in.prepareForListItem();
			MIMEType read = MIMEType.readFrom(in);
			if (read == null)
				continue;
			MIMEType type = lookupName(read.getName());
			if (type == null)
				types.addElement(read);
			else if (!Arrays.equals(type.getExtensions(), read.getExtensions())
				|| !type.getViewer().asCommandLine().equals(read.getViewer().asCommandLine())
				|| type.isHTML() != read.isHTML() || type.isXML() != read.isXML() || type.isText() != read.isText())
				types.setElementAt(read, types.indexOf(type));
		}
		in.endList();
	}

	public synchronized void add(MIMEType type)
	{
		if (!types.contains(type))
		{
			types.addElement(type);
			fireMIMEChanged(type, MIME_ADDED);
		}
	}

	public synchronized int size()
	{
		return types.size();
	}

	public synchronized Vector<MIMEType> getTypes()
	{
		return new Vector<MIMEType>(types);
	}

	/** Returns the types a user may pick: all but the transient ones. */
	public synchronized Enumeration<MIMEType> getVisibleTypes()
	{
		Vector<MIMEType> visible = new Vector<MIMEType>();
		for (int i = 0; i < types.size(); i++)
			if (!types.elementAt(i).isTransient())
				visible.addElement(types.elementAt(i));
		return visible.elements();
	}

	/** Takes note of a changed type: a type changed outside the table joins it. */
	public void fireMIMEChanged(MIMEType type, int reason)
	{
		synchronized (this)
		{
			if (reason == MIME_MODIFIED && type != null && !types.contains(type))
				types.addElement(type);
		}
	}

	//--- lookups

	private synchronized MIMEType lookupName(String typeName)
	{
		for (int i = 0; i < types.size(); i++)
			if (types.elementAt(i).toString().equalsIgnoreCase(typeName))
				return types.elementAt(i);
		return null;
	}

	private synchronized MIMEType lookupExtension(String name, boolean visibleOnly)
	{
		int dot = name.lastIndexOf('.');
		int slash = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
		if (dot < 0 || dot < slash)
			return null;
		String ext = name.substring(dot + 1);
		for (int i = 0; i < types.size(); i++)
		{
			MIMEType type = types.elementAt(i);
			if (visibleOnly && type.isTransient())
				continue;
			if (type.matches(ext, false))
				return type;
		}
		return null;
	}

	/** Returns the type named so ("text/html"), else the type of a file of that name, else CONTENT_UNKNOWN. */
	public MIMEType getType(String name)
	{
		return getType(name, false);
	}

	/** As getType(String); with applyAppFilter only the visible types are matched by extension. */
	public MIMEType getType(String name, boolean applyAppFilter)
	{
		if (name == null)
			return MIMEType.CONTENT_UNKNOWN;
		MIMEType type = lookupName(name);
		if (type == null)
			type = lookupExtension(name, applyAppFilter);
		return type == null ? MIMEType.CONTENT_UNKNOWN : type;
	}

	public MIMEType getType(File file)
	{
		return getType(file.getName());
	}

	public MIMEType getType(URL url)
	{
		MIMEType type = lookupExtension(url.getPath(), false);
		return type == null ? MIMEType.CONTENT_UNKNOWN : type;
	}

	public MIMEType getTypeFromURL(URL url)
	{
		return getType(url);
	}

	/** Guesses from the last path segment: a path ending in '/' or without an extension is a page. */
	public MIMEType guessType(URL url)
	{
		String path = url.getPath();
		int slash = path.lastIndexOf('/');
		if (path.length() == 0 || path.endsWith("/") || path.indexOf('.', slash + 1) < 0)
			return MIMEType.TEXT_HTML;
		return getType(url);
	}

	/** Returns the type the server gave, else the type of the URL. */
	public MIMEType getType(URLConnectionHandle handle)
	{
		String contentType = handle.getContentType();
		if (contentType != null)
		{
			int semi = contentType.indexOf(';');
			if (semi >= 0)
				contentType = contentType.substring(0, semi);
			contentType = contentType.trim();
			if (contentType.length() > 0)
				return createMIMEType(contentType);
		}
		return handle.getURL() == null ? MIMEType.CONTENT_UNKNOWN : getType(handle.getURL());
	}

	/** Returns the known type of that name, adding a new one with default flags when none is known. */
	public synchronized MIMEType createMIMEType(String typeName)
	{
		MIMEType type = lookupName(typeName);
		if (type == null)
		{
			type = createDefaultType(typeName);
			add(type);
		}
		return type;
	}

	/** Makes a type whose flags come from its name: text/ and +xml are text, +xml is XML, an html subtype is HTML. */
	public MIMEType createDefaultType(String typeName)
	{
		String lower = typeName.toLowerCase();
		int slash = lower.indexOf('/');
		String subtype = slash < 0 ? lower : lower.substring(slash + 1);
		boolean xml = lower.endsWith(NL_XML);
		boolean html = subtype.equals(NL_HTML);
		boolean text = lower.startsWith(NL_TEXT) || xml || html;
		return new MIMEType(typeName, new String[0], html, xml, text);
	}

	/** Reads a type key written by MIMEType.writeKey. */
	public MIMEType readType(SerializationInput in) throws IOException
	{
		return MIMEType.readKey(this, in);
	}

	//--- editors

	/** Returns the application's own editor tool. */
	public Tool getEditor()
	{
		return (Tool) AppFeatureProvider.getAppFeature(NL_EDIT_FEATURE);
	}

	/** Returns the type's outside editor when it has one, else the application's editor. */
	public Tool getBestEditor(MIMEType type)
	{
		Tool editor = type == null ? null : type.getEditor();
		return editor != null ? editor : getEditor();
	}
}
