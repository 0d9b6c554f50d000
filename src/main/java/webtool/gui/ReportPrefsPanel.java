/*
 * Preference page that lists report configurations in a combo box. A CardLayout panel shows the
 * selected configuration's editor. Add, Remove and Copy buttons edit that list, and a text field
 * sets a message size cap. Combo item i and card i always stand for the same configuration. Both
 * are filled from one iterator in the same order, and additions and removals touch both.
 * setRemoveEnabled, addCopiedConfiguration, removeConfiguration and setEnabled all rely on that
 * matching index. apply writes the cap and every card's configuration back to the
 * ReportPreferences, and lock and unlock switch the whole page's enabled state.
 */
package webtool.gui;

import com.ellelia.app.Lockable;
import com.ellelia.gui.GuiConstants;
import com.ellelia.gui.PreferencesPanel;
import com.ellelia.gui.ReportConfig;
import com.ellelia.gui.ReportConfigPanel;
import com.ellelia.gui.ReportPreferences;

import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import webtool.app.WebtoolConstants;
import webtool.app.WebtoolPreferences;

public class ReportPrefsPanel extends PreferencesPanel implements Lockable {
  private final static String STR_REPORT = WebtoolConstants.get("report");
  private final static String STR_ADD = GuiConstants.get("add");
  private final static String STR_REMOVE = GuiConstants.get("remove");
  private final static String STR_COPY = GuiConstants.get("copy");
  private final static String STR_PLEASE_ENTER_NAME = GuiConstants.get("please.enter.configuration.name");
  private final static String STR_NEW_REPORT_CONFIGURATION = GuiConstants.get("new.report.configuration");
  private final static String STR_MESSAGE_CAP = GuiConstants.get("only.report.traffic.for.message.size");

  private final static String NL_KB = "KB";
  private final static String NL_REPORT_NAME = "Report Name: ";
  
  private ReportPreferences reportPrefs;
  private JPanel reportPanel;
  private CardLayout cardLayout;
  private JPanel reportChoicePanel;
  private JComboBox  reportComboBox;
  private JButton addReportButton;
  private JButton removeReportButton;
  private JButton copyReportButton;
  private JTextField messageCapField;


  public ReportPrefsPanel(WebtoolPreferences prefs) {
    // The panel is built with a GridBagLayout, which is why the cast of getLayout below is sound.
    super(new GridBagLayout());
    this.reportPrefs = prefs.getReportPreferences();
    GridBagLayout mainBag = (GridBagLayout)getLayout();
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.insets.left = 4;
    constraints.insets.right = 4;
    constraints.insets.top = 4;
    constraints.insets.bottom = 4;

    // Must run before initReportConfigComponents, because that method's setRemoveEnabled call
    // needs removeReportButton and the combo box's selection, both set up here.
    initReportChoiceComponents();
    constraints.weightx = 1;
    // REMAINDER ends the row at each component, so the choice panel and the card panel are stacked
    // one above the other.
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    mainBag.setConstraints(reportChoicePanel, constraints);
    add(reportChoicePanel);

    initReportConfigComponents();
    constraints.weightx = 1;
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    mainBag.setConstraints(reportPanel, constraints);
    add(reportPanel);
  }
  
  private void initReportChoiceComponents() {
    // The field starts with the cap as returned in KB, 8 columns wide.
    messageCapField = new JTextField(Long.toString(reportPrefs.getMessageSizeCapKB()), 8);
    reportComboBox = new JComboBox();
    // Filled before the item listener is attached, because the listener uses cardLayout and
    // reportPanel, which don't exist yet. Adding the first item to an empty combo box selects it,
    // so index 0 is selected afterwards.
    populateComboBox();
    reportComboBox.addItemListener(new ItemListener() {
        public void itemStateChanged(ItemEvent e) {
          // The combo box also fires DESELECTED for the old item, which is ignored here. The card
          // is found by the item string, which works because cards are added under the same
          // configuration name.
          if(e.getStateChange() == ItemEvent.SELECTED) {
            cardLayout.show(reportPanel, (String)e.getItem());
            setRemoveEnabled();
          }
        }
      });
    
    addReportButton = new JButton(STR_ADD);
    addReportButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // Null comes from Cancel. Blank names are ignored, and names are trimmed before use, so
          // "  Daily " becomes "Daily".
          String reportName = queryReportName();
          if (reportName != null && reportName.trim().length() > 0)
            addNewConfiguration(reportName.trim());
        }
      });
    
    removeReportButton = new JButton(STR_REMOVE);
    removeReportButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          removeConfiguration();
        }
      });
    
    copyReportButton = new JButton(STR_COPY);
    copyReportButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          String reportName = queryReportName();
          if (reportName != null && reportName.trim().length() > 0)
            addCopiedConfiguration(reportName.trim());
        }
      });
    
    reportChoicePanel = new JPanel(new GridBagLayout());
    reportChoicePanel.setBorder(new TitledBorder(STR_REPORT));
    GridBagLayout bag = (GridBagLayout)reportChoicePanel.getLayout();
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.anchor = GridBagConstraints.NORTHWEST;
    // RELATIVE rows place each component after the one before. The label takes gridwidth RELATIVE
    // (next-to-last cell) and the combo box takes REMAINDER (ends the row). The action and cap
    // panels keep REMAINDER with gridx 0, so each gets a full row of its own.
    constraints.gridy = GridBagConstraints.RELATIVE;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    
    JLabel nameLabel = new JLabel(NL_REPORT_NAME);
    constraints.gridwidth = GridBagConstraints.RELATIVE;
    constraints.weightx = 0.0;
    bag.setConstraints(nameLabel, constraints);
    reportChoicePanel.add(nameLabel);
   
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    constraints.weightx = 1.0;
    bag.setConstraints(reportComboBox, constraints);
    reportChoicePanel.add(reportComboBox);

    JPanel actionPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
    actionPanel.add(addReportButton);
    actionPanel.add(removeReportButton);
    actionPanel.add(copyReportButton);
    constraints.gridx = 0;
    // With weight 0 this panel gets no extra width, but fill HORIZONTAL still stretches it across
    // the row.
    constraints.weightx = 0.0;
    bag.setConstraints(actionPanel, constraints);
    reportChoicePanel.add(actionPanel);
    
    JPanel capPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
    JLabel capLabel = new JLabel(STR_MESSAGE_CAP);
    capPanel.add(capLabel);
    capPanel.add(messageCapField);
    JLabel kbLabel = new JLabel(NL_KB);
    capPanel.add(kbLabel);
    constraints.gridx = 0;
    constraints.weightx = 0.0;
    bag.setConstraints(capPanel, constraints);
    reportChoicePanel.add(capPanel);
  }

  /**
   * Asks again until the name is unique, blank or cancelled. The uniqueness check uses the trimmed
   * text, and the repeat prompt shows the rejected text as typed. A blank or null result is
   * returned as it is, and the callers ignore it.
   */
  private String queryReportName() {
    String reportName = JOptionPane.showInputDialog(this, STR_PLEASE_ENTER_NAME, STR_NEW_REPORT_CONFIGURATION, JOptionPane.QUESTION_MESSAGE);
    while (reportName != null && reportName.trim().length() > 0 && alreadyExists(reportName.trim())) {
      reportName = JOptionPane.showInputDialog(this, GuiConstants.get("please.enter.unique.name", new Object[] {reportName}), 
                                               STR_NEW_REPORT_CONFIGURATION, JOptionPane.QUESTION_MESSAGE);
    }
    return reportName;
  }

  /**
   * Compares exactly, with case counting, against each card's configuration name, not against the
   * combo box items.
   */
  private boolean alreadyExists(String reportName) {
    int total = reportPanel.getComponentCount();
    for(int index = 0; index < total; index++) {
      ReportConfigPanel reportConfigPanel = (ReportConfigPanel)reportPanel.getComponent(index);
      if (reportName.equals(reportConfigPanel.getConfigName()))
        return true;
    }
    return false;
  }

  /**
   * Each configuration builds its own editor panel, which is added as a card keyed by the
   * configuration's name. The iteration order here must match populateComboBox's for the index
   * pairing to hold.
   */
  private void initReportConfigComponents() {
    cardLayout = new CardLayout();
    reportPanel = new JPanel(cardLayout);
    Iterator configsIt = reportPrefs.getConfigurations();
    while(configsIt.hasNext()) {
      ReportConfig config = (ReportConfig)configsIt.next();
      ReportConfigPanel panel = config.createControl();
      reportPanel.add(panel, config.getName());
    }
    setRemoveEnabled();
  }

  private void populateComboBox() {
    Iterator it = reportPrefs.getConfigurations();
    while(it.hasNext()) {
      ReportConfig config = (ReportConfig)it.next();
      reportComboBox.addItem(config.getName());
    }
  }

  /**
   * Precondition: a configuration is selected. A selected index of -1 would make getComponent
   * throw. Remove is enabled only when the selected card reports itself as a custom configuration.
   */
  public void setRemoveEnabled() {
    ReportConfigPanel configPanel = (ReportConfigPanel)reportPanel.getComponent(reportComboBox.getSelectedIndex());
    removeReportButton.setEnabled(configPanel.isCustomConfiguration());
  }


  /* (non-Javadoc)
   * @see com.ellelia.gui.PreferencesPanel#apply()
   */
  public void apply() {
    // Long.parseLong accepts plain digits such as "512". Text such as "512 KB" or an empty field
    // throws, and the cap is left unchanged without any message.
    try {
      reportPrefs.setMessageSizeCap(Long.parseLong(messageCapField.getText()));
    }
    catch(NumberFormatException e) {
    }
    
    // Each card's apply runs before its configuration is collected, so edits in the editor are
    // part of what is stored. The list follows card order, and cards removed on this page are not
    // in it.
    Vector allConfigs = new Vector();
    int total = reportPanel.getComponentCount();
    for(int i = 0; i < total; i++) {
      ReportConfigPanel reportConfigPanel = (ReportConfigPanel)reportPanel.getComponent(i);
      reportConfigPanel.apply();
      allConfigs.add(reportConfigPanel.getConfig());
    }
    reportPrefs.setConfigurations(allConfigs);
  }


  private void addNewConfiguration(String reportName) {
    ReportConfig config = new ReportConfig(reportName);
    ReportConfigPanel configPanel = config.createControl();
    addConfiguration(configPanel, reportName);
  }
  
  /**
   * The copy's source is the card at the combo box's selected index, which is the configuration
   * currently shown.
   */
  private void addCopiedConfiguration(String reportName) {
    int selectedIndex = reportComboBox.getSelectedIndex();
    ReportConfigPanel sourcePanel = (ReportConfigPanel)reportPanel.getComponent(selectedIndex);
    ReportConfigPanel destinationPanel = sourcePanel.copy(reportName);
    addConfiguration(destinationPanel, reportName);
  }
  
  /**
   * The card is added before the combo item. setSelectedItem fires the SELECTED listener, which
   * shows the card by name and checks the card at that index, so the card must already exist.
   */
  private void addConfiguration(ReportConfigPanel configPanel, String reportName) {
    reportPanel.add(configPanel, reportName);
    reportComboBox.addItem(reportName);
    reportComboBox.setSelectedItem(reportName);
  }
  
  /**
   * The item and the card are removed at the same index so the two lists stay paired. When the
   * selected item goes, the combo box selects a neighbouring item.
   */
  private void removeConfiguration() {
    int selectedIndex = reportComboBox.getSelectedIndex();
    reportComboBox.removeItemAt(selectedIndex);
    reportPanel.remove(reportPanel.getComponent(selectedIndex));
  }


  /* (non-Javadoc)
   * @see com.ellelia.app.Lockable#lock()
   */
  public void lock() {
    // Goes through this class's setEnabled override, so every control on the page is switched, not
    // only this panel.
    setEnabled(false);
  }


  /* (non-Javadoc)
   * @see com.ellelia.app.Lockable#unlock()
   */
  public void unlock() {
    setEnabled(true);
  }


  /**
   * Disabling a container doesn't disable its children, so each control is switched here. Of the
   * cards, only the selected one is switched. Remove is turned back on only when the selected
   * configuration is custom.
   */
  public void setEnabled(boolean enabled) {
    ReportConfigPanel configPanel = (ReportConfigPanel)reportPanel.getComponent(reportComboBox.getSelectedIndex());
    if(configPanel != null) {
      configPanel.setEnabled(enabled);
    }
    reportComboBox.setEnabled(enabled);
    addReportButton.setEnabled(enabled);
    removeReportButton.setEnabled(enabled && configPanel.isCustomConfiguration());
    copyReportButton.setEnabled(enabled);
    reportPanel.setEnabled(enabled);
    reportChoicePanel.setEnabled(enabled);
    messageCapField.setEnabled(enabled);
  }
}
