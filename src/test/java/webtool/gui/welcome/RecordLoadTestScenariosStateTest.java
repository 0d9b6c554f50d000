/*
 * Runs the welcome wizard's load-test recording state end to end. The first test serves a
 * three-page temporary site over a local HTTP server, sets path creation to follow links one level
 * from the start page, finishes the state, and polls until the project's path leaves name the two
 * linked pages. The second gives a URL with an unknown scheme, runs finish in its own thread
 * group, waits for that group to empty, and checks that the app is no longer locked.
 */
package webtool.gui.welcome;

import com.ellelia.app.App;
import com.ellelia.test.TestCase;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.util.Iterator;
import java.util.Vector;

import webtool.app.TestApp;
import webtool.path.BrowserItem;
import webtool.path.PathCreationConfigs;
import webtool.site.SiteLoadingTest;

/**
 * The welcome wizard's "functional tests for load testing", finished with automatic path creation,
 * makes a project whose paths follow the start page's links.
 */
public class RecordLoadTestScenariosStateTest extends TestCase {
    public RecordLoadTestScenariosStateTest(String name) {
        super(name);
    }

    public void testFinishCreatesPathsFromTheStartPage() throws Exception {
        File dir = File.createTempFile("site", "");
        // The temporary file is deleted so that its name can serve as the site folder.
        dir.delete();
        SiteLoadingTest.write(dir, "index.html", "<a href=\"a.html\">a</a> <a href=\"b.html\">b</a>");
        SiteLoadingTest.write(dir, "a.html", "a");
        SiteLoadingTest.write(dir, "b.html", "b");
        HttpServer server = SiteLoadingTest.serve(dir);
        TestApp app = TestApp.setUp(this);
        try {
            RecordLoadTestScenariosState state = new RecordLoadTestScenariosState();
            PathCreationConfigs configs = state.getConfigs();
            // The URL is given as host, port and path with no scheme.
            configs.setUrl("127.0.0.1:" + server.getAddress().getPort() + "/index.html");
            configs.setAddInitialPageOnly(false);
            configs.setAutomaticallyCreatePaths(true);
            // Depth 1 follows only the start page's links, so the expected paths are a.html and
            // b.html.
            configs.setAutoCreationDepth(1);
            state.finish();
            Vector names = new Vector();
            // Paths appear after finish has returned, so the list is rebuilt every 100 ms, up to
            // 100 times, until it holds two names.
            for (int i = 0; i < 100 && names.size() < 2; i++) {
                Thread.sleep(100);
                names.clear();
                if (app.getProject() != null && app.getProject().getPathData(false) != null)
                    for (Iterator it = app.getProject().getPaths().getLeaves(); it.hasNext();)
                        names.add(((BrowserItem) it.next()).displayString());
            }
            // Leaves are expected in link order, named relative to the site.
            assertEquals("[./a.html, ./b.html]", names.toString());
        } finally {
            app.exit();
            server.stop(0);
        }
    }

    public void testUnparsableUrlUnlocks() throws Exception {
        TestApp app = TestApp.setUp(this);
        try {
            app.setIgnoreFirewalls(true);
            final RecordLoadTestScenariosState state = new RecordLoadTestScenariosState();
            state.getConfigs().setUrl("foo://x/");
            // The worker that finish starts joins this group, so the group empties when it ends.
            ThreadGroup group = new ThreadGroup("finish");
            new Thread(group, new Runnable() {
                public void run() {
                    state.finish();
                }
            }).start();
            // Waits at most about ten seconds for finish and the threads it started in the group
            // to end.
            for (int i = 0; i < 100 && group.activeCount() > 0; i++)
                Thread.sleep(100);
            // A URL that cannot be parsed must still leave the app unlocked.
            assertFalse(App.isAppLocked());
        } finally {
            app.exit();
        }
    }
}
