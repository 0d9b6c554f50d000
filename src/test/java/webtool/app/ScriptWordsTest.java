package webtool.app;

import com.ellelia.file.FileUtil;
import com.ellelia.gui.BatchExecutor;
import com.ellelia.test.TestCase;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

import webtool.errview.ErrorView;
import webtool.linktool.LinkTool;
import webtool.project.WebProject;
import webtool.site.WebSite;

/**
 * Runs the script command words that the start-up registers, as -do and -run scripts run them.
 */
public class ScriptWordsTest extends TestCase {

    private static final String NL_INSTALL_ROOT = "install.root";
    private static final String NL_BLDROOT = "BLDROOT";

    private TestApp app;
    private File dir;

    public ScriptWordsTest(String name) {
        super(name);
    }

    protected void setUp() throws Exception {
        super.setUp();
        app = TestApp.setUp(this, new String[] {"-genreport"});
        dir = File.createTempFile("words", "");
        dir.delete();
        dir.mkdirs();
    }

    protected void tearDown() throws Exception {
        app.exit();
        app = null;
        BatchExecutor.maximumBatch = Integer.MAX_VALUE;
        FileUtil.delete(dir);
        super.tearDown();
    }

    /** waitfor blocks until the file appears, then takes it away. */
    public void testWaitFor() throws Exception {
        final File flag = new File(dir, "done.flag");
        new Thread() {
            public void run() {
                try {
                    Thread.sleep(300);
                    new FileWriter(flag).close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
        assertTrue(app.execute("waitfor " + flag.getPath()));
        assertFalse(flag.exists());
    }

    /** setoption sets the batch limit; an unknown option, or a robots option with no project, stops the script. */
    public void testSetOption() throws Exception {
        assertTrue(app.execute("setoption maximumbatch 12"));
        assertEquals(12, BatchExecutor.maximumBatch);
        assertFalse(app.execute("setoption NoSuchOption 1"));
        assertFalse(app.execute("setoption ObeyRobotRestrictions yes"));
        assertFalse(app.execute("setoption"));
    }

    /** execjavascript loads build/name.js under the install root and makes the call after the dot. */
    public void testExecJavaScript() throws Exception {
        File build = new File(dir, "build");
        build.mkdirs();
        FileWriter writer = new FileWriter(new File(build, "words.js"));
        writer.write("function mark(v) { java.lang.System.setProperty(\"words.js\", v); }\n");
        writer.close();
        String root = System.getProperty(NL_INSTALL_ROOT);
        System.setProperty(NL_INSTALL_ROOT, dir.getPath());
        try {
            assertTrue(app.execute("execjavascript words.mark(\"marked\")"));
        } finally {
            System.setProperty(NL_INSTALL_ROOT, root);
        }
        assertEquals("marked", System.clearProperty("words.js"));
    }

    /** execpython imports the module named before the dot and runs the call. */
    public void testExecPython() throws Exception {
        File made = new File(dir, "py");
        assertTrue(app.execute("execpython os.mkdir(r'" + made.getPath() + "')"));
        assertTrue(made.isDirectory());
    }

    /** execpython reaches a Java class through the package it imports, as it does a module. */
    public void testExecPythonJavaPackage() throws Exception {
        assertTrue(app.execute("execpython java.lang.System.setProperty('words.py', 'ran')"));
        assertEquals("ran", System.clearProperty("words.py"));
    }

    /** execpythonfile runs a Python file named relative to the build root. */
    public void testExecPythonFile() throws Exception {
        File made = new File(dir, "pyfile");
        FileWriter writer = new FileWriter(new File(dir, "words.py"));
        writer.write("import os\nos.mkdir(r'" + made.getPath() + "')\n");
        writer.close();
        String root = System.setProperty(NL_BLDROOT, dir.getPath());
        try {
            assertTrue(app.execute("execpythonfile words.py"));
        } finally {
            if (root == null) {
                System.clearProperty(NL_BLDROOT);
            } else {
                System.setProperty(NL_BLDROOT, root);
            }
        }
        assertTrue(made.isDirectory());
    }

    /**
     * mailreport sends the tool's report as text to the recipients through the mail host that
     * the preferences name; the mail goes to the SMTP port, which the host setting can't change.
     */
    public void testMailReport() throws Exception {
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        StringBuffer mail = new StringBuffer();
        Thread catcher = catchMail(server, mail);
        try {
            File xml = new File(dir, "bad.xml");
            FileWriter writer = new FileWriter(xml);
            writer.write("<a><b></a>");
            writer.close();
            app.getWebtoolPreferences().setSMTPHost("127.0.0.1");
            System.setProperty("mail.smtp.port", Integer.toString(server.getLocalPort()));
            assertTrue(app.execute("checkxml " + xml.getPath()));
            assertTrue(app.execute("mailreport -checkxml -from=tool@example.com qa@example.com"));
            catcher.join(10000);
        } finally {
            System.clearProperty("mail.smtp.port");
            server.close();
        }
        assertTrue(mail.toString(), mail.indexOf("RCPT TO:<qa@example.com>") > 0);
        assertTrue(mail.toString(), mail.indexOf("must be terminated") > 0);
    }

    /** mailreport with no recipient asks for one; one naming an unknown tool names mailreport. */
    public void testMailReportArguments() throws Exception {
        app.getWebtoolPreferences().setSMTPHost("127.0.0.1");
        assertFalse(app.execute("mailreport -checkxml"));
        assertFalse(app.execute("mailreport -nosuchtool qa@example.com"));
        assertFalse(app.execute("mailreport -checkxml -suppress=zz"));
        assertEquals("[Bad arguments to mailreport: name a result window or tool and a recipient, "
                     + "Bad arguments to mailreport: no result window or tool is named nosuchtool., "
                     + "Bad arguments: no severity is abbreviated zz., "
                     + "Bad arguments to mailreport: name a result window or tool and a recipient]",
                     app.getMessages().toString());
    }

    /**
     * Answers one SMTP session on the server socket and keeps the lines the client sends in mail
     * (a mail catcher for the tests that send reports).
     */
    public static Thread catchMail(final ServerSocket server, final StringBuffer mail) {
        Thread catcher = new Thread() {
            public void run() {
                try {
                    Socket s = server.accept();
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
                    OutputStream out = s.getOutputStream();
                    out.write("220 catcher\r\n".getBytes());
                    boolean data = false;
                    for (String line = in.readLine(); line != null && !line.equals("QUIT"); line = in.readLine()) {
                        mail.append(line).append('\n');
                        if (!data || line.equals(".")) {
                            data = !data && line.equals("DATA");
                            out.write((data ? "354 go\r\n" : "250 ok\r\n").getBytes());
                        }
                    }
                    out.write("221 bye\r\n".getBytes());
                    s.close();
                } catch (Exception e) {
                    mail.append(e);
                }
            }
        };
        catcher.start();
        return catcher;
    }

    /**
     * New preferences hold one tool of each kind the configuration names; saveprefs writes them
     * with the settings, and reading the file back gives them all again.
     */
    public void testSavePrefs() throws Exception {
        assertNotNull(app.lookupTool(LinkTool.class));
        assertNotNull(app.lookupAction("checkspelling"));
        WebtoolPreferences prefs = app.getWebtoolPreferences();
        prefs.setSMTPHost("mail.words");
        assertTrue(app.execute("saveprefs"));
        WebtoolPreferences saved = prefs.loadChain(app.getPreferencesFile(false));
        assertEquals("mail.words", saved.getSMTPHost());
        assertEquals(prefs.getCompleteTools().keySet(), saved.getCompleteTools().keySet());
    }

    /** deselecttarget and selecttarget set whether publish sends the open project's sites to the target named. */
    public void testSelectTarget() throws Exception {
        WebProject project = new WebProject();
        WebSite site = new WebSite(project);
        project.add(site);
        site.getTarget().setName("live");
        assertTrue(app.openProject(project, false));
        assertTrue(app.execute("deselecttarget live"));
        assertFalse(site.getTarget().getPublish());
        assertTrue(app.execute("selecttarget live"));
        assertTrue(site.getTarget().getPublish());
        assertFalse(app.execute("selecttarget nosuch"));
    }

    /** With -genreport, generatereport writes the report index into the folder given. */
    public void testGenerateReport() throws Exception {
        File reports = new File(dir, "reports");
        assertTrue(app.execute("generatereport " + reports.getPath()));
        assertTrue(new File(reports, "index.html").isFile());
    }

    /** open knows a saved report by the class written in it and opens it as a report. */
    public void testOpenReport() throws Exception {
        File report = new File(dir, "saved.rpt");
        app.report("test", "opened message", null, -1, "");
        assertTrue(app.execute("savereport -test -binary " + report.getPath()));
        final Vector opened = new Vector();
        app.addPostOpenReportListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                opened.add(e.getSource());
            }
        });
        assertTrue(app.execute("open " + report.getPath()));
        assertEquals(1, opened.size());
        assertTrue(((ErrorView)opened.get(0)).getText().indexOf("opened message") >= 0);
    }

    /**
     * A tool's command word runs it on the file named, or on each URL a URLs file lists, and
     * savereport writes what it found.
     */
    public void testToolCommand() throws Exception {
        File xml = new File(dir, "bad.xml");
        FileWriter writer = new FileWriter(xml);
        writer.write("<a><b></a>");
        writer.close();
        File urls = new File(dir, "pages.urls");
        writer = new FileWriter(urls);
        writer.write("# pages to check\n" + xml.toURI().toURL() + "\n");
        writer.close();
        String found = ":1 - The element type \"b\" must be terminated";

        File report = new File(dir, "report.txt");
        assertTrue(app.execute("checkxml " + xml.getPath()));
        assertTrue(app.execute("savereport -checkxml -text " + report.getPath()));
        assertTrue(FileUtil.getContents(report).indexOf(xml.getPath() + found) >= 0);

        assertTrue(app.execute("checkxml " + urls.getPath()));
        assertTrue(app.execute("savereport -checkxml -text " + report.getPath()));
        assertTrue(FileUtil.getContents(report).indexOf(xml.toURI().toURL() + found) >= 0);
    }
}
