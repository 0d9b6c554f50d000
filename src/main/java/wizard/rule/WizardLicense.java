package wizard.rule;

import com.ellelia.app.AppLicenseValidator;

/**
 * Licence check of the rule editor. Without a licence the editor is read-only; the licence is the
 * RuleWizard feature as the application's licence validator recorded it at the licence check.
 * Rule checking itself needs no licence.
 */
public class WizardLicense {
	private static final String NL_ENABLING_PROPERTY = "wizard.enabling";
	private static final String NL_FEATURE = "RuleWizard";

	public static boolean isReadOnly() {
		return !isLicensed();
	}

	private static boolean isLicensed() {
		return AppLicenseValidator.isFeatureLicensed(NL_FEATURE);
	}

	/**
	 * The enabling string handed on to a rule editor started from here, as this one was given it.
	 */
	public static String enablingString() {
		return System.getProperty(NL_ENABLING_PROPERTY, "");
	}
}
