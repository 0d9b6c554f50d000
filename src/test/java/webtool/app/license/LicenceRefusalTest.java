/*
 * Swaps the global application and license validator for a mocked application and a validator tied
 * to it, then checks that a password taken as a command-line license is refused, both as a
 * password and as a feature. setUp saves the previous globals and tearDown puts them back, so
 * later tests see the real application and validator again.
 */
package webtool.app.license;

import com.ellelia.app.App;
import com.ellelia.app.AppLicenseValidator;
import com.ellelia.app.LicenseValidator;
import com.ellelia.password.Password;
import com.ellelia.test.TestCase;

import org.mockito.Mockito;

import webtool.app.WebtoolApp;

/**
 * Outside the test harness, a password given as the command line gives it is refused.
 */
public class LicenceRefusalTest extends TestCase {

    private LicenseValidator oldValidator;
    private App oldApp;

    public LicenceRefusalTest(String name) {
        super(name);
    }

    protected void setUp() throws Exception {
        super.setUp();
        // App.setApp and setValidator change state that every later test sees, so the previous
        // values are kept here for tearDown.
        oldApp = App.getApp();
        oldValidator = AppLicenseValidator.getValidator();
        final WebtoolApp app = Mockito.mock(WebtoolApp.class);
        Mockito.when(app.getName()).thenReturn("MelriRix");
        Mockito.when(app.getMajorVersion()).thenReturn(9);
        App.setApp(app);
        // The override hands the validator the mocked application, with its stubbed name and major
        // version 9, instead of the one it would otherwise look up.
        AppLicenseValidator.setValidator(new AppLicenseValidatorImpl() {
            protected WebtoolApp getWebtoolApp() {
                return app;
            }
        });
    }

    protected void tearDown() throws Exception {
        App.setApp(oldApp);
        AppLicenseValidator.setValidator(oldValidator);
        super.tearDown();
    }

    public void testCommandLinePasswordRefused() {
        Password password = new Password("MelriRix", "MelriRix", 9, 0);
        password.setExpiration("20991231");
        password.setPassword("0123456789");
        // Selects the command-line license path, which the test expects to be refused outside the
        // harness.
        AppLicenseValidator.setUseCommandLineLicense(true);

        assertFalse(AppLicenseValidator.checkPassword(password));
        assertFalse(AppLicenseValidator.isFeatureLicensed("MelriRix"));
    }
}
