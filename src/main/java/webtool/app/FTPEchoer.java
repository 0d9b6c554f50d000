/*
 * Relays FTP session events as text lines appended to a TextResultWindow: plain output, a
 * localized start message naming the host, and a disconnect message, after which the window allows
 * deletion.
 */
package webtool.app;

import com.ellelia.gui.TextResultWindow;
import com.ellelia.net.FTPEcho;

/**
 * An FTPEchoer object handles echoing the results of an ftp operation
 * to a TextResultWindow (gui/TextResultWindow.java).
 */
class FTPEchoer implements FTPEcho
{
    /**
     * Looked up once, when the class is initialized.
     */
    private static final String DISCONNECTED =
        WebtoolConstants.get("disconnected");

    TextResultWindow out;

    FTPEchoer(TextResultWindow out)
    {
        this.out = out;
    }
    public void output(String s)
    {
        out.append(s + "\n");
    }
    public void connect(String hostName)
    {
        Object arguments[] = { hostName };
        out.append(WebtoolConstants.get( "starting.ftp.session.compound",
                                         arguments) + "\n");
    }
    public void disconnect()
    {
        // The second newline leaves a blank line before any later session's text.
        out.append(DISCONNECTED + "\n\n");
        out.allowDelete(true);
    }
}
