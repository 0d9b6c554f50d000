package webtool.path.gui;

import FESI.Data.ESObject;

import webtool.browser.BrowserContainer;

/**
 * One script run in a browser window while a path was recorded: the script, what caused it,
 * where it is written and the object it ran for.
 */
public class WScript {
  private final BrowserContainer window;
  private final String script;
  private final String cause;
  private final String file;
  private final int line;
  private final int type;
  private final ESObject context;

  /**
   * The type is one of the AuxScript TYPE_ values; cause names the event, context the object
   * whose handler ran, both null for a script the user ran.
   */
  public WScript(BrowserContainer window, String script, String cause, String file, int line,
      int type, ESObject context) {
    this.window = window;
    this.script = script;
    this.cause = cause;
    this.file = file;
    this.line = line;
    this.type = type;
    this.context = context;
  }

  public BrowserContainer getWindow() {
    return window;
  }

  public String getScript() {
    return script;
  }

  public String getCause() {
    return cause;
  }

  public String getFile() {
    return file;
  }

  public int getLine() {
    return line;
  }

  public int getType() {
    return type;
  }

  public ESObject getContext() {
    return context;
  }
}
