/*
 * Tree node for one data-flow statement. On construction it builds a fragment viewer and a result
 * window for the statement's fragment, and registers the tree to hear rule changes. Selecting or
 * activating the node repaints the viewer and hands its window to the data-flow plug-in for
 * display. The popup menu moves the node among its siblings or deletes it, and each change ends
 * with tree.reload(). A delete also registers an undo action with the tree. The label begins with
 * the node's position among its siblings, so it changes whenever a sibling moves.
 */
package webtool.rulewizard.dataflow;

import com.ellelia.gui.ResultWindow;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.DefaultMutableTreeNode;

import webtool.app.WebtoolConstants;
import webtool.rulewizard.treeview.GenericRuleNode;
import webtool.rulewizard.treeview.GenericRuleTree;
import webtool.rulewizard.treeview.GenericRuleTreeNode;
import webtool.rulewizard.treeview.GenericUndoAction;

import wizard.rule.RuleFragment;
import wizard.rule.dataflow.DataFlowStatement;
import wizard.rule.gui.DefaultRuleViewerUI;

public class StatementNode extends GenericRuleTreeNode
{
  private static final String STR_DELETE = WebtoolConstants.get( "dataflow.delete" );
  private static final String STR_MOVE_TOP = WebtoolConstants.get( "dataflow.move.to.top" );
  private static final String STR_MOVE_UP_ONE = WebtoolConstants.get( "dataflow.move.up.one" );
  private static final String STR_MOVE_DOWN_ONE = WebtoolConstants.get( "dataflow.move.down.one" );
  private static final String STR_MOVE_BOTTOM = WebtoolConstants.get( "dataflow.move.to.bottom" );

  private static final String NL_UNDO_DELETE = "Undo Delete Statement";

  /**
   * Statement kind given by the caller. It is only stored and returned by getType.
   */
  protected int type = 0;

  protected DataFlowStatement statement;

  /**
   * The window and viewer are created together by createViewer the first time a statement is set,
   * and are reused after that.
   */
  protected FragmentViewWindow window;
  protected DataFlowFragmentViewer viewer;

  // construction
  public StatementNode( Object data, GenericRuleTree tree, int t )
  {
    super( data, false, tree );
    // The cast requires data to be a DataFlowStatement. Because viewer is still null here, this
    // call builds the viewer and window.
    setStatement( (DataFlowStatement) data );
    type = t;
  }

  /**
   * The label is the 1-based index among siblings plus the fragment head up to its first comma.
   * For example, the third child with head "a, b" gives "3 a". The node must already have a
   * parent, since parent.getIndex is called.
   */
  public String toString()
  {
    int index = parent.getIndex( this );
    RuleFragment fragment = statement.getFragment();
    String label = fragment.getHead().toString();
    int comma = label.indexOf( "," );
    if( comma >= 0 )
      label = label.substring( 0, comma );
    return Integer.toString( index + 1 )+ " " + label;
  }

  /**
   * Only the first call creates a viewer. Later calls replace the statement but keep the existing
   * viewer and window.
   */
  public void setStatement( DataFlowStatement s )
  {
    statement = s;
    if( viewer == null )
      createViewer( s );
  }

  /**
   * Wiring order: the viewer gets its UI, the window is built around the viewer, the viewer is
   * told its window, and the tree listens for rule changes from it.
   */
  public void createViewer( DataFlowStatement s )
  {
    RuleFragment f = s.getFragment();
    viewer = new DataFlowFragmentViewer( f, this );
    DefaultRuleViewerUI ui = new DefaultRuleViewerUI( viewer );
    viewer.setLookAndFeel( ui );
    window = new FragmentViewWindow( viewer );
    viewer.setResultWindow( window );
    viewer.addRuleChangedListener( tree );
  }

  /**
   * The menu is rebuilt on each call, so the enabled states match the node's current place. Move
   * items are enabled only when a sibling exists in that direction, and delete is always enabled.
   */
  public JPopupMenu getPopupMenu()
  {
    JPopupMenu menu = new JPopupMenu();

    JMenuItem item = new JMenuItem( STR_MOVE_TOP );
    item.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        moveToTop();
      }
    } );
    menu.add( item );
    item.setEnabled( canMoveUp() );

    item = new JMenuItem( STR_MOVE_UP_ONE );
    item.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        moveUpOne();
      }
    } );
    menu.add( item );
    item.setEnabled( canMoveUp() );

    item = new JMenuItem( STR_MOVE_DOWN_ONE );
    item.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        moveDownOne();
      }
    } );
    menu.add( item );
    item.setEnabled( canMoveDown() );

    item = new JMenuItem( STR_MOVE_BOTTOM );
    item.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        moveToBottom();
      }
    } );
    item.setEnabled( canMoveDown() );
    menu.add( item );

    item = new JMenuItem( STR_DELETE );
    item.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        deleteThisNode();
      }
    } );
    menu.add( item );

    return menu;
  }

  private void deleteThisNode()
  {
    // The parent is captured before removal, because after parent.remove(this) getParent() no
    // longer returns it.
    final DefaultMutableTreeNode parent = (DefaultMutableTreeNode)getParent();
    final StatementNode deletedNode = this;
    parent.remove( this );
    tree.reload();
    
    DataFlowGuiUtil.removeWindow( this );

    // The undo action uses DefaultMutableTreeNode.add, which appends the node as the parent's last
    // child rather than at its old index.
    tree.addUndoAction( new GenericUndoAction()
    {
      public String getMenuLabel() { return NL_UNDO_DELETE; }
      public void fire()
      {
        parent.add( deletedNode );
      }
      public GenericRuleNode getRuleNode()
      {
        // The grandparent is returned when it is a GenericRuleNode; otherwise the result is null.
        Object o = parent.getParent();
        if( o instanceof GenericRuleNode )
          return (GenericRuleNode) o;
        return null;
      }
    } );
  }

  /**
   * Same effect as doActivate: repaint the viewer and show this node's window through the plug-in.
   */
  public void doSelect( TreeSelectionEvent e )
  {
    viewer.repaint();
    DataFlowPlugIn.getPlugIn().showResults( window );
  }

  public void doActivate()
  {
    viewer.repaint();
    DataFlowPlugIn.getPlugIn().showResults( window );
  }

  public void closeWindow()
  {
    window.close();
  }

  // accessors
  public ResultWindow getWindow() { return window; }
  public DataFlowFragmentViewer getViewer() { return viewer; }
  public DataFlowStatement getStatement() { return statement; }
  public int getType() { return type; }

  /**
   * Up moves are possible only when a previous sibling exists; this also gates the move-to-top
   * item.
   */
  private boolean canMoveUp()
  {
    return getPreviousSibling() != null;
  }

  private boolean canMoveDown()
  {
    return getNextSibling() != null;
  }

  private void moveUpOne()
  {
    DefaultMutableTreeNode parent = (DefaultMutableTreeNode)getParent();
    int index = parent.getIndex( this );
    // An index of 0 means the node is already first. An index of -1 means it is not a child of
    // this parent. Either way nothing changes.
    if( index <= 0 )
      return;
    parent.remove( this );
    parent.insert( this, index - 1 );
    tree.reload();
  }

  private void moveDownOne()
  {
    DefaultMutableTreeNode parent = (DefaultMutableTreeNode)getParent();
    int index = parent.getIndex( this );
    int count = parent.getChildCount();
    // When the node is already the last child, nothing changes.
    if( index + 1 >= count )
      return;
    parent.remove( this );
    parent.insert( this, index + 1 );
    tree.reload();
  }

  private void moveToTop()
  {
    DefaultMutableTreeNode parent = (DefaultMutableTreeNode)getParent();
    parent.remove( this );
    parent.insert( this, 0 );
    tree.reload();
  }

  private void moveToBottom()
  {
    DefaultMutableTreeNode parent = (DefaultMutableTreeNode)getParent();
    // The count is read before removal, so count - 1 is the end after removal. For example, with 4
    // children there are 3 left after removal, and inserting at 3 places the node last.
    int count = parent.getChildCount();
    parent.remove( this );
    parent.insert( this, count - 1 );
    tree.reload();
  }
}
