/*
 * Builds a dialog that adds a new child, either a file or a directory, under a given WebDirectory,
 * optionally as an indirect link backed by a remote Location. In indirect mode a LocationPanel
 * edits the Location, and a change listener keeps that panel's file/directory choice in step with
 * the radio buttons. setLink prefills the name and location from a File or URL. onOk checks the
 * name, rejects duplicates among the directory's children, applies the location, creates the item
 * and stores the location on it under "source".
 */
package webtool.site.gui;

import com.ellelia.app.App;
import com.ellelia.gui.OkCancelDialog;
import com.ellelia.gui.TextFieldPanel;
import com.ellelia.util.AppLogger;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.File;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.mime.MIMEType;
import webtool.site.Location;
import webtool.site.LocationHash;
import webtool.site.SiteUtil;
import webtool.site.StaticItem;
import webtool.site.WebDirectory;
import webtool.site.WebItem;
import webtool.site.WebOther;
import webtool.site.WebSite;

public class IndirectLinkDialog extends OkCancelDialog {
    private static final String STR_REMOTE = WebtoolConstants.get("remote");
    private static final String STR_TYPE = WebtoolConstants.get("type2");
    private static final String STR_FILE = WebtoolConstants.get("file");
    private static final String STR_DIRECTORY = WebtoolConstants.get("directory");
    private static final String STR_LINK_NAME = WebtoolConstants.get("link.name");
    private static final String STR_NAME = WebtoolConstants.get("name2");
    private static final String STR_WEBPAGE = WebtoolConstants.get("webpage");
    private static final String STR_YOU_MUST_ENTER = WebtoolConstants.get("you.must.enter.the");
    private static final String STR_YOU_MUST_ENTER2 = WebtoolConstants.get("you.must.enter.the2");
    private static final String STR_NAME_CANNOT_CONTAIN = WebtoolConstants.get("name.cannot.contain.special");
    private static final String STR_NO_NAME_PROVIDED = WebtoolConstants.get("no.name.provided.try");
    /**
     * Parent directory that receives the new child; its children are checked for duplicate names
     * and its site supplies the name comparison.
     */
    protected WebDirectory item;
    /**
     * Edited through lPanel and attached to the new item; stays null when the dialog is not
     * indirect, which is what lets onOk skip the MIME-type and source steps.
     */
    protected Location location;
    protected TextFieldPanel name;
    protected LocationPanel lPanel;
    protected JRadioButton jrbIsFile;
    protected JRadioButton jrbIsDir;
    protected boolean isIndirect;

    public IndirectLinkDialog(WebDirectory anItem, boolean set_isIndirect) {
        // The title key differs by mode, and both keys are filled with the parent's relative path.
        super(set_isIndirect ? WebtoolConstants.get("add.indirect.link.compound", anItem.getRelativePath()) : WebtoolConstants.get("add.child.to.compound", anItem.getRelativePath()));
        App.enableHelp(getRootPane(), "adlink.htm#1006170");
        isIndirect = set_isIndirect;
        item = anItem;
        // Outside indirect mode there is no location panel, so lPanel stays null and the change
        // listener below does nothing.
        if (! isIndirect) {
            location = null;
            lPanel = null;
        } else {
            location = new Location();
            lPanel = new LocationPanel(this, location, false, true);
            lPanel.setBorder(new TitledBorder(STR_REMOTE));
        }
        FlowLayout flow = new FlowLayout();
        flow.setVgap(0);
        JPanel typePanel = new JPanel(flow);
        typePanel.setBorder(new TitledBorder(STR_TYPE));
        jrbIsFile = new JRadioButton(STR_FILE);
        if (! isIndirect) jrbIsFile.setMnemonic('F');
        if (isIndirect) {
            // In indirect mode the initial choice comes from the location panel, so the radio
            // buttons start out agreeing with it.
            jrbIsFile.setSelected(lPanel.getIsFile());
        } else {
            jrbIsFile.setSelected(true);
        }
        jrbIsDir = new JRadioButton(STR_DIRECTORY);
        if (! isIndirect) jrbIsDir.setMnemonic('D');
        ButtonGroup group = new ButtonGroup();
        group.add(jrbIsFile);
        group.add(jrbIsDir);
        typePanel.add(jrbIsFile);
        typePanel.add(jrbIsDir);
        // Listening on the file button alone is enough, because the button group deselects it
        // whenever the directory button is picked, which also fires a change.
        jrbIsFile.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                if (lPanel != null) {
                    lPanel.setIsFile(jrbIsFile.isSelected());
                }
            }
        });
        if (isIndirect) {
            name = new TextFieldPanel(STR_LINK_NAME, null);
            name.setMnemonic('n');
        } else {
            name = new TextFieldPanel(STR_NAME, null);
            name.setMnemonic('n');
        }
        // Rows go down one column: type, then name, then, only in indirect mode, the location
        // panel; horizontal fill with weightx 1 stretches each row to the dialog width.
        GridBagLayout bag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        c.insets.left = 2;
        c.insets.right = 2;
        c.insets.top = 2;
        c.insets.bottom = 2;
        JPanel panel = new JPanel(bag);
        c.gridx = 0;
        c.gridy = 0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        bag.setConstraints(typePanel, c);
        panel.add(typePanel);
        ++c.gridy;
        bag.setConstraints(name, c);
        panel.add(name);
        if (isIndirect) {
            ++c.gridy;
            bag.setConstraints(lPanel, c);
            panel.add(lPanel);
        }
        getContentPane().add("Center", panel);
        display();
    }

    /**
     * Uses lPanel, which exists only in indirect mode, so it expects a dialog built with
     * set_isIndirect true.
     */
    public void setLink(File file) {
        if (file.isDirectory()) {
            jrbIsDir.setSelected(true);
        } else {
            jrbIsFile.setSelected(true);
        }
        String filename = file.getName();
        name.setText(filename);
        lPanel.setLocalPath(file);
    }

    /**
     * Derives a display name from the URL path and hands the full URL to the location panel; like
     * the File overload, it needs indirect mode.
     */
    public void setLink(URL url) {
        jrbIsFile.setSelected(true);
        String filename = url.getFile();
        int len = filename.length();
        while (len > 0 && (filename.charAt(len - 1) == '/' || filename.charAt(len - 1) == '\\')) --len;
        filename = filename.substring(0, len);
        int x, y;
        x = filename.lastIndexOf((int)'/');
        y = filename.lastIndexOf((int)'\\');
        if (y > x) x = y;
        if (x >= 0) filename = filename.substring(x + 1);
        // x is an index into filename given by SiteUtil.findURLArguments; the first ';' replaces
        // it only when ';' lies before a non-negative x, and a negative x leaves the name uncut.
        x = SiteUtil.findURLArguments(url.toString(), filename);
        y = filename.indexOf((int)';');
        if (y >= 0 && y < x) x = y;
        if (x >= 0) filename = filename.substring(0, x);
        // If the path is only slashes, the name ends up empty and falls back to STR_WEBPAGE.
        if (filename.length() == 0) filename = STR_WEBPAGE;
        name.setText(filename);
        lPanel.setURL(url);
    }

    /**
     * Packs first so the components get laid out, then replaces the packed size with a fixed
     * 400x400 and centers the dialog.
     */
    protected void doit() {
        pack();
        setSize(new Dimension(400, 400));
        App.centerDialog(this);
    }

    /**
     * Checks run in order: name, then duplicates, then the location is applied, and only then is
     * the item created. An indirect link with no name has its location applied first, so the name
     * can be taken from it. Any failure shows a message and leaves the dialog open.
     */
    protected void onOk() {
        // Determine the name of the link
        String newName = name.getText();
        if (newName.length() == 0) {
            if (! isIndirect) {
                AppLogger.showMessage(STR_YOU_MUST_ENTER2, 0);
                return;
            }
            // Applying the location here fills location, so the name can be read from it; a false
            // result leaves the dialog open.
            if (! lPanel.apply(false)) {
                return;
            }
            if (jrbIsFile.isSelected()) {
                // May yield null or an empty string; the check after this block catches both.
                newName = location.getFile();
            } else {
                String s = location.getLocalDirectory();
                if (s == null || s.length() == 0) {
                    s = location.getFTPDirectory();
                    if (s == null || s.length() == 0) {
                        AppLogger.showMessage(STR_YOU_MUST_ENTER, 0);
                        return;
                    }
                }
                // Splits on either kind of slash; with no slash, the whole directory string
                // becomes the name.
                int x = Math.max(s.lastIndexOf((int)'/'), s.lastIndexOf((int)'\\'));
                if (x >= 0) {
                    newName = s.substring(x + 1);
                } else {
                    newName = s;
                }
            }
        } else if (newName.length() != 0) {
            // Only a typed name is checked for '/' and '\\'; a name derived from the location
            // skips this check.
            if (newName.indexOf((int)'/') >= 0 || newName.indexOf((int)'\\') >= 0) {
                AppLogger.showMessage(STR_NAME_CANNOT_CONTAIN, 0);
                return;
            }
        }
        if (newName == null || newName.length() == 0) {
            AppLogger.showMessage(STR_NO_NAME_PROVIDED, 0);
            return;
        }

        // Make sure the name does not already exist
        Vector v = item.getChildren();
        // The site's two-argument equals decides whether two names match, so the comparison rule
        // is the site's, not String.equals. The local name inside the loop shadows the text-field
        // field.
        if (v != null) {
            WebSite site = item.getSite();
            for (Enumeration en = v.elements(); en.hasMoreElements(); ) {
                String name = ((WebItem)en.nextElement()).getName();
                if (site.equals(name, newName)) {
                    AppLogger.showMessage(WebtoolConstants.get("item.with.name.compound", name), 0);
                    return;
                }
            }
        }

        // Create link
        if (isIndirect) {
            // This also runs when the empty-name branch has already applied the location; a false
            // result returns before any item is created.
            if (lPanel != null && (! lPanel.apply(false))) {
                return;
            }
        }
        StaticItem newItem;
        if (jrbIsFile.isSelected()) {
            newItem = item.createItem(newName);
        } else {
            newItem = WebDirectory.create(item, newName);
        }
        if (location != null) {
            MIMEType type = location.getType();
            // The MIME type is set only when the new item is a WebOther; other item kinds still
            // get the source location.
            if (type != null && newItem instanceof WebOther) {
                ((WebOther)newItem).setMIMEType(type);
            } 
            newItem.putData("source", new LocationHash(location));
        }
        // Connects the parent's project to the console after the item exists, and only then closes
        // the dialog.
        WebtoolApp.getWebtoolApp().getWebtoolConsole().connectProject(item.getProject());
        close();
    }
}
