/*
 * Settings panel for a BrowserTool: it lays out a browser configuration panel bound to the tool's
 * browser, and it passes apply and enable changes to that panel after the inherited handling.
 */
package webtool.tool;

import com.ellelia.gui.HelpfulToolControl;
import com.ellelia.help.BrowserConfiguration;

import java.awt.GridBagConstraints;

/**
 * @see BrowserTool
 */
public class BrowserToolControl extends HelpfulToolControl {

    private BrowserConfiguration configPanel;

    public BrowserToolControl(BrowserTool aTool) {
        super(aTool, "browser.htm");

        // Relative grid positions with fill in both directions place the panel after earlier
        // components and let it grow.
        c.anchor = GridBagConstraints.NORTHWEST;
        c.gridx = GridBagConstraints.RELATIVE;
        c.gridy = GridBagConstraints.RELATIVE;
        c.fill = GridBagConstraints.BOTH;
        // consume all vertical extra space so all components are aligned to top
        c.weighty = 1.0;
        configPanel = new BrowserConfiguration(aTool.getBrowser());
        add(configPanel, true);
    }

    public void apply() {
        super.apply();
        configPanel.apply();
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        configPanel.setEnabled(enabled);
    }

}
