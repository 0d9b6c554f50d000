package webtool.app;

import com.ellelia.test.TestCase;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;

/**
 * The program's start: the real start stops at the licence gate; behind it, the switches that
 * print and exit (-help, -info) and -dump.
 */
public class StartTest extends TestCase {
    public StartTest(String name) {
        super(name);
    }

    /** Starts the program behind the licence gate with the arguments, as the tests do. */
    public static void main(String[] args) {
        TestApp.setUp(new StartTest("main"), args);
    }

    /** Runs the class's main in a JVM of its own; answers its exit status and what it printed. */
    private static String start(String mainClass, String[] args) throws Exception {
        String[] command = new String[5 + args.length];
        command[0] = new File(System.getProperty("java.home"), "bin/java").getPath();
        command[1] = "-Djava.awt.headless=true";
        command[2] = "-cp";
        command[3] = System.getProperty("java.class.path");
        command[4] = mainClass;
        System.arraycopy(args, 0, command, 5, args.length);
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        InputStream in = p.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n = in.read(buf); n >= 0; n = in.read(buf)) {
            out.write(buf, 0, n);
        }
        return p.waitFor() + " " + out.toString();
    }

    public void testLicenceGateStopsTheStart() throws Exception {
        String out = start(WebtoolApp.class.getName(),
            new String[] {"-cmd", "-config", "src/main/resources/webtool/app/MelriRix.xml"});
        assertTrue(out, out.startsWith("1 "));
        assertTrue(out, out.indexOf("You do not have a license for MelriRix") > 0);
    }

    public void testHelpAndInfoPrintAndExit() throws Exception {
        String out = start(StartTest.class.getName(), new String[] {"-help", "-dump"});
        assertTrue(out, out.startsWith("0 Usage: "));
        assertTrue(out, out.indexOf("-runtest") > 0);
        assertTrue(out, out.indexOf(CommandLineConstants.NL_DUMP) < 0);
        out = start(StartTest.class.getName(), new String[] {"-info"});
        assertTrue(out, out.startsWith("0 "));
        assertTrue(out, out.indexOf(System.getProperty("java.version")) > 0);
        assertTrue(out, out.indexOf("null") < 0);
    }

    public void testDumpListsScriptWords() throws Exception {
        PrintStream stdout = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            TestApp.setUp(this, new String[] {"-dump"}).exit();
        } finally {
            System.setOut(stdout);
        }
        assertTrue(out.toString(), out.toString().toLowerCase().indexOf("echotime") > 0);
    }
}
