/*
 * Error-tree node for a category, whose help points to an anchor named after it, such as "x"
 * giving cwerrors\index1.htm#x.
 */
package webtool.html;

import com.ellelia.help.HelpProvider;

import javax.swing.tree.DefaultTreeModel;

import webtool.errview.ErrorTreeNode;
import webtool.errview.ErrorView;

class HTMLCategoryNode extends ErrorTreeNode implements HelpProvider
{
    private static final String NL_CWERRORS_INDEX1_HTM = "cwerrors\\index1.htm#";


    HTMLCategoryNode(ErrorView win, DefaultTreeModel model, String item)
    {
        super(win, model, item, TOPIC);
    }

    public String getHelp()
    {
        return new StringBuilder(NL_CWERRORS_INDEX1_HTM)
            .append(getUserObject().toString())
            .toString();
    }
}
