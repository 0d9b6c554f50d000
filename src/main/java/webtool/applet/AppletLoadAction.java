package webtool.applet;

import java.net.URL;

import webtool.browser.BrowserContainer;

/**
 * A page that an applet asked the browser to show, in a target of the window it runs in.
 */
public class AppletLoadAction
{
	private URL url;
	private BrowserContainer window;
	private String target;

	public AppletLoadAction(URL url, BrowserContainer window, String target)
	{
		this.url = url;
		this.window = window;
		this.target = target;
	}

	public URL getURL()
	{
		return url;
	}

	public BrowserContainer getWindow()
	{
		return window;
	}

	public String getTarget()
	{
		return target;
	}
}
