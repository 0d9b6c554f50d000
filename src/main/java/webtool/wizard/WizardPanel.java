/*
 * Preferences panel that chooses whether wizard errors are sorted by header or by category. Two
 * radio buttons in a button group start from the plug-in's preferredSort. apply() writes the
 * choice back both to the plug-in and to the static HTMLError.SORTMODE. The panel changes nothing
 * until apply() is called, as the OK button of WizardDialog does.
 */
package webtool.wizard;

import com.ellelia.app.Preferences;
import com.ellelia.gui.PreferencesPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

import webtool.app.WebtoolConstants;
import webtool.html.HTMLError;

/**
 * RuleWizard panel
 * 
 *
 */
public class WizardPanel extends PreferencesPanel {
  private static final String STR_SORT_ERRORS_BY = WebtoolConstants.get("sort.errors.by");
  private static final String STR_HEADER = WebtoolConstants.get("header");
  private static final String STR_CATEGORY = WebtoolConstants.get("category");
  WizardPlugIn plug;
  JRadioButton header;
  JRadioButton category;
  
  /**
   * The preferences tab; the preferences argument is not used.
   */
  public WizardPanel(Preferences prefs) {
    // The Preferences argument is ignored; the panel always binds to the shared WizardPlugIn
    // instance.
    this(WizardPlugIn.getWizardPlugIn());
  }

  WizardPanel(WizardPlugIn aPlug) {
    super(new GridBagLayout());
    plug= aPlug;
    GridBagLayout bag= (GridBagLayout)getLayout();
    GridBagConstraints c= new GridBagConstraints();
    c.insets.left=2;
    c.insets.right=2;
    c.insets.top=2;
    c.insets.bottom=2;
    c.anchor= GridBagConstraints.CENTER;
    c.gridx= 0;
    c.gridy= 0;
    c.fill= GridBagConstraints.HORIZONTAL;
    JPanel p= new JPanel();
    p.setBorder(new TitledBorder(null,STR_SORT_ERRORS_BY,TitledBorder.LEFT,TitledBorder.TOP));
    header= new JRadioButton (STR_HEADER);
    header.setMnemonic('h');
    category= new JRadioButton (STR_CATEGORY);
    category.setMnemonic('c');
    // sort mode 2 sorts by category, 1 by header
    if (plug.preferredSort==HTMLError.CATEGORY) {
      category.setSelected(true);
    } else {
      header.setSelected(true);
    }
    // The group makes the two buttons mutually exclusive, so apply() only needs to test the
    // category button.
    ButtonGroup group= new ButtonGroup();
    group.add(header);
    group.add(category);
    p.add (header);
    p.add (category);
    bag.setConstraints(p,c);
    add(p);
  }

  /**
   * Stores the selected sort mode.
   * @see webtool.wizard.WizardErrorSorter
   */
  public void apply() {
    if (category.isSelected()) {
      plug.preferredSort= HTMLError.CATEGORY;
    } else {
      plug.preferredSort= HTMLError.HEADER;
    }
    // Copying into the static HTMLError.SORTMODE makes the new mode take effect globally, not only
    // in the plug-in's stored preference.
    HTMLError.SORTMODE= plug.preferredSort;
  }
}
