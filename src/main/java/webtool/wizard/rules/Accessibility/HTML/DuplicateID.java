package webtool.wizard.rules.Accessibility.HTML;

import com.ellelia.api.Context;

import java.util.Hashtable;

import webtool.wizard.RuleContext;

/**
 * @category AccessibilityRules
 * 
 * The DuplicateID rule execution is represented by this class. 
 * Checks to see if all of the ID attributes have been found to have
 * only one occurrence on a page.
 */
public class DuplicateID {
    private static final String ID_LIST_KEY = "idList";
    private static final String FILE_KEY = "duplicateID";
    
    /**
     * Collects all of the ids in order to determine whether they are duplicates.
     * @param id The identifier to store.
     * @param context The context of the current information
     * @return always false
     */
    public static boolean collectIDs(String id, RuleContext context) {
        Context cxt = context.getParentContext();
        // Read before the file check. A list left over from the previous file is dropped.
        Hashtable idList = (Hashtable)cxt.get(ID_LIST_KEY);
        if(!Section508Util.isTestingSameFile(FILE_KEY, context)) {
            idList = null;
            Section508Util.setPreviouslyTestedData(FILE_KEY, context);
        }
        if(idList == null) {
            idList = new Hashtable();
            cxt.put(ID_LIST_KEY, idList);
        }
        
        // Null ids are not counted.
        if(id != null) {
            Integer count = (Integer)idList.get(id);
            if(count != null) {
                count = new Integer(count.intValue() + 1);
            } else {
                count = new Integer(1);
            }
            idList.put(id, count);
        }
        
        // Always false, so the collecting pass never reports by itself.
        return false;
    }
    
    
    
    
    
    /**
     * Checks to see whether a given id is unique on a page.
     * @param id The identifier to find.
     * @param context The context of the current information
     * @return true if there is more than one instance of the same identification, false otherwise.
     */
    public static boolean isDuplicateID(String id, RuleContext context) { 
        boolean isDupl = false;
        Context cxt = context.getParentContext();
        if(cxt != null) {
            Hashtable idList = (Hashtable)cxt.get(ID_LIST_KEY);
            // Only answers for the file the list was built from. The count is as of this call, so
            // only ids collected before it are counted.
            if(Section508Util.isTestingSameFile(FILE_KEY, context) && idList != null && id != null) {
                Integer count = (Integer)idList.get(id);
                if(count != null) {                
                    // 2 or more occurrences make a duplicate. Every occurrence of that id is
                    // flagged, including the first.
                    isDupl = count.intValue() > 1;
                }
            }
        }
        return isDupl;
    }	
    
}
