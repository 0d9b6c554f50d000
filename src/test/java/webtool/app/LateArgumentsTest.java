/*
 * Starts a TestApp with late switches, or calls CommandLineProcessor.processLateArguments on a
 * running one, and checks the effects: a script and a command run, empty and unknown arguments are
 * passed over, reports open through -r and -lastreport, and -proxy sets a proxy. tearDown exits
 * the app, resets the static maximum batch and deletes any temporary file left in script.
 */
package webtool.app;

import com.ellelia.file.BaseFile;
import com.ellelia.file.FileUtil;
import com.ellelia.gui.BatchExecutor;
import com.ellelia.proxy.AppProxySpecificsProvider;
import com.ellelia.proxy.ProxySpecifics;
import com.ellelia.proxy.ProxyUtil;
import com.ellelia.test.TestCase;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileWriter;
import java.util.Vector;


import webtool.errview.ErrorView;

/**
 * Drives the late command-line switches as the start-up passes them to the command line processor.
 */
public class LateArgumentsTest extends TestCase {

    private TestApp app;
    private File script;

    public LateArgumentsTest(String name) {
        super(name);
    }

    protected void tearDown() throws Exception {
        if (app != null) {
            app.exit();
            app = null;
        }
        // The script in the first test sets this static value, so it is put back to keep it from
        // reaching later tests.
        BatchExecutor.maximumBatch = Integer.MAX_VALUE;
        if (script != null) {
            script.delete();
        }
        super.tearDown();
    }

    /**
     * -run executes a script file, -do runs one command and an unknown switch is reported.
     */
    public void testDoRunAndUnknownOption() throws Exception {
        script = File.createTempFile("late", ".txt");
        FileWriter writer = new FileWriter(script);
        // MaximumBatch 9 is read back from the static BatchExecutor field after start-up.
        writer.write("setoption MaximumBatch 9\n");
        writer.close();
        app = TestApp.setUp(this, new String[] {"-run", script.getPath(),
                                                "-do", "var who = late",
                                                "-nosuch"});

        assertEquals(9, BatchExecutor.maximumBatch);
        assertEquals("late", app.getContext().get("who"));
        assertTrue(app.getMessages().toString(),
                   app.getMessages().toString().indexOf("nosuch") >= 0);
    }

    /** An empty argument and an unknown switch leave the switch after them to run. */
    public void testEmptyAndUnknownOptionKeepNextSwitch() throws Exception {
        // The empty argument and the unknown switch are each passed over alone, so the -do and its
        // command after them still run.
        app = TestApp.setUp(this, new String[] {"", "-nosuch", "-do", "var who = next"});

        assertEquals("next", app.getContext().get("who"));
    }

    /** A report saved in binary by savereport opens again through -r, with its messages. */
    public void testReportSwitch() throws Exception {
        app = TestApp.setUp(this);
        script = File.createTempFile("late", ".rpt");
        app.report("test", "first message", null, -1, "");
        assertTrue(app.execute("savereport -test -binary \"" + script.getPath() + "\""));
        final Vector opened = new Vector();
        // The listener is added before the switches are processed, so the view opened by -r is
        // caught as the event source.
        app.addPostOpenReportListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                opened.add(e.getSource());
            }
        });

        new CommandLineProcessor(app).processLateArguments(
            new String[] {"-r", script.getPath()}, new FileTypeInfo(app, 2));

        assertEquals(1, opened.size());
        assertTrue(((ErrorView)opened.get(0)).getText().indexOf("first message") >= 0);
    }

    /** -proxy user:password@host:port turns on the program's proxy with those credentials. */
    public void testProxySwitch() throws Exception {
        // The test reads back host proxy.test, port 3128 as a string, authentication on, user id
        // user, and the http.proxyHost system property.
        app = TestApp.setUp(this, new String[] {"-proxy", "user:secret@proxy.test:3128"});
        try {
            ProxySpecifics ps = AppProxySpecificsProvider.getProxySpecifics();
            assertEquals("proxy.test", ps.getHttpProxyHost());
            assertEquals("3128", ps.getHttpProxyPort());
            assertTrue(ps.getUseProxyAuthentication());
            assertEquals("user", ps.getProxyUserId());
            assertEquals("proxy.test", System.getProperty("http.proxyHost"));
        } finally {
            // The proxy settings reach system properties, so they are reset even when an assertion
            // fails.
            ProxyUtil.resetProxy();
        }
    }

    /** A report opened in one session is the one -lastreport opens in the next. */
    public void testLastReportSwitch() throws Exception {
        app = TestApp.setUp(this);
        script = File.createTempFile("late", ".rpt");
        app.report("test", "kept message", null, -1, "");
        assertTrue(app.execute("savereport -test -binary \"" + script.getPath() + "\""));
        // Opening the saved report in this session is what -lastreport finds later, once the
        // preferences saved next are read by the second start.
        app.openReport(new BaseFile(script));
        assertTrue(app.execute("saveprefs"));
        File prefs = File.createTempFile("late", ".wkp");
        FileUtil.copy(((BaseFile)app.getPreferencesFile(false)).getFile(), prefs);
        app.exit();

        // The copied preferences file passed as a bare argument is read at start-up, so the copy
        // can be deleted right after.
        app = TestApp.setUp(this, new String[] {prefs.getPath()});
        prefs.delete();
        final Vector opened = new Vector();
        app.addPostOpenReportListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                opened.add(e.getSource());
            }
        });
        new CommandLineProcessor(app).processLateArguments(
            new String[] {"-lastreport"}, new FileTypeInfo(app, 1));

        // Exactly one report is opened, and it holds the message from the first session.
        assertEquals(1, opened.size());
        assertTrue(((ErrorView)opened.get(0)).getText().indexOf("kept message") >= 0);
    }
}
