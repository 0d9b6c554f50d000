/*
 * Builds a panel with a combo box for a site's loading depth: an "unlimited" entry followed by
 * depths 0 through 10. The combo index is the depth plus one, so -1 (unlimited) sits at index 0.
 * The initial depth comes from the global preference for a new project or from the site otherwise.
 * apply writes the chosen depth to both the preference and the site.
 */
package webtool.site.gui;

import com.ellelia.preferences.AppPreferenceProvider;
import com.ellelia.swing.SwingUtil;
import com.ellelia.util.AppLogger;
import com.ellelia.util.StringUtil;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import webtool.app.WebtoolConstants;
import webtool.site.WebSite;

public class LoadingDepthPanel extends JPanel {
    private static final String STR_LOADING_DEPTH = WebtoolConstants.get("loading.depth");
    private static final String STR_UNLIMITED = WebtoolConstants.get("unlimited");

    private static final String NL_EXPECTED_INTEGER_BUT = "Expected an integer, but got: ";    
    private static final String NL_0 = "0";
    private static final String NL_1 = "1";
    private static final String NL_2 = "2";
    private static final String NL_3 = "3";
    private static final String NL_4 = "4";
    private static final String NL_5 = "5";
    private static final String NL_6 = "6";
    private static final String NL_7 = "7";
    private static final String NL_8 = "8";
    private static final String NL_9 = "9";
    private static final String NL_10 = "10";
    
    JComboBox depth;
    JLabel depthLabel;
    WebSite site;

    public LoadingDepthPanel(WebSite site, boolean isNewProject){
        super(new GridBagLayout());
        GridBagLayout bag = (GridBagLayout)getLayout();
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(2, 2, 2, 2);

        this.site = site;
        depthLabel = new JLabel(STR_LOADING_DEPTH);
        SwingUtil.addComponent(this,
            depthLabel, 
            bag, c, 0, 0, 1, 1);
        
        // The entries must stay in this order, because the constructor maps depth d to index d +
        // 1.
        depth = new JComboBox(new String[] { STR_UNLIMITED, NL_0, 
            NL_1, 
            NL_2, 
            NL_3, 
            NL_4, 
            NL_5, 
            NL_6, 
            NL_7, 
            NL_8, 
            NL_9, 
            NL_10});
        SwingUtil.addComponent(this,
            depth, 
            bag, c, 0, 1, 1, 1);
        
        // With no site and no new project, the depth stays at -1, so index 0 (unlimited) is shown.
        int loadingDepth = -1;
        if (isNewProject) {
            loadingDepth = AppPreferenceProvider.getMiscPreferenceProvider().getLoadingDepth();
        } else if (site != null) {
            loadingDepth = site.getLoadingDepth();
        }
        // For example, a stored depth of 3 selects index 4, the "3" entry; the stored value must
        // lie between -1 and 10 to have an entry.
        depth.setSelectedIndex(loadingDepth + 1); // unlimited is at the begining of the combo..
    }
    
    /**
     * The chosen depth becomes the default for later projects as well as this site's value.
     */
    public void apply() {
        int depth = getDepth();
        AppPreferenceProvider.getMiscPreferenceProvider().setLoadingDepth(depth);
        if (site != null) site.setLoadingDepth(depth);
    }
    
    /**
     * Only the label and the combo change state; super.setEnabled is not called, so the panel's
     * own enabled flag stays as it was.
     */
    public void setEnabled(boolean enable) {
        depthLabel.setEnabled(enable);
        depth.setEnabled(enable);
    }
    
    /**
     * "Unlimited" maps to -1 and numeric entries are parsed; a value that will not parse is logged
     * and also reported as -1.
     */
    public int getDepth() {
        String str = (String)depth.getSelectedItem();
        if (StringUtil.equals(str, STR_UNLIMITED)) return -1;
        try {
            return Integer.parseInt(str);
        } catch(NumberFormatException e) {
            AppLogger.firewall(NL_EXPECTED_INTEGER_BUT + str);
        }
        return -1;
    }
    
    /**
     * Values other than -1 outside 0 to 10 are ignored and leave the current selection unchanged.
     */
    public void setDepth(int depth) {
        if (depth == -1) this.depth.setSelectedItem(STR_UNLIMITED);
        else if (depth > 10 || depth < 0) return;
        else this.depth.setSelectedItem(Integer.toString(depth));
    }
}
