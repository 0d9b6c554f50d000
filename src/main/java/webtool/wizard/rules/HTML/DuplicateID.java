package webtool.wizard.rules.HTML;

import com.ellelia.api.Context;

import java.util.Hashtable;

import webtool.wizard.RuleContext;
import webtool.wizard.rules.Section508Util;

/**
 * Counts each ID value in the file under test so a repeat can be flagged. The counts start over
 * when a new file is tested.
 */
public class DuplicateID {
	/** Name of the ID list in the context. */
	private static final String NL_ID_LIST = "idList"; //$NON-NLS-1$
	
	/** Name of the previously tested file key in the context. */
	private static final String NL_FILE_KEY = "duplicateID"; //$NON-NLS-1$
	
	/**
	 * Method used to collect IDs from 
	 * 508 Example 18:
	 * <A ID="#id1" href = "fdsfsd.html">
	 * <H1 ID="#id2">
	 * <FORM ID="#id1">
	 * 
	 * @param key - ID value
	 * @param context
	 * @return false.
	 */
	public static boolean collectIDs(String key, RuleContext context)
	{
		Context parent = context.getParentContext();
		if (parent != null) {
			// Kept in the parent context so the counts last across rule calls on the same file.
			Hashtable<String, Integer> ids = (Hashtable)parent.get(NL_ID_LIST);
			if (!Section508Util.isTestingSameFile(NL_FILE_KEY, context)) {
				// A new file is being tested, so start a fresh list.
				ids = null;
				Section508Util.setPreviouslyTestedData(NL_FILE_KEY, context);
			}
			if (ids == null)
			{
				ids = new Hashtable<String, Integer>();
				parent.put(NL_ID_LIST,ids);
			}
			if (key != null)
			{
				// Example: IDs "#id1", "#id2", "#id1" leave "#id1" at 2 and "#id2" at 1. Null keys
				// are skipped because Hashtable rejects them.
				Integer idCount = ids.get(key);
				if (idCount != null)
				{
					idCount = new Integer(idCount.intValue() + 1);
				}
				else
				{
					idCount = new Integer(1);
				}
				ids.put(key, idCount);
			}
		}
		return false;
	}
	
	/**
	 * Method used to find if the ID "key" is a duplicate.
	 * 508 Example 18:
	 * <A ID="#id1" href = "fdsfsd.html">
	 * <H1 ID="#id2">
	 * <FORM ID="#id1">
	 * 
	 * @param key - ID value
	 * @param context
	 * @return true if key is a duplicate ID.
	 */
	public static boolean isDuplicateID(String key, RuleContext context)
	{
		boolean isDuplicate = false;
		Context parent = context.getParentContext();
		if (parent != null) {
			Hashtable<String, Integer> ids = (Hashtable)parent.get(NL_ID_LIST);
			// Counts from a previous file are never read. The answer covers only the IDs collected
			// so far.
			if (Section508Util.isTestingSameFile(NL_FILE_KEY, context)) {
				if (ids != null && key != null)
				{
					Integer match = ids.get(key);
					// More than one occurrence means the ID is a duplicate.
					if (match != null) {
						isDuplicate = match.intValue() > 1;
					}
				}
			}
		}
		return isDuplicate;
	}
}
