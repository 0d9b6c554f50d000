/*
 * Lets the user choose which site icons are enabled. The constructor lists each icon from the
 * preferences that is not hidden as a check box beside its label, then shows the dialog. On OK the
 * check box states are written back into the same icon-info array, which is saved to the
 * preferences before the dialog's normal OK handling runs.
 */
package webtool.gui;

import com.ellelia.gui.OkCancelDialog;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import webtool.app.SiteIconInfo;
import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.app.WebtoolPreferences;

/**
 * Present icons for editing.
 */
class ViewIconsDialog extends OkCancelDialog {

    // attributes

    private static final String STR_CUSTOMIZE_ICONS = WebtoolConstants.get("customize.icons2");

    protected WebtoolApp app;
    protected WebtoolPreferences preferences;
    /**
     * Indexed in step with icons; an entry is null where the icon is hidden, which is how onOk
     * knows to skip it.
     */
    protected JCheckBox[] boxes;
    protected SiteIconInfo[] icons;

    // constructor

    ViewIconsDialog(WebtoolApp app) {
        super(STR_CUSTOMIZE_ICONS, false);
        this.app = app;
        this.preferences = app.getWebtoolPreferences();
        GridBagLayout bag = new GridBagLayout();
        JPanel panel = new JPanel(bag);
        panel.setBorder(new EmptyBorder(5, 5, 5, 5));
        GridBagConstraints c = new GridBagConstraints();
        c.insets.left = 2;
        c.insets.right = 2;
        c.insets.top = 2;
        c.insets.bottom = 2;
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = c.WEST;
        icons = preferences.getSiteIconInfo();
        boxes = new JCheckBox[icons.length];
        for (int i = 0; i < icons.length; i++) {
            if (icons[i].isHidden()) {
                boxes[i] = null;
            } else {
                c.gridx = 0;
                boxes[i] = icons[i].getCheckBox();
                bag.setConstraints(boxes[i], c);
                panel.add(boxes[i]);
                c.gridx = 1;
                JLabel label = icons[i].getLabel();
                bag.setConstraints(label, c);
                panel.add(label);
                // gridy advances only for shown icons, so hidden ones leave no empty row; with
                // icons 0 and 2 shown and 1 hidden, they land in rows 0 and 1.
                c.gridy++;
            }
        }
        getContentPane().add(panel, BorderLayout.CENTER);
        // Called last so the dialog appears only once the panel has been filled and added.
        display();
    }

    protected void onOk() {
        for (int i = 0; i < icons.length; i++) {
            if (boxes[i] != null) {
                icons[i].setEnabled(boxes[i].isSelected());
            }
        }
        // Hidden icons keep their earlier enabled state and are saved back unchanged with the
        // rest.
        preferences.setSiteIconInfo(icons);
        super.onOk();
    }
}
