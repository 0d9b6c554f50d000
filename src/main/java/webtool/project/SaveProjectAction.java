package webtool.project;

import com.ellelia.gui.ToolBarAction;

import java.awt.event.ActionEvent;

import webtool.gui.SiteTree;

/**
 * This action is the "Save project" action that is placed on the toolbar
 */
public class SaveProjectAction extends ToolBarAction {

    /**
     * The action name is a fixed, non-translated string.
     */
    private static final String NL_SAVE = "Save"; //$NON-NLS-1$

    public SaveProjectAction() {
        super(NL_SAVE);
    }
    
    public void actionPerformed(ActionEvent e) {
        SiteTree.save(false);
    }

}
