/*
 * Builds a preferences panel as two equal rows: an identifier table over a link-attribute table,
 * both fed from the webtool preferences. Apply, close checks and lock or unlock are each passed
 * down to both tables.
 */
package webtool.xml;

import com.ellelia.app.Lockable;
import com.ellelia.gui.PreferencesPanel;

import java.awt.GridLayout;

import javax.swing.border.TitledBorder;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.app.WebtoolPreferences;

/**
 * A panel to control the XML options.
 *
 */
public class XMLPropertiesPanel extends PreferencesPanel implements Lockable
{
    private static final String STR_XML_IDENTIFIERS =
        WebtoolConstants.get("xml.identifiers");
    private static final String STR_LINK_ATTRIBUTES = 
        WebtoolConstants.get("link.attributes");

    public XMLPropertiesPanel()
    {
        // Reads preferences from the running application, so a WebtoolApp must already exist when
        // this constructor is used.
        this(WebtoolApp.getWebtoolApp().getWebtoolPreferences());
    }
    public XMLPropertiesPanel(WebtoolPreferences prefs)
    {
        // GridLayout(2, 1) gives one column with two equal-height rows, filled in the order the
        // tables are added below.
        super(new GridLayout(2, 1));

        idPanel = new IdentifierTablePanel(prefs);
        idPanel.setBorder(new TitledBorder(STR_XML_IDENTIFIERS));
        linkPanel = new LinkTablePanel(prefs.getXMLLinks());
        linkPanel.setBorder(new TitledBorder(STR_LINK_ATTRIBUTES));

        add(idPanel);
        add(linkPanel);
    }
    public void apply()
    {
        idPanel.apply();
        linkPanel.apply();
    }
    public boolean isOkToClose()
    {
        // Evaluation short-circuits in order: base panel, then identifiers, then links. A table is
        // not asked once an earlier check fails.
        if (super.isOkToClose() &&
            idPanel.isOkToClose() && linkPanel.isOkToClose()) {
            return true;
        } else {
            return false;
        }
    }
    public void lock()
    {
        this.setEnabled(false);
    }
    public void unlock()
    {
        this.setEnabled(true);
    }
    /**
     * Only the two child tables change state; super.setEnabled is not called, so the panel's own
     * enabled flag stays as it was.
     */
    public void setEnabled(boolean b)
    {
        idPanel.setEnabled(b);
        linkPanel.setEnabled(b);
    }
    /**
     * Package-visible and assigned only in the constructor; the other methods assume both are
     * non-null.
     */
    IdentifierTablePanel idPanel;
    LinkTablePanel linkPanel;
    private static final String NL_CENTER = "Center"; // java.awt.BorderLayout.CENTER
}
