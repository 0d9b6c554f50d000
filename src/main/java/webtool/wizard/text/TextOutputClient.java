package webtool.wizard.text;

import webtool.wizard.NoValueException;
import webtool.wizard.OutputClient;
import webtool.wizard.RuleCreator;

import wizard.rule.OutputComponent;

/**
 * TextOutputClient
 * 
 * 
 */
public class TextOutputClient extends OutputClient {
  protected TextEnforcer output;

  /**
   * The constructor
   */
  public TextOutputClient(TextEnforcer enforcer, OutputComponent oc, RuleCreator creator) {
    super(oc,creator);
    output = enforcer;
  }
  
  /**
   * To reimplement by the daughters
   */
  public void report(Object node, String s) throws InterruptedException {
    // The line number comes from the enforcer, not from the node itself.
    output.report(output.getLine(node), s);
  }
  
  /**
   * Resolve a value looking in the attributes map of the
   * current element
   */
  protected String resolve(Object node, String name) throws NoValueException, InterruptedException {
    String ret = super.resolve(node, name);
    // Inherited resolution wins. The enforcer's lookup is asked only when it returns null.
    if (ret!=null) return ret;
    return output.lookup(node, name);
  }
}
