package webtool.mime.gui;

import webtool.mime.MIMEManager;

/** The MIME type table of the preferences' file page. */
public class WebMIMEPanel extends MIMEPanel
{
	public WebMIMEPanel(MIMEManager manager)
	{
		super(manager);
	}
}
