/*
 * Edits the publish settings of one web item, or of a whole batch of items, separately for each
 * target location of a site. The constructor gathers every item's stored per-target data into one
 * working AuxTargetInfo of TempTargetInfo entries, then shows one target at a time: a combo box
 * picks the target, and switchTarget saves the widgets into the old entry before loading the new
 * one. setValues must be called once per item afterwards to copy the working data back into the
 * item, collecting changed items in a ModifiedList. Lockable support and setEnabled keep the
 * widgets enabled or disabled together.
 */
package webtool.site.gui;

import com.ellelia.app.Lockable;
import com.ellelia.gui.TextFieldPanel;
import com.ellelia.swing.JCheckBoxPlus;
import com.ellelia.tool.AssortedBatch;
import com.ellelia.util.AppLogger;
import com.ellelia.util.StringUtil;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import webtool.app.WebtoolConstants;
import webtool.site.AuxTargetInfo;
import webtool.site.TargetInfo;
import webtool.site.TargetLocation;
import webtool.site.WebDirectory;
import webtool.site.WebItem;
import webtool.site.WebSite;

class PublishProperties extends JPanel implements Lockable {
    final private static String STR_SKIP_THESE_ITEMS = WebtoolConstants.get("skip.these.items");
    final private static String STR_SKIP_DIRECTORY_AND = WebtoolConstants.get("skip.this.directory.and");
    final private static String STR_SKIP_FILE = WebtoolConstants.get("skip.this.file");
    final private static String STR_ALTERNATE_DIRECTORY = WebtoolConstants.get("alternate.directory");
    final private static String STR_ALTERNATE_FILENAME = WebtoolConstants.get("alternate.filename");
    final private static String NL_NORTH = "North";
    final private static String NL_CENTER = "Center";

    JComboBox comboBox;
    JCheckBoxPlus skip;
    AssortedBatch batch;
    WebItem item;
    WebSite site;
    CommandsPanel commands;

    TargetLocation target;
    AuxTargetInfo info;
    TempTargetInfo targetInfo;

    Vector vectorTargets;

    TextFieldPanel altDir;

    /**
     * Merges the item's "targets" data into info, one entry per site target. The first item seen
     * for a target creates the entry, either from its own stored TargetInfo or blank for that ID.
     * Later items in a batch are folded in through TempTargetInfo.merge, which also receives null
     * when an item has no data for that target.
     */
    void importInfo(WebItem item) {
        AuxTargetInfo itemInfo = (AuxTargetInfo) item.getData("targets");

        Enumeration targetEnum = vectorTargets.elements();
        while (targetEnum.hasMoreElements()) {
            TargetLocation tl = (TargetLocation) targetEnum.nextElement();
            TempTargetInfo match = (TempTargetInfo) info.getTarget(tl.getID());
            TargetInfo ti = null;
            if (itemInfo != null)
                ti = itemInfo.getTarget(tl.getID());

            if (match == null) {
                if (ti == null)
                    info.add(new TempTargetInfo(tl.getID()));
                else
                    info.add(new TempTargetInfo(ti));

            } else
                match.merge(ti);
        }
    }

    /**
     * The skip box is tri-state across a batch: it starts as unknown when the merged entry says
     * so. The alternate-name field and commands panel exist only for a single item, so both stay
     * null in batch mode.
     */
    PublishProperties(WebItemMonitor owner, WebSite aSite) {
        super(new BorderLayout());
        GridBagLayout bag;
        GridBagConstraints c;
        JPanel body;

        batch = owner.getBatch();
        item = owner.getItem();
        site = aSite;

        vectorTargets = site.getTargets();

        target = site.getTarget();
        info = new AuxTargetInfo();

        // The item field doubles as the loop variable and is reset to null. In batch mode every
        // later item check therefore sees null.
        if (batch != null) {
            Iterator it = batch.iterator();
            while (it.hasNext()) {
                item = (WebItem) it.next();
                importInfo(item);
            }
            item = null;
        }
        else
            importInfo(item);

        // The panel opens on the site's current target, so targetInfo is that target's entry in
        // the merged info.
        targetInfo = (TempTargetInfo) info.getTarget(target);

        comboBox = new JComboBox(vectorTargets);
        // A selection change fires a DESELECTED event for the old item as well; only the SELECTED
        // event is acted on. The switch is refused while the alternate name is invalid.
        comboBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() != ItemEvent.SELECTED)
                    return;

                if (!PublishProperties.this.verifyInputs(true))
                    return;

                switchTarget((TargetLocation) e.getItem());
            }
        });
        add(comboBox, NL_NORTH);

        bag = new GridBagLayout();
        body = new JPanel(bag);
        body.setBorder(new EtchedBorder());
        c = new GridBagConstraints();
        c.insets.left = 2;
        c.insets.right = 2;
        c.insets.top = 2;
        c.insets.bottom = 2;

        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.WEST;

        if (batch != null)
            skip = new JCheckBoxPlus(STR_SKIP_THESE_ITEMS);
        else if (item instanceof WebDirectory)
            skip = new JCheckBoxPlus(STR_SKIP_DIRECTORY_AND, false);
        else
            skip = new JCheckBoxPlus(STR_SKIP_FILE, false);

        skip.setMnemonic('s');

        bag.setConstraints(skip, c);
        body.add(skip);

        // This selects the current target, so the listener's switch finds nothing to change.
        comboBox.setSelectedItem(target);

        // When setSelectedItem fires the listener above, altDir is not built yet, so verifyInputs
        // passes and switchTarget makes no change.
        if (batch != null)
            altDir = null;
        else {
            if (item instanceof WebDirectory)
                altDir = new TextFieldPanel(STR_ALTERNATE_DIRECTORY, targetInfo.getAltDir());
            else
                altDir = new TextFieldPanel(STR_ALTERNATE_FILENAME, targetInfo.getAltDir());
            altDir.setMnemonic('L');
            c.gridy++;
            c.fill = GridBagConstraints.HORIZONTAL;
            bag.setConstraints(altDir, c);
            body.add(altDir);
        }

        if (batch != null)
            commands = null;
        else {
            c.gridy++;
            c.weightx = 1.0;
            c.weighty = 1.0;
            c.fill = GridBagConstraints.BOTH;
            commands = new CommandsPanel(owner.getWindow(), (Vector) item.getData("prepublish"), targetInfo);
            bag.setConstraints(commands, c);
            body.add(commands);
        }

        add(body, NL_CENTER);

        // Checking skip disables the alternate name and commands. The listener is added before the
        // initial value is applied, so a checked box can disable them straight away.
        skip.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                setState(!skip.isSelected());
            }
        });

        if (targetInfo.isSkipUnknown())
            skip.setUnknownSelected();
        else
            skip.setSelected(targetInfo.getSkip());
    }

    void setState(boolean enabled) {
        if (altDir != null)
            altDir.setEnabled(enabled);

        if (commands != null)
            commands.setPanelEnabled(enabled);
    }

    /**
     * Writes the widgets into the current targetInfo. An unknown skip state leaves each merged
     * skip value alone instead of forcing true or false.
     */
    void saveTargetInfo() {
        if (!skip.isUnknownSelected())
            targetInfo.setSkip(skip.isSelected());

        if (altDir != null)
            targetInfo.setAltDir(altDir.getText());

        if (commands != null)
            commands.postChanges();
    }

    /**
     * Saving must happen before targetInfo is replaced; otherwise the edits would land in the
     * newly chosen target's entry. Reselecting the same target does nothing.
     */
    void switchTarget(TargetLocation newTarget) {
        if (newTarget != target) {
            saveTargetInfo();

            target = newTarget;
            targetInfo = (TempTargetInfo) info.getTarget(target);

            if (targetInfo.isSkipUnknown())
                skip.setUnknownSelected();
            else
                skip.setSelected(targetInfo.getSkip());

            if (altDir != null)
                altDir.setText(targetInfo.getAltDir());

            if (commands != null)
                commands.switchTarget(targetInfo);
        }
    }

    /**
     * Makes sure the widget state is saved into info and info.clean() runs only once, even though
     * setValues runs once per item.
     */
    private boolean firstSetValues = true;

    /**
     * Copies the working info into tempItem and adds tempItem to mlist only if something changed.
     * For each site target: a missing working entry removes the item's entry, a missing item entry
     * is added as a copy, and otherwise skip, alternate name and post-publish commands are
     * compared field by field.
     */
    void setValues(ModifiedList mlist, WebItem tempItem) {
        if (firstSetValues) {
            saveTargetInfo();
            info.clean();

            if (commands != null)
                commands.postChanges();

            firstSetValues = false;
        }

        boolean dirty = false;

        if (commands != null)
            commands.setValues(mlist, tempItem);

        if (!info.isEmpty()) {
            AuxTargetInfo itemInfo = (AuxTargetInfo) tempItem.getData("targets");
            if (itemInfo == null) {
                itemInfo = new AuxTargetInfo();
                tempItem.putData("targets", itemInfo);
            }

            // This loop reuses the target field, so afterwards it holds the last site target.
            Enumeration targetEnum = vectorTargets.elements();
            while (targetEnum.hasMoreElements()) {
                target = (TargetLocation) targetEnum.nextElement();
                TempTargetInfo tinfo = (TempTargetInfo) info.getTarget(target);
                TargetInfo itinfo = itemInfo.getTarget(target);

                if (tinfo == null) {
                    if (itinfo != null) {
                        itemInfo.remove(itinfo);
                        dirty = true;
                    }
                    continue;
                }

                if (itinfo == null) {
                    itinfo = new TargetInfo(tinfo);
                    itemInfo.add(itinfo);
                    dirty = true;
                    continue;
                }

                // A skip value left unknown keeps each item's own setting. The alternate name and
                // commands are copied only when their panels exist, that is, for a single item.
                if (!tinfo.isSkipUnknown())
                    if (tinfo.getSkip() != itinfo.getSkip()) {
                        itinfo.setSkip(tinfo.getSkip());
                        dirty = true;
                    }

                if (altDir != null)
                    if (!StringUtil.equals(tinfo.getAltDir(), itinfo.getAltDir())) {
                        itinfo.setAltDir(tinfo.getAltDir());
                        dirty = true;
                    }

                if (commands != null)
                    if (itinfo.copyPostPublish(tinfo.getPostPublish()))
                        dirty = true;
            }
        }
        else if (tempItem.getData("targets") != null) {
            tempItem.clearData("targets");
            dirty = true;
        }

        if (dirty)
            mlist.add(tempItem);
    }

    void addActionListener(ActionListener al) {
        if (altDir != null)
            altDir.addActionListener(al);
    }

    /**
     * For a directory, the alternate name may not begin with "./", ".\", "../" or "..\"; "sub/dir"
     * passes but "../x" fails. For a file, any slash or backslash fails, so "docs/a.html" is
     * refused. The message is shown only when prompt is true; the result is the same either way.
     */
    boolean verifyInputs(boolean prompt) {
        if (altDir != null) {
            String s = altDir.getText();
            if (item instanceof WebDirectory) {
                if (s.startsWith("./") || s.startsWith(".\\") ||
                    s.startsWith("../") || s.startsWith("..\\")) {
                    if (prompt)
                        AppLogger.showMessage(WebtoolConstants.get("alternate.directory.cannot.compound", s),
                                              0);
                    return false;
                }
            }
            else if (s.indexOf('/') >= 0 || s.indexOf('\\') >= 0) {
                if (prompt)
                    AppLogger.showMessage(WebtoolConstants.get("alternate.filename.cannot.compound", s),
                                          0);
                return false;
            }
        }
        return true;
    }

    /**
     * Implementation of Lockable interface
     */
    public void lock() {
        // setEnabled leaves the commands panel alone, so lock and unlock pass the call on to it
        // directly.
        setEnabled(false);
        if (commands != null)
            commands.lock();
    }

    public void unlock() {
        setEnabled(true);
        if (commands != null)
            commands.unlock();
    }

    /**
     * Covers the skip box, alternate-name field and target combo box on top of the panel itself.
     */
    public void setEnabled(boolean enable) {
        super.setEnabled(enable);
        skip.setEnabled(enable);
        if (altDir != null)
            altDir.setEnabled(enable);
        comboBox.setEnabled(enable);
    }
}
