/*
 * Decides whether an XPath configuration may join a list of already selected ones. It refuses when
 * any listed entry has an equal XPath string, and tells the user through the application logger.
 */
package webtool.xml;

import com.ellelia.util.AppLogger;
import com.ellelia.util.StringUtil;

import java.util.Iterator;
import java.util.List;

import webtool.app.WebtoolConstants;

public class XMLOutputToolUtil
{
    private static final String STR_ALREADY_SELECTED_XPATH =
        WebtoolConstants.get("is.already.a.selected");
    public static boolean canAddSelectedXPath(AbstractXPathConfiguration selected,
        List selectedXPaths) 
    {
        boolean ret = true;
        // A null or empty list always allows adding. The loop does not stop at the first match, so
        // each matching entry shows its own message.
        if (selectedXPaths!=null && !selectedXPaths.isEmpty()) {
            for (Iterator it = selectedXPaths.iterator(); it.hasNext(); ) {
                AbstractXPathConfiguration sxp = (AbstractXPathConfiguration)it.next();
                if (StringUtil.equals(selected.getXPath(), sxp.getXPath())) {
                    AppLogger.showMessage(selected.getShortXPath()+" "+STR_ALREADY_SELECTED_XPATH);
                    ret = false;
                }
            }
            return ret;
        } else {
            return ret;
        }
    }
}
