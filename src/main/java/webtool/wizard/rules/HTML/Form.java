package webtool.wizard.rules.HTML;

import com.ellelia.api.Context;

import java.util.Hashtable;

import webtool.wizard.RuleContext;
import webtool.wizard.rules.Section508Util;

/**
 * Keeps the LABEL FOR names seen in the file under test in the parent context. The list is dropped
 * whenever a different file starts.
 */
public class Form {
	/** Name of the label list in the context. */
	private static final String NL_LABEL_LIST = "labelList"; //$NON-NLS-1$
	
	/** Name of the previously tested file key in the context. */
	private static final String NL_FILE_KEY = "form"; //$NON-NLS-1$
	
	/**
	 * Method used to collect label names from
	 * 508 Example 1: <LABEL FOR = "myName"> foo </LABEL>
	 * 
	 * @param key - name of the label string.
	 * @param context
	 * @return false.
	 */
	public static boolean collectLabelNames(String key, RuleContext context)
	{
		Context parent = context.getParentContext();
		// The parent context must be present here, because the list is read from it and stored in
		// it.
		Hashtable<String, Object> ids = (Hashtable) parent.get(NL_LABEL_LIST);
		if (!Section508Util.isTestingSameFile(NL_FILE_KEY, context)) {
			// A new file is being tested, so start a fresh list.
			ids = null;
			Section508Util.setPreviouslyTestedData(NL_FILE_KEY, context);
		}
		if (ids == null)
		{
			ids = new Hashtable<String, Object>();
			parent.put(NL_LABEL_LIST,ids);
		}
		if (key != null)
		{
			// Only presence matters, so repeated names replace their entry. Null keys are skipped
			// because Hashtable rejects them.
			ids.put(key, new Object());
		}
		return false;
	}
	
	/**
	 * Method used to find if the label "key" exists in the label list.
	 * 508 Example 1: <LABEL FOR = "myName"> foo </LABEL>
	 * @param key - View value for a "FOR" attribute.
	 * @param context
	 * @return true if the view value for the FOR attribute exists in the
	 * list of labels.
	 */
	public static boolean isExistentLabel(String key, RuleContext context)
	{
		boolean exists = false;
		Context parent = context.getParentContext();
		if (parent != null) {
			Hashtable<String, Object> ids = (Hashtable) parent.get(NL_LABEL_LIST);
			// A list from another file is ignored, so this returns false until labels are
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
