/*
 * Entry points for gathering links that scripts produce. They are reached either from an
 * interpreter, which visits each of its windows in turn, or from a browser container through the
 * window object stored on it.
 */
package webtool.ecmascript.interpret;

import com.ellelia.util.AppLogger;

import java.util.Iterator;

import webtool.browser.BrowserContainer;
import webtool.link.LinkConsumer;

public class DynamicLinkFinder 
{
  private static final String ECMA_WINDOW_KEY = "ECMAWindow";

  public void process(ECMAInterpreter interp, LinkConsumer consumer)
  {
    Iterator it = interp.getWindows();
    while (it.hasNext()) {
      ECMAWindow win = (ECMAWindow)it.next();
      process(win, consumer);
    }
  }

  public void process(ECMAWindow window, LinkConsumer consumer)
  {
    // No links are collected from the window's objects yet.
  }

  public void process(BrowserContainer window, LinkConsumer consumer)
  {
    ECMAWindow win = (ECMAWindow)window.getData(ECMA_WINDOW_KEY);
    // A container without a stored window is logged and skipped.
    if (win == null) {
      AppLogger.firewall("");
    } else {
      process(win, consumer);
    }
  }
}
