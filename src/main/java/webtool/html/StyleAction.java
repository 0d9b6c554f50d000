/*
 * Hands each style value it is given to the link reader's CSS processor, along with the reader's
 * current file.
 */
package webtool.html;

import com.ellelia.util.AppLogger;

import java.io.IOException;

import webtool.link.LinkType;

/**
* Passes style fragments to the link reader's CSS processor.
*/
class StyleAction extends TagAction {
   
   HTMLLinkReader reader;
   boolean slave;
   int match;
    
    StyleAction(HTMLLinkReader lr) {
        reader = lr;
    }
    
    protected void action(String s, LinkType type) throws InterruptedException {
        // Read failures are logged and not rethrown, so parsing goes on.
        try {
            reader.css.processFragment(reader, reader.getCurrentFile(), s);
        } catch (IOException ioe) {
            AppLogger.logException(ioe);
        }
    }
}
