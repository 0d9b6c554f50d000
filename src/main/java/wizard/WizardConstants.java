package wizard;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * This class is used to load String constants of the rule engine from the resource bundle.
 */
public final class WizardConstants {

	private static final String NL_WIZARD_CONSTANTS = "wizard.WizardConstants";
	private static ResourceBundle bundle = ResourceBundle.getBundle(NL_WIZARD_CONSTANTS, Locale.getDefault());

	public static String get(String key) {
		try {
			return bundle.getString(key);
		} catch (MissingResourceException e) {
			return key;
		}
	}

	/**
	 * Gets the specified constant, filled in with the given data.
	 */
	public static String get(String key, Object[] data) {
		return MessageFormat.format(get(key), data);
	}

	public static String get(String key, Object data) {
		return get(key, new Object[] {data});
	}
}
