/*
 * Modal dialog that lets the user pick an input from file system roots, the current web project or
 * the project's paths. The constructor collects the available roots into a combo box, shows a tree
 * for the chosen root in a scroll pane, and expands it toward the given selection; picking another
 * root in the combo box replaces the tree via getTree. Each tree's selection listener turns the
 * selected node into selectedObject and mirrors it in the input field through toPrettyString. Open
 * keeps that object and Cancel clears it; showOpenDialog blocks while the dialog is shown and
 * reports whether an object remains selected.
 */
package webtool.gui;

import com.ellelia.app.App;
import com.ellelia.file.FileUtil;
import com.ellelia.gui.ActiveTree;
import com.ellelia.gui.DialogUtil;
import com.ellelia.swing.SwingUtil;
import com.ellelia.util.AppLogger;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.file.FileAdaptor;
import webtool.file.WebtoolFileTree;
import webtool.path.BrowserItem;
import webtool.path.BrowserItemAdaptor;
import webtool.path.PathItem;
import webtool.path.PathItemAdaptor;
import webtool.path.PathManager;
import webtool.path.PathTree;
import webtool.project.WebProject;
import webtool.project.gui.WebProjectAdaptor;
import webtool.site.FileReference;
import webtool.site.URLReference;
import webtool.site.WebItem;
import webtool.site.WebItemHandle;
import webtool.site.gui.WebItemAdaptor;

/**
 * Dialog for choosing an input from the file system, the project or its paths.
 */
public class WebtoolInputChooser extends JDialog {

    /**
     * One constraints object is shared by all components; addComponent sets only position and
     * span, so weights, fill, anchor and insets set earlier carry over to every later component
     * until changed.
     */
    private GridBagLayout bag = new GridBagLayout();
    private GridBagConstraints gbc = new GridBagConstraints();
    /**
     * Tree currently in the scroll pane; replaced each time the root changes.
     */
    private ActiveTree tree;
    private JTextField inputField;
    /**
     * Set by the tree selection listener, cleared by Cancel, and read by showOpenDialog and
     * getSelectedObject.
     */
    private Object selectedObject;

    private static final String STR_LOOK_IN = WebtoolConstants.get("look.in");
    private static final String STR_PATHS = WebtoolConstants.get("paths");
    private static final String STR_INPUT = WebtoolConstants.get("input");
    private static final String STR_OPEN = WebtoolConstants.get("open");
    private static final String STR_CANCEL = WebtoolConstants.get("cancel");

    private static final String NL_ILLEGAL_VALUE =
        "Illegal Value for WebtoolInputChooser";

    /**
     * Offers all three kinds of roots.
     */
    public WebtoolInputChooser(WebtoolConsole console,
                               String title, Object selection) {
        this(console, title, selection, true, true, true);
    }

    public WebtoolInputChooser(WebtoolConsole console,
                               String title, Object selection,
                               boolean showFiles,
                               boolean showProject,
                               boolean showPaths) {
        // The true argument makes the dialog modal, which is what lets showOpenDialog wait for
        // Open or Cancel.
        super(console, title, true);

        Container container = getContentPane();
        container.setLayout(bag);

        JLabel label = new JLabel(STR_LOOK_IN);
        gbc.insets = new Insets(4, 4, 4, 4);
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 0.0;
        addComponent(label, 0, 0, 1, 1);

        // Roots are added in the order file system roots, project, paths, so element 0 is the
        // first kind that is both enabled and present.
        Vector roots = new Vector();

        // add file system roots
        if (showFiles) {
            File[] files = File.listRoots();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    roots.add(files[i]);
                }
            }
        }

        // add web projects
        WebProject project = WebtoolApp.getWebtoolApp().getProject();
        // Without a current project neither the project nor its paths are offered, whatever the
        // flags say.
        if (project != null) {
            if (showProject) {
                roots.add(project);
            }

            // add paths, only when the console has a paths tab
            if (console != null) {
                if (console.getTab(STR_PATHS) != null) {
                    if (showPaths) {
                        roots.add(project.getPaths());
                    }
                }
            }
        }
        // The combo box starts with its first root selected; the item listener is added only
        // afterwards, so this initial choice builds no tree.
        final JComboBox comboBox = new JComboBox(roots);
        gbc.weightx = 1.0;
        addComponent(comboBox, 0, 1, 3, 1);

        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        final JScrollPane pane =
            new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                            JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        // Position is (row, column): the tree pane covers rows 1 to 4 and columns 1 to 3.
        addComponent(pane, 1, 1, 3, 4);

        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.SOUTHWEST;
        label = new JLabel(STR_INPUT);
        addComponent(label, 5, 0, 1, 1);

        // toPrettyString gives null for a null selection, which leaves the field empty.
        inputField =
            new JTextField(toPrettyString(selection),
                           30);
        gbc.weightx = 1.0;
        addComponent(inputField, 5, 1, 2, 1);

        // manage combo box change events
        comboBox.addItemListener(new ItemListener() {
            // Also fires for setSelectedItem and setComboBoxValue later in this constructor
            // whenever they change the choice; the field then becomes disabled and read-only,
            // though tree selections still rewrite its text.
            public void itemStateChanged(ItemEvent e) {
                if(e.getStateChange() == ItemEvent.SELECTED) {
                    Object o = e.getItem();
                    // disable the input field and show the tree of the new root
                    inputField.setEnabled(false);
                    inputField.setEditable(false);
                    tree = getTree(o);
                    pane.setViewportView(tree);
                }
            }
        });

        // make open button
        JButton openButton = new JButton(STR_OPEN);
        openButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // note that the selected url is set as the path item tree is
                // browsed, so we don't explicitly set the selection here
                dispose();
            }
        });
        gbc.weightx = 0.0;
        addComponent(openButton, 5, 3, 1, 1);

        // make cancel button
        JButton cancelButton = new JButton(STR_CANCEL);
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Clearing the selection makes showOpenDialog return false.
                selectedObject = null;
                dispose();
            }
        });
        gbc.weightx = 0.0;
        addComponent(cancelButton, 6, 3, 1, 1);

        // if a valid selection is presented through WebtoolInputChooser(), show
        // that root in comboBox and tree
        // otherwise, start with files
        Object root = null;
        // With files shown, the combo box first moves to the root of the application home, then to
        // the root that getRoot finds for the selection.
        if(showFiles) {
            // always show files first if they're shown
            comboBox.setSelectedItem(getRoot(null));
            root = getRoot(selection);
        }
        else {
            // Without files, a missing selection or an empty file reference starts at the first
            // available root instead of the application home root that getRoot would give.
            if (selection == null && roots.size() > 0) {
                root = roots.elementAt(0);
            }
            else if (selection instanceof FileReference
                     && ((FileReference)selection).isEmptyFile()
                     && !showFiles && roots.size() > 0) {
                // an empty file selection starts with the first root
                root = roots.elementAt(0);
            }
            else {
                root = getRoot(selection);
            }
        }
        // The tree is built again after the combo box update, so the pane shows the tree for root
        // whether or not the combo box fired its listener.
        SwingUtil.setComboBoxValue(root, comboBox);

        tree = getTree(root);
        pane.setViewportView(tree);

        // expand tree path in tree to selection
        JViewport port = pane.getViewport();
        port.setViewSize(port.getViewSize());
        // Expansion happens only when the selection type matches the kind of tree shown; any
        // mismatch leaves the tree collapsed at its root.
        if (selection != null) {
            if (tree instanceof WebtoolFileTree) {
                if (selection instanceof FileReference) {
                    ((WebtoolFileTree)tree).setTreePath(
                            ((FileReference)selection).getFile());
                }
            } else if (tree instanceof SiteTree) {
                if (selection instanceof WebItem) {
                    ((SiteTree)tree).setTreePath((WebItem)selection);
                } else if (selection instanceof WebProject) {
                    ((SiteTree)tree).setTreePath((WebProject)selection);
                } else if (selection instanceof WebItemHandle) {
                    // A handle whose item is gone leaves the tree unexpanded.
                    WebItem item = ((WebItemHandle) selection).getWebItem();
                    if (item != null) {
                        ((SiteTree) tree).setTreePath(item);
                    }
                }
           } else if (tree instanceof PathTree) {
                if (selection instanceof BrowserItem ||
                    selection instanceof PathItem) {
                    ((PathTree)tree).setTreePath(selection);
                }
                // Checked separately from the BrowserItem and PathItem test above, not as an else
                // branch.
                if (selection instanceof WebItemHandle) {
                    WebItem item = ((WebItemHandle) selection).getWebItem();
                    if (item != null) {
                        ((PathTree) tree).setTreePath(item);
                    }
                }
            }
        }

        pack();
    }

    /**
     * A WebProject gives a SiteTree, a PathManager a PathTree with a SiteTreeCellRenderer that
     * skips bubbles, a File a file tree rooted there, and null a file tree rooted at the
     * application's sticky directory. Any other object yields null and gets no listeners.
     */
    private ActiveTree getTree(Object obj) {
        ActiveTree ret = null;

        if (obj instanceof WebProject) {
            ret = SiteTree.create((WebProject)obj, true);
        } else if (obj instanceof PathManager) {
            ret = PathTree.create((PathManager)obj, true, showPathItems());
            SiteTreeCellRenderer renderer = new SiteTreeCellRenderer();
            renderer.skipBubbles(true);
            ret.setCellRenderer(renderer);
        } else if (obj instanceof File || obj == null) {
            File file;
            if (obj == null) {
                file = new File(WebtoolApp.getWebtoolApp().getStickyDirectory());
            } else {
                file = (File)obj;
            }
            ret =
                new WebtoolFileTree(file, false) {
                    // Empty override so right-clicks in the file tree show no menu.
                    public void doPopup(Object o, MouseEvent e) { }
                };
        }

        if (ret != null) {
            // disable the tree's own popups
            ret.setPopup(false);

            // if this is a site tree or path tree, allow items to be expanded
            // and collapsed through a popup menu
            if (ret instanceof SiteTree || ret instanceof PathTree) {
                // Final copy of ret for use inside the listener.
                final ActiveTree aTree = ret;
                ret.addMouseListener(new MouseAdapter() {
                    public void mousePressed(MouseEvent e) {
                        // Checking both press and release covers platforms that raise the popup
                        // trigger on either event.
                        if (e.isPopupTrigger()) {
                            popup(e);
                        }
                    }

                    public void mouseReleased(MouseEvent e) {
                        if (e.isPopupTrigger()) {
                            popup(e);
                        }
                    }

                    private void popup(MouseEvent e) {
                        JPopupMenu menu =
                            aTree.addExpandCollapsePopup(null);
                        menu.show(aTree, e.getX(), e.getY());
                    }
                });
            }

            ret.addTreeSelectionListener(
                new TreeSelectionListener() {
                    public void valueChanged(TreeSelectionEvent e) {
                        // A null lead path, as when the selection is cleared, leaves
                        // selectedObject and the field unchanged.
                        TreePath cPath = e.getNewLeadSelectionPath();
                        if (cPath != null) {
                            Object o1 = cPath.getLastPathComponent();
                            if (o1 instanceof WebProjectAdaptor) {
                                selectedObject =
                                    ((WebProjectAdaptor)o1).getWebProject();
                            } else if (o1 instanceof WebItemAdaptor) {
                                selectedObject =
                                    ((WebItemAdaptor)o1).getItem();
                            } else if (o1 instanceof BrowserItemAdaptor) {
                                selectedObject =
                                    ((BrowserItemAdaptor)o1).getItem();
                            } else if (o1 instanceof PathItemAdaptor) {
                                selectedObject =
                                    ((PathItemAdaptor)o1).getItem();
                            } else if (o1 instanceof DefaultMutableTreeNode) {
                                Object o2 =
                                    ((DefaultMutableTreeNode)o1).getUserObject();
                                if (o2 instanceof File) {
                                    selectedObject =
                                        new FileReference((File)o2);
                                }
                            } else {
                                // Unknown node types are reported through AppLogger.firewall and
                                // also keep the previous selection.
                                AppLogger.firewall(NL_ILLEGAL_VALUE);
                            }
                            inputField.setText(toPrettyString(selectedObject));
                        }
                    }
                }
            );
        }
        return ret;
    }

    /**
     * Maps a selection to the combo box root that contains it. Example: with the home under
     * C:\app, home climbs to C:\, and a FileReference for D:\docs\a.html gives D:\. A null item, a
     * URL reference, an empty file reference or a handle without an item starts at home; path and
     * browser items go to the project's PathManager; other web items go to their site's project.
     */
    private Object getRoot(Object item) {
        Object result = null;
        File file;

        // file system root of the application home
        File home = FileUtil.getRoot(new File(App.getApp().getHome()));
        // The result of FileUtil.getRoot is climbed further to its top ancestor, so home is always
        // a parentless File.
        while (home.getParentFile() != null) {
            home = home.getParentFile();
        }

        if (item == null) {
            // no selection - begin with file system root
            result = home;
        } else if (item instanceof URLReference) {
            result = home;
        } else if (item instanceof FileReference) {
            // if selection is empty file, just treat as nothing
            if (((FileReference)item).isEmptyFile()) {
                // begin with file system root
                result = getRoot(null);
            }
            else {
                file = ((FileReference)item).getFile();
                while (file.getParentFile() != null) {
                    file = file.getParentFile();
                }
                result = file;
            }
        } else if (item instanceof WebItem || item instanceof WebProject) {
            // path items belong to the paths, other items to their project
            if (item instanceof PathItem) {
                // PathItem is tested inside the WebItem branch, so path items go to the paths
                // rather than to a project.
                result = getPaths();
            } else if (item instanceof WebProject) {
                result = (WebProject)item;
            } else {
                result = ((WebItem)item).getSite().getProject();
            }
        } else if (item instanceof BrowserItem) {
            result = getPaths();
        } else if (item instanceof WebItemHandle) {
            WebItem wi = ((WebItemHandle) item).getWebItem();
            if (wi != null) {
                if (wi instanceof PathItem) {
                    result = getPaths();
                } else {
                    result = wi.getSite().getProject();
                }
            } else {
                result = home;
            }
        }
        // Covers getPaths returning null when no project is open, and any item type not handled
        // above.
        if (result == null) {
            result = home;
        }
        return result;
    }

    /**
     * Null when no project is open.
     */
    private PathManager getPaths() {
        PathManager ret = null;
        WebProject project = WebtoolApp.getWebtoolApp().getProject();
        if (project != null) {
            ret = project.getPaths();
        }
        return ret;
    }

    /**
     * BrowserItem is tested before PathItem and PathItem before WebItem, so path items show
     * toString rather than a URL, and a web item without a URL falls back to its display string. A
     * file wrapper whose file does not exist gives an empty string; null gives null.
     */
    private String toPrettyString(Object obj) {
        String ret = null;

        if (obj instanceof BrowserItem) {
            ret = ((BrowserItem)obj).displayString();
        } else if (obj instanceof PathItem) {
            ret = obj.toString();
        } else if (obj instanceof WebItem) {
            ret = ((WebItem)obj).getURL();
            if (ret == null) {
                ret = ((WebItem)obj).displayString();
            }
        } else if (obj instanceof FileAdaptor || obj instanceof FileReference) {
            // if file doesn't exist, show nothing
            File f = null;
            if (obj instanceof FileAdaptor) {
                f = ((FileAdaptor)obj).getFile();
            } else if (obj instanceof FileReference) {
                f = ((FileReference)obj).getFile();
            }
            if (!f.exists()) {
                ret = "";
            } else {
                ret = obj.toString();
            }
        } else if (obj != null) {
            ret = obj.toString();
        }

        return ret;
    }

    public boolean showOpenDialog() {
        DialogUtil.centerDialog(getOwner(), this);
        // show on this modal dialog returns only once it is hidden or disposed; only Cancel clears
        // selectedObject, so closing the window keeps the last tree selection and returns true if
        // there was one.
        show();
        if (selectedObject != null) {
            return true;
        }
        return false;
    }

    public final Object getSelectedObject() {
        return selectedObject;
    }

    /**
     * Can differ from getSelectedObject: the text may be typed while the field is editable,
     * whereas selectedObject comes only from tree selections.
     */
    public String getInputName() {
        return inputField.getText();
    }

    /**
     * row maps to gridy and column to gridx, the reverse of the argument order.
     */
    protected void addComponent(Component addOn, int row, int column,
                                int width, int height) {
        Container container = getContentPane();
        gbc.gridx = column;
        gbc.gridy = row;
        gbc.gridwidth = width;
        gbc.gridheight = height;
        bag.setConstraints(addOn, gbc);
        container.add(addOn);
    }

    /**
     * Passed to PathTree.create when a paths tree is built; a subclass can override it to return
     * false.
     */
    public boolean showPathItems() {
        return true;
    }
}
