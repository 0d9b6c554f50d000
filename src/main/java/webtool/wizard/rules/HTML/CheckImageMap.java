package webtool.wizard.rules.HTML;

import com.ellelia.api.Context;

import java.util.Hashtable;

import webtool.wizard.RuleContext;
import webtool.wizard.rules.Section508Util;

/**
 * Keeps the MAP names seen in the file under test in the parent context, so a later usemap value
 * can be looked up. The list is dropped whenever a different file starts.
 */
public class CheckImageMap {
	/** Name of the vector name list in the context. */
	private static final String NL_MAP_LIST = "mapList"; //$NON-NLS-1$
	
	/** Name of the previously tested file key in the context. */
	private static final String NL_FILE_KEY = "checkImageMap"; //$NON-NLS-1$
	
	/**
	 * Method used to collect map names from
	 * 508 Example 1: <MAP Name="mapA" > foo </MAP>
	 * 
	 * @param key - name of <MAP ...> element.
	 * @param context
	 * @return false.
	 */
	public static boolean collectMapNames(String key, RuleContext context)
	{
		Context parent = context.getParentContext();
		if (parent != null) {
			// The list lives in the parent context, so it lasts across rule calls. With no parent
			// context nothing is collected.
			Hashtable<String, Object> ids = (Hashtable) parent.get(NL_MAP_LIST);
			if (!Section508Util.isTestingSameFile(NL_FILE_KEY, context)) {
				// A new file is being tested, so start a fresh list.
				ids = null;
				Section508Util.setPreviouslyTestedData(NL_FILE_KEY, context);
			}
			if (ids == null)
			{
				ids = new Hashtable<String, Object>();
				parent.put(NL_MAP_LIST,ids);
			}
			if (key != null)
			{
				// Only presence matters, so a repeated name just replaces its entry. Null keys are
				// skipped because Hashtable rejects them.
				ids.put(key, new Object());
			}
		}
		return false;
	}
	
	/**
	 * Method used to find if the ID "key" exists in the map list.
	 * 508 Example 1: <MAP Name="mapA" > foo </MAP>
	 * @param key - View value for an "Usemap" attribute.
	 * @param context
	 * @return true if the view value for the usemap attribute exists in the
	 * map list.
	 */
	public static boolean isExistentMap(String key, RuleContext context)
	{
		boolean exists = false;
		Context parent = context.getParentContext();
		if (parent != null) {
			Hashtable<String, Object> ids = (Hashtable) parent.get(NL_MAP_LIST);
			// A list left from another file is ignored, so this returns false until names are
			// collected for the current file.
			if (Section508Util.isTestingSameFile(NL_FILE_KEY, context)) {
				if (ids != null && key != null)
				{
					Object match = ids.get(key);
					if (match != null) {
						exists = true;
					}
				}
			}
		}
		return exists;
	}
}
