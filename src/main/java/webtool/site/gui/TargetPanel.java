package webtool.site.gui;

import com.ellelia.app.Lockable;
import com.ellelia.swing.TreePathMapper;
import com.ellelia.swing.TreeSnapshot;
import com.ellelia.swing.TreeUtil;
import com.ellelia.util.AppLogger;
import com.ellelia.util.CopyFailedException;
import com.ellelia.util.CopyUtil;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import webtool.app.WebtoolConstants;
import webtool.site.AuxDataVector;
import webtool.site.AuxTargetInfo;
import webtool.site.TargetInfo;
import webtool.site.TargetLocation;
import webtool.site.TransientTargetInfo;
import webtool.site.WebItem;
import webtool.site.WebSite;

/**
 * This class displays a GUI used to manage the targets belonging to a website.
 * A target can use for example an FTP destination, an HTTP destination, or the 
 * local file system.
 * This class creates a child TargetControlPanel for each existing target for 
 * the site and allows switching between each. TargetPanel also allows 
 * creation of new targets, deleting existing targets, renaming targets, 
 * or copying the properties from an existing target to a new, brand new target.
 */
public class TargetPanel
    extends JPanel
    implements Lockable
{

    private static final String STR_RENAME;
    private static final String STR_DELETE;
    private static final String STR_COPY;
    private static final String STR_CREATE;
    private static final String STR_NEW_TARGET;
    private static final String STR_ENTER_NEW_NAME;
    private static final String STR_CREATE_TARGET;
    private static final String STR_RENAME_TARGET;
    private static final String STR_COPY_OF;
    private static final String STR_COPY_TARGET;
    private static final String NL_TARGETS_BACKUP = "targets backup";
    private static final String NL_CURRENT_TARGET = "Current target ";
    private static final String NL_NOT_IN_LIST = " is not in the list of targets";
    private static final String NL_CENTER = "Center";
    private static final String NL_NORTH = "North";
    private static final String NL_EAST = "East";

    /**
     * site : Website to handle targets for.
     */
    WebSite site;
    /**
     * targetControls : Each element in this model is a TargetControlPanel as a GUI to 
     * edit one of the target items.
     */
    javax.swing.DefaultComboBoxModel targetControls;    
    /**
     * currentTarget : New selected target
     */
    TargetLocation currentTarget;
    /**
     * originalTarget : Target when TargetPanel is displayed
     */
    TargetLocation originalTarget;
    /**
     * parentWindow : Main creation and modification dialog
     */
    Window parentWindow;
    /**
     * selectedPanel : Panel selected in the user interface
     */
    TargetControlPanel selectedPanel = null;
    /**
     * targetSelector : Target selector panel in the user interface
     */
    JComboBox targetSelector;
    JButton renameButton;
    JButton deleteButton;
    JButton copyButton;
    JButton createButton;

    /**
     * This backup string is used for saving a copy of old target info so the
     * updates that happen to the target info while editing targets can be
     * undone.
     */
    final static String BACKUP = NL_TARGETS_BACKUP;

    /**
     * Create  a GUI for managing the targets for the site given.
     * @param parent Main creation and modification dialog
     * @param webSite Web site that targets are modified for
     */
    public TargetPanel(Window parent, WebSite webSite) {
        // Layout: selector and buttons in North, the selected target's control panel in Center.
        super(new BorderLayout());
        parentWindow = parent;
        site = webSite;

        JPanel panel = new JPanel(new BorderLayout());

        // Create target list entries...
        Vector targets = site.getTargets();

        // Save task targets current setting in site
        currentTarget = site.getTarget();

        // Save task target before udpates
        originalTarget = currentTarget;

        // Step through all web items, saving old targets info as we go
        Enumeration elements = site.allElements();

        // Every item and each item in its script args gets its target info saved under BACKUP
        // before any panel can edit it. cancel() walks the same set in the same way to restore it.
        while (elements.hasMoreElements()) {
            WebItem item = (WebItem) elements.nextElement();

            // Save target info for the web item
            AuxDataVector sv = item.getScriptArgs();
            if (sv != null) {
                Iterator it = sv.iterator();
                while (it.hasNext()) {
                    backupTargetInfo((WebItem) it.next());
                }
            }
            backupTargetInfo(item);
        }

        // Loop around and create a control for each target
        targetControls = new javax.swing.DefaultComboBoxModel();
        Iterator it = targets.iterator();
        while (it.hasNext()) {
            TargetLocation target = (TargetLocation) it.next();
            // One control panel per existing target. The one whose target is the site's current
            // target, compared by identity, becomes the initial selection.
            TargetControlPanel tcp =
                new TargetControlPanel(parentWindow, site, target);
            targetControls.addElement(tcp);

            // Check if a target panel should be selected
            if (target == currentTarget) {
                selectedPanel = tcp;
            }
        }

        // Create JComboBox for navigation between each target tab gui...
        targetSelector = new JComboBox(targetControls);

        // Select current target as selected in the main JCombobox
        if (selectedPanel != null) {
            targetSelector.setSelectedItem(selectedPanel);
        } else {
            AppLogger.firewall(NL_CURRENT_TARGET + "\"" + currentTarget + "\"" +
                               NL_NOT_IN_LIST);
        }

        // When target selected, change target control panel on display
        targetSelector.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                // A selection change fires DESELECTED for the old item and then SELECTED for the
                // new one. Ignoring the first makes the switch run once.
                if (e.getStateChange() == ItemEvent.DESELECTED) {
                    return;
                }

                int idx = targetSelector.getSelectedIndex();

                if (idx == -1) {
                    AppLogger.firewall("");
                    return;
                }

                // Get old location in tree
                int oldTab = selectedPanel.getSelectedIndex();
                TreeSnapshot snapshot = null;

                if (oldTab == 1) {
                    snapshot = TreeUtil.makeSnapshot(selectedPanel.
                        publishChooser.tree);
                }

                TargetControlPanel tcp = (TargetControlPanel)
                    targetControls.getElementAt(idx);

                tcp.setSelectedIndex(oldTab);

                // Restore location in tree
                if (snapshot != null) {
                    // Each panel has its own adaptor objects, so old and new nodes are matched by
                    // the identity of the WebItem they wrap.
                    TreePathMapper mapper = new TreePathMapper(tcp.
                        publishChooser.tree) {
                        public boolean match(Object path, Object snap) {
                            WebItemAdaptor newAdapter = (WebItemAdaptor) path;
                            WebItemAdaptor oldAdapter =
                                (WebItemAdaptor) snap;

                            if (newAdapter.getItem() == oldAdapter.getItem()) {
                                return true;
                            } else {
                                return false;
                            }
                        }
                    };

                    // Collapse first so that, after the snapshot is applied, only the paths open
                    // in the old tree are open.
                    TreeUtil.collapse(tcp.
                                      publishChooser.tree);
                    TreeUtil.applySnapshot(tcp.publishChooser.tree,
                                           snapshot, mapper);
                }

                currentTarget = tcp.getTarget();
                selectedPanel = tcp;

                panel.removeAll();

                panel.add(NL_CENTER, selectedPanel);

                // The site's target changes as soon as the selection does. cancel() puts
                // originalTarget back.
                site.setTarget(currentTarget);

                // Update tree to include new target selection
                if (tcp.publishChooser != null) {
                    tcp.publishChooser.updateTree();
                }

                // The Center child was swapped, so the layout must be redone.
                revalidate();

            }
        });

        // Create ones new panel for target selector
        JPanel p = new JPanel(new BorderLayout());
        p.add(NL_CENTER, targetSelector);
        add(NL_NORTH, p);

        // Now build the rest of the interface
        panel.add(NL_CENTER, selectedPanel);
        add(NL_CENTER, panel);

        // Add buttons that'll be used to modify the target list
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 0));

        renameButton = new JButton(STR_RENAME);
        renameButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                renameTarget();
            }
        });
        buttons.add(renameButton);
        if (site.isLocked()) {
            renameButton.setEnabled(false);
        }

        deleteButton = new JButton(STR_DELETE);
        deleteButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                deleteTarget();
            }
        });
        buttons.add(deleteButton);
        // With one target or fewer, delete stays off, so the list never becomes empty.
        if (site.isLocked() || (targetSelector.getItemCount() <= 1)) {
            deleteButton.setEnabled(false);
        }

        copyButton = new JButton(STR_COPY);
        copyButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                copyTarget();
            }
        });
        buttons.add(copyButton);
        if (site.isLocked()) {
            copyButton.setEnabled(false);
        }

        createButton = new JButton(STR_CREATE);
        createButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                createTarget();
            }
        });
        buttons.add(createButton);
        if (site.isLocked()) {
            createButton.setEnabled(false);
        }

        p.add(NL_EAST, buttons);
    }

    /**
     * Apply changes made to each target control panel.
     * @param force true to go on even if a target control panel fails to apply
     * @return true if the changes have been applied successfully
     */
    public boolean apply(boolean force) {

        // Two passes. First apply each panel and add any target the site lacks. Then remove site
        // targets that have no panel or no destination.
        Vector targets = site.getTargets();

        // First, check for new targets added by the TargetControlPanels
        for (int i = 0; i < targetControls.getSize(); i++) {
            TargetControlPanel tcp = (TargetControlPanel)
                targetControls.getElementAt(i);

            // Without force, the first failing panel stops everything. Later panels are not
            // applied and the backup is kept, so cancel() can still undo.
            if (!tcp.apply(force) && !force) {
                return false;
            }

            TargetLocation target = tcp.getTarget();

            if (!targets.contains(target)) {
                targets.addElement(target);
            }
        }

        // Now check for targets removed
        targets = site.getTargets();

        // Walks from the end so that, if removeTarget shrinks this vector, indices still to be
        // visited do not shift.
        for (int i = targets.size() - 1; i >= 0; i--) {
            TargetLocation target = (TargetLocation) targets.elementAt(i);
            boolean found = false;
            for (int j = 0; j < targetControls.getSize(); j++) {
                TargetControlPanel tcp = (TargetControlPanel)
                    targetControls.getElementAt(j);

                if (target == tcp.getTarget()) {
                    found = true;
                    break;
                }
            }

            // A target is dropped when no panel holds it any more, or when it is neither local nor
            // has an FTP or HTTP connection.
            if (!found || ((!target.isLocal()) && (!target.hasFTPConnection()) &&
                           (!target.hasHTTPConnection()))) {

                // A message is shown only for a target that has a panel but no destination, and
                // only while more than one target is listed.
                if (found && (targets.size() > 1)) {
                    AppLogger.showMessage(
                        WebtoolConstants.get("removing.target.no.compound",
                                             target.getName()));
                }
                site.removeTarget(target);
            }
        }

        // The current target is kept only if it is still in the list after removals.
        if ((currentTarget != null) && targets.contains(currentTarget)) {
            site.setTarget(currentTarget);
        }

        // Success; clear the backup data
        site.clearData(BACKUP);

        return true;

    }

    /**
     * Cancel all changes made to the site.
     */
    public void cancel() {
        // Nothing to restore without a site.
        if (site == null) {
            return;
        }

        // Undoes the live setTarget calls made by the selector.
        site.setTarget(originalTarget);

        // Restore old targets info
        Enumeration elements = site.allElements();
        while (elements.hasMoreElements()) {
            WebItem item = (WebItem) elements.nextElement();

            // Restore target info for the web item
            AuxDataVector sv = item.getScriptArgs();
            if (sv != null) {
                Iterator it = sv.iterator();
                while (it.hasNext()) {
                    restoreTargetInfo((WebItem) it.next());
                }
            }
            restoreTargetInfo(item);
        }

        // Restored target data can change item icons, so the root is told to refresh them.
        if (site.getRoot() != null) {
            site.getRoot().iconStateChanged();
        }
    }

    /**
     * Add an action listener to every target control panel.
     * @param l The action listener to add
     */
    public void addActionListener(ActionListener l) {
        // The listener goes to the panels that exist now. Panels created later by create or copy
        // do not get it.
        for (int i = 0; i < targetControls.getSize(); i++) {
            TargetControlPanel tcp = (TargetControlPanel)
                targetControls.getElementAt(i);
            tcp.addActionListener(l);
        }
    }

    /**
     * Create a task target.  User is prompted for the name and a uniqueness test is performed.
     */
    private void createTarget() {
        // Get a unique name for the new target
        String dummyName = getUniqueName(STR_NEW_TARGET);

        // Show dialog to enter a new target
        String name = (String) JOptionPane.showInputDialog (parentWindow, STR_ENTER_NEW_NAME,
                                                            STR_CREATE_TARGET, JOptionPane.QUESTION_MESSAGE,
                                                            null, null, dummyName);

        // null means the dialog was cancelled. Nothing is created.
        if (name == null) {
            return;
        }

        // Check target name length
        if (name.length() == 0) {
            // An empty entry falls back to the default name, which is then made unique like any
            // other.
            name = STR_NEW_TARGET;
        }

        // Get a real name
        name = getUniqueName(name);

        // Create a new target location
        TargetLocation target = new TargetLocation(name, site.getUniqueTargetId());

        // Build a target control panel for the new target
        TargetControlPanel tcp = new TargetControlPanel(parentWindow, site, target);

        // Add to combobox
        targetControls.addElement(tcp);

        // Select new target
        targetSelector.setSelectedItem(tcp);

        // Enable delete button
        deleteButton.setEnabled(true);
    }

    /**
     * Delete the currently selected task target.
     */
    private void deleteTarget() {

        // Remove from combobox
        targetControls.removeElement(selectedPanel);

        // updateUI refreshes the combo box after its model lost an element.
        targetSelector.updateUI();

        // Select first target by default
        targetSelector.setSelectedIndex(0);

        // Disable delete button if there's only one target
        if (targetSelector.getItemCount() <= 1) {
            deleteButton.setEnabled(false);
        }
    }

    /**
     * Rename the currently selected task target.  The user is prompted for the
     * new name and a uniqueness test is performed.
     */
    public void renameTarget() {
        // Display dialog target name using JOptionPane dialog box
        String name = (String) JOptionPane.showInputDialog(parentWindow,
            STR_ENTER_NEW_NAME, STR_RENAME_TARGET, JOptionPane.QUESTION_MESSAGE,
            null, null, selectedPanel.getTargetName());

        // An empty or unchanged name returns early. Otherwise isUniqueName would find the panel's
        // own name and a suffix would be added.
        if (name == null || name.length() == 0 || name.equals(selectedPanel.getTargetName())) {
            return;
        }

        // Get a real name
        name = getUniqueName(name);

        // Set new name
        selectedPanel.setTargetName(name);

        targetSelector.updateUI();
    }

    /**
     * Copy the currently selected task target along with any referenced web item
     * information to a new target with a different name.  The user is prompted
     * for the new name and a uniqueness test is performed.
     */
    public void copyTarget() {

        try {

            // Create temporal String name
            String copyName;
            String targetName = selectedPanel.getTargetName();
            // A name that already starts with the "copy of" prefix is reused as is, and
            // getUniqueName adds a number. This avoids stacking the prefix.
            if (targetName.startsWith(STR_COPY_OF + " ")) {
                copyName = targetName;
            } else {
                copyName = WebtoolConstants.get("copy.of.compound", targetName);
            }

            // Make sure that default name proposed is unique
            copyName = getUniqueName(copyName);

            // Display dialog target name using JOptionPane dialog box
            String name = (String) JOptionPane.showInputDialog(parentWindow,
                STR_ENTER_NEW_NAME, STR_COPY_TARGET, JOptionPane.QUESTION_MESSAGE,
                null, null, copyName);

            if (name == null) {
                return;
            }

            // Check target name length
            if (name.length() == 0) {
                if (targetName.startsWith(STR_COPY_OF + " ")) {
                    name = targetName;
                } else {
                    name = WebtoolConstants.get("copy.of.compound", targetName);
                }
            }

            // Get a new name
            name = getUniqueName(name);

            // Copy the target and set new name
            TargetLocation target = selectedPanel.getTarget();
            // If CopyUtil.copy throws CopyFailedException, it is logged and no target is added.
            TargetLocation newTarget = (TargetLocation) CopyUtil.copy(target);
            newTarget.setName(name);
            // A fresh ID keeps the new target's per-item TargetInfo records apart from the
            // source's.
            newTarget.setID (site.getUniqueTargetId());

            // Copy all the target info from the source target to the new target
            Enumeration elements = site.allElements();

            // Loop around looking for the target and copying out info
            while (elements.hasMoreElements()) {
                // Every item that holds info for the source target, including items in its script
                // args, gets a copy keyed to the new target.
                WebItem item = (WebItem) elements.nextElement();

                // Copy target info for the source web item
                AuxDataVector sv = item.getScriptArgs();
                if (sv != null) {
                    Iterator it = sv.iterator();
                    while (it.hasNext()) {
                        copyTargetInfo((WebItem) it.next(), target, newTarget);
                    }
                }
                copyTargetInfo(item, target, newTarget);
            }

            // Add to combobox
            TargetControlPanel tcp = new TargetControlPanel(parentWindow, site, newTarget);
            targetControls.addElement(tcp);

            // Select new target
            targetSelector.setSelectedItem(tcp);

            // Enable delete button
            deleteButton.setEnabled(true);
        } catch (CopyFailedException e) {
            AppLogger.logException(e);
        }
    }

    /**
     * Copy all the target-specific web item data from the specified old target to the specified new
     * target in the specified web item. This is used when copying all data from one target to
     * another.
     *
     * @param item          the web item
     * @param oldTarget     the source target to copy from
     * @param newTarget     the destination target to copy to
     */
    private void copyTargetInfo(WebItem item, TargetLocation oldTarget, TargetLocation newTarget) {
        AuxTargetInfo ati = (AuxTargetInfo) item.getData("targets");
        if (ati == null) {
            return;
        }
        // Items with no info for the old target are left unchanged.
        TargetInfo info = ati.getTarget(oldTarget);
        if (info == null) {
            return;
        }
        // A copy, so edits to the new target's info do not reach the source's.
        TargetInfo newInfo = new TargetInfo(info);
        newInfo.setId (newTarget.getID ());
        ati.add(newInfo);
    }

    /**
     * Restore all the old target info from the site into a web item.
     * @param item The web item to hold the restored target information
     */
    private void restoreTargetInfo(WebItem item) {
        // Remove current target data
        item.clearData("targets");

        // Restore old data
        TransientTargetInfo tti = (TransientTargetInfo) item.getData(BACKUP);
        if (tti == null) {
            return;
        }

        // Populate a new AuxTargetInfo
        AuxTargetInfo ati = new AuxTargetInfo();
        Iterator it = tti.iterator();
        while (it.hasNext()) {
            TargetInfo info = (TargetInfo) it.next();
            // Each entry is copied, not moved out of the backup.
            TargetInfo newInfo = new TargetInfo(info);
            ati.add(newInfo);
        }

        // Put the info back in the data
        item.putData("targets", ati);
        // The backup is dropped once used, so a later cancel() will not apply it twice.
        item.clearData(BACKUP);
    }

    /**
     * Save information about a web item and its targets so it can be restored
     * later if the user wants to back out of making changes.
     * @param item The web item to be backed up in the site
     */
    private void backupTargetInfo(WebItem item) {
        // Any old backup is dropped first, so an item with no target data cannot keep a stale
        // backup from an earlier edit.
        item.clearData(BACKUP);

        AuxTargetInfo ati = (AuxTargetInfo) item.getData("targets");
        if (ati == null) {
            return;
        }

        // Populate a new TransientTargetInfo
        TransientTargetInfo tti = new TransientTargetInfo();
        Iterator it = ati.iterator();
        while (it.hasNext()) {
            TargetInfo info = (TargetInfo) it.next();
            // Copies are saved, so edits made through the panels do not change the backup.
            TargetInfo newInfo = new TargetInfo(info);
            tti.add(newInfo);
        }

        // Put the backup in the data
        item.putData(BACKUP, tti);
    }

    /**
     * Return a task target name based on the string given.  The string is
     * possibly shortened or a serial number added to ensure 
     * that it is unique.
     * @param s The string to base the uniqueness test on
     * @return The new unique name
     */
    private String getUniqueName(String s) {
        // Check if the string passed already has a serial number: cut it
        int idx = s.indexOf(" (");
        if (idx >= 0) {
            s = s.substring(0, idx);
        }

        String str;

        int i = 1;
        str = s;

        // With n targets at most n names are taken. The n+1 candidates checked here ("s", "s (1)"
        // … "s (n)") cannot all be taken, so the result is unique. Example: "A" and "A (1)" exist,
        // so "A" gives "A (2)".
        while ((i < targetSelector.getItemCount()+2) && !isUniqueName(str)) {
            str = s + " (" + String.valueOf(i) + ")";
            i++;
        }

        return str;
    }

    /**
     * Test if a string is unique as a new target name or not.
     * @return true if the string is unique
     */
    private boolean isUniqueName(String str) {
        // Names are compared exactly, including case.
        for (int i = 0; i < targetControls.getSize(); i++) {
            TargetControlPanel tcp = (TargetControlPanel)
                                     targetControls.getElementAt(i);
            if (str.equals (tcp.getTargetName ())) {
                return false;
            }
        }
        return true;
    }

    public void lock() {
        setEnabled (false);

        // Disable tcp attached to this component
        for (int i=0; i<targetControls.getSize(); i++) {
            TargetControlPanel p =
                (TargetControlPanel) targetControls.getElementAt(i);
            p.lock();
        }
    }

    public void unlock() {
        setEnabled (true);

        // Enable tcp attached to this component
        for (int i=0; i<targetControls.getSize(); i++) {
            TargetControlPanel p =
                (TargetControlPanel) targetControls.getElementAt(i);
            p.unlock();
        }
    }

    public void setEnabled (boolean b) {
        super.setEnabled (b);

        // Enable or disable buttons
        if (b) {
            createButton.setEnabled (!site.isLocked());
            copyButton.setEnabled (!site.isLocked());
            renameButton.setEnabled (!site.isLocked());
            deleteButton.setEnabled (!site.isLocked() && (targetSelector.getItemCount() > 1));
        } else {
            createButton.setEnabled (b);
            copyButton.setEnabled (b);
            renameButton.setEnabled (b);
            deleteButton.setEnabled (b);
        }
    }

    // Static initialization
    static {

        // Initialize translated button texts
        STR_RENAME = WebtoolConstants.get("rename");
        STR_DELETE = WebtoolConstants.get("delete");
        STR_COPY = WebtoolConstants.get("copy");
        STR_CREATE = WebtoolConstants.get("create");

        // Gather window texts
        STR_NEW_TARGET = WebtoolConstants.get("new.target");
        STR_ENTER_NEW_NAME = WebtoolConstants.get("enter.a.new.name");

        // Gather strings to display in dialogs
        STR_CREATE_TARGET = WebtoolConstants.get("create.target");
        STR_RENAME_TARGET = WebtoolConstants.get("rename.target");
        STR_COPY_OF = WebtoolConstants.get("copy.of");
        STR_COPY_TARGET = WebtoolConstants.get("copy.target");
    }
}
