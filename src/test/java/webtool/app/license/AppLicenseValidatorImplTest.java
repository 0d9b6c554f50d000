/*
 * Tests feature checks in AppLicenseValidatorImpl through the static AppLicenseValidator facade.
 * setUp replaces the global App with a Mockito mock of TestApp and installs a validator whose
 * getWebtoolApp returns that mock. tearDown puts both globals back. Because the mock is a TestApp,
 * isValid treats every checked password as valid, so the results depend only on which features are
 * enabled and whether checkPassword has filled the feature map.
 */
package webtool.app.license;

import com.ellelia.app.App;
import com.ellelia.app.AppLicenseValidator;
import com.ellelia.app.LicenseValidator;
import com.ellelia.password.Password;
import com.ellelia.test.TestCase;

import junit.framework.Test;
import junit.framework.TestSuite;

import org.mockito.Mockito;

import webtool.app.TestApp;
import webtool.app.WebtoolApp;

public class AppLicenseValidatorImplTest extends TestCase {

    private LicenseValidator oldValidator;
    private App oldApp;

    public AppLicenseValidatorImplTest( String name ) {
        super( name );
    }

    @Override
    protected void setUp() throws Exception {
        super.setUp();
        oldApp = App.getApp();
        // A TestApp mock passes the validator's instanceof TestApp test, which makes isValid
        // return true without decoding a real password.
        App app = Mockito.mock( TestApp.class );
        // Not embedded, so checkPassword and isFeatureLicensed run their real logic instead of
        // returning true straight away.
        Mockito.when( app.isEmbedded() ).thenReturn( false );
        Mockito.when( app.getName() ).thenReturn( "Parasoft RuleWizard" );
        App.setApp( app );
        oldValidator = AppLicenseValidator.getValidator();
        AppLicenseValidator.setValidator( new AppLicenseValidatorImpl() {
            @Override
            protected WebtoolApp getWebtoolApp() {
                return ( WebtoolApp ) App.getApp();
            }
        } );
    }

    @Override
    protected void tearDown() throws Exception {
        super.tearDown();
        // Restores the shared static app and validator so later tests do not see the mock.
        App.setApp( oldApp );
        AppLicenseValidator.setValidator( oldValidator );
    }

    public void testIsFeatureEnabled() {
        Password p = new Password();
        // A new Password does not use a license server, so isFeatureEnabled returns true for any
        // name.
        assertTrue( AppLicenseValidator.isFeatureEnabled( p, "whatever" ) );

        p.setUseLicenseServer( true );
        // With the license server on and no features enabled, each lookup goes to
        // Password.isFeatureEnabled and is false.
        assertFalse( AppLicenseValidator.isFeatureEnabled( p, "RuleWizard" ) );
        assertFalse( AppLicenseValidator.isFeatureEnabled( p, "Jtest" ) );
        assertFalse( AppLicenseValidator.isFeatureEnabled( p, "C++test" ) );
        assertFalse( AppLicenseValidator.isFeatureEnabled( p, "dotTest" ) );
        assertFalse( AppLicenseValidator.isFeatureEnabled( p, "SOAtest" ) );

        p.enableFeature( "RuleWizard" );
        p.enableFeature( "Jtest" );
        p.enableFeature( "C++test" );
        p.enableFeature( "dotTest" );
        p.enableFeature( "SOAtest" );
        assertTrue( AppLicenseValidator.isFeatureEnabled( p, "RuleWizard" ) );
        assertTrue( AppLicenseValidator.isFeatureEnabled( p, "Jtest" ) );
        assertTrue( AppLicenseValidator.isFeatureEnabled( p, "C++test" ) );
        assertTrue( AppLicenseValidator.isFeatureEnabled( p, "dotTest" ) );
        assertTrue( AppLicenseValidator.isFeatureEnabled( p, "SOAtest" ) );

        // After removing all features the answers go back to false, even though the license server
        // is still on.
        p.removeAllFeatures();
        assertFalse( AppLicenseValidator.isFeatureEnabled( p, "RuleWizard" ) );
        assertFalse( AppLicenseValidator.isFeatureEnabled( p, "Jtest" ) );
        assertFalse( AppLicenseValidator.isFeatureEnabled( p, "C++test" ) );
        assertFalse( AppLicenseValidator.isFeatureEnabled( p, "dotTest" ) );
        assertFalse( AppLicenseValidator.isFeatureEnabled( p, "SOAtest" ) );
    }

    public void testIsFeatureLicensed() {
        Password p = new Password();
        p.setUseLicenseServer( true );

        p.enableFeature( "RuleWizard" );
        p.enableFeature( "C++test" );
        // Before checkPassword runs the feature map is empty, so every lookup falls through to
        // false.
        assertFalse( AppLicenseValidator.isFeatureLicensed( "RuleWizard" ) );
        assertFalse( AppLicenseValidator.isFeatureLicensed( "Jtest" ) );
        assertFalse( AppLicenseValidator.isFeatureLicensed( "C++test" ) );
        assertFalse( AppLicenseValidator.isFeatureLicensed( "dotTest" ) );
        assertFalse( AppLicenseValidator.isFeatureLicensed( "SOAtest" ) );

        // Records the main feature as "RuleWizard" and each other enabled feature under the
        // prefixed key, such as "RuleWizard C++test", all valid here.
        AppLicenseValidator.checkPassword( p );
        assertTrue( AppLicenseValidator.isFeatureLicensed( "RuleWizard" ) );
        // This feature was never enabled, so checkRuleWizardFeatures skipped it and there is no
        // map entry.
        assertFalse( AppLicenseValidator.isFeatureLicensed( "Jtest" ) );
        assertTrue( AppLicenseValidator.isFeatureLicensed( "C++test" ) );
        assertFalse( AppLicenseValidator.isFeatureLicensed( "dotTest" ) );
        assertFalse( AppLicenseValidator.isFeatureLicensed( "SOAtest" ) );

        // getFeatures keeps enabled names in product-list order, and isFeatureLicensed then keeps
        // the two that have true map entries.
        String[] licensedFeatures = AppLicenseValidator.getCurrentlyLicensedFeatures( p );
        assertEquals( 2, licensedFeatures.length );
        assertEquals( "RuleWizard", licensedFeatures[ 0 ] );
        assertEquals( "C++test", licensedFeatures[ 1 ] );
    }

    public static Test suite() {
        return new TestSuite( AppLicenseValidatorImplTest.class );
    }
}
