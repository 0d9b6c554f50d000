package webtool.rulewizard.dataflow;

import javax.swing.JComponent;

import webtool.app.WebtoolConstants;
import webtool.gui.FileCreator;
import webtool.gui.NewFileWizard;

import wizard.node.DictionaryServer;
import wizard.node.NodeDictionary;
import wizard.rule.dataflow.DataFlowRule;

/** 
 * Creates dataflow rules.
 */

public class DataFlowRuleCreator extends FileCreator
{

   /**
    * System property naming the node dictionary for new rules; when it is unset, create fails.
    */
   private static final String  DATAFLOW_RULE_PROPERTY = "wizard.rule.dataflow";  
   private static final String  DEFAULT_SEVERITY = "violation";  
   private static final String  STR_TITLE = WebtoolConstants.get("dataflow.rule");
   private static final String  STR_NEW_RULE = WebtoolConstants.get("dataflow.new.rule");

   private DataFlowPlugIn plugIn;
   private String ruleID, header, author, severity;
/**
 * Create a rule creator with the given rule ID, header, author and severity.
 * @param p The plug-in passed to the rule panel.
 */
   public DataFlowRuleCreator (String id, String head, String auth, String sev, DataFlowPlugIn p)
   {
      super (STR_TITLE);
      ruleID = id;
      header = head;
      author = auth;
      severity = sev;
      plugIn = p;
   }

   public DataFlowRuleCreator (DataFlowPlugIn plug)
   {
      // Starts with a blank ID, header and author and the default "violation" severity.
      this("", "", "", DEFAULT_SEVERITY, plug);
   }
/**
 * Called when the Create button is pressed.
 * @param panel The component used to initialize the new file.
 * @return true if the creation is successful.
 */
   public boolean create (JComponent panel)
   {
      // A missing panel, plug-in instance, dictionary property, dictionary server or named
      // dictionary makes create return false with no message and no rule opened.
      if (panel == null) {
         return false;
      }
      // This local hides the plugIn field: create uses the instance from getPlugIn, while the
      // panel built in getComponent gets the one passed to the constructor.
      DataFlowPlugIn plugIn = DataFlowPlugIn.getPlugIn();
      if (plugIn == null) {
         return false;
      }
      DataFlowRulePanel cPanel = (DataFlowRulePanel) panel;
      String dictionaryName = System.getProperty(DATAFLOW_RULE_PROPERTY);
      if (dictionaryName == null) {
         return false;
      }
      DictionaryServer server = DictionaryServer.getDictionaryServer();
      if (server == null) {
         return false;
      }
      NodeDictionary dictionary = server.getDictionary(dictionaryName);
      if (dictionary == null) {
         return false;
      }
      DataFlowRule rule = new DataFlowRule(dictionary);
      // Panel values are copied into the rule before it is opened.
      cPanel.setValues(rule);
      plugIn.openRule(rule);
      return true;
   }

/**
 * Called by the super class to get the GUI component with which the user
 * provides the necessary information.
 * @param w The dialog that will display.
 * @return The display for the information to be provided by the user.
 */
   public JComponent getComponent (NewFileWizard w)
   {
      // Each call builds a new panel, seeded with the values given to the constructor.
      DataFlowRulePanel p = 
         new DataFlowRulePanel (w, plugIn, ruleID, header, author, severity);

      return p;
   }
/**
 * Determine if the components contain all necessary information.
 * @param panel The component created by getComponent.
 * @return true if all components which must be altered are altered.
 */
   public boolean isReady (JComponent panel)
   {
      if (panel == null) {
         return false;
      }
      DataFlowRulePanel p = (DataFlowRulePanel)panel;
      return p.isReady();
   }
/**
 * Get the title of component returned by getComponent; it is the title
 * of the dialog.
 * @return The string that is the title.
 */
   public String getWizardTitle ()
   {
      return STR_NEW_RULE;
   }
   
}
