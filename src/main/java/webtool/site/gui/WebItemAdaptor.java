/*
 * Wraps a WebItem as a Swing tree node whose children are built lazily from the item's script
 * arguments. The child queries getChildAt, children, getChildCount, getIndex and isLeaf each call
 * load() first while needsInit is set, and reload() clears the children so the next query builds
 * them again. Key values, actions, drops, aliasing and the site are forwarded to the wrapped item.
 * The class also builds the node's popup menu and a list of status icons that is cached in the
 * item's data under "component". createControl and matches pair the node with a WebItemPanel for
 * the same item.
 */
package webtool.site.gui;

import com.ellelia.gui.ComponentProvider;
import com.ellelia.gui.ControlFactory;
import com.ellelia.gui.ExpandableCell;
import com.ellelia.gui.ToolUsableTreeNode;
import com.ellelia.spellcheck.WordDictionary;
import com.ellelia.textedit.TextEditManager;
import com.ellelia.tool.ActionSet;
import com.ellelia.util.AppLogger;
import com.ellelia.util.EmptyEnumeration;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.tree.TreeNode;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.app.WebtoolPreferences;
import webtool.form.FormData;
import webtool.gui.FindTool;
import webtool.gui.SpecifyLinkDialog;
import webtool.locale.WebLocale;
import webtool.path.PathTree;
import webtool.project.gui.RefreshDialog;
import webtool.site.AuxDataVector;
import webtool.site.AuxString;
import webtool.site.AuxTargetInfo;
import webtool.site.DynamicItem;
import webtool.site.ScriptItem;
import webtool.site.StaticItem;
import webtool.site.TargetInfo;
import webtool.site.TargetLocation;
import webtool.site.WebDirectory;
import webtool.site.WebItem;
import webtool.site.WebRoot;
import webtool.site.WebSite;

/**
 * Adapts 'item' to be used as a tree node. Most of the interface
 * implementations are just passed through to the item that this is based on.
 */
public class WebItemAdaptor extends ToolUsableTreeNode implements ExpandableCell, ControlFactory {

    /////////////////////////////////////////////////////////////////////////
    // STATICS
    /////////////////////////////////////////////////////////////////////////
    private static final String STR_TOOLS = WebtoolConstants.get("tools");
    private static final String STR_FIND = WebtoolConstants.get("find2");
    private static final String STR_CREATE_INDIRECT_LINK = WebtoolConstants.get("create.indirect.link");
    private static final String STR_REMOVE_INDIRECT_LINK = WebtoolConstants.get("remove.indirect.link");
    private static final String STR_ADD_LINK = WebtoolConstants.get("add.link");
    private static final String STR_REFRESH_SITE = WebtoolConstants.get("refresh.site");
    private static final String STR_DEFAULT = WebtoolConstants.get("default4");
    /**
     * Several NL_ names serve both as keys into the item's data and as icon names passed to
     * app.getIcon; NL_TIMEOUT is only used as an icon name, the data key being "timedout", and
     * NL_NULL is only a log message.
     */
    private static final String NL_TIMEOUT = "timeout";
    private static final String NL_RESTRICTED = "restricted";
    private static final String NL_ANCHOR = "anchor";
    private static final String NL_LOCALE = "locale";
    private static final String NL_FORM = "form";
    private static final String NL_PREPUBLISH = "prepublish";
    private static final String NL_CGI = "cgi";
    private static final String NL_TOOLBLOCK = "toolblock";
    private static final String NL_SOURCE = "source";
    private static final String NL_TARGET = "target";
    private static final String NL_DEFAULT = "default";
    private static final String NL_DICTIONARY = "dictionary";
    private static final String NL_GHOST = "ghost";
    private static final String NL_EDIT = "edit";
    private static final String NL_MULTEDIT = "multedit";
    private static final String NL_NO = "no";
    private static final String NL_LIMIT = "limit";
    private static final String NL_NULL = "null!";
    /////////////////////////////////////////////////////////////////////////
    // ATTRIBUTES
    /////////////////////////////////////////////////////////////////////////
    protected static final Enumeration EMPTY_ENUMERATION = new EmptyEnumeration();
    /**
     * The wrapped item, held by reference; every pass-through method uses it, and matches compares
     * it by identity.
     */
    WebItem item;
    /**
     * Returned unchanged by getParent; children made in load receive this adaptor as their parent.
     */
    TreeNode parent;
    /**
     * Child adaptors, one per script argument; null before the first load and again after reload.
     */
    Vector dynamicItems;
    /**
     * True until load runs, and set again by reload; the child queries test it to decide whether
     * to build the children.
     */
    private boolean needsInit;

    /////////////////////////////////////////////////////////////////////////
    // CONSTRUCTORS
    /////////////////////////////////////////////////////////////////////////
    /**
     * References: parent, item
     */
    public WebItemAdaptor(TreeNode parent, WebItem item) {
        // Only stores the references; no children are built until a tree query calls load.
        this.item = item;
        this.parent = parent;
        needsInit = true;
    }

    /////////////////////////////////////////////////////////////////////////
    // ABSTRACT TREENODE METHODS, NEED TO BE OVERRIDED
    /////////////////////////////////////////////////////////////////////////
    @Override
    public TreeNode getChildAt(int index) {
        // Indexes outside the child range give null instead of an exception, e.g. with 3 children
        // index 3 or -1 returns null.
        if (needsInit) {
            load();
        }
        if (dynamicItems == null) {
            return null;
        } else if (index < 0) {
            return null;
        }
        else if (index >= dynamicItems.size()) {
            return null;
        }
        else {
            return (TreeNode) dynamicItems.elementAt(index);
        }
    }

    /**
     * With no children the shared EMPTY_ENUMERATION is returned; otherwise the enumeration runs
     * over the live Vector.
     */
    public Enumeration children() {
        if (needsInit) {
            load();
        }
        if (dynamicItems == null) {
            return EMPTY_ENUMERATION;
        } else if (dynamicItems.size() == 0) {
            return EMPTY_ENUMERATION;
        } else {
            return dynamicItems.elements();
        }
    }

    public int getChildCount() {
        if (needsInit) {
            load();
        }
        if (dynamicItems == null) {
            return 0;
        }
        else {
            return dynamicItems.size();
        }
    }

    /**
     * Finds the child by equals in list order and returns -1 when it is absent; obj must be
     * non-null because obj.equals is called on it.
     */
    public int getIndex(TreeNode obj) {
        if (needsInit) {
            load();
        }
        if (dynamicItems == null) {
            return -1;
        }
        else {
            for (int i = 0; i < dynamicItems.size(); i++) {
                if (obj.equals(dynamicItems.elementAt(i))) {
                    return i;
                }
            }
            return -1;
        }
    }

    /**
     * A node counts as a leaf exactly when loading produced no script-argument children.
     */
    public boolean isLeaf() {
        if (needsInit) {
            load();
        }
        if (dynamicItems == null) {
            return true;
        }
        else if (dynamicItems.size() == 0) {
            return true;
        }
        else {
            return false;
        }
    }

    public boolean getAllowsChildren() {
        return true;
    }

    // Builds child nodes from the item's script arguments
    private void load() {
        // Cleared first so the children are built once, until reload sets it again; an item
        // without script arguments still ends with an empty Vector, so later queries report no
        // children without loading again.
        needsInit = false;
        if (dynamicItems == null) {
            dynamicItems = new Vector(0, 1);
        }

        AuxDataVector args = item.getScriptArgs();
        if (args != null) {
            if (dynamicItems == null) {
                dynamicItems = new Vector(0, 1);
            }
            for (int i = 0; i < args.size(); i++) {
                // Each script argument is cast to ScriptItem, so any other element type throws
                // ClassCastException here; entries already present according to contains are not
                // added twice.
                ScriptItem child = (ScriptItem) args.elementAt(i);
                WebItemAdaptor childNode = new WebItemAdaptor(this, child);
                if (!dynamicItems.contains(childNode)) {
                    dynamicItems.addElement(childNode);
                }
            }
        }
    }

    public TreeNode getParent() {
        return parent;
    }

    public String getKeyValue(char key) {
        return item.getKeyValue(key);
    }

    public ActionSet getActionSet() {
        return item.getActionSet();
    }

    public Object getSpecific() {
        return item;
    }

    public WebItem getItem() {
        return item;
    }

    /**
     * Starts from the superclass's tool popups under STR_TOOLS, or an empty menu if that returns
     * null. It then adds directory entries, the remove-link entry, the item's own standard
     * entries, and, for a root, the site entries, in that order.
     */
    protected JPopupMenu getPopupMenu() {
        JPopupMenu menu = super.addPopups(STR_TOOLS);
        if (menu == null) {
            menu = new JPopupMenu();
        }

        //	ACTUAL ITEM HAS SPECIFIC MENU OPTIONS PER ITEM TYPE
        if (this.item instanceof WebDirectory) {
            JMenuItem menuitem = new JMenuItem(STR_FIND);
            menuitem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    WebtoolApp app = WebtoolApp.getWebtoolApp();
                    // The listeners call getItem() when clicked, so they act on the adaptor's
                    // wrapped item at that time.
                    FindTool.search(app, (WebDirectory) getItem());
                }
            });
            menu.add(menuitem);

            // Creating an indirect link is only offered when the directory's source is not a
            // TargetLocation.
            if (!(this.item.getSource() instanceof TargetLocation)) {
                menuitem = new JMenuItem(STR_CREATE_INDIRECT_LINK);
                menuitem.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        JDialog dlg = new IndirectLinkDialog((WebDirectory) getItem(), true);
                        dlg.setVisible(true);
                    }
                });
                menu.add(menuitem);
            }
        }
        // Any item carrying "source" data gets the remove entry, but the action below only acts on
        // StaticItem instances; for other items the click does nothing.
        if (this.item.getData(NL_SOURCE) != null) {
            JMenuItem menuitem = new JMenuItem(STR_REMOVE_INDIRECT_LINK);
            menuitem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    WebItem witem = getItem();
                    if (witem instanceof StaticItem) {
                        ((StaticItem) witem).selfDestruct();
                        // After the item destroys itself, its project is connected to the console
                        // again.
                        WebtoolApp.getWebtoolApp().getWebtoolConsole().connectProject(witem.getProject());
                    }
                }
            });
            menu.add(menuitem);
        }
        this.item.standardPopup(menu, this.item, true);

        // Site-level entries appear only for a root whose source is not a TargetLocation, and only
        // when the site's source has an HTTP connection.
        if (this.item instanceof WebRoot && !(this.item.getSource() instanceof TargetLocation)) {
            WebSite site = this.item.getSite();

            if (site.getSource().hasHTTPConnection()) {
                menu.addSeparator();

                JMenuItem menuitem = new JMenuItem(STR_ADD_LINK);
                menuitem.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        SpecifyLinkDialog.specifyLink(item.getSite());
                    }
                });
                menu.add(menuitem);

                menuitem = new JMenuItem(STR_REFRESH_SITE);
                menuitem.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        RefreshDialog.getRefreshDialog(item.getSite());
                    }
                });
                menu.add(menuitem);
            }
        }

        return menu;
    }

    /**
     * Creates the Vector on first use, so a null result means "no components"; callers must keep
     * the returned reference.
     */
    private static Vector addComponent(Vector components, Object o) {
        if (components == null) {
            components = new Vector();
        }
        components.addElement(o);
        return components;
    }

    /**
     * Returns the status icons for the item plus any components from the provider. A cached
     * "component" value short-cuts the whole computation: a cached Vector is cloned, and any other
     * cached value such as TRANSIENT_FALSE starts from null. Otherwise the icons are computed from
     * the preferences and item data, cached, and then extended.
     */
    public Vector getAddedComponents(ComponentProvider provider) {
        Object o = item.getData("component");
        if (o != null) {
            //	DISPOSABLE, WE SAVE EVEN THE ICONS TEMPORARILY
            Vector components = (o instanceof Vector) ? (Vector) ((Vector) o).clone() : null;
            if (provider != null) {
                Vector extra = provider.provideComponents(this);

                if (extra != null) {
                    Iterator it = extra.iterator();
                    while (it.hasNext()) {
                        components = addComponent(components, it.next());
                    }

                    return components;
                }
            }
            return components;
        }

        // Target settings for the site's current target; info stays null when the item has no
        // "targets" data, and every check that uses it tests for null.
        AuxTargetInfo auxInfo = (AuxTargetInfo) item.getData("targets");

        TargetInfo info;
        if (auxInfo == null) {
            info = null;
        } else {
            info = auxInfo.getTarget(item.getSite().getTarget());
        }

        WebtoolApp app = WebtoolApp.getWebtoolApp();
        WebtoolPreferences prefs = app.getWebtoolPreferences();

        Vector components = null;

        // Restriction code 2 shows the timeout icon and any other code shows the restricted icon;
        // the "timedout" and "restricted" data entries are only consulted for an item that reports
        // no restriction.
        if (prefs.getShowRestricted()) {
            if (item.isRestricted()) {
                switch (item.getRestriction()) {
                    case 2: {
                        components = addComponent(components, app.getIcon(NL_TIMEOUT));
                        break;
                    }
                    default: {

                        components = addComponent(components, app.getIcon(NL_RESTRICTED));
                        break;
                    }
                }
            }
            else if (item.getData("timedout") != null) {
                AppLogger.firewall(""); //	THROW A WARNING ... SHOULD NOT BE HERE!
                components = addComponent(components, app.getIcon(NL_TIMEOUT));
            }
            else if (item.getData(NL_RESTRICTED) != null) {
                AppLogger.firewall(""); //	THROW A WARNING ... SHOULD NOT BE HERE!
                components = addComponent(components, app.getIcon(NL_RESTRICTED));
            }
        }

        if (prefs.getShowAnchor() && item.getData(NL_ANCHOR) != null) {
            components = addComponent(components, app.getIcon(NL_ANCHOR));
        }

        // A locale without its own icon falls back to the generic "locale" icon.
        if (prefs.getShowLocale()) {
            WebLocale locale = (WebLocale) item.getData(NL_LOCALE);
            if (locale != null) {
                Icon icon = locale.getIcon();
                if (icon == null) {
                    icon = app.getIcon("locale");
                }
                components = addComponent(components, icon);
            }
        }

        if (prefs.getShowForms()) {
            FormData data = (FormData) item.getData("formdata");
            if (data != null && data.size() > 0) {
                components = addComponent(components, app.getIcon(NL_FORM));
            }
        }
        // Because && binds tighter than ||, the icon shows when the item has prepublish data, or
        // when target info exists and has a post-publish command.
        if (prefs.getShowPublishCommands() && (item.getData(NL_PREPUBLISH) != null
                || info != null && info.getPostPublish() != null)) {
            components = addComponent(components, app.getIcon(NL_PREPUBLISH));
        }
        if (prefs.getShowScriptArgs() && item.getScriptArgs() != null) {
            components = addComponent(components, app.getIcon(NL_CGI));
        }
        if (prefs.getShowToolBlock() && item.getData(NL_TOOLBLOCK) != null) {
            components = addComponent(components, app.getIcon(NL_TOOLBLOCK));
        }
        if (prefs.getShowSource() && item.getData(NL_SOURCE) != null) {
            components = addComponent(components, app.getIcon(NL_SOURCE));
        }
        if (prefs.getShowRename() && info != null && info.getAltDir() != null) {
            components = addComponent(components, app.getIcon(NL_TARGET));
        }
        if (prefs.getShowDefault() && item.getData(NL_DEFAULT) != null) {
            components = addComponent(components, app.getIcon(NL_DEFAULT));
        }
        // The dictionary icon needs a non-empty dictionary; an empty WordDictionary adds nothing.
        if (prefs.getShowDictionary()) {
            Object od = item.getData(NL_DICTIONARY);
            if (od != null && ((WordDictionary) od).size() > 0) {
                components = addComponent(components, app.getIcon(NL_DICTIONARY));
            }
        }
        if (prefs.getShowGhost() && item.getData(NL_GHOST) != null) {
            components = addComponent(components, app.getIcon(NL_GHOST));
        }
        // The edit count picks the icon: 0 edits add none, 1 adds "edit", 2 or more add
        // "multedit".
        if (prefs.getShowEdits()) {
            Object obj = item.getData("textedits");
            if (obj != null) {
                TextEditManager tem = (TextEditManager) obj;
                switch (tem.size()) {
                    case 0: {
                        break;
                    }
                    case 1: {
                        components = addComponent(components, app.getIcon(NL_EDIT));
                        break;
                    }
                    default: {
                        components = addComponent(components, app.getIcon(NL_MULTEDIT));
                        break;
                    }
                }
            }
        }
        if (prefs.getShowTargets() && info != null && info.getSkip()) {
            components = addComponent(components, app.getIcon(NL_NO));
        }
        // The script-limit icon is not governed by any preference.
        if (item.getData("scriptlimit") != null) {
            components = addComponent(components, app.getIcon(NL_LIMIT));
        }
        //	SAVE THE COMPONENTS SO THAT WE DO NOT HAVE TO CALCULATE
        //	AGAIN! THIS CALCULATION IS EXPENSIVE!
        if (components == null) {
            item.putData("component", WebItem.TRANSIENT_FALSE);
        } else {
            item.putDisposableData("component", components);
        }

        if (provider != null) {
            Vector extra = provider.provideComponents(this);
            if (extra != null) {
                // Cloned before the extras are appended so the Vector just cached is left
                // unchanged; with a null list addComponent starts a fresh one.
                components = components == null ? null : (Vector) components.clone();

                Iterator it = extra.iterator();
                while (it.hasNext()) {
                    components = addComponent(components, it.next());
                }

                return components;
            }
        }
        return components;
    }

    public boolean setFileAliasing(boolean arg) {
        return item.setFileAliasing(arg);
    }

    public String debug() {
        return super.toString();
    }

    /**
     * A root shows its site's text, a DynamicItem its short name, and any other item its own
     * toString. A null or empty text becomes STR_DEFAULT, and a null one is also logged. When
     * PathTree.showComments is set, the first line of the item's comments is appended.
     */
    public String toString() {
        String ret;
        if (this.item instanceof WebRoot) {
            WebSite site = this.item.getSite();
            ret = site.toString();
        }
        else {

            if (this.item instanceof DynamicItem) {
                ret = ((DynamicItem) this.item).shortName();
            }
            else {
                ret = this.item.toString();
            }

            if (ret == null) {
                AppLogger.firewall(NL_NULL);
            }
            if (ret == null || ret.length() == 0) {
                item.getData(NL_DEFAULT);
                ret = STR_DEFAULT;
            }
        }
        // Append the first line of the item's comments
        if (PathTree.showComments) {
            AuxString s = (AuxString) item.getData("comments");
            if (s != null) {
                String str = s.toString();
                // Cuts at whichever line break comes first. For "Home\r\nrest", x=5 and y=4, so x
                // becomes 4 and the label gets " -- Home".
                int x = str.indexOf('\n');
                int y = str.indexOf('\r');
                if (x < 0) {
                    x = y;
                }
                else if (y >= 0 && y < x) {
                    x = y;
                }
                if (x >= 0) {
                    str = str.substring(0, x);
                }
                str = str.trim();
                if (str.length() > 0) {
                    ret += " -- " + str;
                }
            }
        }
        return ret;
    }

    public boolean acceptsDrop(Point p, Object obj) {
        return this.item.acceptsDrop(p, obj);
    }

    public void acceptDrop(Point p, Object obj) {
        this.item.acceptDrop(p, obj);
    }

    /**
     * Expects the children to be loaded already, since dynamicItems is not created here.
     */
    public void remove(int index) {
        dynamicItems.removeElementAt(index);
    }

    /**
     * Throws IllegalArgumentException for a StaticItem, when no children exist, or when no child's
     * item equals the argument. Each child's item is cast to DynamicItem before comparing.
     */
    public int find(WebItem item) {
        if (item instanceof StaticItem || dynamicItems == null) {
            throw new IllegalArgumentException();
        } else {
            for (int i = 0; i < dynamicItems.size(); i++) {
                DynamicItem di
                        = (DynamicItem) ((WebItemAdaptor) dynamicItems.elementAt(i)).getItem();
                if (di.equals(item)) {
                    return i;
                }
            }
            throw new IllegalArgumentException();
        }
    }

    /**
     * Uses find's index, so find's IllegalArgumentException reaches the caller when no child
     * matches.
     */
    public void remove(WebItem item) {
        dynamicItems.remove(find(item));
    }

    public boolean isLoaded() {
        return !this.needsInit;
    }

    /**
     * Drops the current child adaptors; the next child query builds fresh ones from the item's
     * script arguments.
     */
    public void reload() {
        this.needsInit = true;
        this.dynamicItems = null;
    }

    public WebSite getSite() {
        return this.item.getSite();
    }

    //
    // component factory interface
    //
    @Override
    public Object getUserObject() {
        return this.item;
    }

    @Override
    public Component createControl() {
        // Each call creates a new panel for the same item.
        return new WebItemPanel(this.item);
    }

    /**
     * A panel matches only when it holds this very WebItem instance, compared by reference rather
     * than equals.
     */
    public boolean matches(Component control) {
        if (control instanceof WebItemPanel) {
            if (this.item == ((WebItemPanel) control).item) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
}
