/*
 * Wraps a project creation panel in an OK/Cancel dialog and, on OK, passes the site's starting
 * point back to the parent wizard. The content panel can be set at construction or later through
 * setContent.
 */
package webtool.project.gui;

import com.ellelia.gui.OkCancelDialog;

import java.awt.Component;

import webtool.app.WebtoolConstants;
import webtool.gui.PrepareWizard;
import webtool.site.Location;
import webtool.site.WebSite;

public class ProjectCreationPanelDialog extends OkCancelDialog {
	private static final String STR_SITE_PROPERTIES			= WebtoolConstants.get("site.properties");

	public static final String NL_FTP                       = "ftp://";

	private ProjectCreationPanel creationPanel;
	private PrepareWizard wizardDialog;

	public ProjectCreationPanelDialog(PrepareWizard parent) {
		this(parent, null);
	}

	public ProjectCreationPanelDialog(PrepareWizard parent, ProjectCreationPanel content) {
		super(parent, content, STR_SITE_PROPERTIES);
		wizardDialog = parent;
		creationPanel = content;
	}
	
    public Component getContent() {
        return creationPanel;
    }

	public void setContent(ProjectCreationPanel content) {
		creationPanel = content;
		addContent(creationPanel);
	}

	protected void onOk() {
		if (creationPanel.doApply(false)) {
            setEnabled(true);
            dispose();

			WebSite site = creationPanel.getSite();
			site.updateCaseSensitive();
            
			Location source = creationPanel.getSite().getSource();
			if (site.getStartingURL() != null) {
				wizardDialog.setURL(site.getStartingURL());
			} else if (source.getURL() != null) {
				wizardDialog.setURL(source.getURL().toString());
			} else if (source.getLocalDirectory() != null) {
				wizardDialog.setURL(source.getLocalDirectory());
			} else if (source.getFTPHost() != null) {
				wizardDialog.setURL(NL_FTP + source.getFTPHost() + source.getFTPDirectory());
			} else {
			    wizardDialog.setURL ("");
			}
		}
	}

	/**
	 * Lets the site panel undo its own edits before the base class closes the dialog.
	 */
	protected void onCancel() {		
		creationPanel.getWebSitePanel().cancel();
		super.onCancel();
	}
}
