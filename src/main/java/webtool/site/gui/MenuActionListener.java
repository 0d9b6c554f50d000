/*
 * Handles a menu action that marks web items to be skipped, or no longer skipped, for one publish
 * target. It acts on either a set of tree selection paths or a single item. For each item it finds
 * or creates the AuxTargetInfo stored under "targets" and the item's TargetInfo for the target,
 * and sets the skip flag. It then refreshes the item's icon in the tree and, when recursive,
 * repeats this for directory children or a static item's script arguments.
 */
package webtool.site.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

import webtool.site.AuxDataVector;
import webtool.site.AuxTargetInfo;
import webtool.site.StaticItem;
import webtool.site.TargetInfo;
import webtool.site.TargetLocation;
import webtool.site.WebDirectory;
import webtool.site.WebItem;

/**
 *  Action listener to set the skip flag on web items.
 */
class MenuActionListener implements ActionListener {
    JTree tree;
    TreePath[] selection;
    WebItem item;
    TargetLocation target;
    /**
     * Names the state being left: true clears the target's skip flag, false sets it.
     */
    boolean skipped;
    boolean recursive;

    MenuActionListener(JTree tree, TreePath[] selection, TargetLocation t, boolean skipped, boolean recursive) {
        this.tree = tree;
        item = null;
        this.selection = selection;
        target = t;
        this.skipped = skipped;
        this.recursive = recursive;
    }

    MenuActionListener(JTree tree, WebItem item, TargetLocation t, boolean skipped, boolean recursive) {
        this.tree = tree;
        this.item = item;
        selection = null;
        target = t;
        this.skipped = skipped;
        this.recursive = recursive;
    }

    public void actionPerformed(ActionEvent e) {
        if (item == null) {
            for (int i = 0; i < selection.length; ++i) {
                // Every node on the tree is expected to be a WebItemAdaptor; nodes without an item
                // are passed over.
                WebItemAdaptor node = (WebItemAdaptor)selection[i].getLastPathComponent();
                if (node != null) {
                    WebItem wi = node.getItem();
                    if (wi != null) {
                        setPublish(wi);
                    }
                }
            }
        } else {
            setPublish(item);
        }
    }

    void setPublish(WebItem wi) {
        AuxTargetInfo ati = (AuxTargetInfo)wi.getData("targets");
        if (ati != null) {
            TargetInfo info = ati.getTarget(target);
            if (info != null) {
                // For example, with skipped true an existing entry gets skip false, and with
                // skipped false it gets skip true.
                info.setSkip(! skipped);
            } else {
                // Unskipping an item that has no entry for this target creates nothing; only
                // skipping adds a TargetInfo.
                if (! skipped) {
                    info = new TargetInfo(target);
                    info.setSkip(true);
                    ati.add(info);
                }
            }
        } else {
            if (! skipped) {
                ati = new AuxTargetInfo();
                TargetInfo info = new TargetInfo(target);
                info.setSkip(true);
                ati.add(info);
                wi.putData("targets", ati);
            }
        }
        // The icon is refreshed for each item, including each one reached by recursion.
        wi.iconStateChanged(tree);

        if (recursive) {
            Iterator it = null;
            if (wi instanceof WebDirectory) {
                Vector children = ((WebDirectory)wi).getChildren();
                if (children == null) return;
                it = children.iterator();
            } else if (wi instanceof StaticItem) {
                // For a static item, recursion goes into its script arguments, and each element is
                // treated as a WebItem.
                AuxDataVector v = wi.getScriptArgs();
                if (v == null) return;
                it = v.iterator();
            }
            if (it != null) {
                while (it.hasNext()) {
                    setPublish((WebItem)it.next());
                }
            }
        }
    }

}
