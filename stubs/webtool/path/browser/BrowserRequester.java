package webtool.path.browser;

import webtool.path.BrowserItem;

/**
 * Stand-in for the native recording browser, which cannot be had: open and close only track the
 * item handed in, no browser window is shown and nothing is recorded.
 */
public class BrowserRequester {

  private static BrowserItem openItem;
  private static int openMode;

  public static synchronized void open(BrowserItem item, int recordMode) throws InterruptedException {
    openItem = item;
    openMode = recordMode;
  }

  public static synchronized void close(boolean keep) throws InterruptedException {
    openItem = null;
    openMode = 0;
  }
}
