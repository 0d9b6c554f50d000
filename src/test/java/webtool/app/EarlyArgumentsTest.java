package webtool.app;

import com.ellelia.file.BaseFile;
import com.ellelia.file.FileUtil;
import com.ellelia.test.TestCase;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;

/**
 * Starts the program with early command-line switches and checks what they set up.
 */
public class EarlyArgumentsTest extends TestCase {

    private TestApp app;
    private File dir;

    public EarlyArgumentsTest(String name) {
        super(name);
    }

    protected void setUp() throws Exception {
        super.setUp();
        dir = File.createTempFile("early", "");
        dir.delete();
        dir.mkdirs();
    }

    protected void tearDown() throws Exception {
        if (app != null) {
            app.exit();
            app = null;
        }
        FileUtil.delete(dir);
        super.tearDown();
    }

    /** -msglog= and -msglog_html= write every message shown into a text and an HTML log. */
    public void testMessageLogs() throws Exception {
        File text = new File(dir, "messages.txt");
        File html = new File(dir, "messages.html");
        app = TestApp.setUp(this, new String[] {"-msglog=" + text.getPath(),
                                                "-msglog_html=" + html.getPath(), "-nosuch"});
        assertEquals("Unknown option: nosuch", FileUtil.getContents(text).trim());
        String page = FileUtil.getContents(html);
        assertTrue(page, page.startsWith("<html><head><title>Messages: MelriRix</title></head>"));
        assertTrue(page, page.indexOf("<li>Unknown option: nosuch<br>") > 0);
    }

    /** -grs name=value sets a report attribute; a value holding another '=' is refused. */
    public void testGrsAttributes() throws Exception {
        app = TestApp.setUp(this, new String[] {"-grs", "team = qa", "-grs", "a=b=c"});
        assertEquals("qa", app.getWebtoolPreferences().getGRSAttributes().get("team"));
        assertFalse(app.getWebtoolPreferences().containsGRSAttribute("a"));
        assertEquals("[Bad argument to GRS: a=b=c]", app.getMessages().toString());
    }

    /** A preferences URL given with -wkp that can't be read is reported and left aside. */
    public void testMissingPreferencesUrl() throws Exception {
        ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        String url = "http://127.0.0.1:" + socket.getLocalPort() + "/none.wkp";
        socket.close();
        app = TestApp.setUp(this, new String[] {"-wkp", url});
        assertEquals("Cannot load preferences: " + url + "\nSpecified preferences will be ignored",
                     app.getMessages().toString().replaceAll("^\\[|\\]$", ""));
    }

    /** Switches the early pass has handled are not reported again as unknown by the late pass. */
    public void testEarlySwitchesTaken() throws Exception {
        app = TestApp.setUp(this, new String[] {"-nodircache", "-initjython"});
        assertEquals("[]", app.getMessages().toString());
    }

    /** A saved preferences file named as a bare argument is the one the program reads. */
    public void testPreferencesFileArgument() throws Exception {
        app = TestApp.setUp(this);
        app.getWebtoolPreferences().setSMTPHost("mail.early");
        assertTrue(app.execute("saveprefs"));
        File mine = new File(dir, "mine.wkp");
        FileUtil.copy(((BaseFile)app.getPreferencesFile(false)).getFile(), mine);
        app.exit();

        app = TestApp.setUp(this, new String[] {mine.getPath()});
        assertEquals("mail.early", app.getWebtoolPreferences().getSMTPHost());
    }

    /** -memorymonitor without a display prints the heap and the memory used on the console. */
    public void testMemoryMonitorConsole() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        System.setOut(new PrintStream(out, true));
        try {
            app = TestApp.setUp(this, new String[] {"-memorymonitor"});
            for (int i = 0; i < 100 && out.toString().indexOf("used:") < 0; i++) {
                Thread.sleep(100);
            }
        } finally {
            System.setOut(stdout);
        }
        assertTrue(out.toString(), out.toString().matches(
            "(?s).*\\d\\d/\\d\\d/\\d{4}  \\d\\d:\\d\\d:\\d\\d  Heap: [\\d,]+ kb, used: [\\d,]+ kb\\s.*"));
    }

    /** -stdout sends what the program prints into the file given. */
    public void testStdoutSwitch() throws Exception {
        File out = new File(dir, "out.txt");
        PrintStream stdout = System.out;
        try {
            app = TestApp.setUp(this, new String[] {"-stdout", out.getPath(),
                                                    "-do", "waitfor " + dir.getPath()});
            System.out.flush();
        } finally {
            System.setOut(stdout);
        }
        assertEquals("Waiting skipped: " + dir.getPath(), FileUtil.getContents(out).trim());
    }
}
