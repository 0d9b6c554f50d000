/*
 * Finds the single node a rule tests by running a user method on the input node and taking the
 * first thing it returns. The node is pushed onto the rule context for the duration of the call
 * and popped afterwards.
 */
package webtool.wizard;

import com.ellelia.api.ScriptingContext;
import com.ellelia.api.UserMethodException;
import com.ellelia.scripting.ExpectedArgs;
import com.ellelia.scripting.SingleObjectUserCodeArguments;
import com.ellelia.scripting.UserMethod;

import java.util.Enumeration;
import java.util.Iterator;

import wizard.rule.MethodNodeComponent;

public class MethodNodeClient extends ChooserNodeClient 
{
  protected UserMethod method;
  protected RuleContext context;


  public MethodNodeClient(MethodNodeComponent comp, RuleCreator creator)
  {
    super(comp, creator);
    this.context = creator.getContext();
    this.method = comp.getMethod();
  }

  /**
   * This returns the first node produced by the method.
   */
  public Object getNode(Object inputNode)
  {
    Object result = null;
    if (this.method != null) {
      try {
          // Popped in finally, so a failed call leaves the context as it was; a
          // UserMethodException is shown and the result stays null.
          this.context.pushNode(inputNode);
          result = this.method.invoke(
                new SingleObjectUserCodeArguments(inputNode),
                ExpectedArgs.UNSPECIFIED,
                (ScriptingContext)this.context);
      }
      catch (UserMethodException e)
           {
             e.showMessage();
           }
      finally
      {
            this.context.popNode();
      }
    }
    // A Collection becomes its iterator. An iterator or enumeration yields its first element, or
    // null when empty, and any other value is returned unchanged.
    if (result instanceof java.util.Collection) {
        result = ((java.util.Collection)result).iterator();
    }
    if (result instanceof Iterator) {
      Iterator it = (Iterator)result;
      if (it.hasNext()) {
        result = it.next();
      } else {
        result = null;
      }
    }
    else if (result instanceof Enumeration) {
        Enumeration enumr = (Enumeration)result;
        if (enumr.hasMoreElements()) {
          result = enumr.nextElement();
        } else {
          result = null;
        }
    }
    return result;
  }

}
