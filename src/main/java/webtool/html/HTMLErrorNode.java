/*
 * Error-tree node labelled with one HTMLError's message, keeping that error's help string taken at
 * construction.
 */
package webtool.html;

import com.ellelia.help.HelpProvider;

import javax.swing.tree.DefaultTreeModel;

import webtool.errview.ErrorTreeNode;
import webtool.errview.ErrorView;

class HTMLErrorNode extends ErrorTreeNode implements HelpProvider
{
    String help;

    HTMLErrorNode(ErrorView win, DefaultTreeModel model, HTMLError err)
    {
        super(win, model, err.getMessage(), TOPIC);
        this.help = err.getHelp();
    }

    public String getHelp()
    {
        return help;
    }
}
