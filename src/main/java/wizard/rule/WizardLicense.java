package wizard.rule;

/**
 * Licence check of the rule editor. Without a licence the editor is read-only; no licence can be
 * validated in this build (the maker's licence decoding is a refusing stand-in), so it stays
 * read-only. Rule checking itself needs no licence.
 */
public class WizardLicense {
	private static final String NL_ENABLING_PROPERTY = "wizard.enabling";

	public static boolean isReadOnly() {
		return !isLicensed();
	}

	private static boolean isLicensed() {
		return false;
	}

	/**
	 * The enabling string handed on to a rule editor started from here, as this one was given it.
	 */
	public static String enablingString() {
		return System.getProperty(NL_ENABLING_PROPERTY, "");
	}
}
