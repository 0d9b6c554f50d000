/*
 * Builds the tabbed editor panel for a data-flow rule. One tab holds a target pane seeded with the
 * rule id, header, author and severity passed to the constructor. The other holds a property pane.
 * Both panes are made read-only when the wizard license reports read-only mode. setValues later
 * loads an existing DataFlowRule into both panes.
 */
package webtool.rulewizard.dataflow;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import webtool.app.WebtoolConstants;
import webtool.gui.NewFileWizard;

import wizard.node.DictionaryServer;
import wizard.node.NodeDictionary;
import wizard.rule.RuleMetaData;
import wizard.rule.WizardLicense;
import wizard.rule.dataflow.DataFlowRule;
import wizard.rule.gui.PropertyPane;
import wizard.rule.gui.TargetPane;

public class DataFlowRulePanel extends JTabbedPane
{
  /**
   * Name of the system property whose value names the node dictionary used by the target pane.
   */
  private static final String NL_DATAFLOW = "wizard.rule.dataflow";	
  private static final String STR_PROPERTIES = WebtoolConstants.get("dataflow.properties");
  private static final String STR_DESCRIPTION = WebtoolConstants.get("dataflow.description");
  
  NewFileWizard wizard;
  PropertyPane infoPanel;
  TargetPane targetPanel;
  DataFlowRule rule;
  DataFlowPlugIn plugIn;
  JPanel currentCreationPanel;

  DataFlowRulePanel(NewFileWizard w, DataFlowPlugIn p, String ruleID, String header, String author, String severity)
  {
    plugIn = p;
    this.wizard = w;
    boolean isReadOnly = WizardLicense.isReadOnly();
    infoPanel = new PropertyPane("", isReadOnly);
    // The target pane is added first, so it is the tab at index 0 and is shown initially. It
    // carries the properties label, while the property pane carries the description label.
    targetPanel = createTargetPanel(ruleID, header, author, severity);
    addTab(STR_PROPERTIES, targetPanel);
    addTab(STR_DESCRIPTION, infoPanel);
  }
  
  TargetPane createTargetPanel(String ruleID, String header, String author, String severity)
  {
    RuleMetaData ruleData = new RuleMetaData();
    ruleData.setId(ruleID);
    ruleData.setHeader(header);
    ruleData.setAuthor(author);
    ruleData.setSeverity(severity);
    DictionaryServer dServer = DictionaryServer.getDictionaryServer();
    NodeDictionary d = dServer.getDictionary(System.getProperty(NL_DATAFLOW));
    return new TargetPane(ruleData, d, WizardLicense.isReadOnly());
  }
  
  JPanel createButtonPanel()
  {
    JPanel buttonPanel = new JPanel();
    GridBagLayout bag = new GridBagLayout();
    buttonPanel.setLayout(bag);
    GridBagConstraints c = new GridBagConstraints();
    c.anchor = GridBagConstraints.CENTER;
    c.gridx = 0;
    c.gridy = 0;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.weightx = 1;
    c.weighty = 0;
    return buttonPanel;
  }
  
  /**
   * Loads the rule into each pane that exists, target pane first, and skips a null pane instead of
   * failing.
   */
  public void setValues(DataFlowRule rule)
  {
    if(targetPanel != null)
      targetPanel.setValues(rule);
    if(infoPanel != null)
      infoPanel.setValues(rule, false);
  }
  
  boolean isReady()
  {
    return true;
  }
}
