/*
 * Builds a wizard panel that lets the user load an existing project or create one, and reports
 * completion by enabling the wizard's Next button. Project creation runs NewFileWizard on a
 * background thread and shows a Stop button while it runs. Stop interrupts the application lock
 * and finishes loading early. Opening an existing project goes through FileTypeInfo. Every path
 * ends in completeLoading, which disables this panel, enables Next and shows the close-project
 * button in ProjectSelectionPanel.
 */
package webtool.site.gui;

import com.ellelia.app.App;
import com.ellelia.app.Lock;
import com.ellelia.gui.DescriptiveWizardControl;
import com.ellelia.gui.DescriptiveWizardPanel;
import com.ellelia.util.AppLogger;
import com.ellelia.util.BaseLocationFactory;
import com.ellelia.util.CancelException;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import webtool.app.FileTypeInfo;
import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.gui.NewFileWizard;
import webtool.project.WebProject;
import webtool.site.WebSite;

public class LoadProjectPanel extends DescriptiveWizardPanel {
    private static final String NL_STOP_ICON = "Stop-lg";
    private static final String NL_EMPTY = "empty";
    private static final String STR_STOP = WebtoolConstants.get("stop");
    private static final String STR_LOAD_PROJECT = WebtoolConstants.get("load.project");
    private ProjectSelectionPanel projectSelectionPanel;
    private JButton stopButton;
    private JPanel stopPanel;
    /**
     * Holds the application's current project when there is one, otherwise a fresh WebProject.
     */
    private WebProject project;

    public LoadProjectPanel(DescriptiveWizardControl owner) {
        super(owner);
        // initComponents must run before layoutComponents, which adds the components it creates.
        initComponents();
        layoutComponents();
    }

    private void initComponents() {
        this.setLayout(new BorderLayout());
        if (WebtoolApp.getWebtoolApp().getProject() == null) {
            project = new WebProject();
        } else {
            project = WebtoolApp.getWebtoolApp().getProject();
        }
        projectSelectionPanel = new ProjectSelectionPanel(this);
        stopButton = new JButton(STR_STOP, App.getAppIcon(NL_STOP_ICON));
        stopButton.setContentAreaFilled(false);
        stopButton.addActionListener (new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                stopScanning();
            }
        });
        // A card layout switches between an empty label and the Stop button without changing the
        // panel's height; showStopButton picks the card by name.
        stopPanel = new JPanel(new CardLayout());
        stopPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
    }

    private void layoutComponents() {
        this.add(projectSelectionPanel, BorderLayout.CENTER);
        stopPanel.add(new JLabel(), NL_EMPTY);
        JPanel panel = new JPanel();
        panel.add(stopButton);
        // The localized stop text doubles as the card's name, and showStopButton looks it up by
        // that same string.
        stopPanel.add(panel, STR_STOP);
        this.add(stopPanel, BorderLayout.SOUTH);
    }

    private void showStopButton(boolean toShow) {
        if (toShow) {
            ((CardLayout)stopPanel.getLayout()).show(stopPanel, STR_STOP);
        } else {
            ((CardLayout)stopPanel.getLayout()).show(stopPanel, NL_EMPTY);
        }
    }

    /**
     * Interrupts whatever holds the application lock, if any, and then treats loading as finished
     * even though the background work may still be ending.
     */
    private void stopScanning() {
        WebtoolApp app = WebtoolApp.getWebtoolApp();
        Lock lock = app.getLock();
        if (lock != null) {
            lock.interrupt();
        }   
        showStopButton(false);
        completeLoading();
    }

    /**
     * Leaves the panel disabled and lets the wizard go on; it is reached after a load, after a
     * creation and after a stop.
     */
    private void completeLoading() {
        setEnabled(false);
        getWizard().setEnabledNextButton(true);
        projectSelectionPanel.showCloseProjectButton(true);
    }
    
    /**
     * A cancelled open counts the same as a failed one: both show the "does not exist" message,
     * and loading is still completed so the wizard can go on.
     */
    void loadExistingProject(String location) {
        Object target = null;
        try {
            target = FileTypeInfo.open(WebtoolApp.getWebtoolApp(), BaseLocationFactory.getLocation(location));
        } catch (CancelException e) {
            target = null;
        }
        if (target == null) {
            AppLogger.showMessage(WebtoolConstants.get("file.does.not.compound", location), 0);
        }
        completeLoading();
    }

    /**
     * NewFileWizard.create runs on its own thread so the panel stays responsive; when it returns,
     * the Stop button is hidden and completeLoading leaves the panel disabled again.
     */
    void createProject(final WebSite site, final int depth) {
        new Thread() {
            public void run() {                
                showStopButton(true);
                setEnabled(false);
                NewFileWizard.create(getWizard(), site, null, depth);

                setEnabled(true);
                showStopButton(false);
                completeLoading();
            }
        }.start();
    }
   
    public WebProject getProject() {
        return project;
    }
    
    public void setProject(WebProject project) {
        this.project = project;
    }
    
    public void setUseAdavancedNewProject(boolean advancedNewProject) {
        projectSelectionPanel.setUseAdvancedNewProject(advancedNewProject);
    }
    
    /**
     * Disabling this panel also disables the nested selection panel, which holds the actual
     * controls.
     */
    public void setEnabled(boolean enable) {
        super.setEnabled(enable);
        projectSelectionPanel.setEnabled(enable);
    }

    // WizardPanel
    public String getPanelName() {
        // The wizard shows the same text as the description header.
        return getDescriptionHeader();
    }
    
    // DescriptiveWizardPanel
    public String getDescriptionHeader() {
        return STR_LOAD_PROJECT;
    }
    
    public String[] getDescriptionText() {
        return new String[] { 
            WebtoolConstants.get("no.project.is.currently"), 
            WebtoolConstants.get("please.create.or.load.project") };
    }

    public void panelShown() {
    }
}
