/*
 * Runs a local HTTP server on a free port that serves fixed service pack descriptors and a patch
 * file, then drives UpdateUtil against it. checkForUpdates is called with different installed
 * versions and service packs to get each status code and user message, and with a wrong product or
 * a missing path to get the error codes. The command-line updater test points the default site URL
 * and the install root property at the server and a temp folder, and restores both afterwards.
 */
package webtool.app.update;

import com.ellelia.file.FileUtil;
import com.ellelia.test.TestCase;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import webtool.app.TestApp;

/**
 * Checks for updates against a descriptor served by a small update site on this machine.
 */
public class UpdateCheckTest extends TestCase {

    /**
     * Release 5.0 with service pack 2.0; the product is written in lower case, yet the checks
     * below that pass the mixed-case name still match it.
     */
    private static final String DESCRIPTOR =
        "<servicepack product=\"melririx\" releaseversion=\"5.0\" releasedate=\"2007-01-15\">"
        + "<releases><release version=\"2.0\" date=\"2007-02-01\" filecompatible=\"true\"/></releases>"
        + "</servicepack>";

    /**
     * Used only by the command-line updater; it lists one file, patch.txt, which the server also
     * serves under /cli/ next to this descriptor.
     */
    private static final String SERVICE_PACK =
        "<servicepack product=\"MelriRix\" releaseversion=\"9.0\" releasedate=\"2007-01-15\">"
        + "<releases><release version=\"1.0\" date=\"2007-02-01\" filecompatible=\"true\"/></releases>"
        + "<fileset><file from=\"patch.txt\" to=\"patch.txt\"/></fileset>"
        + "</servicepack>";

    /**
     * System property the updater reads as its install root; the CLI test points it at a temp
     * folder.
     */
    private static final String NL_INSTALL_ROOT = "install.root";

    private HttpServer server;
    private String site;
    private UpdatePreferences prefs;

    public UpdateCheckTest(String name) {
        super(name);
    }

    protected void setUp() throws Exception {
        super.setUp();
        // Port 0 lets the system pick a free port, and a backlog of 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        serve("/sp", DESCRIPTOR);
        serve("/cli/update.xml", SERVICE_PACK);
        serve("/cli/patch.txt", "patched");
        server.start();
        // The port chosen at create is read back to build the base URL that every check uses.
        site = "http://127.0.0.1:" + server.getAddress().getPort();
        prefs = new UpdatePreferences();
        prefs.setProxyProfile(UpdatePreferences.PROXY_PROFILE_SEPARATE);
    }

    protected void tearDown() throws Exception {
        server.stop(0);
        super.tearDown();
    }

    /**
     * Answers every request under path with status 200 and the text as UTF-8; the length sent is
     * the byte count, not the character count.
     */
    private void serve(String path, final String text) {
        server.createContext(path, new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body = text.getBytes("UTF-8");
                exchange.sendResponseHeaders(200, body.length);
                OutputStream os = exchange.getResponseBody();
                os.write(body);
                os.close();
            }
        });
    }

    /**
     * Parses both version strings with Version.getVersion and passes the shared preferences and
     * 5000 for both timeouts.
     */
    private UpdateStatus check(String url, String product, String version, String sp)
        throws SPDescriptorException {
        return UpdateUtil.checkForUpdates(url, product, Version.getVersion(version),
                                          Version.getVersion(sp), prefs, 5000, 5000);
    }

    /** The installed version and service pack decide between a new product, a service pack, nothing and newer. */
    public void testCheckForUpdates() throws Exception {
        // Installed 4.5 is below release 5.0, so code 1 reports a new product.
        UpdateStatus status = check(site + "/sp", "MelriRix", "4.5", "1.0");
        assertEquals(1, status.getCode());
        assertEquals("You are using MelriRix 4.5. MelriRix 5.0 is now available!\n"
                     + "You may download it from the Acme Web site or your internally designated download location.",
                     status.getUserMessage());

        // Same release, but service pack 1.0 is below the listed 2.0: code 2, and the parser
        // exposes the newer service pack.
        status = check(site + "/sp", "MelriRix", "5.0", "1.0");
        assertEquals(2, status.getCode());
        assertEquals(new Version(2, 0), status.getParser().getSpVersion());

        // A service pack equal to the listed 2.0 gives code 0, no update.
        status = check(site + "/sp", "MelriRix", "5.0", "2.0");
        assertEquals(0, status.getCode());
        assertEquals("There are no updates available at this time.", status.getUserMessage());

        // Installed 6.0 above the release gives 10; service pack 3.0 above 2.0 gives 11.
        assertEquals(10, check(site + "/sp", "MelriRix", "6.0", "0.0").getCode());
        assertEquals(11, check(site + "/sp", "MelriRix", "5.0", "3.0").getCode());
    }

    /** A descriptor for another product, and a site without one, are told apart. */
    public void testBadSite() throws Exception {
        // The product Other does not match the descriptor's, so the code is -1 and the message
        // quotes the descriptor's product.
        UpdateStatus status = check(site + "/sp", "Other", "4.5", "1.0");
        assertEquals(-1, status.getCode());
        assertEquals("Received unrecognizable SP descriptor file:\nIncompatible product: melririx",
                     status.getUserMessage());

        // No context is registered for /none, so the server answers 404, the URL connection raises
        // FileNotFoundException, and the code is -2.
        status = check(site + "/none", "MelriRix", "4.5", "1.0");
        assertEquals(-2, status.getCode());
        assertEquals("Invalid or inaccessible update site:\n" + site + "/none\n"
                     + "java.io.FileNotFoundException: " + site + "/none\n"
                     + "Please check settings under the Updates -> Preferences menu",
                     status.getUserMessage());
    }

    /**
     * The command-line updater finds a newer service pack on the update site and downloads its
     * files into the install root, keeping the replaced file in the backup folder.
     */
    public void testCliUpdaterDownloadsServicePack() throws Exception {
        // createTempFile reserves a unique name; deleting it and making a directory of the same
        // name gives an empty folder.
        File root = File.createTempFile("update", "");
        root.delete();
        root.mkdirs();
        FileWriter writer = new FileWriter(new File(root, "patch.txt"));
        writer.write("old");
        writer.close();
        // The old value is kept so the finally block can restore it, or clear it if there was
        // none.
        String oldRoot = System.getProperty(NL_INSTALL_ROOT);
        System.setProperty(NL_INSTALL_ROOT, root.getPath());
        // A static default URL pointed at the local descriptor; finally sets it back to null so
        // other tests don't see it.
        UpdatePreferences.DEFAULT_SITE_URL = site + "/cli/update.xml";
        TestApp app = TestApp.setUp(this);
        try {
            UpdateUtil.runCliUpdater();
            assertEquals("patched", FileUtil.getContents(new File(root, "patch.txt")));
            // The replaced file is kept under update_backup with its previous text.
            assertEquals("old", FileUtil.getContents(new File(root, "update_backup/patch.txt")));
        } finally {
            app.exit();
            UpdatePreferences.DEFAULT_SITE_URL = null;
            if (oldRoot == null) {
                System.clearProperty(NL_INSTALL_ROOT);
            } else {
                System.setProperty(NL_INSTALL_ROOT, oldRoot);
            }
            FileUtil.delete(root);
        }
    }
}
