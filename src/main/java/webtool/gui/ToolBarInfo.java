/*
 * Describes one tool bar entry: a key class that identifies it, an optional icon and a display
 * name. The create factories turn a tool, a tool descriptor or a Swing action into an entry, and
 * return null when it must not appear on the tool bar. Equality uses both key and name while
 * hashCode uses only the key. toString returns the name, which the lists show and sort by.
 */
package webtool.gui;

import com.ellelia.app.App;
import com.ellelia.gui.IconNameProvider;
import com.ellelia.gui.IconProvider;
import com.ellelia.tool.Tool;
import com.ellelia.tool.ToolAction;
import com.ellelia.tool.ToolDescriptor;
import com.ellelia.util.AppLogger;
import com.ellelia.util.Util;

import javax.swing.Action;
import javax.swing.Icon;

public class ToolBarInfo implements IconProvider
    {
    Class key;
    Icon icon;
    String name;
    
    public ToolBarInfo(Class key, Icon icon, String name)
        {
        this.key = key;
        this.icon = icon;
        this.name = name;
        }
    
    public String toString()
        {
        return name;
        }
    
    /**
     * A ToolAction matches by its tool's class, any other action by its own class; both compare
     * classes exactly, so subclasses never match.
     */
    public boolean matches(Action action)
        {
        if (action instanceof ToolAction)
            {
            Tool tool = ((ToolAction)action).getTool();
            if (tool.getClass() == key)
                return true;
            else
                return false;
            }
        if (action.getClass() == key)
            return true;
        else
            return false;
        }
    
    public boolean matches(Tool tool)
        {
        if (tool.getClass() == key)
            return true;
        else
            return false;
        }
    
    public int hashCode()
        {
        return key.hashCode();
        }
    
    /**
     * Two entries with the same key but different names are unequal yet share a hash code, which
     * stays consistent with hashCode.
     */
    public boolean equals(Object o)
        {
        if (!(o instanceof ToolBarInfo))
            return false;
        ToolBarInfo tbi = (ToolBarInfo)o;
        if (key == tbi.key && name.equals(tbi.name))
            return true;
        else
            return false;
        }

    /**
     * Compares against the fully qualified class name, the form used by the saved tool bar
     * configuration.
     */
    public boolean matches(String name)
        {
        return key.getName().equals(name);
        }
    
    public Class getKeyClass()
        {
        return key;
        }
    
    /**
     * With a descriptor, the entry is keyed by the described class and named by the descriptor, so
     * tools sharing a descriptor produce equal entries.
     */
    public static ToolBarInfo create(Tool tool)
        {
        if (!tool.getAllowToolbar())
            return null;
        ToolDescriptor d = tool.getDescriptor();
        Icon icon = App.getAppIcon(tool.getIconName());
        if (d == null)
            return new ToolBarInfo(tool.getClass(), icon, tool.getName());
        else
            return create(d, icon);
        }
    
    public static ToolBarInfo create(ToolDescriptor d, Icon icon)
        {
        // Zero tool bar constraints means the described class is kept off the tool bar.
        if (d.getToolBarConstraints() == 0)
            return null;
        return new ToolBarInfo(d.getDescribedClass(), icon, d.toString());
        }
    
    public static ToolBarInfo create(final Action action)
        {
        if (action instanceof ToolAction)
            {
            Tool tool = ((ToolAction)action).getTool();
            return create(tool);
            }
        else
            {
            // The short description (tooltip text) is preferred as the name, falling back to NAME;
            // with neither, the action is logged and rejected. Only IconNameProvider actions get
            // an icon.
            String name = (String)action.getValue(Action.SHORT_DESCRIPTION);
            if (name == null)
                name = (String)action.getValue(Action.NAME);
            if (name == null)
                {
                AppLogger.firewall(Util.debugString(action));
                return null;
                }
            Icon icon = null;
            if (action instanceof IconNameProvider)
                icon = App.getAppIcon(((IconNameProvider)action).getIconName());
            return new ToolBarInfo(action.getClass(), icon, name);
            }
        }
    
    public Icon getIcon()
        {
        return this.icon;
        }
    }
