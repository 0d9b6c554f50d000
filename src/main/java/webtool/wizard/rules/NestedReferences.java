package webtool.wizard.rules;

import com.ellelia.api.javascript.Reference;

import java.util.Hashtable;

import webtool.app.WebtoolConstants;
import webtool.ecmascript.node.ComponentRef;
import webtool.ecmascript.node.VarRef;
import webtool.wizard.CollectorClient;
import webtool.wizard.RuleContext;

/** Helper class for detecting nested record field references.
*/
public class NestedReferences {  
  private static final String NL_REF_LIST = "ref_list";
  private static final String NL_CURR_REF = "current_referece";
  private static final int    THRESHOLD = 4;
  private static final String NL_DOT = ".";
  
  /**
  * Used to count &quot;nested&quot; references for RecordField objects.
  * If a hash count of 4 reached, error is reported.
  * This method is called every time a ComponentRef object enters scope while
  * executing a visitor over the ECMAScript AST.
  */
  public static void reportNestedReferences(CollectorClient cc, RuleContext context) {
    // One table per context holds the partial name under NL_CURR_REF and a count for each full
    // dotted reference.
    Hashtable refs = AjaxUtil.getTable(NL_REF_LIST, context);
    String currentRef = (String) refs.get(NL_CURR_REF);
    ComponentRef cr = (ComponentRef) cc.getNode();
    /**
     * Derive component's opend IDs. For example, an object reference A.E.F.G 
     * is represented as a ComponentRef whose op2 is the ID G and op1 is a ComponentRef
     * whose op2 is the ID F and op1 is a ComponentRef whose op2 is the ID E and
     * op1 is the highest level reference, A.
     * A 1-component reference A will have a ComponentRef with op2 of A
     * and op1 of null.
     */
    Object lhs = cr.getOp1();
    Object rhs = cr.getOp2();
    if (rhs instanceof Reference) {
      // Names are prepended. Entering the nodes of A.E.F.G outermost first builds "G", then "F.G",
      // then "E.F.G", and finally counts under "A.E.F.G".
      if (currentRef == null) currentRef = "";
      if (currentRef.equals("")) {
        // When no chain is in progress and both operands are VarRefs, nothing is built or counted.
        if (lhs instanceof VarRef && rhs instanceof VarRef) {
          return;
        } else {
          currentRef = ((Reference) rhs).getName();
        }
      } else {
        currentRef = ((Reference) rhs).getName() + "." + currentRef;
      }
      if (lhs instanceof VarRef) {
        // Start of a new 1+ component reference
        try {
          Integer count = (Integer) refs.get(((Reference) lhs).getName() + NL_DOT + currentRef);
          if (count != null) {
            int newCount = count.intValue()+1;
            count = new Integer(newCount);
            // Counts 1 to 3 stay silent. The fourth and every later occurrence of the same full
            // reference is reported.
            if (newCount >= THRESHOLD) {
              String errMsg = WebtoolConstants.get("nested.reference.error.compound", 
                                                   ((Reference) lhs).getName(), currentRef, String.valueOf(newCount));
              context.report(errMsg);
            }
          } else {
            count = new Integer(1);
          }
          refs.put(((Reference) lhs).getName() + '.' + currentRef, count);
        }
        finally {
          // The chain is cleared even if the lookup or report throws, so the next reference starts
          // from an empty name.
          currentRef = "";
        }
      }
    }
    refs.put(NL_CURR_REF, currentRef);
  }
  
  /**
   * Perform test comparision between two component ref nodes.
   */
  public static boolean isEqual(ComponentRef cr1, ComponentRef cr2) {
    Object lhs1 = cr1.getOp1();
    Object rhs1 = cr1.getOp2();
    Object lhs2 = cr2.getOp1();
    Object rhs2 = cr2.getOp2();
    if (rhs1 instanceof Reference && rhs2 instanceof Reference &&
        ((Reference)rhs1).getName().equals(((Reference)rhs2).getName())) {
      if (lhs1 instanceof Reference && lhs2 instanceof Reference) {
        if (((Reference) lhs1).getName().equals(((Reference)lhs2).getName())) {
          return true;
        }
      } else if (lhs1 == null && lhs2 == null) {
        return true;
      } else if (lhs1 instanceof ComponentRef && lhs2 instanceof ComponentRef) {
        return isEqual((ComponentRef) lhs1, (ComponentRef) lhs2);
      }
    }
    return false;
  }
  
}
