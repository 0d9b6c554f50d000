/*
 * Runs a user method on an incoming node and treats what it returns as the nodes to test.
 * getElements calls invoke and turns the result into an Enumeration, which the inherited visit and
 * getNode walk. Each candidate must pass the chooser before the inherited tests run. The rule
 * context holds the input node only for the span of each method call.
 */
package webtool.wizard;

import com.ellelia.api.ScriptingContext;
import com.ellelia.api.UserMethodException;
import com.ellelia.scripting.ExpectedArgs;
import com.ellelia.scripting.SingleObjectUserCodeArguments;
import com.ellelia.scripting.UserMethod;
import com.ellelia.util.IteratorEnumeration;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import wizard.rule.MethodNodeComponent;

public class IndirectMethodNodeClient extends IndirectNodeClient
    {
      protected UserMethod method;
      protected RuleContext context;
      protected Chooser chooser;


  public IndirectMethodNodeClient(MethodNodeComponent comp, RuleCreator creator)
    {
      super(comp, creator);
      this.context = creator.getContext();
      this.method = comp.getMethod();
      this.chooser = creator.createChooser(comp);
    }

    /**
     * Only nodes accepted by the chooser are tested further.
     */
    public boolean acceptSingle(Object node) throws InterruptedException {
      if (this.chooser.accept(node)) {
        return super.acceptSingle(node);
      }
      else {
        return false;
      }
    }

    public Object invoke(Object inputNode)
    {
      Object result = null;
      if (this.method != null) {
        try {
            // The node is pushed before the call and popped in finally, so the context is restored
            // even when the method throws; a UserMethodException is shown and leaves the result
            // null.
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
      return result;
    }

    /**
     * Returns the method result as an enumeration of nodes.
     */
    public Enumeration getElements(Object node)
    {
      node = invoke(node);
      // A Collection is turned into its iterator so the Iterator branch below handles it; any
      // other value, null included, becomes a one-element enumeration.
      if (node instanceof java.util.Collection) {
        node = ((java.util.Collection)node).iterator();
      }
      if (node instanceof Enumeration) {
        return (Enumeration)node;
      }
      if (node instanceof Iterator) {
        return new IteratorEnumeration( (Iterator) node);
      }
      else {
        Vector vec = new Vector();
        vec.add(node);
        return vec.elements();
      }
    }

  /**
   * Tests the first indirect node if the chooser accepts it.
   * @param   Object inNode - The node to test.
   */
  public boolean directAcceptIgnoringTriggers(Object inNode)
      throws InterruptedException
  {
    // getNode runs the method and takes its first element, so the chooser sees only that node.
    Object node = getNode(inNode);
    boolean ret = false;
    if (this.chooser.accept(node)) {
      ret = accept2(node);
    }
    return ret;
  }

}
