/*
 * Prints a site tree to standard output, indenting two spaces per depth level. Directories raise
 * the depth around the inherited visit. Each item prints its name and class, then, when
 * visitScript is set, its script IDs one level deeper.
 */
package webtool.site;

import java.util.Iterator;

public class SiteDumper extends VisitorAdaptor
{
    int depth = 0;
    boolean visitScript = true;
    
    void indent()
    {
        for (int i = 0; i < depth; i++)
        {
            System.out.print("  ");
        }
    }
    
    public void action(WebItem item)
    {
        indent();
        System.out.println(item.getName() + ": " + item.getClass());        
        if (!visitScript)
        {
            return;
        }
        AuxDataVector vec = item.getScriptArgs();
        if (vec != null)
        {
            depth++;
            for (Iterator it = vec.iterator(); it.hasNext(); )
            {
                ScriptItem s = (ScriptItem) it.next();
                indent();
                System.out.println("- " + s.getScriptID());
            }
            // Restoring the depth keeps later siblings at the item's own level.
            depth--;
        }
    }
    
    public void visit(WebDirectory dir)
    {
        indent();
        System.out.println(dir.getName());
        depth++;
        super.visit(dir);
        depth--;
    }
}
