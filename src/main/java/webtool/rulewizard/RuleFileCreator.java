/*
 * Supplies the new-file wizard with a rule creation panel and, when the user finishes, builds the
 * rule on a background thread. getComponent builds the panel (returning null when it has nothing
 * to show) and isReady defers to it. create first records the chosen dictionary and language on
 * the shared plug-in, then starts a thread that builds a rule either from the selected dictionary
 * tree paths (createByNode) or from a template (autoCreate). Any resulting rule is copied back
 * into the panel and handed to a registered RuleOpener, and the plug-in's auto-create-by-default
 * preference follows whichever route ran.
 */
package webtool.rulewizard;

import com.ellelia.util.AppFeatureProvider;
import com.ellelia.util.AppLogger;
import com.ellelia.util.Util;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.tree.TreePath;

import webtool.app.WebtoolConstants;
import webtool.gui.FileCreator;
import webtool.gui.NewFileWizard;

import wizard.autocreate.AutoCreateFailedException;
import wizard.autocreate.AutoCreationContext;
import wizard.node.DictionaryServer;
import wizard.node.NodeDictionary;
import wizard.rule.NodeComponent;
import wizard.rule.Rule;
import wizard.rule.RuleOpener;

/**
 * File creator that builds new rules from the rule creation panel,
 * either from selected nodes or from a template.
 */
public class RuleFileCreator extends FileCreator {
    private static final String STR_RULE = WebtoolConstants.get("rule");
    private static final String       STR_NEW_RULE = WebtoolConstants.get("new.rule");
    private static final String       STR_NO_PATHS_CREATE = WebtoolConstants.get("no.paths.to.create");
    private static final String       STR_RULE_CREATION_INTERRUPTED = WebtoolConstants.get("rule.creation.interrupted");
    private static final String STR_CODEWIZARD_DISABLED = WebtoolConstants.get("codewizard.is.disabled.due");

    // Native Language Constants
    
    private static final String       NL_VIOLATION = "violation";//$NON-NLS-1$
    private static final String       NL_CONTROL_SHIFT_R = "control shift R";//$NON-NLS-1$

    RuleWizardPlugIn plug;
    private String ruleID;
    private String header;
    private String author;
    private String severity;
    
    private RuleCreationPanel creationPanel;
    
    public RuleFileCreator(String id, String head, String auth, String sev, RuleWizardPlugIn plug) {
        super(STR_RULE);
        ruleID = id;
        header = head;
        author = auth;
        severity = sev;
        this.plug = plug;
    }

    public RuleFileCreator(RuleWizardPlugIn plug) {
        // Starts with an empty id, header and author, and a severity of "violation".
        this("", "", "", NL_VIOLATION, plug);//$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$
    }
    
    public boolean create(JComponent panel) {
        if (panel == null) return false;

        // Dictionary and language defaults go to the shared plug-in instance, while the thread
        // below records the auto-create preference on the plug-in given to the constructor.
        final RuleWizardPlugIn plugIn = RuleWizardPlugIn.getPlugIn();

        final RuleCreationPanel    p = (RuleCreationPanel) panel;
        
        // Kept in a field because the thread reads the template panel through it; each call to
        // create replaces it.
        creationPanel = (RuleCreationPanel)panel;

        // open the selected dictionary when a new rule is created
        DictionaryServer server = DictionaryServer.getDictionaryServer();

        // put up a dictionary tab
        NodeDictionary dictionary = server.getDictionary((String) p.getCombo().getSelectedItem());
        plugIn.addDictionaryTab(dictionary);
        // set the last dictionary to edit to the selected one
        if (dictionary != null) {
            // Only a dictionary that was actually found becomes the default for the next edit.
            plugIn.setDefaultDictionary(dictionary.getName());
        }

        // set the language to the last selected 
        if (p.template != null && p.template.getLanguageCount() > 1) {
            // The language choice is saved only when the template offers more than one language to
            // choose from.
            plugIn.setDefaultLanguage(p.template.getSelectedLanguage());
        }
        
        // Rule building runs off the calling thread, so create returns true right away without
        // waiting for a rule or knowing whether one was built.
        Thread t = new Thread() {
            Rule rule = null;
            boolean showAutoCreateWindow = false;

            public void run() {
                AutoCreationContext context = null;
                if (p.createByNode()) {
                    rule = createByNode(p);
                    
                    // don't do auto create method again until "create from template" is used
                    plug.setAutoCreateByDefault(false);
                    
                } else {
                    // Both a template and the panel's template text panel are needed; without them
                    // rule stays null and nothing opens, yet the preference below is still set to
                    // true.
                    if (p.template != null) {
                        AutoCreateTextPanelEx textPanel = creationPanel.getTemplate();
                        if (textPanel != null) {
                            context = p.template.getContext();
                            // The template's current text is copied into the context as its sample
                            // before createRule runs.
                            context.setSample(p.template.getText());
                            autoCreate(context);
                            // Read whether or not autoCreate reported a failure.
                            rule = context.getRule();
                            showAutoCreateWindow = true;
                        }
                    }
                    
                    // set preference to auto create from template by default
                    plug.setAutoCreateByDefault(true);
                }
                // A null rule, from an empty selection or a missing template, skips both updating
                // the panel and opening.
                if (rule != null) {
                    p.setValues(rule);
                    RuleOpener  opener = AppFeatureProvider.getAppFeature(RuleOpener.class);
                    if (opener != null) {
                        // The template route opens the whole context so its auto-create view is
                        // shown; the node route opens only the rule.
                        if (p.template != null && showAutoCreateWindow) {
                            opener.openRule(context);
                        } else {
                            opener.openRule(rule);
                        }
                    }
                }
            }
        };

        t.start();
        
        return true;
    }
    
    /**
     * Builds a rule whose fragment head is one NodeComponent typed from the selected tree paths;
     * with no selection it logs and returns null.
     */
    Rule createByNode(RuleCreationPanel panel) {
        Rule          rule = new Rule(panel.getDictionary());
        NodeComponent n = new NodeComponent(rule.getRuleFragment());
        rule.getRuleFragment().setHead(n);
    
        TreePath      paths[] = panel.getSelectionPaths();
        if (paths == null) {
            AppLogger.firewall(STR_NO_PATHS_CREATE);
            return null;
        }
    
        n.setTypes(paths);
    
        // A path with a count of one holds only the tree root, so that selection also adds types
        // from the panel's whole dictionary.
        for (int count = 0; count < paths.length; count++)
            if (paths[count].getPathCount() == 1) {
                n.addTypes(panel.getDictionary());
            }
    
        return rule;
    }

    /**
     * Failures are logged and shown to the user rather than thrown, so the caller goes on to read
     * whatever rule the context holds.
     */
    protected void autoCreate(AutoCreationContext context) {
        try {
            context.createRule();
        } catch (AutoCreateFailedException e) {
            AppLogger.logException(e);
            AppLogger.showMessage(WebtoolConstants.get("error.creating.rule.compound",Util.getMessage(e)), 1);//$NON-NLS-1$
        } catch (InterruptedException e) {
            AppLogger.showMessage(STR_RULE_CREATION_INTERRUPTED, 1);
        }
    }
    
    /**
     * When the panel has nothing to show, the user is told and null is returned instead of the
     * panel.
     */
    public JComponent getComponent(NewFileWizard w) {
        RuleCreationPanel p = new RuleCreationPanel(w, plug, ruleID, header, author, severity);
        if (p.isEmpty()) {
            AppLogger.showMessage(STR_CODEWIZARD_DISABLED, 0);
            return null;
        }
        return p;
    }
    
    
    /**
     * No panel means the wizard cannot proceed.
     */
    public boolean isReady(JComponent panel) {
        if (panel == null) return false;

        RuleCreationPanel p = (RuleCreationPanel) panel;
        return p.isReady();
    }
    
    public String getWizardTitle() {
        return STR_NEW_RULE;
    }
    
    /**
     * Adds the R mnemonic and a Ctrl+Shift+R accelerator on top of the base menu setup.
     */
    public void modifyMenuItem( JMenuItem item, JMenu menu ) {
        super.modifyMenuItem( item, menu );
        item.setMnemonic( 'r' );
        item.setAccelerator( KeyStroke.getKeyStroke( NL_CONTROL_SHIFT_R ) );
    }
}
