/*
 * Tests a numeric expression that stands on its own rather than one measured from a node: the node
 * argument is ignored and getValue is a fixed zero.
 */
package webtool.wizard;

import com.ellelia.util.AppLogger;

import webtool.app.WebtoolConstants;

import wizard.expr.NullExprException;
import wizard.rule.NumberAssertComponent;

public class NumberAssertClient extends NumberClient {
  /**
   * NumberAssertClient
   */
  private final static String NL_NUMBER_ASSERT_CLIENT =
      "NumberAssertClient";
  /**
   * This should never happen
   */
  private final static String STR_SHOULD_NEVER_GET =
      WebtoolConstants.get("should.never.get.here");

  public NumberAssertClient(NumberAssertComponent component, RuleCreator creator) {
    super(component, creator);
  }

  public Double getValue(Object node) {
    return new Double(0);
  }

  public boolean acceptIgnoringTriggers(Object node) {
    // An absent or empty expression always passes. Otherwise set references are resolved first,
    // and the test holds when the expression has a nonzero value, e.g. 2.5 passes and 0 fails.
    if (this.component.getExpression() == null
        || this.component.getExpression().equals("")) {
      return true;
    }
    if (this.resolver != null) {
      resolveSetReferences();
    }
    boolean value;
    try {
      value = component.getExpr().hasValue()
          && component.getExpr().getValue() != 0.0;
    }
    catch (NullExprException nee) {
      AppLogger.firewall(STR_SHOULD_NEVER_GET + " " + nee.getMessage());
      value = false;
    }
    return value;
  }

  public void print() {
    System.out.println(NL_NUMBER_ASSERT_CLIENT);
  }
}
