/*
 * A panel listing the hidden regression entries kept in a browser item's "REGRESSIONCONTROLS"
 * table, keyed by PathItemInfo. Selecting a single entry shows an editor for its RegressionInfo.
 * The popup menu can delete entries, restore them as required path items under the browser item,
 * or show their post data. The list model and the table are kept in step: each delete or restore
 * removes the key from both.
 */
package webtool.path;

import com.ellelia.app.App;
import com.ellelia.app.Lockable;
import com.ellelia.gui.PopupUtil;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import webtool.app.WebtoolConstants;
import webtool.site.AuxHashtable;
import webtool.site.WebItem;
import webtool.site.gui.PostArgsPanel;
import webtool.tool.RegressionInfo;
import webtool.tool.RegressionInfoPanel;

public class HiddenControls extends JPanel implements Lockable {
	
	private static final String
						STR_DELETE = WebtoolConstants.get("delete"),
						STR_RESTORE = WebtoolConstants.get("restore"),
    					STR_VIEW_POST_DATA = WebtoolConstants.get("view.post.data"),
                     	STR_POST_DATA = WebtoolConstants.get("post.data"),
	                 	NL_CENTER = "Center",
	                 	NL_NORTH = "North";
	
    JList list;
    DefaultListModel ids = new DefaultListModel();
    BrowserItem bi;
    Hashtable controls;
    RegressionInfoPanel panel;
    JPanel p;
    
	public HiddenControls(BrowserItem bi) {
		super(new BorderLayout());
		this.bi = bi;
		AuxHashtable ah = (AuxHashtable)bi.getData("REGRESSIONCONTROLS");
		// Without the table the panel stays empty, and list, panel and controls remain null.
		if (ah == null) return;
		controls = ah.getHashtable();
		Enumeration en = controls.keys();
		while (en.hasMoreElements()) {
	        PathItemInfo id = (PathItemInfo)en.nextElement();
			// Only keys with a non-null value are listed.
			if (controls.get(id) != null)
			    ids.addElement(id);
		}
		
		p = new JPanel(new BorderLayout());
		add(NL_CENTER, p);
		
		list = new JList(ids);
		list.setVisibleRowCount(5);
		list.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent event) {
				// Ignores intermediate events while a selection drag is still in progress.
				if (list.getValueIsAdjusting())
					return;
				p.removeAll();
				// Edits in the previous editor are applied before it is discarded.
				if (panel != null)
				    panel.apply();
				int sz = list.getSelectedIndices().length;
				// An editor appears only for exactly one selected entry; with zero or several
				// selected, panel is set to null.
				if (sz == 1) {
				    PathItemInfo id = (PathItemInfo)list.getSelectedValue();
				    if (id != null) {
				        panel = new RegressionInfoPanel(
				    		id.getMIMEType(), (RegressionInfo)controls.get(id));
				        p.add(NL_CENTER, panel);
				    } else
				        panel = null;
				} else
				    panel = null;
				p.revalidate();
				p.repaint();
			}
		});
		list.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
                if (e.isPopupTrigger())
                    popup(e);
			}
			public void mouseReleased(MouseEvent e) {
                if (e.isPopupTrigger())
                    popup(e);
			}
		});
		add(NL_NORTH, new JScrollPane(list,
			ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
			ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER));
	}

    /**
     * The selection size and the clicked row are captured when the menu opens. If rows are
     * selected, actions apply to them; otherwise they apply to the clicked row.
     */
    void popup(MouseEvent e) {
        final int selSize = list.getSelectedIndices().length;
        final int idx = list.locationToIndex(e.getPoint());
        if (selSize == 0 && idx < 0)
            return;
        
        JPopupMenu menu = new JPopupMenu();
        JMenuItem item = new JMenuItem(STR_DELETE);
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                if (selSize > 0) {
	                // Going backwards keeps removals from shifting the indices of rows not yet
	                // visited.
	                for (int i=ids.size()-1; i>=0; i--) {
	                    if (list.isSelectedIndex(i)) {
	   	                    controls.remove(ids.elementAt(i));
							ids.removeElementAt(i);
	                    }
	                }
                }
                else if (idx >= 0) {
	                controls.remove(ids.elementAt(idx));
					ids.removeElementAt(idx);
                }
            }});
        menu.add(item);
        item = new JMenuItem(STR_RESTORE);
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                if (selSize > 0) {
	                for (int i=ids.size()-1; i>=0; i--) {
	                    if (list.isSelectedIndex(i)) {
                            // Restoring reads the RegressionInfo from controls, so it must come
                            // before the key is removed.
                            restoreItem((PathItemInfo)ids.elementAt(i));
	   	                    controls.remove(ids.elementAt(i));
							ids.removeElementAt(i);
	                    }
	                }
                }
                else if (idx >= 0) {
                    restoreItem((PathItemInfo)ids.elementAt(idx));
	                controls.remove(ids.elementAt(idx));
					ids.removeElementAt(idx);
                }
            }});
        menu.add(item);
        // Post data is offered only for a single target row: the selected one, or the clicked row
        // when nothing is selected.
        if (selSize <= 1 && idx >= 0) {
            int i = selSize == 1 ? list.getSelectedIndex() : idx;
            final String post = ((PathItemInfo)ids.elementAt(i)).getPost();
            if (post != null) {
                menu.addSeparator();
                item = new JMenuItem(STR_VIEW_POST_DATA);
                item.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent ae) {
                        JOptionPane.showMessageDialog(App.getAppConsole(), new PostArgsPanel(post, false),
										STR_POST_DATA, JOptionPane.PLAIN_MESSAGE);
                    }});
                menu.add(item);
            }
        }
        PopupUtil.show(menu, list, e.getX(), e.getY());
    }
    
	public void lock() {
        setEnabled(false);
	}

	public void unlock() {
        setEnabled(true);
	}

	/**
	 * Guards handle a panel built without regression data and a state where no editor is shown.
	 */
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
        if (list != null)
            list.setEnabled(enabled);
        if (panel != null)
            panel.setEnabled(enabled);
	}
	
	public void apply() {
        if (panel != null)
            panel.apply();
	}
	
	/**
	 * Builds a new path item under the browser item from the stored URL, argument, post data and
	 * MIME type, and attaches the regression info. The item is marked required and persistently
	 * missing, then the path tree is refreshed.
	 */
	void restoreItem(PathItemInfo id) {
	    PathItem pi = new PathItem(bi, id.getURL());
	    pi.setArg(id.getArg());
        pi.setPostData (id.getPost());
        pi.putData("RegressionTests", (RegressionInfo)controls.get(id));
	    pi.setMIMEType(id.getMIMEType());
	    pi.setRequired(true);
	    pi.putData("MISSING", WebItem.PERSISTENT_TRUE);
	    PathUtil.updateTree(bi);
	}
}
