package wizard.node;

import wizard.WizardConstants;
import wizard.rule.WizardLicense;

/**
 * Licence check for dictionaries: a dictionary is licensed with the rule editor's licence.
 */
public class DictionaryLicenseProvider {

	public static boolean isDictionaryLicensed(String dictionaryName) {
		return !WizardLicense.isReadOnly();
	}

	public static String getMissingFeaturesMessage(String dictionaryName) {
		return WizardConstants.get("dictionary.not.licensed.compound", dictionaryName);
	}
}
