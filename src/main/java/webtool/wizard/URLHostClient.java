package webtool.wizard;

import com.ellelia.net.PartialURL;

import webtool.app.WebtoolConstants;

import wizard.rule.StringComponent;

/**
 * The URLHostClient class implements
 * <code>StringClient</code>
 * in order to test the host (a child node) of a
 * <code>URL</code>
 * (the node).
 * 
 */
public final class URLHostClient extends StringClient {
  /**
   * Label printed before the host pattern in the rule description.
   */
  private static final String STR_URL_HOST = WebtoolConstants.get("url.host");

  public URLHostClient(StringComponent c, RuleCreator creator) {
    super(c, creator);
  }

  @Override
  public String getString(Object node) {
    // The node must be a PartialURL, or the cast throws ClassCastException; the returned host is
    // matched against the inherited string pattern.
    return ((PartialURL)node).getHost();
  }

  @Override
  public void print() {
    System.out.print(STR_URL_HOST + " ");
    super.printPattern();
  }
}
