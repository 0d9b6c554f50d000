package webtool.wizard;

import com.ellelia.net.PartialURL;

import webtool.app.WebtoolConstants;

import wizard.rule.NodeComponent;

/**
 * The URLLookup class implements
 * <code>URLClient</code>
 * in order to find a
 * <code>URL</code>
 * when matching an
 * <code>Element</code>
 * (the node).
 * 
 */
public class URLLookup extends URLClient {
  private static final String STR_URL_LOOKUP = WebtoolConstants.get("urllookup");
  Lookup lookup;

  public URLLookup(NodeComponent nc,
                   RuleCreator rc,
                   Lookup lookup) {
    super(nc, rc);
    this.lookup = lookup;
  }
  
  @Override
  public PartialURL getURL(Object node) {
    // Whatever the Lookup returns is cast directly, so it must be a PartialURL or null; any other
    // type throws ClassCastException.
    Object value=lookup.lookup(node);
    return (PartialURL)value;
  }

  /**
   * Performs the lookup for the node and, if the lookup is accepted,
   * tests the found
   * <code>URL</code>.
   * 
   * @param node - The (source) node to test.
   * @return true if the lookup was not accepted, otherwise the result of
   * the
   * <code>URL</code>
   * Client test.
   */
  @Override
  public boolean acceptIgnoringTriggers(Object node) throws InterruptedException {
    // Runs the lookup first so accepted() reflects this node. A rejected lookup makes the test
    // pass rather than fail, and the URL test is skipped.
    lookup.lookup(node);
    if (!lookup.accepted()) {
      return true;
    } else {
      return super.acceptIgnoringTriggers(node);
    }
  }

  /**
   * This method prints the
   * <code>URLLookup</code>
   */
  @Override
  public void print() {
    // Prints the label on its own line, then the inherited details.
    System.out.println(STR_URL_LOOKUP);
    super.printDetails();
  }
}
