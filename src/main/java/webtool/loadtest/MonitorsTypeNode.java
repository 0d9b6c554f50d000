/*
 * Holds the monitors of one class under MonitorsNode; its children are tree nodes whose user
 * objects are the monitors themselves. The popup offers a verify item only when the node has
 * children. Clicking it expands this node and runs a MonitorCheckAction over the user objects of
 * those children. toString returns the description, which gives the tree label.
 */
package webtool.loadtest;

import com.ellelia.starter.view.HostProgressView;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.loadtest.sim.MonitorCheckAction;

public class MonitorsTypeNode extends SettingsNode
{
  private final static String STR_VERIFY = WebtoolConstants.get("verify");
  private final static String STR_VERIFYING_MONITORS = WebtoolConstants.get("verifying.monitors");

  public MonitorsTypeNode(Class type, String description)
  {
    this(type, description, null);
  }

  /**
   * meta is not used; only the type and description reach SettingsNode.
   */
  public MonitorsTypeNode(Class type, String description, String meta)
  {
    super(type, description);
  }

  public JPopupMenu getPopupMenu()
  {
    JPopupMenu popup = new JPopupMenu();

    if (getChildCount() > 0)
    {
      JMenuItem verifyItem = new JMenuItem(STR_VERIFY);
      verifyItem.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          LoadTestNode ltNode = getLoadTestNode();
          if(ltNode != null)
          {
            ltNode.getTree().expandPath(new TreePath(getPath()));
            // Unlike the parent node's version, getVerifyAction here always returns an action,
            // even for an empty child list.
            MonitorCheckAction action = getVerifyAction(STR_VERIFYING_MONITORS);
            action.start(WebtoolApp.getWebtoolApp().getConsole().getContentPane());
          }
        }
      });

      popup.add(verifyItem);

      verifyItem.setEnabled(!isLocked());
    }

    return popup;
  }

  protected MonitorCheckAction getVerifyAction(String title)
  {
    HostProgressView progressView = new HostProgressView();
    Vector monitors = getMonitorsFromTree();
    // The range is twice the monitor count; for example, 4 monitors give 0 to 8.
    progressView.init(0, monitors.size() * 2);
    return new MonitorCheckAction(null, progressView, title, monitors);
  }

  protected Vector getMonitorsFromTree()
  {
    Vector monitors = new Vector();

    // Every child must be a DefaultMutableTreeNode, because of the cast. The list follows the tree
    // order, not the configuration order.
    for(int i = 0;i < getChildCount();i++)
    {
      monitors.add(((DefaultMutableTreeNode)getChildAt(i)).getUserObject());
    }
    return monitors;
  }

  public String toString()
  {
    return description;
  }
}
