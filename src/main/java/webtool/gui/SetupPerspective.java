/*
 * Setup perspective: a horizontal split with a right-tabbed pane on the left and a control area on
 * the right. Console components are inserted as tabs at positions from TabsOrder and are removed
 * by name. The right side shows one control at a time and remembers who put it there, so only that
 * owner's removeControl clears it. doFileViewer must run before getFileViewer returns anything but
 * null.
 */
package webtool.gui;

import com.ellelia.gui.ConsoleComponent;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeListener;

import webtool.app.WebtoolApp;

public class SetupPerspective extends Perspective
{
  private FileViewer fileViewer;
  private JSplitPane splitPane;
  private JTabbedPane tabbedPane;
  private JPanel rightSide;
  private int selectedIndex;
  private Object currentOwner;
  
  public SetupPerspective(WebtoolApp app, WebtoolConsole wc, WebtoolConsoleDelegate wcd) 
  {
    super("Setup", app, wc, wcd);

    setLayout(new BorderLayout());

    tabbedPane = new JTabbedPane(JTabbedPane.RIGHT);

    rightSide = new JPanel(new BorderLayout());
    
    splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, tabbedPane, rightSide);
    // The divider starts where the saved preferences put it.
    splitPane.setDividerLocation(app.getPreferences().getSplitPaneDivider());
    
    add(splitPane, BorderLayout.CENTER);
  }
  
  public void showTab(String name)
  {
    int tab = tabbedPane.indexOfTab(name);
    // indexOfTab gives -1 for an unknown name, and then the selection is left alone.
    if (tab != -1)
      tabbedPane.setSelectedIndex(tab);
  }
  
  /** Called once the perspectives can take the viewer's tab. */
  void doFileViewer()
  {
    fileViewer = new FileViewer(app, delegate);
    fileViewer.setVisible(app.getWebtoolPreferences().isItemVisible(2));
  }
  
  public FileViewer getFileViewer()
  {
    return fileViewer;
  }
  
  void insertTab(ConsoleComponent cc)
  {
    int index = TabsOrder.getIndex(cc.getName(), tabbedPane);
    tabbedPane.insertTab(cc.getName(), cc.getIcon(), cc.getComponent(), cc.getTips(), index);
    // revalidate so the layout reflects the new tab
    tabbedPane.revalidate();
  }

  void removeTab(String name)
  {
    int index = tabbedPane.indexOfTab(name);
    if (index != -1)
    {
      tabbedPane.remove(index);
      tabbedPane.revalidate();
    }
  }

  void addTabChangeListener(ChangeListener cl)
  {
    tabbedPane.addChangeListener(cl);
  }
  
  void showControl(Component c, Object owner)
  {
    rightSide.removeAll();
    // A null component only empties the area and leaves currentOwner as it was.
    if (c != null)
    {
      rightSide.add(c);
      currentOwner = owner;
    }
    rightSide.revalidate();
    rightSide.repaint();
  }
  
  void removeControl(Object owner)
  {
    // Compared by reference, so a caller that was not the last one to show a control leaves the
    // area untouched.
    if (currentOwner == owner)
    {
      // owner is deleting control
      rightSide.removeAll();
      rightSide.revalidate();
      rightSide.repaint();
    }
  }
  
  Component getSelectedComponent()
  {
    return tabbedPane.getSelectedComponent();
  }
  
  void takeTabSnapshot()
  {
    selectedIndex = tabbedPane.getSelectedIndex();
  }
  
  void restoreTabSnapshot()
  {
    // The saved index is checked against the current tab count, so a snapshot of index 3 is
    // skipped once only 3 tabs remain; a -1 saved from an empty pane is skipped too.
    if (selectedIndex > -1 && tabbedPane.getTabCount() > selectedIndex)
      tabbedPane.setSelectedIndex(selectedIndex);
  }
}
