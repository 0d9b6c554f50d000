/*
 * Shows an always, never or ask preference that is held as an IntegerSetting, mapping its values
 * 0, 1 and 2 to localized labels and to combo box selections. updateValues pushes the stored value
 * into each combo box field, and getDisplayValue turns it into text. Any other setting type or
 * component is reported through AppLogger.firewall and is not handled.
 */
package webtool.gui;

import com.ellelia.app.IntegerSetting;
import com.ellelia.app.PreferenceSetting;
import com.ellelia.util.AppLogger;

import java.util.Iterator;

import javax.swing.JComboBox;

import webtool.app.WebtoolConstants;
import webtool.app.WebtoolPreferences;

public class AskIterateStatus extends SettingStatus
{
	private static final String STR_ALWAYS = WebtoolConstants.get ("always");
	private static final String STR_NEVER = WebtoolConstants.get ("never2");
	private static final String STR_ASK = WebtoolConstants.get ("ask");

	/**#loc-disable*/private static final String NL_UNKNOWN_SETTING = "Unknown setting: ";
	/**#loc-disable*/private static final String NL_UNKNOWN_COMPONENT = "Unknown component: ";

	public AskIterateStatus (WebtoolPreferences prefs, PreferenceSetting setting, String label)
	{
		super (prefs, setting, label);
	}


	//from SettingStatus
	protected void updateValues ()
	{
		for (Iterator it = fields.iterator (); it.hasNext ();)
		{
			Object o = it.next ();
			if (o instanceof JComboBox)
			{
				if (setting instanceof IntegerSetting)
				{
					// Passes the negation of inherit to getValue. The value becomes the selected
					// index directly, so it matches the labels only if the combo items follow the
					// same 0, 1, 2 order.
					int value = ((IntegerSetting) setting).getValue (!inherit);
					((JComboBox) o).setSelectedIndex (value);
				}
				else
				{
					AppLogger.firewall (NL_UNKNOWN_SETTING + setting.getClass ().getName ());
				}
			}
			else
			{
				AppLogger.firewall (NL_UNKNOWN_COMPONENT + o.getClass ().getName ());
			}
		}
	}

	protected String getDisplayValue (boolean immediate)
	{
		String value = null;
		if (setting instanceof IntegerSetting)
		{
			// 0 = always, 1 = never, 2 = ask
			switch (((IntegerSetting) setting).getValue (immediate))
			{
				case 0:
					value = STR_ALWAYS;
					break;
				case 1:
					value = STR_NEVER;
					break;
				case 2:
					value = STR_ASK;
					break;
				// For an out-of-range value, value stays null, and null is what gets returned.
				default:
					AppLogger.firewall ("");
					break;
			}
		}
		else
		{
			AppLogger.firewall ("");
		}
		return value;
	}


}
