/*
 * Shows and edits the auto-beautify settings: three check boxes pick which tools beautify
 * automatically, and a number field sets a size limit in KB for XML. The constructor copies the
 * current values from a BeautifyPreferences object into the widgets, and nothing is written back
 * until apply is called. lock and unlock both go through setEnabled, which greys out the three
 * titled borders, the boxes, the field and both labels together.
 */
package webtool.gui;

import com.ellelia.app.Lockable;
import com.ellelia.gui.PreferencesPanel;
import com.ellelia.swing.DisableableTitledBorder;
import com.ellelia.swing.IntegerTextField;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import webtool.app.BeautifyPreferences;
import webtool.app.WebtoolConstants;

/**
 * Implements Lockable so the panel can be frozen while the preferences must not change, with lock
 * and unlock toggling every control at once.
 */
public class BeautifyPrefsPanel extends PreferencesPanel implements Lockable
{
    private static final String STR_AUTO_BEAUTIFY = WebtoolConstants.get("auto.beautify");
    private static final String STR_TOOLS = WebtoolConstants.get("tools");
    private static final String STR_MISC = WebtoolConstants.get("misc");
    private static final String STR_TRAFFIC_VIEWER = WebtoolConstants.get("traffic.viewer");
    private static final String STR_DIFF_TOOL = WebtoolConstants.get("diff.tool");
    private static final String STR_EDITOR = WebtoolConstants.get("editor");
    private static final String STR_ONLY_ON_XML_LESS_THAN_OR_EQUAL_TO = WebtoolConstants.get("only.on.xml.less.than.or.equal.to");
    
    private static final String NL_KB = "KB";
    
    /**
     * Read only in the constructor and written only in apply, so edits stay in the widgets until
     * apply runs.
     */
    private BeautifyPreferences beautifyPrefs;
    
    /**
     * Kept as fields rather than locals so setEnabled can grey out the outer title and both group
     * titles along with the controls.
     */
    private DisableableTitledBorder autoBeautifyBorder;
    private DisableableTitledBorder autoBeautifyToolBorder;
    private DisableableTitledBorder autoBeautifyMiscBorder;
    private JCheckBox autoBeautifyTrafficBox;
    private JCheckBox autoBeautifyDiffBox;
    private JCheckBox autoBeautifyEditorBox;
    private IntegerTextField beautifySize;
    private JLabel beautifyLabel;
    private JLabel kbLabel;
    
    public BeautifyPrefsPanel(BeautifyPreferences somePrefs) 
    {
        // The layout is passed to super so that the cast of getLayout just below yields this
        // GridBagLayout.
        super(new GridBagLayout());

        beautifyPrefs = somePrefs;
        
        GridBagLayout bag = (GridBagLayout)getLayout();
        GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2,2,2,2);
		c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.NORTH;
        c.weightx = 1.0;
        c.weighty = 1.0;
		// gridwidth REMAINDER makes each group panel end its row, so the tool group and the misc
		// group stack vertically, each filling the full width.
		c.gridwidth = GridBagConstraints.REMAINDER;
        
        autoBeautifyBorder = new DisableableTitledBorder(
                                           null, 
                                           STR_AUTO_BEAUTIFY, 
                                           TitledBorder.LEFT, 
                                           TitledBorder.TOP);
                                           
        // The outer border titles the whole panel.
        setBorder(autoBeautifyBorder);
        
        JPanel autoBeautifyToolPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        autoBeautifyToolBorder = new DisableableTitledBorder(
                                           null, 
                                           STR_TOOLS, 
                                           TitledBorder.LEFT, 
                                           TitledBorder.TOP);
        autoBeautifyToolPanel.setBorder(autoBeautifyToolBorder);
                                           
        autoBeautifyTrafficBox = new JCheckBox(STR_TRAFFIC_VIEWER, 
                                               beautifyPrefs.getBeautifyTraffic());
        // FlowLayout ignores the WEST constraint, so the boxes appear left to right in the order
        // they are added.
        autoBeautifyToolPanel.add(autoBeautifyTrafficBox, BorderLayout.WEST);
        
        autoBeautifyDiffBox = new JCheckBox(STR_DIFF_TOOL, 
                                            beautifyPrefs.getBeautifyDiff());
        autoBeautifyToolPanel.add(autoBeautifyDiffBox, BorderLayout.WEST);
        
        autoBeautifyEditorBox = new JCheckBox(STR_EDITOR, 
                                              beautifyPrefs.getBeautifyEditor());
        autoBeautifyToolPanel.add(autoBeautifyEditorBox, BorderLayout.WEST);
        
        // GridBagLayout copies the constraints when they are set, so reusing the same object for
        // the misc group below does not alter this one.
        bag.setConstraints(autoBeautifyToolPanel,c);
        add(autoBeautifyToolPanel,c);
        
        JPanel autoBeautifyMiscPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        autoBeautifyMiscBorder = new DisableableTitledBorder(
                                           null, 
                                           STR_MISC, 
                                           TitledBorder.LEFT, 
                                           TitledBorder.TOP);
        autoBeautifyMiscPanel.setBorder(autoBeautifyMiscBorder);
                                           
        // put beautifier prefs here
        beautifySize = new IntegerTextField();
        
        // Five columns sets the field's preferred width.
        beautifySize.setColumns(5);
        // The stored size is in KB, matching the label shown after the field.
        beautifySize.setText(beautifyPrefs.getBeautifySize());
        
        beautifyLabel = new JLabel(STR_ONLY_ON_XML_LESS_THAN_OR_EQUAL_TO);
        autoBeautifyMiscPanel.add(beautifyLabel);
        autoBeautifyMiscPanel.add(beautifySize);
        
        kbLabel = new JLabel(NL_KB);
        autoBeautifyMiscPanel.add(kbLabel);
        
        bag.setConstraints(autoBeautifyMiscPanel,c);
        add(autoBeautifyMiscPanel,c);
    }
    
    @Override
    public void apply() 
    {        
        // apply all values here
        beautifyPrefs.setBeautifyTraffic(autoBeautifyTrafficBox.isSelected());
        beautifyPrefs.setBeautifyDiff(autoBeautifyDiffBox.isSelected());
        beautifyPrefs.setBeautifyEditor(autoBeautifyEditorBox.isSelected());
        // The size is stored in KB, the unit shown next to the field.
        beautifyPrefs.setBeautifySize(beautifySize.getInt());
    }
    
    @Override
    public void lock() 
    {
        // Routes through setEnabled so every border, box and label is disabled in one place.
        setEnabled(false);
    }

    @Override
    public void unlock() 
    {
        setEnabled(true);
    }

    @Override
    public void setEnabled(boolean b) 
    {
        // Each border gets this panel as well as the flag.
        autoBeautifyBorder.setEnabled(this, b);
        autoBeautifyToolBorder.setEnabled(this, b);
        autoBeautifyMiscBorder.setEnabled(this, b);
        
        autoBeautifyTrafficBox.setEnabled(b);
        autoBeautifyDiffBox.setEnabled(b);
        autoBeautifyEditorBox.setEnabled(b);
        beautifySize.setEnabled(b);
        
        // Labels are greyed too, so the whole panel looks inactive, not just the inputs.
        beautifyLabel.setEnabled(b);
        kbLabel.setEnabled(b);
    }
}
