package webtool.wizard;

import com.ellelia.net.PartialURL;

import webtool.app.WebtoolConstants;

import wizard.rule.NumberComponent;

/**
 * The URLPortClient class implements
 * <code>NumberClient</code>
 * in order to test the port (a child node) of a
 * <code>URL</code>
 * (the node).
 * 
 */
public final class URLPortClient extends NumberClient {
  private static final String STR_URL_PORT = WebtoolConstants.get("url.port");

  public URLPortClient(NumberComponent c, RuleCreator creator) {
    super(c, creator);
  }

  @Override
  public Double getValue(Object node) {
    // The node must be a PartialURL; a URL without a port gives null.
    Integer i = ((PartialURL)node).getPort();
    // Stays null when there is no port, so a missing port is never reported as a number such as 0.
    Double ret = null;
    if (i != null) {
      ret = new Double(i.intValue());
    }
    return ret;
  }

  /**
   * This method prints the
   * <code>URLPortClient</code>
   */
  @Override
  public void print() {
    // Unlike the string clients, only the label is printed, with no pattern after it.
    System.out.print(STR_URL_PORT);
  }
}
