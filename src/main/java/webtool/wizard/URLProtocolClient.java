package webtool.wizard;

import com.ellelia.net.PartialURL;

import webtool.app.WebtoolConstants;

import wizard.rule.StringComponent;

/**
 * The URLProtocolClient class implements
 * <code>StringClient</code>
 * in order to test the protocol (a child node) of a
 * <code>URL</code>
 * (the node).
 * 
 */
public final class URLProtocolClient extends StringClient {
  private static final String STR_URL_PROTOCOL = WebtoolConstants.get("url.protocol");

  public URLProtocolClient(StringComponent c, RuleCreator creator) {
    super(c, creator);
  }

  @Override
  public String getString(Object node) {
    // The node must be a PartialURL, or the cast throws ClassCastException; the protocol string is
    // matched against the inherited pattern.
    return ((PartialURL)node).getProtocol();
  }

  @Override
  public void print() {
    // Label, then a space, then the pattern.
    System.out.print(STR_URL_PROTOCOL + " ");
    super.printPattern();
  }
}
