package webtool.wizard;

import com.ellelia.net.PartialURL;

import webtool.app.WebtoolConstants;

import wizard.rule.StringComponent;

/**
 * The URLReferenceClient class implements
 * <code>StringClient</code>
 * in order to test the reference (a child node) of a
 * <code>URL</code>
 * (the node).
 * 
 */
public final class URLReferenceClient extends StringClient {
  private static final String STR_URL_REFERENCE = WebtoolConstants.get("url.reference") ;

  public URLReferenceClient(StringComponent c, RuleCreator creator) {
    super(c, creator);
  }

  @Override
  public String getString(Object node) {
    // The node must be a PartialURL, or the cast throws ClassCastException; the reference string
    // is matched against the inherited pattern.
    return ((PartialURL)node).getRef();
   }

  @Override
  public void print() {
    // Label, then a space, then the pattern.
    System.out.print(STR_URL_REFERENCE + " ");
    super.printPattern();
  }
}
