package webtool.app;

import com.ellelia.app.ScriptEvent;
import com.ellelia.util.AppLogger;
import com.ellelia.util.Util;

import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractAction;

import webtool.project.WebProject;
import webtool.site.TargetLocation;
import webtool.site.WebSite;

/**
 *  Base class for SetPublishTarget and ResetPublishTarget.
*/
public abstract class AbstractTargetAction extends AbstractAction {
    private static final String NL_UNEXPECTED = "Unexpected: ";

    /**
       Gets the string describing the unable to set target error. This method is overridden in
        SetPublishTarget and ResetPublishTarget.
     */
    protected abstract String getUnableToSetTargetString();

    /**
       Gets the string describing the requires site error. This method is overridden in
        SetPublishTarget and ResetPublishTarget.
     */
    protected abstract String getRequiresSiteString();

    /**
        Gets the whether the publish flag should be true. The SetPublishTarget sets
        the publish value to true, while the ResetPublishTarget sets the publish 
        value to false.
     */
    protected abstract boolean getPublishValue();

    /**
       Sets the publish flag for the named target in every site that contains it. Sites
       without the target are not modified.
     */
    protected boolean setPublishValueInSites(String targetName, Iterator<WebSite> sites) {
        // A null site name means every site is eligible.
        return setPublishValueInSites(targetName, sites, null);
    }

    /**
       Sets the publish flag for the named target in the named site. If the target is not present
       in the site, the site will not be modified. If the siteName is null, every site which
       contains the target will be modified.
     */
    protected boolean setPublishValueInSites(String targetName, Iterator<WebSite> sites, String siteName) {
        boolean retval = false;
        // With no site name, name matching is skipped and every site is checked for the target.
        boolean matchSiteName = (siteName != null);

        while (sites.hasNext()) {
            WebSite site = sites.next();

            if (matchSiteName) {
                if (!site.matches(siteName)) {
                    continue;
                }
            }

            TargetLocation loc = site.getTarget(targetName);

            if (loc != null) {
                // Every matching site gets the same value, taken from the subclass.
                loc.setPublish(getPublishValue());
                // Becomes true once any site had the target. It stays false for an empty iterator
                // or when the target is found nowhere.
                retval = true;
            }

        }

        return retval;
    }

    /**
       Performs the SetPublishTarget or ResetPublishTarget action.
     */
    public void actionPerformed(ActionEvent e) {
        if (e instanceof ScriptEvent) {
            ScriptEvent event = (ScriptEvent) e;

            WebProject project = WebtoolApp.getWebtoolApp().getProject();

            if (project != null) {
                Vector<String> args = ((ScriptEvent) e).getArgList();

                // One argument is a target name applied across all sites. Two arguments are a site
                // name followed by a target name.
                if (args.size() == 1) {
                    String targetName = args.elementAt(0);

                    if (!setPublishValueInSites(targetName, project.getSites())) {
                        event.abort(getUnableToSetTargetString() + " " + targetName);
                    }
                } else if (args.size() == 2) {
                    String siteName = args.elementAt(0).toString();
                    String targetName = args.elementAt(1).toString();

                    if (!setPublishValueInSites(targetName, project.getSites(), siteName)) {
                        event.abort(getUnableToSetTargetString() + " " + siteName + " " + targetName);
                    }
                } else {
                    // Any other argument count, including zero, aborts with the raw argument text.
                    String arg = ((ScriptEvent) e).getArgs();

                    event.abort(getUnableToSetTargetString() + " " + arg);
                }
            } else {
                // Without an open project there are no sites to change.
                event.abort(getRequiresSiteString());
            }
        } else {
            // Non-script events are only logged and change nothing.
            AppLogger.firewall(NL_UNEXPECTED + Util.debugString(e));
        }
    }
}
