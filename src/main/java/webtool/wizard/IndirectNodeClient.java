package webtool.wizard;

import java.util.Enumeration;

import wizard.rule.NodeComponent;

public abstract class IndirectNodeClient extends VisitorNodeClient
{
  protected boolean earlyAbort = false;

  public IndirectNodeClient(NodeComponent nc, RuleCreator ec)
  {
    super(nc, ec);
    // A null component gives false, so every element is tested.
    this.earlyAbort = ((nc != null) && (!nc.hasSideEffects()));
  }


  /**
   * This should be implemented in children.
   */
  public abstract Enumeration getElements(Object node);

  /**
   * For an indirect node, all it needs are elements.
   * @param   Object node - The node to test.
   */
  public void visit(Object node) throws InterruptedException
  {
    Enumeration enumr = getElements(node);
    // A side-effect-free component stops at the first accepted element, so ct rises by at most one
    // per visit.
    if (this.earlyAbort) {
      while (enumr.hasMoreElements()) {
        if (acceptSingle(enumr.nextElement())) {
          ct++;
          return;
        }
      }
    }
    else {
      // Otherwise every element is tested so each one's side effects run, and ct counts each
      // accepted element.
      while (enumr.hasMoreElements()) {
        if (acceptSingle(enumr.nextElement())) {
          ct++;
        }
      }
    }
  }

  /**
   * Returns the first indirect node, or null if there is none.
   */
  public Object getNode(Object node)
  {
    // This calls getElements again, so a method-backed source runs once more.
    Enumeration enumr = getElements(node);
    if (enumr.hasMoreElements()) {
      return enumr.nextElement();
    }
    else {
      return null;
    }
  }

}
