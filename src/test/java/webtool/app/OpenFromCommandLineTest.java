/*
 * Saves a project, or a single site, with one short-lived program, then starts a fresh program
 * with that file as its only argument. opensAtStart() checks that the reopened project's first
 * site has the saved source URL.
 */
package webtool.app;

import com.ellelia.test.TestCase;
import com.ellelia.util.ObjectSerializationOutputStream;
import com.ellelia.util.SerializationOutput;

import java.io.File;
import java.io.FileOutputStream;

import webtool.project.WebProject;
import webtool.site.WebSite;

/**
 * A saved project, or a saved site, named on the command line opens with its sites.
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
            // The site's source URL is kept as a string to compare after reopening.
            url = saved.createWebSite("http://127.0.0.1:1/shop/").getSource().getURL().toString();
            saved.save(file, null);
        } finally {
            // The first program exits before the second starts with the file.
            app.exit();
        }
        opensAtStart(file, url);
    }

    public void testSiteNamedAtStartOpens() throws Exception {
        File file = File.createTempFile("start", ".site");
        TestApp app = TestApp.setUp(this);
        String url;
        try {
            WebSite saved = new WebProject().createWebSite("http://127.0.0.1:1/store/");
            url = saved.getSource().getURL().toString();
            SerializationOutput out = new ObjectSerializationOutputStream(new FileOutputStream(file));
            // The site alone is written, without its project, through the serialization stream.
            saved.writeOn(out);
            out.close();
        } finally {
            app.exit();
        }
        opensAtStart(file, url);
    }

    private void opensAtStart(File file, String url) throws Exception {
        TestApp app = TestApp.setUp(this, new String[] {file.getPath()});
        try {
            WebProject project = app.getProject();
            assertNotNull(app.getMessages().toString(), project);
            // Only the first site is compared.
            WebSite site = project.getSites().next();
            assertEquals(url, site.getSource().getURL().toString());
        } finally {
            app.exit();
            file.delete();
        }
    }
}
