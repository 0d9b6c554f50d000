package webtool.wizard;

import java.util.Vector;

import wizard.rule.NodeComponent;

/**
 * An abstract
 * <code>NodeClient</code>
 * which visits children.It has two methods you can use : foreach() is called when a new node is found and acceptSingle() is called to evaluate an found node.
 * 
 */
public abstract class VisitorNodeClient  extends NodeClient {

  protected boolean indirect;
  protected int ct;
  /**
   * True only when the component lists at least one type. It lets an indirect test still visit
   * when getNode finds nothing.
   */
  private boolean hasTypes = false;

  public VisitorNodeClient(NodeComponent nc,
                           RuleCreator creator) {
    super(nc, creator);
    // A null component leaves indirect false, so the direct test is used.
    if(nc != null){
      Vector types = nc.getTypes();
      if(types != null)
        if(!types.isEmpty())
          this.hasTypes = true;
      this.indirect = nc.isIndirect();
    }
  }

  public abstract void visit(Object node) throws InterruptedException;

   /**
   * This method tests a single found node.  
   * 
   * @param inNode
   * @return true if the node is accepted
   */
  public boolean acceptSingle(Object inNode) throws InterruptedException {
    return super.accept2(inNode);
  }

  /**
   * Called for each visited node; counts the nodes accepted by
   * acceptSingle().   
   * 
   * @param node
   */
  public final void foreach(Object node) throws InterruptedException {
    // ct is reset only in acceptIgnoringTriggers, so this count means something only during that
    // method's visit call.
    if(acceptSingle(node))
      ct++;
  }
  
  public abstract boolean directAcceptIgnoringTriggers(Object inNode) throws InterruptedException;
  /**
   * Tests the node either by visiting its children (indirect) or directly.   
   * 
   * @param inNode
   * @return true if the node is accepted
   */
  @Override
  public boolean acceptIgnoringTriggers(Object inNode) throws InterruptedException {
    boolean ret = true;    
    if(indirect){
      // There is no node and no types, so there is nothing to visit and the test passes.
      if(getNode(inNode) == null && !hasTypes){
        ret = true;
      }else{
        // Reset before visiting so the count covers this node only; the node is accepted when at
        // least one visited node passed.
        ct=0; 
        visit(inNode);
        ret = ct > 0;
      }
    }else{
      ret = directAcceptIgnoringTriggers(inNode);
    }
    // When a set client is present, acceptance is forced whatever the result above was.
    if(setClient != null) ret = true;
    return ret;
  }

  public boolean getIndirect(){
    return this.indirect;
  }

}
