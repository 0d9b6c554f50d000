/*
 * Hosts a site-settings panel as a wizard page or dialog body and, when editing an existing site,
 * adds a project-properties tab in front of it. Readiness checks, locking, focus and document
 * listeners are handed straight to the inner site panel. Applying runs the site panel first, then
 * the project tab if one exists, and finally stores the scanning depth as the preferred loading
 * depth. The depth read from the site panel's source tab also decides whether a scan counts as
 * quick.
 */
package webtool.project.gui;

import com.ellelia.app.Lockable;
import com.ellelia.gui.Applyable;
import com.ellelia.gui.ReadyIndicatingWizard;
import com.ellelia.gui.wizard.ReadyProvidingContainer;
import com.ellelia.gui.wizard.SwingWizardContainer;
import com.ellelia.preferences.AppPreferenceProvider;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.event.DocumentListener;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.gui.welcome.DocumentChangeListener;
import webtool.project.WebProject;
import webtool.site.WebSite;
import webtool.site.gui.WebSitePanel;

public class ProjectCreationPanel extends JPanel implements Applyable, Lockable, SwingWizardContainer, ReadyProvidingContainer {
    private static final String STR_PROJECT					= WebtoolConstants.get("project");

    private ReadyIndicatingWizard wizard;
    private WebSitePanel panel;
    private WebSite site;
    /**
     * Stays null when the panel is built for adding a site, so every use of it is guarded by a
     * null check.
     */
    private BasicProperties projectTab = null;

    public ProjectCreationPanel(ReadyIndicatingWizard _wizard, WebSite site, boolean add) {
        this(_wizard, site, null, add);
    }
    
    /**
     * When a dialog container is given, the site panel is parented to it; otherwise it is parented
     * to the wizard's own window.
     */
    public ProjectCreationPanel(ReadyIndicatingWizard _wizard, WebSite site, JDialog container, boolean add) {
        super(new BorderLayout());
        wizard = _wizard;
        this.site = site;
        if (container != null) {
            panel = new WebSitePanel(container, WebtoolApp.getWebtoolApp(), site, true);
        } else {
            panel = new WebSitePanel(wizard.getWizard(), WebtoolApp.getWebtoolApp(), site, true);
        }

        // Editing mode: the project tab is inserted at index 0, which pushes the site panel's
        // first tab to index 1, and selecting index 1 keeps that site tab in view.
        if (! add) {
            projectTab = new BasicProperties(site.getProject(), false);
            panel.insertTab(STR_PROJECT, null, projectTab, null, 0);
            panel.setSelectedIndex(1);
        }    
        add("Center", panel);
    }

    public boolean isReady() {
        return panel.isReady();
    }

    public void addReadyListeners(DocumentListener listener) {
        panel.addReadyListeners(listener);
    }

	public void lock() {
		panel.lock();
	}

	public void unlock() {
		panel.unlock();
	}

	public void apply() {
        doApply(true);
	}
	
	/**
	 * Returns false only when the site panel rejects its input and force is false; with force set,
	 * a rejected site apply is ignored and the project tab and depth preference are still applied.
	 */
	public boolean doApply(boolean force)
	{
		if (! panel.doApply(force)) { if (! force) return false; }
        
		if (projectTab != null) {
			projectTab.apply();
		}

		//Remember loading depth.
		AppPreferenceProvider.getMiscPreferenceProvider().setLoadingDepth(getDepth());		
		
		return true;
	}

	/**
	 * Depth 0 means only the starting page is loaded, which counts as a quick scan.
	 */
	public boolean isQuick() {
		if (getDepth() == 0) {
			return true;
		} else {
			return false;
		}
	}
	
    public boolean isSiteReady() {
        return panel.isReady();
    }
	
    public ReadyIndicatingWizard getWizard() {
        return wizard;
    }

    public WebProject getProject() {
        return site.getProject();
    }

    public WebSite getSite() {
        return site;
    }

	/**
	 * Returns an empty string in add mode, where there is no project tab to supply a file.
	 */
	public String getFile() {
		if (projectTab == null) { return ""; }
		return projectTab.getFile();
	}
    
    public void grabFocus() {
        panel.grabFocus();
    }
    
    public int getDepth() {
        return panel.getSourceTab().getScanningOptionsControl().getDepth();
    }
    
    public void setDepth(int depth) {
        panel.getSourceTab().getScanningOptionsControl().setDepth(depth);
    }

	public WebSitePanel getWebSitePanel() {
		return panel;
	}
	public void addDocumentChangeListener(DocumentChangeListener listener)
	{
		panel.addDocumentChangeListener(listener);
	}

    public Component getComponent()
    {
        return this;
    }
}
