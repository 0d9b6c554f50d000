/*
 * Base for number tests: a subclass supplies a Double for each node, and the component's
 * expression decides whether that value passes. The value is written into every variable named $$,
 * and other variables are filled from set references through the resolver. The expression passes
 * when it evaluates to a nonzero value. A passing or set-linked result is handed on to the parent,
 * wrapped with its node in a NumberNodeProvider.
 */
package webtool.wizard;

import com.ellelia.util.AppLogger;

import java.util.Enumeration;

import webtool.app.WebtoolConstants;

import wizard.expr.NullExprException;
import wizard.expr.op.Variable;
import wizard.rule.NumberComponent;
import wizard.rule.SetReferenceException;
import wizard.rule.SetReferenceReader;

public abstract class NumberClient extends ParentClient {
  /**
   * .0
   */
  private final static String NL_0 = ".0";
  /**
   * This should never happen
   */
  private final static String STR_SHOULD_NEVER_GET =
      WebtoolConstants.get("should.never.get.here");

  protected NumberComponent component;
  protected SetReferenceResolver resolver;

  public NumberClient(NumberComponent component, RuleCreator ec) {
    super(component, ec);

    if (component != null) {
      this.component = component;
      // The resolver is made only when the expression contains set references, and
      // resolveSetReferences is only run when it exists.
      if (SetReferenceReader.hasSetReferences(component.getExpression())) {
        resolver = new SetReferenceResolver("", this);
      }
    }
    initializeEnforcers(component, this, ec);
  }

  public abstract Double getValue(Object node) throws InterruptedException;

  public static String toString(Double d)
  {
    String ret = d.toString();
    // Drops a trailing .0, so 3.0 prints as 3 while 2.5 and 1.0E10 are unchanged.
    if (ret.endsWith(NL_0)) ret = ret.substring(0, ret.length() - 2);
    return ret;
  }

  public boolean acceptIgnoringTriggers(Object node) throws InterruptedException {
    java.lang.Double value = getValue(node);
    boolean thisFired = accept(value);
    // A failed value is still passed on when a set client is present; a null value gives a null
    // provider.
    if (!thisFired && this.setClient == null) {
      return false;
    }
    NumberNodeProvider provider = null;
    if (value != null) {
      provider = new NumberNodeProvider(value, node);
    }
    return super.acceptIgnoringTriggers(provider, thisFired);
  }

  public boolean accept(Double dValue) {
    // A non-empty expression rejects null, and an empty expression rejects any number.
    if (component.getExpr().isEmpty() || dValue == null) {
      //only an empty expression without a value is accepted
      return component.getExpr().isEmpty() && dValue == null;
    }
    // NaN passes only when the expression text is exactly NoValue.
    if (dValue != null && dValue.isNaN()) {
      return component.getExpr().toString().equals("NoValue");
    }
    Enumeration variables = component.getVariables();
    while (variables.hasMoreElements()) {
      Variable next = (Variable) variables.nextElement();
      if (next.getName().equals("$$")) {
        next.setValue(dValue);
      }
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

  public boolean accept(Integer iValue) {
    Double dValue = new Double(iValue.intValue());
    return accept(dValue);
  }

  /**
   * Sets all the values for number components
   * What we are doing is going through all the variables
   * (except the ones that start with $) and punching in thier values
   */
  protected void resolveSetReferences()
  {
    // get variables
    Enumeration vars = this.component.getVariables();
    // go through each variable and resolve its value using references
    while (vars.hasMoreElements())
    {
      Variable currentVar = (Variable)vars.nextElement();

      // Names starting with $ are skipped. A failed resolution, or a value that is not a number,
      // is logged and leaves the variable's old value.
      if ( !(currentVar.getName().startsWith("$")) )
      {
        this.resolver.reInit(currentVar.getName());
        String s_value = null;
           try
           {
             s_value = this.resolver.resolve();
           }
           catch (SetReferenceException sre)
           {
             AppLogger.logException(sre);
           }

           if (s_value != null)
           {
           try
           {
             // throws a NumberFormatException if not valid value
             currentVar.setValue(Double.valueOf(s_value));
           }
           catch (NumberFormatException nfe)
           {
             AppLogger.logException(nfe);
           }
           }
      }
    } // while
  }
}
