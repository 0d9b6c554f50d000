package webtool.wizard;

import wizard.rule.NodeComponent;

public abstract class NodeClient extends ParentClient
{
  protected EnforcerClient dispatcher;
  protected NodeComponent component;

  public NodeClient()
  {
    super();
  }

  public NodeClient(NodeComponent nc, RuleCreator ec)
  {
    super(nc, ec);
    // The component is stored before the enforcers are initialised.
    this.component = nc;
    initializeEnforcers(nc, this, ec);
  }


  /**
   * This is used by others to get the standard node for this component.
   * (In the case of another node component, for example, the node is the node
   * corresponding to path component.
   * @param   Object node - The node to test.
   */
  public Object getNode(Object node)
  {
    // Subclasses redirect this to the node the component refers to.
    return node;
  }

  /**
   * This test the component, ignoring any triggers attached.
   * This is so nested components do not all report to the report.
   */
  public boolean acceptIgnoringTriggers(Object inNode)
    throws InterruptedException
  {
    Object node = getNode(inNode);
    return accept2(node);
  }
  
  /**
   * Tests the node as given, without getNode, and always passes fired=true to the parent.
   */
  public final boolean accept2(Object node)
    throws InterruptedException
  {
      return super.acceptIgnoringTriggers(node, true);
  }

  public void print()
  {
  }

  public NodeComponent getComponent()
  {
    return this.component;
  }
}
