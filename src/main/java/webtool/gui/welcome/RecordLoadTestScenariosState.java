/*
 * Wizard leaf that records functional test paths for load testing from a URL. Its panel, created
 * once by the factory, must be a ReadyProvidingContainer whose readiness gates Finish. On finish
 * the current project is closed and path creation runs on a new thread under an application lock:
 * it creates a web site for the URL, makes the project active, rewrites the URL relative to the
 * site and runs PathCreationConfigs.
 */
package webtool.gui.welcome;

import com.ellelia.app.Lock;
import com.ellelia.gui.LockWatcher;
import com.ellelia.gui.WizardModelState;
import com.ellelia.gui.wizard.ReadyProvidingContainer;
import com.ellelia.gui.wizard.WizardContainer;
import com.ellelia.gui.wizard.WizardContainerFactory;
import com.ellelia.net.BaseURL;
import com.ellelia.util.AppLogger;

import java.net.MalformedURLException;
import java.net.URL;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.path.PathCreationConfigs;
import webtool.project.WebProject;
import webtool.site.SiteUtil;
import webtool.site.WebSite;

public class RecordLoadTestScenariosState extends WizardModelState
{
    private static final String NL_ICON_NAME = "TestPath";
    private static final String STR_NAME = WebtoolConstants.get("create.functional.tests.for.load.testing");
    private static final String STR_DESCRIPTION = WebtoolConstants.get("create.functional.tests.for.load.testing.description");
    private static final String STR_IN_PROGRESS = WebtoolConstants.get("project.creation.in.progress");
    /**
     * Holds the entered URL and, after finish, the created site and the URL made relative to it.
     */
    PathCreationConfigs configs;
    ReadyProvidingContainer panel;

    public RecordLoadTestScenariosState()
    {
        setIconName(NL_ICON_NAME);
        configs = new PathCreationConfigs();
    }

    public boolean canFinish()
    {
        // Finish is allowed only while this state is on screen and its panel exists and reports
        // ready.
        if (!(wizardModel.getCurrentState() instanceof RecordLoadTestScenariosState) || panel == null || !panel.isReady())
            return false;
        return true;
    }

    public boolean hasNext()
    {
        return false;
    }

    public WizardModelState getNext()
    {
        return null;
    }

    public PathCreationConfigs getConfigs()
    {
        return configs;
    }

    public WizardContainer createContainer(WizardContainerFactory factory)
    {
        // Caches the container so later calls return the same panel; if the factory yields another
        // type, it is logged, null is returned, and the next call tries again.
        if (panel == null)
        {
            WizardContainer container = super.createContainer(factory);
            if (container instanceof ReadyProvidingContainer)
                panel = (ReadyProvidingContainer)container;
            else
                AppLogger.firewall("Expected ReadyProvidingContainer but got " + container.getClass());
        }
        return panel;
    }

    public String getName()
    {
        return STR_NAME;
    }

    public String getDescription()
    {
        return STR_DESCRIPTION;
    }

    public void finish()
    {
        WebtoolApp app = WebtoolApp.getWebtoolApp();
        // The project is closed on the calling thread before the worker thread starts.
        if (app != null)
            app.closeProject(true);
        Thread t = new Thread(new Runnable() {
            public void run() {
                performPathCreation();
            }
        });
        t.start();
    }

    private void performPathCreation()
    {
        WebtoolApp app = WebtoolApp.getWebtoolApp();
        if (app != null)
        {
            boolean locked = false;
            try{
                String name = STR_IN_PROGRESS;
                LockWatcher watcher = app.getLockWatcher(name);
                Lock lock = new Lock(name, watcher);
                // locked records whether the lock was taken, so finally unlocks only what was
                // acquired, even when a later step throws.
                app.lock(lock);
                locked = true;
                String url = SiteUtil.addProtocolIfNecessary(configs.getUrl());
                WebProject project = app.getProject();
                // With no open project a new WebProject is created and becomes the active one.
                if (project == null)
                    project = new WebProject();
                WebSite site = project.createWebSite(url);
                app.setActiveProject(project);
                configs.setSite(site);
                // The saved URL becomes a path relative to the site's own URL before path creation
                // runs.
                String relativePath = (new BaseURL(new URL(site.toString()))).getRelativePath(new BaseURL(new URL(url)));
                configs.setUrl(relativePath);

                PathCreationConfigs.runPathCreation(configs, null);
            }catch (MalformedURLException e) {
                AppLogger.firewall("Could not parse URL for path creation: " + e);
            }finally {
                if (locked)
                    app.unlock();
            }
        }
    }

    public String getHelpContextId()
    {
        return null;
    }
}
