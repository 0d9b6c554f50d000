/*
 * Wraps the HTML link reader so that, once a ContextLoader has been attached with
 * setContextLoader, the scripts it holds and any applet or param text it is passed are sent to
 * that loader instead. Without a loader, event simulation goes to the superclass and the applet
 * and param text are dropped.
 */
package webtool.path;

import com.ellelia.util.MessageStrategy;

import java.util.Iterator;

import webtool.browser.BrowserContainer;
import webtool.ecmascript.interpret.ECMAInterpreter;
import webtool.html.HTMLLinkReader;
import webtool.html.Script;

public class ContextLoaderLinkReader extends HTMLLinkReader {

    ContextLoader snatch = null;
    
    public ContextLoaderLinkReader(int minActive, MessageStrategy log) {
        super(minActive, log);
	}

    protected void simulateEvents(ECMAInterpreter interpreter,
            BrowserContainer target) throws InterruptedException {
        // Without a loader, normal event simulation runs; with one, no events are simulated and
        // each collected script goes to the loader in list order.
        if (snatch == null) {
            super.simulateEvents(interpreter, target);
        } else if (scripts != null) {
            for (Iterator it=scripts.iterator(); it.hasNext();) {
                Script script = (Script)it.next();
                snatch.useScript(script);
            }
        }
    }
    
    public void doApplet(String text) {
        if (snatch != null) {
            snatch.doApplet(text);
        }
    }

    public void doParam(String text) {
        if (snatch != null) {
            snatch.doParam(text);
        }
    }

    public void setContextLoader(ContextLoader loader) {
        snatch = loader;
    }
}
