/*
 * Looks up localized data-layer strings in a resource bundle loaded for the default locale when
 * the class loads; localeChanged reloads it after the default locale changes.
 */
package webtool.data;

import com.ellelia.util.LocalizationUtil;

import java.util.Locale;
import java.util.ResourceBundle;

public class DataConstants
{
	private static final String NL_DATA_CONSTANTS = "webtool.data.DataConstants";
	
	private static ResourceBundle bundle = ResourceBundle.getBundle( NL_DATA_CONSTANTS, Locale.getDefault() );
	
	public static final void localeChanged()
	{
		bundle = ResourceBundle.getBundle( NL_DATA_CONSTANTS, Locale.getDefault() );
	}
	
	public static String get(String key)
	{
		return LocalizationUtil.get( key, bundle, NL_DATA_CONSTANTS );
	}
	
	public static String get(String key, Object[] data)
	{
		return LocalizationUtil.get( key, data, bundle, NL_DATA_CONSTANTS );
	}
}
