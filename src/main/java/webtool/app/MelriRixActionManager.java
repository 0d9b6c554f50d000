package webtool.app;

import com.ellelia.app.ScriptEvent;
import com.ellelia.gui.OkCancelDialog;
import com.ellelia.tool.Usable;

import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;

import webtool.gui.WebtoolConsole;
import webtool.project.WebProject;
import webtool.site.WebSitePublisher;
import webtool.site.gui.PublishChooser;

/**
 * The actions of the MelriRix edition that work on the open project, such as publishing it and
 * choosing the targets it publishes to.
 */
public class MelriRixActionManager {

    private static final String NL_COMMAND = "Command";
    private static final String NL_PUBLISH = "publish";
    private static final String NL_SELECTTARGET = "selecttarget";
    private static final String NL_DESELECTTARGET = "deselecttarget";
    private static final String STR_PUBLISH = WebtoolConstants.get("publish2");

    private WebtoolApp app;
    private Action publishAction;
    private Vector<Action> projectActions = new Vector<Action>();

    public MelriRixActionManager(WebtoolApp anApp) {
        app = anApp;
        publishAction = new AbstractAction(STR_PUBLISH) {
            public void actionPerformed(ActionEvent e) {
                if (e instanceof ScriptEvent) {
                    WebSitePublisher.publish(app, app.getProject(), false);
                } else {
                    new PublishDialog(app.getProject()).display();
                }
            }
        };
        publishAction.putValue(NL_COMMAND, NL_PUBLISH);
        app.addAction(WebtoolApp.fileKey, publishAction);
        projectActions.addElement(publishAction);
        Action selectTarget = new SelectTargetAction();
        selectTarget.putValue(NL_COMMAND, NL_SELECTTARGET);
        app.addAction(WebtoolApp.fileKey, selectTarget);
        Action deselectTarget = new DeselectTargetAction();
        deselectTarget.putValue(NL_COMMAND, NL_DESELECTTARGET);
        app.addAction(WebtoolApp.fileKey, deselectTarget);
        enableProjectActions(false);
    }

    /** Enables the actions that need an open project, or disables them. */
    public void enableProjectActions(boolean enable) {
        for (int i = 0; i < projectActions.size(); i++) {
            projectActions.elementAt(i).setEnabled(enable);
        }
    }

    public Action getPublishAction() {
        return publishAction;
    }

    /** What the actions work on without a console: the open project. */
    public Usable getActiveUsable() {
        return app.getProject();
    }

    /** Shows the project's publish choices; OK publishes the targets left on, as full publish or update. */
    private class PublishDialog extends OkCancelDialog {
        private WebProject project;
        private PublishChooser chooser;

        PublishDialog(WebProject aProject) {
            super(app.getWebtoolConsole(), STR_PUBLISH);
            project = aProject;
            WebtoolConsole.applyChanges();
            chooser = new PublishChooser(app, project);
            addContent(chooser);
        }

        protected void onOk() {
            super.onOk();
            WebSitePublisher.publish(app, project, chooser.fullPublish());
        }
    }
}
