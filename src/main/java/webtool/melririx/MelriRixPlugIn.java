/*
 * Makes the application able to create and work on projects while the plug-in is loaded. startUp
 * registers the plug-in and a ProjectCreator as application features and adds a script action
 * under the project key. setProjectActions enables or disables that action. The action's handler,
 * setHost, rewrites the host of the open project's sites. Recent files are read from the recent
 * sites of the preferences. The serialized form is a version byte followed by the base class data,
 * and readExternal checks the byte before reading further.
 */
package webtool.melririx;

import com.ellelia.app.App;
import com.ellelia.app.ScriptEvent;
import com.ellelia.file.RecentFilesProvider;
import com.ellelia.gui.Console;
import com.ellelia.plugin.PlugIn;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;

import webtool.app.ProjectActionManager;
import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.app.WebtoolPreferences;
import webtool.project.ProjectCreator;
import webtool.project.WebProject;
import webtool.site.Location;
import webtool.site.WebSite;

/**
 * The plug-in of the MelriRix edition: while it is loaded the application opens projects, creates
 * them from File > New, and it adds the script commands that work on the open project. It keeps
 * the recent projects for the File menu and the welcome wizard.
 */
public class MelriRixPlugIn extends PlugIn implements ProjectActionManager, RecentFilesProvider {

    private static final int VERSION = 1;

    private static final String NL_COMMAND = "Command";
    private static final String NL_SETHOST = "sethost";

    private static final String STR_SET_HOST = WebtoolConstants.get("set.host");
    private static final String STR_SET_HOST_USAGE = WebtoolConstants.get("set.host.usage");
    private static final String STR_NO_PROJECT = WebtoolConstants.get("no.project.is.currently");

    /**
     * Actions that need an open project; startUp fills it, and setProjectActions switches them all
     * at once.
     */
    private Vector<Action> projectActions = new Vector<Action>();

    public void startUp(App app, boolean firstTime) {
        super.startUp(app, firstTime);
        app.addFeature(this);
        app.addFeature(new ProjectCreator(false));

        // Events that are not ScriptEvents are ignored, so only a script command reaches setHost.
        Action setHostAction = new AbstractAction(STR_SET_HOST) {
            public void actionPerformed(ActionEvent e) {
                if (e instanceof ScriptEvent) {
                    setHost((ScriptEvent)e);
                }
            }
        };
        // Tags the action with the command word sethost under the Command key.
        setHostAction.putValue(NL_COMMAND, NL_SETHOST);
        app.addAction(WebtoolApp.projectKey, setHostAction);
        projectActions.addElement(setHostAction);
    }

    public void connect(Console console) {
    }

    public void shutDown(boolean lastTime) {
        // Only this plug-in is removed here; the ProjectCreator and the action added in startUp
        // are not touched.
        app.removeFeature(this);
    }

    public int getVersion() {
        return VERSION;
    }

    public String getRecentCategory(boolean plural) {
        return WebtoolConstants.get(plural ? "projects" : "project");
    }

    /**
     * A new vector each call, in the preferences' order, index 0 first.
     */
    public Vector getRecentFiles() {
        WebtoolPreferences prefs = WebtoolApp.getWebtoolApp().getWebtoolPreferences();
        Vector files = new Vector();
        for (int i = 0; i < prefs.getRecentSitesSize(); i++) {
            files.add(prefs.getRecentSiteAt(i));
        }
        return files;
    }

    public boolean requiresLock() {
        return true;
    }

    public int getType() {
        return 1;
    }

    protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
        // Only versions 1 through VERSION pass; with VERSION at 1 any other byte throws before the
        // base class reads anything.
        int version = in.readByteVersion();
        if (version < 1 || version > VERSION) {
            throw new UnsupportedVersion(version);
        }
        super.readExternal(in);
    }

    protected void writeExternal(SerializationOutput out) throws IOException {
        // The version goes first, matching the order readExternal expects.
        out.writeByteVersion(VERSION);
        super.writeExternal(out);
    }

    public void setProjectActions(boolean enable) {
        for (int i = 0; i < projectActions.size(); i++) {
            projectActions.elementAt(i).setEnabled(enable);
        }
    }

    /**
     * "sethost old new": every site of the open project whose address is at the old host (and
     * port) moves to the new one, keeping the rest of its address.
     */
    private void setHost(ScriptEvent event) {
        Vector<String> args = event.getArgList();
        WebProject project = ((WebtoolApp)app).getProject();
        // The count is checked before the project, so a wrong count aborts with the usage text
        // even when no project is open.
        if (args.size() != 2) {
            event.abort(STR_SET_HOST_USAGE);
            return;
        }
        if (project == null) {
            event.abort(STR_NO_PROJECT);
            return;
        }
        String oldHost = args.elementAt(0);
        String newHost = args.elementAt(1);
        try {
            for (Iterator<WebSite> it = project.getSites(); it.hasNext();) {
                Location source = it.next().getSource();
                URL url = source == null ? null : source.getURL();
                // The authority holds the host and any port, compared ignoring case, so an old
                // value of "intranet:8080" matches only sites on that port, not "intranet" alone.
                if (url != null && url.getAuthority() != null && url.getAuthority().equalsIgnoreCase(oldHost)) {
                    URL moved = new URL(url.getProtocol() + "://" + newHost + url.getFile());
                    source.setURL(moved);
                    // The site's location is changed first, then the project gets both the old and
                    // the new URL.
                    project.updateDomainSource(url, moved);
                }
            }
        } catch (MalformedURLException e) {
            // A new host that makes a malformed URL aborts with the parser's message; sites
            // already moved keep their new addresses.
            event.abort(e.getMessage());
        }
    }
}
