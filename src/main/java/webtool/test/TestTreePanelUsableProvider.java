/*
 * Wraps a TestTreePanel as the view object that the application's menus and commands talk to.
 * Close, save and save-as are each routed either to the panel or, when the panel's test hangs
 * directly under a WebProject, to project-wide handlers in WebtoolApp and SiteTree. insideProject
 * makes that choice again on every call, so behaviour follows the test's current parent.
 * addMenuItems builds the edit menu: undo and redo go through the application Invoker, and the
 * clipboard and delete actions go to the panel's selection methods.
 */
package webtool.test;

import com.ellelia.app.App;
import com.ellelia.app.Invoker;
import com.ellelia.gui.Closeable;
import com.ellelia.gui.Editor;
import com.ellelia.gui.HelpfulPanel;
import com.ellelia.gui.Saveable;
import com.ellelia.tool.Usable;
import com.ellelia.tool.UsableProvider;
import com.ellelia.util.BaseLocation;

import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.gui.SiteTree;
import webtool.project.WebProject;

public class TestTreePanelUsableProvider extends HelpfulPanel implements UsableProvider, Closeable, Saveable, Editor
{
    private static final String STR_UNDO = WebtoolConstants.get("undo");
    private static final String STR_REDO = WebtoolConstants.get("redo");
    
    private static final String STR_CUT = WebtoolConstants.get("cut");
    private static final String STR_COPY = WebtoolConstants.get("copy");
    private static final String STR_PASTE = WebtoolConstants.get("paste");
    
    private static final String STR_DELETE = WebtoolConstants.get("delete");
    
    /**
     * The scenario panel displayed in the view.
     */
    private TestTreePanel panel;
    /**
     * Returned as the closeable name in both the project and the standalone case.
     */
    private static final String PROJECT = WebtoolConstants.get("project");
    /**
     * Creates a <code>TestTreePanelUsableProvider</code> with the specified layout manager and scenario panel.
     * @param layout the layout manager to arrange the specified <code>panel</code> with.
     * @param panel the scenario panel displayed in the view, also used as the navigation component.
     */
    public TestTreePanelUsableProvider(LayoutManager layout, TestTreePanel panel)
    {
        super(layout, panel);
        this.panel = panel;
    }
    /**
     * Delegates to the panel's tree, so the result tracks whatever that tree currently has
     * selected.
     */
    public Usable getSelectedUsable()
    {
        return panel.getTree().getSelectedUsable();
    }
    /**
     * @return the scenario panel displayed in the view.
     */
    public TestTreePanel getPanel()
    {
        return panel;
    }
    /*
     * Returns true iff the test displayed by this instance belongs to a project, false otherwise.
     */
    private boolean insideProject()
    {
        Test t = panel.getTest();
        // Only a direct parent branch that is a WebProject counts; a null test or any other parent
        // gives false, which sends close and save to the panel.
        if (t != null && t.getParentBranch() instanceof WebProject) return true;
        return false;
    }
    
    // ------------ Closeable methods ----------
    public void close() {
        // Inside a project, closing this view closes the whole project through WebtoolApp rather
        // than just the panel.
        if (insideProject()) {
            WebtoolApp app = WebtoolApp.getWebtoolApp();
            app.closeProject(true);
        } else {
            panel.close();
        }
    }
    public String getCloseableName()
    {
        return PROJECT;
    }

    // ------------- Saveable methods ---------------
    public boolean allowSave()
    {
    	
        // A standalone test may be saved only once it has a file, so a new test reports false here
        // even though save() would fall back to saveAs().
        if (insideProject()) {
            return SiteTree._allowSave();
        } else if (panel.getTest() != null) {
        	if (panel.getTest().getFile() != null)
        		return true;
        	else
        		return false;
        } else return false;
    }
    public void save()
    {
        if (insideProject()) {
            SiteTree.save(false);
        } else {
        	// file also stays null when there is no test at all, which routes to saveAs() as well.
        	BaseLocation file = null;
        	if (panel.getTest() != null)
        		file = panel.getTest().getFile();
        	// Without a file, ask for one
        	if (file == null) {
        		panel.saveAs();
        	} else {
        		panel.save();
        	}
        
        }
    }
    public void saveAs()
    {
        if (insideProject()) {
            // SiteTree.save gets false from save() and true from here; a standalone test always
            // prompts through panel.saveAs().
            SiteTree.save(true);
        } else {
            panel.saveAs();
        }
    }
    // ------------- Editor methods ---------------
    public void addMenuItems(JMenu menu) {
        // Undo and redo enabled states are read once, when the menu is built; their listeners look
        // up the Invoker again at click time, and their accelerators are set directly, so those
        // keys do fire the items.
        Invoker invoker = App.getApp().getInvoker();
        JMenuItem item = new JMenuItem(STR_UNDO, KeyEvent.VK_U);
        item.setEnabled(invoker.canUndo());
        item.setAccelerator(KeyStroke.getKeyStroke("control Z"));
        item.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent ev) {
                App.getApp().getInvoker().undo();
            }
        });
        menu.add(item);
        item = new JMenuItem(STR_REDO, KeyEvent.VK_R);
        item.setEnabled(invoker.canRedo());
        item.setAccelerator(KeyStroke.getKeyStroke("control Y"));
        item.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent ev) {
                App.getApp().getInvoker().redo();
            }
        });
        menu.add(item);
        
        menu.addSeparator();
        
        item = new JMenuItem(STR_CUT, KeyEvent.VK_T);
        initItemAccelerator(item, KeyStroke.getKeyStroke("control X"));
        item.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent event) {
                panel.cutSelection();
            }
        });
        menu.add(item);
        
        item = new JMenuItem(STR_COPY, KeyEvent.VK_C);
        initItemAccelerator(item, KeyStroke.getKeyStroke("control C"));
        item.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent event) {
                panel.copySelection();
            }
        });
        menu.add(item);
        
        item = new JMenuItem(STR_PASTE, KeyEvent.VK_P);
        initItemAccelerator(item, KeyStroke.getKeyStroke("control V"));
        item.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent event) {
                panel.pasteSelection();
            }
        });
        menu.add(item);
        
        menu.addSeparator();
        
        item = new JMenuItem(STR_DELETE, KeyEvent.VK_D);
        initItemAccelerator(item, KeyStroke.getKeyStroke("DELETE"));
        item.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent event) {
                panel.deleteSelection();
            }
        });
        menu.add(item);
    }
    /**
     * Helper method that shows the accelerator on the menu item while binding the key
     * to a no-op action in the item's window input map.
     */
    private void initItemAccelerator(JMenuItem menuItem, KeyStroke keyStroke){
        // The look-and-feel's accelerator binding sits in a parent input map, so this entry in the
        // item's own WHEN_IN_FOCUSED_WINDOW map is found first and the key runs the no-op instead
        // of the listener; the shortcut still shows on the item and clicking still fires it.
        Action nopAction = new AbstractAction(){
            public void actionPerformed(ActionEvent e)
            {
            }
        };
        menuItem.setAccelerator(keyStroke);
        menuItem.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(keyStroke , "doNothing");
        menuItem.getActionMap().put("doNothing", nopAction);
    }

    /**
     * Returns this provider, so two open views have distinct keys even when they show the same
     * test.
     */
    public Object getUndoKey() {
        return this;
    }
}
