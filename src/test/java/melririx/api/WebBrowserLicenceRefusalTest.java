package melririx.api;

import com.ellelia.file.FileUtil;
import com.ellelia.test.TestCase;

import java.io.File;
import java.io.FileWriter;

/**
 * A licence file in the install root is read, and neither its password nor its licence server is
 * taken as a licence.
 */
public class WebBrowserLicenceRefusalTest extends TestCase {

    public WebBrowserLicenceRefusalTest(String name) {
        super(name);
    }

    public void testLicenceFileRefused() throws Exception {
        File root = File.createTempFile("licence", "");
        root.delete();
        root.mkdirs();
        try {
            FileWriter writer = new FileWriter(new File(root, "license"));
            writer.write("license_password.soatest=0123456789\n");
            writer.close();
            assertFalse(WebBrowserLicenseValidator.isLicenseValid(root.getPath()));

            writer = new FileWriter(new File(root, "license"));
            writer.write("license_server_host_name.soatest=127.0.0.1\nlicense_server_port_number.soatest=2002\n");
            writer.close();
            assertFalse(WebBrowserLicenseValidator.isLicenseValid(root.getPath()));
            assertFalse(WebBrowserLicenseValidator.isServerLicenseValid("127.0.0.1", 2002, 1000));
        } finally {
            FileUtil.delete(root);
        }
    }
}
