/*
 * Builds the HTTP scanning-options panel: a follow-redirects checkbox, a URL restriction table
 * bound to the ScanningOptions and, for a new project only, a subdirectory checkbox and a
 * loading-depth panel. When a LocationPanel is supplied, each edit of its HTTP field or toggle of
 * the subdirectory box calls textChanged. textChanged replaces the restrictions it added earlier
 * with ones derived from the current location URL; a URLs file yields one restriction per listed
 * URL. Nothing reaches the options until apply is called.
 */
package webtool.site.gui;

import com.ellelia.swing.SwingUtil;
import com.ellelia.tool.URLFileLoader;
import com.ellelia.tool.URLUsable;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import webtool.app.WebtoolConstants;
import webtool.project.UrlRestriction;
import webtool.project.gui.UrlRestrictionTable;
import webtool.site.ScanningOptions;
import webtool.site.WebSite;

public class ScanningOptionsControl extends JPanel {
    final private static String STR_RESTRICT_SCANNING = WebtoolConstants.get("restrict.scanning");
    final private static String STR_HTTP_SCANNING_OPTIONS = WebtoolConstants.get("http.scanning.options");
    final private static String STR_FOLLOW_REDIRECTS_NOT = WebtoolConstants.get("follow.redirects.not");

    final private static String NL_HTTP = "http://";

    UrlRestrictionTable restrictions;
    JCheckBox restrictToSubDir;
    JCheckBox followNonRestricted;

    private ScanningOptions options;
    LocationPanel location;
    LoadingDepthPanel loadingDepthPanel;
    /**
     * The restrictions this class put into the table itself. textChanged removes only these, so
     * rows the user entered stay.
     */
    Vector autoAddedRestrictions;

    public ScanningOptionsControl(ScanningOptions options, LocationPanel loc, boolean isNewProject) {
        super(new GridBagLayout());
        GridBagLayout bag = (GridBagLayout) getLayout();
        GridBagConstraints c = new GridBagConstraints();
        int row = 0, col = 0;

        this.options = options;
        this.location = loc;
        this.autoAddedRestrictions = new Vector();

        c.weightx = 1.0;
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(0, 0, 8, 0);
        c.weighty = 1;
        SwingUtil.addComponent(this, this.createHttpOptionPanel(isNewProject), bag, c, row, col, 1, 1);
    }

    /**
     * The subdirectory checkbox exists only for new projects, so restrictToSubDir stays null
     * otherwise and every later use checks for that.
     */
    private JPanel createHttpOptionPanel(boolean isNewProject) {
        int row = 0, col = 0;
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagLayout bag = (GridBagLayout) panel.getLayout();
        GridBagConstraints c = new GridBagConstraints();
        panel.setBorder(new TitledBorder(new EtchedBorder(), STR_HTTP_SCANNING_OPTIONS));

        c.anchor = GridBagConstraints.WEST;
        c.weightx = 1;
        c.weighty = 0;

        if (isNewProject) {
            this.restrictToSubDir = new JCheckBox(STR_RESTRICT_SCANNING, false);
            this.restrictToSubDir.addActionListener(new ActionListener() {

                // Regenerates restrictions only when the location already has a URL, since
                // toggling with an empty field has nothing to derive from.
                public void actionPerformed(ActionEvent event) {
                    if (location != null && location.locationModify.getURL() != null)
                        textChanged();
                }
            });
            SwingUtil.addComponent(panel, this.restrictToSubDir, bag, c, row, col, 1, 1);
        }

        c.insets = new Insets(0, 0, 5, 0);
        this.followNonRestricted = new JCheckBox(STR_FOLLOW_REDIRECTS_NOT, options.getFollowNonrestrictedRedirects());
        SwingUtil.addComponent(panel, this.followNonRestricted, bag, c, ++row, col, 1, 1);

        c.weighty = 1;
        c.fill = GridBagConstraints.BOTH;

        if (this.location != null) {
            // All three document callbacks rebuild restrictions, so every keystroke in the URL
            // field replaces the automatic rows.
            this.location.addHttpFieldDocumentListener(new DocumentListener() {

                public void changedUpdate(DocumentEvent e) {
                    textChanged();
                }

                public void insertUpdate(DocumentEvent e) {
                    textChanged();
                }

                public void removeUpdate(DocumentEvent e) {
                    textChanged();
                }
            });
        }

        this.restrictions = new UrlRestrictionTable(this.options);
        SwingUtil.addComponent(panel, this.restrictions, bag, c, ++row, col, 1, 1);

        c.weighty = 0;
        SwingUtil.addComponent(panel, this.createOptionsPanel(isNewProject), bag, c, ++row, col, 1, 1);

        return panel;
    }

    /**
     * The depth panel is added only for new projects, leaving loadingDepthPanel null otherwise. It
     * gets the location's site, or null when there is no location.
     */
    private JPanel createOptionsPanel(boolean isNewProject) {
        JPanel options = new JPanel(new GridBagLayout());
        GridBagLayout bag = (GridBagLayout) options.getLayout();
        GridBagConstraints c = new GridBagConstraints();
        int row = 0, col = 0;

        c.weightx = 1;
        c.weighty = 0;

        if (isNewProject) {
            WebSite site = null;

            if (this.location != null) {
                site = this.location.wsp.getSite();
            }

            this.loadingDepthPanel = new LoadingDepthPanel(site, isNewProject);
            c.anchor = GridBagConstraints.EAST;
            SwingUtil.addComponent(options, this.loadingDepthPanel, bag, c, ++row, col, 2, 1);
        }

        return options;
    }

    /**
     * First removes each tracked restriction that is still in the table and clears the tracking
     * list. Then it adds fresh ones at the top. domainRestriction is the inverse of the
     * subdirectory box, and false when that box is absent.
     */
    protected void textChanged() {
        Iterator it = this.autoAddedRestrictions.iterator();

        while (it.hasNext()) {
            UrlRestriction restr = (UrlRestriction) it.next();
            int idx = this.restrictions.find(restr);

            if (idx >= 0)
                this.restrictions.removeRow(idx, false);

            it.remove();
        }

        boolean domainRestriction = false;
        if (this.restrictToSubDir != null) {
            domainRestriction = !this.restrictToSubDir.isSelected();
        }

        String url = createRestriction(domainRestriction);

        if (URLFileLoader.isURLsFile(url)) {
            Vector theUrlUsables = URLFileLoader.getUrlUsables(url);

            // If the URLs file cannot be loaded, the old automatic rows are already gone and no
            // new ones are added.
            if (theUrlUsables == null) {
                return;
            }

            for (it = theUrlUsables.iterator(); it.hasNext();) {
                String aRestriction = ScanningOptions.constructRestriction(((URLUsable) it.next()).getURL(), domainRestriction);
                addRestrictionAtTop(new UrlRestriction(aRestriction, true));
            }

            // After the rows are added, an empty leading row is dropped.
            if (this.restrictions.hasEmptyFirstRow()) {
                this.restrictions.removeRow(0, false);
            }
        } else {
            addRestrictionAtTop(new UrlRestriction(url, true));
        }
    }

    private String createRestriction(boolean domainRestriction) {
        if (this.location != null) {
            this.location.updateValues(true);
            URL url = this.location.locationModify.getURL();
            if (url != null) {
                String urlString = url.toString();
                if (!URLFileLoader.isURLsFile(urlString))
                    urlString = ScanningOptions.constructRestriction(urlString, domainRestriction);
                else if (urlString.startsWith(NL_HTTP))
                    urlString = urlString.substring(NL_HTTP.length());
                return urlString;
            }
        }
        return "";
    }

    /**
     * Pushes every control into the options; the subdirectory flag and depth are set only when
     * their controls exist.
     */
    public void apply() {
        this.restrictions.apply();
        this.options.setFollowNonrestrictedRedirects(this.followNonRestricted.isSelected());

        if (this.restrictToSubDir != null) {
            this.options.setRestrictToSubDir(this.restrictToSubDir.isSelected());
        }

        if (this.loadingDepthPanel != null) {
            this.loadingDepthPanel.apply();
        }
    }

    /**
     * The loading-depth panel is not affected by this.
     */
    public void setEnabled(boolean enable) {
        this.restrictions.setEnabled(enable);

        if (this.restrictToSubDir != null) {
            this.restrictToSubDir.setEnabled(enable);
        }

        this.followNonRestricted.setEnabled(enable);
    }

    /**
     * Returns -1 when there is no depth panel, as for an existing project.
     */
    public int getDepth() {
        if (this.loadingDepthPanel != null) {
            return this.loadingDepthPanel.getDepth();
        }

        return -1;
    }

    public void setDepth(int depth) {
        if (this.loadingDepthPanel != null) {
            this.loadingDepthPanel.setDepth(depth);
        }
    }

    /**
     * A restriction is tracked only if the table reports that it was added. This way a later
     * textChanged never removes a row it did not create.
     */
    private void addRestrictionAtTop(UrlRestriction restr) {
        if (this.restrictions.addRestrictionAtTop(restr)) {
            autoAddedRestrictions.addElement(restr);
        }
    }
}
