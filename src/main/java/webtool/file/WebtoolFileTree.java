package webtool.file;

import com.ellelia.app.App;
import com.ellelia.gui.ActiveNode;
import com.ellelia.gui.ActiveTree;
import com.ellelia.gui.PopupUtil;
import com.ellelia.tool.ActionSet;
import com.ellelia.tool.AssortedBatch;
import com.ellelia.tool.DefaultWindowsViewer;
import com.ellelia.tool.DirCache;
import com.ellelia.tool.FileCache;
import com.ellelia.tool.Usable;
import com.ellelia.util.AppLogger;
import com.ellelia.util.Util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.gui.WebtoolConsole;
import webtool.tool.WebTool;

/* This class is for the "File Viewer", a gui panel that allows the user
   to move around file systems.
*/

public class WebtoolFileTree extends ActiveTree
{
  //------------------------------------------------------------
  //                      TRANSLATABLE STRINGS
  // GENERIC
  static private final String STR_DELETE                = WebtoolConstants.get("delete");
  static private final String STR_DELETE_FILE           = WebtoolConstants.get("delete.file");
  static private final String STR_REFRESH_DIRECTORY     = WebtoolConstants.get("refresh.directory");
  static private final String STR_REFRESH               = WebtoolConstants.get("refresh");
  static private final String STR_CHANGE_INITIAL_DIRECTORY = WebtoolConstants.get("change.initial.directory");
  static private final String STR_SELECT_INITIAL_DIRECTORY = WebtoolConstants.get("select.initial.directory");
  static private final String STR_HIDE_FILE_VIEWER      = WebtoolConstants.get("hide.file.viewer");
  static private final String STR_NON_FILE_IN           = WebtoolConstants.get("non.file.in.fileviewer");
  static private final String STR_UNEXPECTED_NODE_IN    = WebtoolConstants.get("unexpected.node.in.fileviewer");
  static private final String STR_NO_APPLICABLE_TOOLS   = WebtoolConstants.get("no.applicable.tools.for");
  private static final String NL_FILE_VIEWER_POPUP      = "FileViewerPopup";
  private static final String NL_1                      = "%1";

  //------------------------------------------------------------
  // Protected Data Members
  protected File initialDir;

  protected ActionSet dirSet = null;             // set of directory actions

  public void setDirectoryActions( ActionSet set )
  {
    dirSet = set;
  }
  public ActionSet getDirectoryActions()
  {
    return dirSet;
  }

  //------------------------------------------------------------
  //                      CONSTRUCTORS
  public WebtoolFileTree(File file)
  {
    this(file, true);
  }
  public WebtoolFileTree(File file, boolean showRoots)
  {
    // The root holds an empty String, never a File. refreshAll relies on that to recognise it, and
    // it is kept hidden.
    super(new DefaultMutableTreeNode(""), true);
    // init must come first, because findTreePath needs the root's children and the will-expand
    // listener that loads deeper levels.
    init(showRoots, file);
    setTreePath(file);
    // The start folder is shown, not selected: only a row the user picks is the tools' input.
    clearSelection();
    allowMultipleSelections();
  }

  //------------------------------------------------------------
  //                     PUBLIC METHODS
  public File getTreePath()
  {
    return initialDir;
  }

  //walks the tree along the file's canonical path, expanding nodes if requested
  public TreePath findTreePath( File file, boolean expand )
  {
    DefaultMutableTreeNode root = (DefaultMutableTreeNode)(getModel().getRoot());
    TreePath treePath = new TreePath( root );

    // A null or missing file yields a path holding only the hidden root.
    if ( file != null && file.exists() ) {
      String path;
      try {
        path = file.getCanonicalPath();
      }
      catch ( Exception e ) {  // can't be resolved so just use the abs path instead
        path = file.getAbsolutePath();
      }
      int idx = path.indexOf( File.separator );
      // Each pass takes the whole prefix up to the next separator, not just the next name, because
      // a node's File prints its full path. For "/usr/lib" the prefixes are "" (made "/"), "/usr",
      // then "/usr/lib"; for "C:\Temp" they are "C:" (made "C:\") and "C:\Temp".
      while( true ) {
        String s = ( idx == -1 ) ? path : path.substring( 0, idx );

        // Make sure drive letters get handled properly
        if ( s.endsWith( ":" ) || s.length() == 0 ) s += File.separator;

        // Compare this leading portion of the path against the children of the current node.
        // (Note: root nodes include drive letters on windows).
        DefaultMutableTreeNode node = null;
        // Only children already in the model are searched. If none matches, root stays put and the
        // next prefix is tried against the same node, so the result is the deepest match and never
        // null. With expand set, expanding a node fires the will-expand listener, which loads its
        // children before the next prefix is looked up.
        for ( int i = 0; i < root.getChildCount(); i++ ) {
          node = (DefaultMutableTreeNode)root.getChildAt( i );
          if ( !( node.getUserObject() instanceof File ) ) continue;
          String nodeRoot = node.getUserObject().toString();
          if ( nodeRoot.equalsIgnoreCase( s ) ) {
            treePath = treePath.pathByAddingChild(node);
            if ( expand ) expandPath(treePath);
            root = node;
            break;
          }
        }

        if ( idx == -1 ) return treePath;
        idx = path.indexOf( File.separator, idx+1 );
      }
    }
    return treePath;
  }
  public void setTreePath(File file)
  {
    initialDir = file;
    TreePath path = findTreePath( file, true );
    setSelectionPath(path);
    scrollPathToVisible(path);
  }

  public JPopupMenu doDeletePopup(JPopupMenu menu, final File file)
  {
    if ( menu == null ) menu = new JPopupMenu();

    JMenuItem menuitem = new JMenuItem(STR_DELETE);
    menuitem.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // Get parent frame so that dialog is modal...
          WebtoolConsole console = WebtoolApp.getWebtoolApp().getWebtoolConsole();
          // Option type 0 is YES_NO_OPTION and a return of 0 is YES_OPTION. The result of delete
          // is ignored and the tree is not refreshed here.
          int index = JOptionPane.showConfirmDialog( console,
                                                     WebtoolConstants.get("do.you.want.compound2", file.getName()),
                                                     STR_DELETE_FILE,
                                                     0 );
          if( index == 0 ) file.delete();
        } } );
    menu.add(menuitem);
    return menu;
  }

  public JPopupMenu doViewerPopup(JPopupMenu menu, final DefaultMutableTreeNode node, final File file) {
    if ( menu == null ) menu  = new JPopupMenu();
    if ( file.isDirectory() ) {
      TreePath path = findTreePath(file, false);
      // Refresh is offered only for expanded directories, since a collapsed one reloads when
      // expanded.
      if(isExpanded(path)){
        if ( menu == null ) menu = new JPopupMenu();
        JMenuItem mi = new JMenuItem(STR_REFRESH_DIRECTORY);
        mi.addActionListener(
          new ActionListener()
            {
              public void actionPerformed(ActionEvent e)
              {
                refresh(node);
              }
            });
        menu.add(mi);
      }
    }
    else {
      menu = WebTool.addOpenMenu( menu, new FileAdaptor( file ) );

      final DefaultWindowsViewer dwv = new DefaultWindowsViewer(file);
      String viewer = dwv.getViewer();
      if ( !WebTool.isMelriRix(dwv) && viewer != null ) {
        JMenuItem mi;
        // When the viewer string is exactly NL_1, the label names the file instead of the viewer.
        if ( viewer.equals( NL_1 ) ) {
          mi = new JMenuItem( WebtoolConstants.get("open.compound", file.getName()) );
        }
        else {
          mi = new JMenuItem( WebtoolConstants.get("open.with.compound", viewer) );
        }
        mi.addActionListener(
          new ActionListener()
            {
              public void actionPerformed(ActionEvent e)
              {
                dwv.open(file.getAbsolutePath());
              }
            });
        menu.add(mi);
      }
    }

    return menu;
  }

  public void doPopup(Object o, MouseEvent event)
  {
    //bail-out if it came from an unexpected place
    if(!(o instanceof DefaultMutableTreeNode)) return;

    DefaultMutableTreeNode node = (DefaultMutableTreeNode)o;
    Object obj = node.getUserObject();

    //bail-out if it came from an unexpected place
    if(!(obj instanceof File)) return;

    File file = (File)obj;
    FileCache f = new FileCache(file);
    Vector sets = getMatchingActionSets(f);

    // Selection moves to the row under the mouse before the menu is built.
    setSelectionPath(getPathForLocation(event.getX(), event.getY()));
    JPopupMenu menu = null;
    menu = doViewerPopup(menu, node, file);

    if(sets != null)
    {
      if(menu != null) menu.addSeparator();
      ActionSet all = null;
      for(int i = 0; i < sets.size(); i++)
      {
        ActionSet set = (ActionSet)sets.elementAt(i);
        // A null set is skipped; getMatchingActionSets returns dirSet even while it is still null.
        if(set == null) continue;
        for (Enumeration enum_r = set.elements(); enum_r.hasMoreElements();)
        {
          if(all == null) all = new ActionSet();
          Action a = (Action)enum_r.nextElement();
          // Actions from several sets are merged and deduplicated by toString, so two actions with
          // the same text appear once.
          if( !all.containsAction(a.toString()) ) all.add(a);
        }
      }

      if(all != null)
      {
        if(menu == null) menu = new JPopupMenu();
        // A directory's tools run on it as the batch of what it holds, as the tool bar's do.
        all.addMenuItems(menu, file.isDirectory() ? new DirCache(file) : f);
      }
    }

    if(menu != null)
      PopupUtil.show(menu, this, event.getX(), event.getY());

  }//end doPopup()

  public Vector getMatchingActionSets(FileCache f)
  {
    if(f instanceof DirCache)
    {
      Vector v = new Vector();
      // dirSet may be null here; callers skip null entries.
      v.addElement(dirSet);
      return v;
    }
    else
      return WebtoolApp.getWebtoolApp().getFileActions(f.getFile());
  }

  //------------------------------------------------------------
  //                     PRIVATE METHODS
  private void init(boolean showRoots, File rootFile)
  {
    //root has children if user wants to see root directories
    if(showRoots)
      ((DefaultTreeModel)getModel()).setRoot(getDirStructure());
    else
    {
      DefaultMutableTreeNode root = (DefaultMutableTreeNode)(getModel().getRoot());
      // Same as for filesystem roots: expandable before its children are loaded.
      DefaultMutableTreeNode node = new DefaultMutableTreeNode(rootFile)
        {
          public boolean isLeaf()
          { return false; }
        };
      root.add(node);
      ((DefaultTreeModel)getModel()).setRoot(root);
    }

    setOpaque(true);
    setRootVisible(false);
    getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

    addPopupListener(
      new ActionListener()
        {
          public void actionPerformed(ActionEvent ae)
          {
            MouseEvent e = (MouseEvent)ae.getSource();
            JPopupMenu menu = new JPopupMenu();
            JMenuItem item = new JMenuItem(STR_REFRESH);
            item.addActionListener(
              new ActionListener()
                {
                  public void actionPerformed(ActionEvent e)
                  {
                    DefaultMutableTreeNode root = (DefaultMutableTreeNode)(getModel().getRoot());
                    refreshAll(root, null);
                  }
                });
            menu.add(item);

            item = new JMenuItem(STR_CHANGE_INITIAL_DIRECTORY);
            item.addActionListener(
              new ActionListener()
                {
                  public void actionPerformed(ActionEvent e)
                  {
                    JFileChooser filechooser = new JFileChooser(initialDir);
                    filechooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                    filechooser.setDialogTitle( STR_SELECT_INITIAL_DIRECTORY );
                    int i = filechooser.showOpenDialog( App.getApp().getConsole() );
                    // 0 is APPROVE_OPTION; a cancelled dialog leaves the initial directory
                    // unchanged.
                    if(i == 0)
                      setTreePath( filechooser.getSelectedFile() );
                  }
                });
            menu.add(item);

            item = new JMenuItem(STR_HIDE_FILE_VIEWER);
            item.addActionListener(
              new ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                  WebtoolConsole console = WebtoolApp.getWebtoolApp().getWebtoolConsole();
                  console.toggle( console.getFileViewer() );
                } } );
            menu.add(item);

            PopupUtil.show(menu, WebtoolFileTree.this, e.getX(), e.getY());
          }
        });

    addTreeWillExpandListener(
      new TreeWillExpandListener()
        {
          public void treeWillExpand(TreeExpansionEvent e)
          {
            // Children are loaded lazily, and every expansion rescans that directory, so a
            // reopened folder shows what is on disk now.
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)(e.getPath()).getLastPathComponent();
            refresh(node);
          }

          public void treeWillCollapse(TreeExpansionEvent e)
          {}
          } );

    setCellRenderer( new FTCellRenderer() );
  }

private DefaultMutableTreeNode getDirStructure() {
    DefaultMutableTreeNode node;
    // The listed roots are added to the existing root node, and that same node is returned.
    DefaultMutableTreeNode root = (DefaultMutableTreeNode)(getModel().getRoot());

    // The root of the node hierarchy is not a file, its more like the root of the path
    // There is no file representing that so make files be the root nodes...

    File[] roots = File.listRoots();
    for ( int i = 0; i < roots.length; i++ ) {
      if ( roots[ i ] != null ) {
        // isLeaf is forced false so a root shows an expand handle before its children exist; the
        // first expansion fills it.
        node = new DefaultMutableTreeNode(roots[ i ]) {
          public boolean isLeaf() { return false; }
        };
        root.add(node);
      }
    }

    return root;
  }

  // ActiveTree Methods
  protected FileAdaptor createAdaptor(Object o) {
    if ( o instanceof DefaultMutableTreeNode ) {
      o = ((DefaultMutableTreeNode)o).getUserObject();
      if ( o instanceof File ) return new FileAdaptor((File)o);
    }
    // Nodes that don't hold a File get no adaptor.
    return null;
  }
  protected ActiveNode createActiveNode(Object o) {
    return createAdaptor(o);
  }
  protected Usable createUsable(Object o) {
    return createAdaptor(o);
  }

  // Multiple node advertizement
  protected void doMultiPopup(ActiveTree tree, MouseEvent event) {
    // Advertize actions available for multiple nodes by finding the intersection of valid actions on each node
    TreePath[] paths = tree.getSelectionPaths();
    FileCache files[] = new FileCache[paths.length];
    Vector actions[] = new Vector[paths.length];
    Object obj;

    //Get the action sets of all nodes and bail-out if any are found to be non-file's
    for(int i = 0; i < paths.length; i++)
    {
      obj = paths[i].getLastPathComponent();
      if( obj instanceof DefaultMutableTreeNode )
      {
        obj = ((DefaultMutableTreeNode)obj).getUserObject();
        if( obj instanceof File )
        {
          files[i] = new FileCache( (File)obj );
          actions[i] = getMatchingActionSets( files[i] );
          if( ((File)obj).isDirectory() ) files[i] = new DirCache( (File)obj );
        }
        else
        {
          AppLogger.firewall( STR_NON_FILE_IN );
          files[i] = null;
          actions[i] = null;
        }
      }
      else
      {
        AppLogger.firewall( STR_UNEXPECTED_NODE_IN );
        files[i] = null;
        actions[i] = null;
      }
      // Any node that doesn't hold a File aborts the whole menu and shows only the no-tools item.
      if(actions[i] == null)
      {
        doNothingPopup(event);
        return;
      }
    }
    setSelectionPaths(paths);

    //Find the menu item actions applicable for ALL nodes
    JPopupMenu menu = null;
    Vector[] aVector = new Vector[paths.length];
    for(int i=0; i<paths.length; i++)
    {
      aVector[i] = new Vector();
      for (int j=0; j<actions[i].size(); j++)
      {
        if(actions[i].elementAt(j) instanceof ActionSet)
        {
          ActionSet aSet = (ActionSet)actions[i].elementAt(j);
          for(int k=0; k<aSet.size(); k++)
          {
            if(aSet.elementAt(k) != null)
            {
              aVector[i].addElement(aSet.elementAt(k));
            }
          }
        }
      }
    }

    //Add the nodes that are common to all paths
    ActionSet commonActions = new ActionSet();
    // An action is kept only if every other selection's list also contains it by equals, so the
    // menu is the intersection of all nodes' actions.
    for(int i=0; i<aVector[0].size(); i++)
    {
      boolean hasCommonAction = true;
      obj = aVector[0].elementAt(i);
      for(int j=1; j<paths.length; j++)
      {
        if( !aVector[j].contains(obj) )
        {
          hasCommonAction = false;
          break;
        }
      }
      if(hasCommonAction)
      {
        commonActions.add( (Action)obj );
      }
    }

    //Build the menu items
    if(commonActions != null && commonActions.size() > 0)
    {
      menu = new JPopupMenu();
      // The common actions run against all selected files as one batch.
      commonActions.addMenuItems(menu, new AssortedBatch(files));
    }

    if(menu != null && menu.getComponentCount() > 0) {
      PopupUtil.show(menu, this, event.getX(), event.getY());
    }
    else {
      doNothingPopup(event);
    }
  }//end doMultiPopup()

  private void doNothingPopup(MouseEvent event)
  {
    JPopupMenu menu = new JPopupMenu();
    menu.add( new JMenuItem(STR_NO_APPLICABLE_TOOLS) );
    PopupUtil.show(menu, this, event.getX(), event.getY());
  }

  /**
   * refresh all the nodes in the tree with out
   * collapsing the tree
   */
  public void refreshAll(DefaultMutableTreeNode node, TreePath path)
  {
    if(path == null)//root node
      path = new TreePath(node);
    else
    {
      path = path.pathByAddingChild(node);
    }

    //check if the node is expanded or if we are getting the root node
    //refresh only those nodes that are expanded
    boolean b = isExpanded(path);
    // Collapsed subtrees are skipped entirely; they reload on their next expansion through the
    // will-expand listener. The root is the only String node and is always descended.
    if( !b && !(node.getUserObject() instanceof String) )//root
      return;
    //refresh only the file nodes--dont refresh the root node using refresh()
    if( node.getUserObject() instanceof File )
      refresh(node);
    //get children and recursively refresh child nodes
    for(int i=0; i < node.getChildCount(); i++)
    {
      // Children are read after refresh, so new ones are visited and removed ones are not.
      DefaultMutableTreeNode c = (DefaultMutableTreeNode) node.getChildAt(i);
      refreshAll(c, path);
    }
  }//end refreshAll()

  /**
  * refreshes each node
  * deletes, inserts/removes children without messing the rest of the tree
  */
  public void refresh(DefaultMutableTreeNode node)
  {
    //check if the node is  a file
    Object o = node.getUserObject();
    if(!(o instanceof File))
    {
      AppLogger.firewall("");
      return;
    }
    File dir = (File)o;
    if(!dir.isDirectory()) return;

    DefaultTreeModel model = (DefaultTreeModel)getModel();
    // Refresh compares the node with the disk. Existing names are collected, names still on disk
    // are struck off, new entries go in at their sorted place, and leftovers are removed. Going
    // through the model's insert and remove notifies listeners without rebuilding the node, so
    // expanded descendants stay open.
    TreeSet set = new TreeSet();//contains the file names of all children

    //populate the the file named in the set
    for(int i=0; i < node.getChildCount(); i++)
    {
      DefaultMutableTreeNode c = (DefaultMutableTreeNode) node.getChildAt(i);
      // Every child of a File node is assumed to hold a File; any other user object here throws a
      // ClassCastException.
      File file = (File)c.getUserObject();
      set.add(file.getName());
    }

    //now traverse through all the files in the directory
    //and insert all new files into the tree
    File[] f = dir.listFiles();
    // If the directory can't be listed, nothing is inserted and every name stays in the set, so
    // all existing children are removed below.
    if(f != null)
    {
      for(int i=0; i < f.length; i++)
      {
        String name = f[i].getName();
        if( set.contains(name) )
        {
          //File name already exist in the nodes under the current dir node,
          //so remove it from set.
          //The remaining elements in set(if any) is to be deleted
          // from the node's children.
          set.remove(name);
        }
        else if( f[i].isDirectory() )
        {
          int x = getIndex(node, name, true);
          DefaultMutableTreeNode newNode =
            new DefaultMutableTreeNode(f[i])
            {
              public boolean isLeaf()
              {
                return false;
              }
            };
          model.insertNodeInto(newNode, node, x);
        }
        else
        {
          int x = getIndex(node, name, false);
          DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(f[i]);
          model.insertNodeInto(newNode, node, x);
        }
      }//end for
    }
    //if the set is empty return
    if(set.isEmpty())
      return;
    else
    {//delete rest of the node's children
      for (Iterator it = set.iterator(); it.hasNext();)
      {
        String name = (String)it.next();
        for(int i=0; i < node.getChildCount(); i++)
        {
          DefaultMutableTreeNode c = (DefaultMutableTreeNode) node.getChildAt(i);
          File file = (File)c.getUserObject();
          if( name.equals(file.getName()) )
          {
            model.removeNodeFromParent(c);
            break;
          }
        }//end for
      }//end for
    }
  }//end refresh()

  /**
  * Get the index at which a new tree node can be inserted
  */
  private int getIndex(DefaultMutableTreeNode node, String name, boolean isDir)
  {
    for(int i=0; i < node.getChildCount(); i++)
    {
      DefaultMutableTreeNode c = (DefaultMutableTreeNode) node.getChildAt(i);
      File file = (File)c.getUserObject();

      if(isDir)
      {
        // Once past the last directory, a new directory goes here.
        if( !file.isDirectory() ) return i;
      }
      else
      {
        if( file.isDirectory() ) continue;
      }
      String fname = file.getName();
      // Directories come before files, and each group is ordered by case-insensitive name. With
      // children docs, src, a.txt, z.txt, a new directory lib goes at 1 and a new file m.txt at 3.
      // A name equal to an existing one ignoring case goes before it.
      if( name.compareToIgnoreCase(fname) < 1 ) return i;
    }
    return node.getChildCount();
  }//end getIndex()

  public void update(File file)
  {
    TreePath path = findTreePath(file, false);
    if(path == null)
    {
      AppLogger.firewall("");
      return;
    }
    //refresh only if the tree is in expanded state
    //i.e., the path is leading to the directory just updated
    if( !isExpanded(path) ) return;
    Object last = path.getLastPathComponent();
    if(last instanceof DefaultMutableTreeNode)
    {
      Object item = ((DefaultMutableTreeNode)last).getUserObject();
      if( item instanceof File )
      {
        // Only a file not yet in the tree makes the walk stop at its parent's node. A file already
        // shown ends the walk at its own node, so nothing is refreshed. File.equals compares
        // pathnames, so the argument must use the same path form as the nodes.
        if( item.equals(file.getParentFile()) )
          refresh( (DefaultMutableTreeNode)last );
      }
      else AppLogger.firewall(Util.debugString(item));
    }
  }//end update()
}
