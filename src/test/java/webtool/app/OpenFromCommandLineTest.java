package webtool.app;

import com.ellelia.test.TestCase;

import java.io.File;

import webtool.project.WebProject;
import webtool.site.WebSite;

/**
 * A saved project named on the command line opens with its sites.
 */
public class OpenFromCommandLineTest extends TestCase {
    public OpenFromCommandLineTest(String name) {
        super(name);
    }

    public void testProjectNamedAtStartOpens() throws Exception {
        File file = File.createTempFile("start", ".wkj");
        TestApp app = TestApp.setUp(this);
        String url;
        try {
            WebProject saved = new WebProject();
            url = saved.createWebSite("http://127.0.0.1:1/shop/").getSource().getURL().toString();
            saved.save(file, null);
        } finally {
            app.exit();
        }
        app = TestApp.setUp(this, new String[] {file.getPath()});
        try {
            WebProject project = app.getProject();
            assertNotNull(app.getMessages().toString(), project);
            WebSite site = (WebSite) project.getSites().next();
            assertEquals(url, site.getSource().getURL().toString());
        } finally {
            app.exit();
            file.delete();
        }
    }
}
