/*
 * Decides whether a file or MIME type counts as HTML, so actions registered under this key apply
 * to HTML content. A file is first resolved to a type through the application's MIME manager. It
 * is rejected when no manager is registered, and any other object is rejected too.
 */
package webtool.mime;

import com.ellelia.app.App;
import com.ellelia.tool.ActionKey;

import java.io.File;

/**
 * Action key that accepts HTML files and HTML MIME types.
 */
public class HTMLKey implements ActionKey {

    private static final String NL_TEXT_HTML = "text/html";
    
    public boolean accepts(Object obj) {
        if (obj instanceof File) {
            MIMEManager manager = (MIMEManager) App.getAppFeature(MIMEManager.class);
            if (manager != null) {
                MIMEType type = manager.getType((File)obj);
                return type.isHTML();
            }
        } else if (obj instanceof MIMEType) {
            return ((MIMEType)obj).isHTML();
        } 
        return false;
    }

    public String getName() {
        return NL_TEXT_HTML;
    }

}
