/*
 * Scroll pane for the path tree that points the help system at the tree's help page.
 */
package webtool.path;

import com.ellelia.help.HelpProvider;

import java.awt.Component;

import javax.swing.JScrollPane;

public class PathTab 
    extends JScrollPane
    implements HelpProvider
{
    public PathTab(Component comp)
    {
        super(comp);
    }

    public String getHelp()
    {
        return "abptree.htm";
    }
}
