/*
 * Checks that WizardLicense and DictionaryLicenseProvider follow whichever LicenseValidator is
 * installed. Under the test application's validator the editor is writable and HTML is licensed.
 * After a fresh AppLicenseValidatorImpl is installed, both answers flip.
 */
package wizard.rule;

import com.ellelia.app.AppLicenseValidator;
import com.ellelia.app.LicenseValidator;
import com.ellelia.test.TestCase;

import webtool.app.TestApp;
import webtool.app.license.AppLicenseValidatorImpl;

import wizard.node.DictionaryLicenseProvider;

/** The rule editor and its dictionaries answer as the licence check recorded. */
public class WizardLicenseTest extends TestCase {

	public WizardLicenseTest(String name) {
		super(name);
	}

	public void testEditorIsLicensedBehindTheGateOnly() throws Exception {
		TestApp app = TestApp.setUp(this);
		// Kept so the finally block can reinstall it, even when an assertion fails, before the
		// application exits.
		LicenseValidator validator = AppLicenseValidator.getValidator();
		try {
			assertFalse(WizardLicense.isReadOnly());
			assertTrue(DictionaryLicenseProvider.isDictionaryLicensed("HTML"));
			AppLicenseValidator.setValidator(new AppLicenseValidatorImpl());
			assertTrue(WizardLicense.isReadOnly());
			assertFalse(DictionaryLicenseProvider.isDictionaryLicensed("HTML"));
		} finally {
			AppLicenseValidator.setValidator(validator);
			app.exit();
		}
	}
}
