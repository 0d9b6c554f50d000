/*
 * Hosts one applet from a page tag and serves as its stub. Parameters, name, code and code base
 * come from the tag text and from added params. startApplet builds a class loader from the code
 * base and archives, then creates, optionally frames, initializes and starts the applet.
 * stopApplet reverses these steps and closes the loader.
 */
package webtool.applet;

import com.ellelia.html.BeginAnchor;
import com.ellelia.util.AppLogger;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.BorderLayout;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JFrame;

import webtool.browser.BrowserContainer;

/**
 * An applet of a page, loaded from its code base and run with the parameters of its tag.
 */
public class BrowserApplet implements AppletStub
{
	private static final String NL_CODE = "code";
	private static final String NL_CODEBASE = "codebase";
	private static final String NL_ARCHIVE = "archive";
	private static final String NL_NAME = "name";
	private static final String NL_WIDTH = "width";
	private static final String NL_HEIGHT = "height";
	private static final String NL_CLASS = ".class";

	private BrowserAppletContext context;
	private URL documentBase;
	private BrowserContainer window;
	private String tag;
	/**
	 * addParam lowercases the keys, so lookups ignore case.
	 */
	private Hashtable params = new Hashtable();
	private Applet applet;
	private JFrame frame;
	/**
	 * Guards stopApplet, so stop and destroy run at most once per start.
	 */
	private boolean active = false;
	private URLClassLoader loader;

	BrowserApplet(BrowserAppletContext context, URL documentBase, BrowserContainer window, String tag)
	{
		this.context = context;
		this.documentBase = documentBase;
		this.window = window;
		this.tag = tag;
	}

	/**
	 * The path of the class file that the code attribute names: "a.b.C" and "a.b.C.class" give
	 * "a/b/C.class".
	 */
	public static String formatAppletClassName(String code)
	{
		// Null passes through. For example, " a.b.C.class " trims to "a.b.C.class", loses ".class"
		// to give "a.b.C", and becomes "a/b/C.class".
		if (code == null)
			return null;
		String s = code.trim();
		if (s.endsWith(NL_CLASS))
			s = s.substring(0, s.length() - NL_CLASS.length());
		return s.replace('.', '/') + NL_CLASS;
	}

	/** The class name that the code attribute names. */
	static String toClassName(String code)
	{
		String s = formatAppletClassName(code);
		// Callers pass non-null code. For example, "a.b.C" gives "a/b/C.class", then "a/b/C", then
		// "a.b.C".
		return s.substring(0, s.length() - NL_CLASS.length()).replace('/', '.');
	}

	public void addParam(String name, String value)
	{
		params.put(name.toLowerCase(), value);
	}

	public String getParameter(String name)
	{
		// Added params win, and any other name falls back to the tag attribute of that name.
		String v = (String)params.get(name.toLowerCase());
		if (v == null)
			v = BeginAnchor.getTokenValue(tag, name);
		return v;
	}

	public String getName()
	{
		return BeginAnchor.getTokenValue(tag, NL_NAME);
	}

	public String getCode()
	{
		return BeginAnchor.getTokenValue(tag, NL_CODE);
	}

	BrowserContainer getWindow()
	{
		return window;
	}

	/** The running applet, or null before it started. */
	public Applet getApplet()
	{
		return applet;
	}

	/**
	 * Loads the applet class from the code base and its archives, and starts it; with a GUI it is
	 * shown in a window of its own.
	 */
	public void startApplet(boolean showGui)
	{
		String code = getCode();
		if (code == null)
			return;
		try
		{
			Vector urls = new Vector();
			URL codeBase = getCodeBase();
			// The code base comes first in the loader's search path, ahead of any archive.
			urls.add(codeBase);
			String archive = BeginAnchor.getTokenValue(tag, NL_ARCHIVE);
			if (archive != null)
			{
				// Entries are split on commas and spaces and resolved against the code base, so
				// "a.jar, b.jar" under ".../p/" gives ".../p/a.jar" and ".../p/b.jar".
				for (StringTokenizer st = new StringTokenizer(archive, ", "); st.hasMoreTokens();)
					urls.add(new URL(codeBase, st.nextToken()));
			}
			loader = new URLClassLoader((URL[])urls.toArray(new URL[urls.size()]),
				BrowserApplet.class.getClassLoader());
			applet = (Applet)loader.loadClass(toClassName(code)).getDeclaredConstructor().newInstance();
			// The stub is set before init so the applet can read its parameters during init.
			applet.setStub(this);
			if (showGui)
			{
				frame = new JFrame(getName() == null ? code : getName());
				frame.getContentPane().add(applet, BorderLayout.CENTER);
				frame.setSize(size(NL_WIDTH, 300), size(NL_HEIGHT, 200));
				frame.setVisible(true);
			}
			applet.init();
			// Set before start, so if start throws, stopApplet still stops and destroys the
			// applet.
			active = true;
			applet.start();
		}
		catch (Exception e)
		{
			AppLogger.logException(e);
			applet = null;
		}
		catch (LinkageError e)
		{
			// LinkageError is not an Exception, so it needs its own catch. Either failure leaves
			// applet null, while a created frame or loader stays for stopApplet to release.
			AppLogger.logException(e);
			applet = null;
		}
	}

	private int size(String name, int def)
	{
		try
		{
			// A missing attribute throws NullPointerException and a non-number throws
			// NumberFormatException, and both give the default. For example, " 400 " gives 400.
			return Integer.parseInt(BeginAnchor.getTokenValue(tag, name).trim());
		}
		catch (RuntimeException e)
		{
			return def;
		}
	}

	/** Stops and destroys the applet and closes its window. */
	public void stopApplet()
	{
		if (applet != null && active)
		{
			active = false;
			try
			{
				// A throwing applet is only logged, so the frame and loader below are still
				// released.
				applet.stop();
				applet.destroy();
			}
			catch (RuntimeException e)
			{
				AppLogger.logException(e);
			}
		}
		if (frame != null)
		{
			frame.dispose();
			frame = null;
		}
		if (loader != null)
		{
			try
			{
				loader.close();
			}
			catch (IOException e)
			{
				AppLogger.logException(e);
			}
			loader = null;
		}
	}

	public boolean isActive()
	{
		return active;
	}

	public URL getDocumentBase()
	{
		return documentBase;
	}

	public URL getCodeBase()
	{
		String codebase = BeginAnchor.getTokenValue(tag, NL_CODEBASE);
		try
		{
			if (codebase != null && codebase.trim().length() > 0)
			{
				String cb = codebase.trim();
				// A blank codebase counts as absent. The trailing slash makes "classes" resolve to
				// a folder ".../classes/" instead of replacing the page's last segment.
				return new URL(documentBase, cb.endsWith("/") ? cb : cb + "/");
			}
			// "." resolves to the folder of the document.
			return new URL(documentBase, ".");
		}
		catch (MalformedURLException e)
		{
			// A malformed code base falls back to the document URL itself.
			return documentBase;
		}
	}

	public AppletContext getAppletContext()
	{
		return context.getAppletContext(this);
	}

	public void appletResize(int width, int height)
	{
		if (frame != null)
			frame.setSize(width, height);
	}
}
