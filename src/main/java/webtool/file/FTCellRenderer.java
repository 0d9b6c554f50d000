/*
 * A tree cell renderer for nodes holding File objects. It paints selection colors itself and shows
 * directories with expanded or collapsed folder icons. Files with an empty name, such as
 * filesystem roots, are shown by absolute path with a drive icon, and other files with the icon of
 * their MIME type. Nodes holding anything else show their toString text and no icon.
 */
package webtool.file;

import com.ellelia.app.App;

import java.awt.Component;
import java.awt.SystemColor;
import java.io.File;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import webtool.app.WebtoolApp;
import webtool.mime.MIMEManager;
import webtool.mime.MIMEType;

public class FTCellRenderer extends DefaultTreeCellRenderer
{
    // nls only for the following constants
    private final static String NL_WEBDIR_EXP    = "expand";
    private final static String NL_WEBDIR        = "collapse";
    private final static String NL_DRIVE         = "drive";
    public final static String NL_GREEN_DOT = "GreenDot";
    public final static String NL_GREY_DOT = "GreyDot";
    
    protected final static Icon expandedWebdir = App.getAppIcon(NL_WEBDIR_EXP);
    protected final static Icon collapsedWebdir = App.getAppIcon(NL_WEBDIR);
    private final static Icon   drive          = App.getAppIcon(NL_DRIVE);
    
    public FTCellRenderer()
    {
        super();
    }
    
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
        boolean leaf, int row, boolean hasFocus)
    {
        // Opaque so the background set below is actually painted; the selection colors come from
        // the system palette.
        setOpaque(true);
        setBackground(sel ? SystemColor.textHighlight : tree.getBackground());
        setForeground(sel ? SystemColor.textHighlightText : SystemColor.textText);

        // Assumes every node is a DefaultMutableTreeNode; any other node type throws
        // ClassCastException.
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
        final Object userObject = node.getUserObject();
        if (userObject instanceof File)
        {
            File file = (File) userObject;
        
            String name = file.getName();
            // A File with an empty name is a root such as "/" or a drive, so its absolute path is
            // shown in place of the name.
            if (name.length() > 0 && file.isDirectory())
            {
                setIcon(expanded ? expandedWebdir : collapsedWebdir);
            }
            else if (name.length() == 0)
            {
                name = file.getAbsolutePath();
                setIcon(drive);
            }
            else
            {
                MIMEType type = WebtoolApp.getWebtoolApp().getMIME().getType(file);
                setIcon(MIMEManager.getIcon(type));
            }
            setText(name);
        }
        else
        {
            setText(value.toString());
            setIcon(null);
        }
        
        return this;
    }
}
