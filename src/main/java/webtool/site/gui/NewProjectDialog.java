/*
 * Builds a dialog that lets the user define a new web site for the owner panel's project with a
 * ProjectCreationPanel, starting at loading depth 0. On OK the panel is applied, the site's case
 * sensitivity is updated, the source tab URL is refreshed and the panel is applied again; only
 * then are the site and depth stored and the dialog closed. A failed first apply keeps the dialog
 * open.
 */
package webtool.site.gui;

import com.ellelia.gui.OkCancelDialog;

import webtool.project.gui.ProjectCreationPanel;
import webtool.site.WebSite;

class NewProjectDialog extends OkCancelDialog {
    private LoadProjectPanel owner;
    private ProjectCreationPanel newProjectPanel;
    private WebSite webSite;
    private WebSite newSite;
    private int depth;

    NewProjectDialog(LoadProjectPanel owner, String title) {
        super (owner.getWizard(), title);
        this.owner = owner;
        initComponents();
        layoutComponents();
        display();
    }

    private void initComponents() {
        // The site is created against the owner's project, which LoadProjectPanel sets to the
        // current or a new WebProject.
        newSite = new WebSite(owner.getProject());
        newProjectPanel = new ProjectCreationPanel(null, newSite, this, true);
        newProjectPanel.setDepth(0);
        addContent(newProjectPanel);
    }

    private void layoutComponents() {}
    
    protected void onOk(){
        if (newProjectPanel.doApply(false)) {
            newSite.updateCaseSensitive();
            setWebSite();
            super.onOk();
        }
    }

    private void setWebSite() {
        newProjectPanel.getWebSitePanel().updateSourceTabURL();
        // If this second apply fails, webSite becomes null and depth 0, and that is what the
        // getters report.
        if (newProjectPanel.doApply(false)) {
            webSite = newProjectPanel.getSite();
            depth = newProjectPanel.getDepth();
        } else {
            webSite = null;
            depth = 0;
        }
    }
    
    public WebSite getWebSite() {
        return webSite;
    }
    
    public int getDepth() {
        return depth;
    }
}
