/*
 * Each test changes preferences or program state and runs saveprefs, which writes them to the file
 * given by -wkp. It then starts the program again with that file and checks that the change holds.
 * testFreshPreferencesInForce checks settings present on a first start with no saved file.
 * testParentCycleStarts checks that two files naming each other as parent still load. Temporary
 * files and directories are removed in finally blocks.
 */
package webtool.app;

import com.ellelia.file.BaseFile;
import com.ellelia.file.FileUtil;
import com.ellelia.test.TestCase;
import com.ellelia.tool.OutputProvider;
import com.ellelia.tool.OutputProviderProvider;
import com.ellelia.tool.OutputProviderUtil;
import com.ellelia.tool.ToolReference;

import java.io.File;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Vector;

import webtool.mime.MIMEManager;
import webtool.mime.MIMEType;
import webtool.rulewizard.RuleWizardPlugIn;
import webtool.security.SSLUtil;
import webtool.site.SiteLoadingTest;
import webtool.site.WebSite;
import wizard.rule.Rule;

/**
 * Preferences saved by saveprefs come back at the next start, and fresh ones are in force from
 * the start.
 */
public class PreferencesKeptTest extends TestCase {
    public PreferencesKeptTest(String name) {
        super(name);
    }

    public void testPlugInStateAndMIMETypesKeptAcrossRestart() throws Exception {
        File prefs = File.createTempFile("kept", ".wkp");
        // Deleting the new temp file leaves a unique name with no file, so the first start has no
        // saved preferences.
        prefs.delete();
        File rule = getFile("../wizard/xml/Control4_b.rule");
        TestApp app = TestApp.setUp(this, new String[] {"-wkp", prefs.getPath()});
        try {
            app.setIgnoreFirewalls(true);
            ((RuleWizardPlugIn) app.getFeature(RuleWizardPlugIn.class)).openRule(Rule.getRule(rule));
            MIMEManager mime = (MIMEManager) app.getFeature(MIMEManager.class);
            mime.add(new MIMEType("text/x-note", new String[] {"note"}, false, false, true));
            // saveprefs writes the opened rule's state and the new MIME type to the -wkp file.
            assertTrue(app.execute("saveprefs"));
        } finally {
            app.exit();
        }
        app = TestApp.setUp(this, new String[] {"-wkp", prefs.getPath()});
        try {
            RuleWizardPlugIn plug = (RuleWizardPlugIn) app.getFeature(RuleWizardPlugIn.class);
            // Opening the rule recorded its directory as the most recent one, and that survived
            // the restart.
            assertEquals(rule.getParent(), plug.getRuleDirectoryStore().getMostRecentDir());
            MIMEManager mime = (MIMEManager) app.getFeature(MIMEManager.class);
            assertEquals("text/x-note", mime.getType(new File("a.note")).getName());
            // The built-in types are still known next to the saved one.
            assertEquals("image/png", mime.getType(new File("a.png")).getName());
            assertEquals("image/unknown ()", MIMEType.IMAGE_UNKNOWN.createChooserFileFilter().getDescription());
        } finally {
            app.exit();
            prefs.delete();
        }
    }

    public void testClassPathKeptAndInForce() throws Exception {
        File prefs = File.createTempFile("path", ".wkp");
        File dir = File.createTempFile("path", "");
        // The temp file's name is reused for a directory, which write then fills.
        dir.delete();
        SiteLoadingTest.write(dir, "pathmark.py", "def mark():\n    from java.lang import System\n"
            + "    System.setProperty('pathmark', 'ran')\n");
        prefs.delete();
        TestApp app = TestApp.setUp(this, new String[] {"-wkp", prefs.getPath()});
        try {
            // The class path holds just that directory.
            app.getWebtoolPreferences().getSystemProperties().setClasspath(new Vector(Arrays.asList(dir.getPath())));
            assertTrue(app.execute("saveprefs"));
        } finally {
            app.exit();
        }
        app = TestApp.setUp(this, new String[] {"-wkp", prefs.getPath()});
        try {
            assertEquals(1, app.getWebtoolPreferences().getSystemProperties().getClasspath().size());
            // pathmark is found only through the kept class path; the property set by mark()
            // proves it ran.
            assertTrue(app.execute("execpython pathmark.mark()"));
            assertEquals("ran", System.getProperty("pathmark"));
        } finally {
            app.exit();
            prefs.delete();
            FileUtil.delete(dir);
        }
    }

    /** A tool's output that refers to the program's Write file writes again after a restart. */
    public void testToolOutputKeptAcrossRestart() throws Exception {
        File dir = File.createTempFile("output", "");
        dir.delete();
        SiteLoadingTest.write(dir, "page.html", "<html><body><p>two</p></body></html>");
        File prefs = new File(dir, "output.wkp");
        TestApp app = TestApp.setUp(this, new String[] {"-wkp", prefs.getPath()});
        try {
            Iterator it = ((OutputProviderProvider) app.lookupTool("HTML Cleanup")).getOutputProviders();
            OutputProvider source = (OutputProvider) it.next();
            // Steps through the HTML Cleanup outputs to the one whose text equals
            // "transformed.source"; when none matches, next() throws and the test fails.
            while (!String.valueOf(source).equals(WebtoolConstants.get("transformed.source")))
                source = (OutputProvider) it.next();
            // That output is attached to the Write file tool, and saveprefs keeps the link.
            OutputProviderUtil.attach(source, new ToolReference(app.lookupTool("Write file")));
            assertTrue(app.execute("saveprefs"));
        } finally {
            app.exit();
        }
        app = TestApp.setUp(this, new String[] {"-wkp", prefs.getPath()});
        try {
            assertTrue(app.execute("htmlcleanup " + new File(dir, "page.html")));
            // After the restart the cleanup still writes its output, page.txt, beside page.html.
            assertTrue(new File(dir, "page.txt").isFile());
        } finally {
            app.exit();
            FileUtil.delete(dir);
        }
    }

    public void testFreshPreferencesInForce() throws Exception {
        TestApp app = TestApp.setUp(this);
        File dir = File.createTempFile("xlink", "");
        dir.delete();
        try {
            assertTrue(SSLUtil.isSslManagerLoaded());
            assertTrue(new File(System.getProperty("java.security.auth.login.config")).isFile());
            // mailreport fails, and its message mentions mail.
            assertFalse(app.execute("mailreport x"));
            assertTrue(app.getMessages().toString(), app.getMessages().toString().indexOf("mail") >= 0);

            SiteLoadingTest.write(dir, "index.html", "<a href=\"a.xml\">a</a>");
            SiteLoadingTest.write(dir, "a.xml", "<doc xmlns:xlink=\"http://www.w3.org/1999/xlink\">"
                + "<ref xlink:href=\"b.html\"/></doc>");
            SiteLoadingTest.write(dir, "b.html", "b");
            WebSite site = SiteLoadingTest.load(app, dir.toURI() + "index.html", dir.getPath(), -1);
            // b.html appears in the site only if the link in a.xml was followed.
            assertNotNull(site.getRoot().lookup("b.html"));
        } finally {
            FileUtil.delete(dir);
            app.exit();
        }
    }

    /** Preferences whose parents lead back to them still start the program. */
    public void testParentCycleStarts() throws Exception {
        TestApp app = TestApp.setUp(this);
        File a = File.createTempFile("cycle", ".wkp");
        File b = File.createTempFile("cycle", ".wkp");
        try {
            WebtoolPreferences first = new WebtoolPreferences(app);
            first.setPreferencesLocation(new BaseFile(a));
            WebtoolPreferences second = new WebtoolPreferences(app);
            second.setPreferencesLocation(new BaseFile(b));
            first.setParent(second);
            // Each file names the other as its parent, so following parents loops.
            second.setParent(first);
            first.save(false);
            second.save(false);
        } finally {
            app.exit();
        }
        app = TestApp.setUp(this, new String[] {"-wkp", a.getPath()});
        try {
            // Starting with a loads it, and its parent location is still b.
            assertEquals(new BaseFile(b), WebtoolApp.getWebtoolAppPreferences().getParentLocation());
        } finally {
            app.exit();
            a.delete();
            b.delete();
        }
    }
}
