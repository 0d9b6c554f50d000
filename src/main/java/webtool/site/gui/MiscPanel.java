/*
 * Builds a tab panel that holds a ScriptArgsPanel for a site, filled from the site as the panel is
 * built and written back by setValues. Lock and unlock just disable and enable the panel and its
 * script-argument editor.
 */
package webtool.site.gui;

import com.ellelia.app.Lockable;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import webtool.site.WebSite;

class MiscPanel extends JPanel implements Lockable {
    private WebSite site;
    private ScriptArgsPanel scriptArgs;

    MiscPanel(WebSite site) {
        super(new GridBagLayout());
        setBorder(new EmptyBorder(5, 5, 5, 5));
        this.site = site;

        GridBagLayout bag = (GridBagLayout)getLayout();
        GridBagConstraints c = new GridBagConstraints();
        c.insets.left = 2;
        c.insets.right = 2;
        c.insets.top = 2;
        c.insets.bottom = 2;
        c.anchor = GridBagConstraints.WEST;

        c.gridx = 0;
        // gridy starts at GridBagConstraints.RELATIVE, which is -1, so the increment places the
        // editor in row 0.
        ++c.gridy;
        c.gridwidth = 1;
        c.fill = GridBagConstraints.BOTH;
        // Both weights are 1 and fill is BOTH, so the script-argument editor takes up all free
        // space.
        c.weighty = 1;
        c.weightx = 1;
        scriptArgs = new ScriptArgsPanel(site);
        bag.setConstraints(scriptArgs, c);
        add(scriptArgs);
        scriptArgs.collect();
    }

    void setValues() {
        scriptArgs.apply();
    }

    public void lock() {
        setEnabled(false);
    }

    public void unlock() {
        setEnabled(true);
    }

    public void setEnabled(boolean b) {
        super.setEnabled(b);
        scriptArgs.setEnabled(b);
    }
}
