/*
 * Adds a load-test project entry to the FileCreator framework. create does no work; doWizard opens
 * a configuration wizard instead. getWizardModel builds a new SimulatorConfiguration from the
 * plug-in's license, preferences and remote configuration, gives it a view config, a detailed
 * report configuration and the unsaved name, and wraps it in an LTWizardModel. doWizard chains
 * that model behind a DefaultWizardModel before it builds the dialog. The menu item gets an n
 * mnemonic, a Control+N accelerator and a separator, and acceptedByApp offers the entry only when
 * WebtoolApp.isELT is true.
 */
package webtool.loadtest;

import com.ellelia.gui.DefaultWizardModel;
import com.ellelia.simulator.SimulatorConfiguration;
import com.ellelia.simulator.view.ResourceBundleManager;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolPreferences;
import webtool.gui.FileCreator;
import webtool.loadtest.sim.DetailedReportConfiguration;
import webtool.loadtest.sim.view.LoadTestViewConfig;
import webtool.loadtest.wizard.LTWizardModel;
import webtool.loadtest.wizard.view.LTWizardDialog;

public class LoadTestProjectCreator extends FileCreator {
    private static final String NL_CONTROL_N = "control N";
    
    private static final String STR_NEW_LOAD_TEST_CONFIG_UNSAVED = ResourceBundleManager
                                                                     .getString("new.load.test.config.unsaved");
    private static final String STR_LOAD_TEST_PROJECT = ResourceBundleManager.getString("load.test.project");
    private static final String STR_LT_CONFIG_WIZARD = ResourceBundleManager.getString("load.test.config.wizard");
    
    public LoadTestProjectCreator() {
        super(STR_LOAD_TEST_PROJECT);
    }
    
    /**
     * @see webtool.gui.FileCreator#getWizardTitle()
     */
    public String getWizardTitle() {
        return STR_LOAD_TEST_PROJECT;
    }
    
    /**
     * @see webtool.gui.FileCreator#create(JComponent)
     */
    public boolean create(JComponent message) {
        // Creates nothing and returns false for every message.
        return false;
    }
    
    public static LTWizardModel getWizardModel() {
        SimulatorConfiguration config = new SimulatorConfiguration(null, LoadtestPlugIn.getLicense(),
            new LoadTestOptions(), LoadtestPlugIn.getSimulatorPreferences(), false);
        config.setRemoteConfiguration(LoadtestPlugIn.getRemoteConfiguration());
        config.setVersion(WebtoolApp.getWebtoolApp().getVersion());
        config.setLicense(LoadtestPlugIn.getLicense());
        config.setViewConfig(new LoadTestViewConfig());
        // Create detailed report by default
        config.setRawOutputConfiguration(new DetailedReportConfiguration());
        // Names the new configuration with the localized string for an unsaved configuration.
        config.setName(STR_NEW_LOAD_TEST_CONFIG_UNSAVED);
        
        // The cast needs the application's preferences to be a WebtoolPreferences; any other type
        // throws ClassCastException.
        WebtoolPreferences prefs = (WebtoolPreferences)WebtoolApp.getWebtoolApp().getPreferences();
        config.setPreferences(prefs.getSimulatorPreferences());
        return new LTWizardModel(config);
    }
    
    /**
     * @see webtool.gui.FileCreator#doWizard()
     */
    public void doWizard() {
        LTWizardModel ltModel = getWizardModel();
        // The default model starts at the load-test model's first state and has ltModel set as its
        // next model.
        DefaultWizardModel model = new DefaultWizardModel(ltModel.getFirstState());
        model.setNextModel(ltModel);
        
        // The dialog's owner is the console, and its factory comes from the same ltModel. No
        // reference to the dialog is kept here.
        new LTWizardDialog(WebtoolApp.getWebtoolApp().getWebtoolConsole(), STR_LT_CONFIG_WIZARD, model,
            ltModel.createFactory());
    }
    
    /**
     * @see webtool.gui.FileCreator#modifyMenuItem(JMenuItem, JMenu)
     */
    public void modifyMenuItem(JMenuItem item, JMenu menu) {
        item.setMnemonic('n');
        // KeyStroke.getKeyStroke parses the text "control N" into Ctrl+N.
        item.setAccelerator(KeyStroke.getKeyStroke(NL_CONTROL_N));
        item.setIcon(WebtoolApp.getWebtoolApp().getIcon(WebtoolApp.getWebtoolApp().getNewFileAction()));
        // Appends a separator to the end of the given menu.
        menu.addSeparator();
    }
    
    public boolean acceptedByApp() {
        return WebtoolApp.isELT();
    }
}
