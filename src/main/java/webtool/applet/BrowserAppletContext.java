package webtool.applet;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AudioClip;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import webtool.browser.BrowserContainer;
import webtool.path.ContextLoader;

/**
 * The applets of the pages a context loader reads, and the pages that those applets ask to show.
 */
public class BrowserAppletContext
{
	private static final String NL_SELF = "_self";

	private ContextLoader loader;
	private Vector applets = new Vector();
	private Vector actions = new Vector();
	private HashMap streams = new HashMap();

	public BrowserAppletContext(ContextLoader loader)
	{
		this.loader = loader;
	}

	/** Makes the applet of the tag, on the page at the base URL in the window. */
	public BrowserApplet createApplet(URL base, BrowserContainer window, String tag)
	{
		BrowserApplet applet = new BrowserApplet(this, base, window, tag);
		applets.add(applet);
		return applet;
	}

	/** The AppletLoadActions queued by the applets. */
	public Iterator getActions()
	{
		Vector v = new Vector(actions);
		actions.clear();
		return v.iterator();
	}

	/** Answers whether no applet asked to show a page. */
	public boolean isEmpty()
	{
		return actions.isEmpty();
	}

	/** The applet with the name, else the one whose code is the name. */
	public BrowserApplet getApplet(String name)
	{
		for (int i = 0; i < applets.size(); i++)
		{
			BrowserApplet a = (BrowserApplet)applets.elementAt(i);
			if (name.equals(a.getName()))
				return a;
		}
		for (int i = 0; i < applets.size(); i++)
		{
			BrowserApplet a = (BrowserApplet)applets.elementAt(i);
			if (name.equals(a.getCode()))
				return a;
		}
		return null;
	}

	public Enumeration getBrowserApplets()
	{
		return applets.elements();
	}

	/** Stops the applets that run in the window and forgets them. */
	public void stopApplets(BrowserContainer window)
	{
		for (int i = applets.size() - 1; i >= 0; i--)
		{
			BrowserApplet a = (BrowserApplet)applets.elementAt(i);
			if (a.getWindow() == window)
			{
				a.stopApplet();
				applets.removeElementAt(i);
			}
		}
	}

	/** Stops every applet and forgets the applets and their requests. */
	public void destroy()
	{
		for (int i = 0; i < applets.size(); i++)
			((BrowserApplet)applets.elementAt(i)).stopApplet();
		applets.clear();
		actions.clear();
		streams.clear();
	}

	AppletContext getAppletContext(final BrowserApplet owner)
	{
		return new AppletContext()
		{
			public AudioClip getAudioClip(URL url)
			{
				return Applet.newAudioClip(url);
			}

			public Image getImage(URL url)
			{
				return Toolkit.getDefaultToolkit().getImage(url);
			}

			public Applet getApplet(String name)
			{
				BrowserApplet a = BrowserAppletContext.this.getApplet(name);
				return a == null ? null : a.getApplet();
			}

			public Enumeration getApplets()
			{
				Vector v = new Vector();
				for (int i = 0; i < applets.size(); i++)
				{
					Applet a = ((BrowserApplet)applets.elementAt(i)).getApplet();
					if (a != null)
						v.add(a);
				}
				return v.elements();
			}

			public void showDocument(URL url)
			{
				showDocument(url, NL_SELF);
			}

			public void showDocument(URL url, String target)
			{
				actions.add(new AppletLoadAction(url, owner.getWindow(), target));
			}

			public void showStatus(String status)
			{
			}

			public void setStream(String key, InputStream stream)
			{
				streams.put(key, stream);
			}

			public InputStream getStream(String key)
			{
				return (InputStream)streams.get(key);
			}

			public Iterator getStreamKeys()
			{
				return streams.keySet().iterator();
			}
		};
	}
}
