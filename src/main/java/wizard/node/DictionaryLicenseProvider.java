package wizard.node;

import wizard.WizardConstants;

/**
 * Licence check for dictionaries. No dictionary licence can be validated in this build (the
 * maker's licence decoding is a refusing stand-in), so every dictionary counts as unlicensed.
 */
public class DictionaryLicenseProvider {

	public static boolean isDictionaryLicensed(String dictionaryName) {
		return false;
	}

	public static String getMissingFeaturesMessage(String dictionaryName) {
		return WizardConstants.get("dictionary.not.licensed.compound", dictionaryName);
	}
}
