/*
 * Combines the verdicts of several property enforcers under one logic mode: all, any, not all,
 * none, odd or even. The constructor builds one enforcer per enabled query through the rule
 * creator. acceptIgnoringTriggers then runs them over a node with the helper for the mode and
 * hands the outcome to the parent class. An enforcer counts only when it applies to the node, and
 * it accepts only when both accept and acceptSets hold.
 */
package webtool.wizard;

import com.ellelia.util.AppLogger;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

import webtool.app.WebtoolConstants;

import wizard.rule.LogicComponent;
import wizard.rule.PropertyComponent;
import wizard.rule.Query;

public class LogicClient extends ParentPropertyClient {
  /**
   * No Enforcer for query.
   */
  private final static String STR_NO_ENFORCER =
      WebtoolConstants.get("no.enforcer.for");
  /**
   * Unrecognized Logic Component type.
   */
  private final static String STR_UNRECOGNIZED_LOGIC_COMPONENT =
      WebtoolConstants.get("unrecognized.logic.component.type");
  /**
   * None
   */
  private final static String STR_RESTRICTIONS_NONE =
      WebtoolConstants.get("restrictions.none");

  /**
   * Null when the component was null or had no queries; otherwise holds the enforcers created in
   * query order, possibly none.
   */
  protected java.util.Vector propertyEnforcers;
  protected int type;
  protected PropertyClient parent;

  public LogicClient ()
  {
    super();
    type = LogicComponent.ALL;
  }

  public LogicClient (LogicComponent lc, RuleCreator rc, PropertyClient p)
  {
    super(lc, rc);
    parent = p;
    // A null component gives no enforcers and the ALL mode, which makes acceptIgnoringTriggers
    // fire for every node.
    if (lc == null) {
      propertyEnforcers = null;
      type = LogicComponent.ALL;
      return;
    }
    type = lc.getType();
    java.util.Vector queries = lc.getQueries();
    if (queries == null || queries.size() == 0) {
      propertyEnforcers = null;
      return;
    }
    propertyEnforcers = new java.util.Vector();
    java.util.Enumeration enumr = queries.elements();
    while (enumr.hasMoreElements()) {
      Query query = (Query)enumr.nextElement();
      PropertyComponent comp = query.getComponent();
      // Queries with no component or a disabled one are skipped silently; a query the creator
      // cannot enforce is logged and skipped, so the list can end up empty.
      if (comp != null && comp.isEnabled()) {
        EnforcerClient ec = rc.createPropertyEnforcer(comp, this);
        if (ec == null) {
          AppLogger.firewall(STR_NO_ENFORCER + " " + query);
        }
        else {
          propertyEnforcers.addElement(ec);
        }
      }
    }
  }

  /**
   * Returns true if all property enforcers return true.
   */
  protected boolean allAccept(java.util.Enumeration enforcers, Object node)
                              throws InterruptedException {
    while (enforcers.hasMoreElements()) {
      EnforcerClient enforcer = (EnforcerClient)enforcers.nextElement();
      // Enforcers that do not apply are ignored, so when none apply the result is true.
      if (!enforcer.appliesTo(node)) {
        continue;
      }
      // Because of the &&, acceptSets is not called once accept has failed.
      if (!(enforcer.accept(node) && enforcer.acceptSets(node))) {
        return false;
      }
    }
    return true;
  }

  /**
   * Returns true if any property enforcer returns true.
   */
  protected boolean anyAccept(java.util.Enumeration enforcers, Object node)
                              throws InterruptedException {
    while (enforcers.hasMoreElements()) {
      EnforcerClient enforcer = (EnforcerClient)enforcers.nextElement();
      // When no enforcer applies this returns false, the opposite of allAccept, so NONE then
      // fires.
      if (!enforcer.appliesTo(node)) {
        continue;
      }
      if (enforcer.accept(node) && enforcer.acceptSets(node)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Returns the number of property enforcers that return true.
   */
  protected int getAcceptCount(java.util.Enumeration enforcers, Object node)
                               throws InterruptedException {
    int acceptCount = 0;
    while (enforcers.hasMoreElements()) {
      EnforcerClient enforcer = (EnforcerClient)enforcers.nextElement();
      if (!enforcer.appliesTo(node)) {
        continue;
      }
      if (enforcer.accept(node) && enforcer.acceptSets(node)) {
        acceptCount++;
      }
    }
    return acceptCount;
  }
  
  public boolean acceptIgnoringTriggers(Object node) throws InterruptedException
  {
    boolean thisFired = true;
    // With no enforcers the test fires whatever the mode. For example, under NOT_ALL with three
    // applying enforcers of which two accept, allAccept is false, so the test fires.
    if (propertyEnforcers != null && !propertyEnforcers.isEmpty()) {
      java.util.Enumeration enumr = propertyEnforcers.elements();
      switch (type) {
        case LogicComponent.ALL:
          thisFired = allAccept(enumr, node);
          break;
        case LogicComponent.ANY:
          thisFired = anyAccept(enumr, node);
          break;
        //return true unless all accept
        case LogicComponent.NOT_ALL:
          thisFired = !allAccept(enumr, node);
          break;
        //return true if none accept
        case LogicComponent.NONE:
          thisFired = !anyAccept(enumr, node);
          break;
        //return true if odd number of accepts
        case LogicComponent.ODD:
          // e.g. counts 1 and 3 fire here; 0 and 2 fire under EVEN.
          thisFired = (getAcceptCount(enumr, node) % 2) == 1;
          break;
        //return true if even number of accepts
        case LogicComponent.EVEN:
          thisFired = (getAcceptCount(enumr, node) % 2) == 0;
          break;
        default:
          // An unknown mode is logged and leaves thisFired true.
          AppLogger.firewall(STR_UNRECOGNIZED_LOGIC_COMPONENT + " " + type);
      }
    }
    // A failed test is still handed to the parent, with thisFired false, when a set client is
    // present.
    if (thisFired || this.setClient != null) {
      return super.acceptIgnoringTriggers(node, thisFired);
    }
    else {
      return false;
    }
  }

  public void print()
  {
    if (propertyEnforcers != null) {
      for (java.util.Enumeration e = propertyEnforcers.elements();
           e.hasMoreElements(); ) {
        EnforcerClient joe = (EnforcerClient) e.nextElement();
        joe.print();
      }
    }
    else {
      System.out.println(STR_RESTRICTIONS_NONE);
    }
  }

  public java.util.Enumeration elements()
  {
    // propertyEnforcers is null when there was no component or no queries, so this needs enforcers
    // to exist.
    return this.propertyEnforcers.elements();
  }

  public PropertyClient getParent()
  {
    return this.parent;
  }
  
  /**
   * Builds a tree with one child per enforcer, each supplying its own subtree.
   */
  public DefaultMutableTreeNode getTreeNode() {
    DefaultMutableTreeNode node =
        new DefaultMutableTreeNode(getTreeTitle());
    if (propertyEnforcers != null) {
      java.util.Iterator iter = propertyEnforcers.iterator();
      while (iter.hasNext()) {
        EnforcerClient next = (EnforcerClient)iter.next();
        node.add(next.getTreeNode());
      }
    }
    return node;
  }
  
  public void clearAllNodeReferences() {
    // Each enforcer's references are cleared before the inherited clearing.
    if (propertyEnforcers != null) {
      java.util.Iterator iter = propertyEnforcers.iterator();
      while (iter.hasNext()) {
        EnforcerClient client = (EnforcerClient)iter.next();
        client.clearAllNodeReferences();
      }
    }
    super.clearAllNodeReferences();
  }
}
