/*
 * Keeps the label's tooltip in step with its link and opens that link through the browser obtained
 * when the label is created.
 */
package webtool.gui;

import com.ellelia.help.WebBrowser;

import java.awt.event.MouseEvent;
import java.net.URL;

import webtool.app.WebtoolApp;

/**
 * A link label whose link is a URL, opened in the application's web browser
 * on a single left click.
 */
public final class URLLinkLabel extends LinkLabel
    {
    /**
     * Fetched once per label; when it is null, clicks never open anything.
     */
    private WebBrowser browser = WebtoolApp.getBrowser();
    
    public URLLinkLabel(String text)
        {
        this(text, null);
        }
    
    public URLLinkLabel(String label, URL url)
        {
        super(label, url);
        }
    
    public URL getURL()
        {
        return (URL)link;
        }
    
    public void setLink(Object url)
        {
        super.setLink(url);
        // A null link clears the tooltip to an empty string instead of leaving the previous URL.
        String urlText = url != null ? url.toString() : "";
        setToolTipText(urlText);
        }
    
    protected boolean testLink()
        {
        // Only a URL whose text is not blank counts as a link; any other object is rejected.
        if (!(link instanceof URL) || link.toString().trim().equals(""))
            return false;
        else
            return true;
        }

    public void mouseClicked(MouseEvent e)
        {
        if (hasLink && browser != null)
            {
            // Double clicks and other mouse buttons are ignored.
            if (e.getClickCount() == 1 && e.getButton() == MouseEvent.BUTTON1)
                {
                browser.show(link.toString());
                }
            }
        // Do not consume events.
        }
}
