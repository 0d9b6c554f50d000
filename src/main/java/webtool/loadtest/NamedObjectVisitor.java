/*
 * Walks an object graph depth-first and calls visitNamedObject on each NamedObject it reaches.
 * Subclasses supply only that callback. visit descends through OutputProviderProvider providers or
 * OutputProvider outputs and re-enters itself for each one.
 */
package webtool.loadtest;

import com.ellelia.tool.OutputProvider;
import com.ellelia.tool.OutputProviderProvider;
import com.ellelia.util.NamedObject;

import java.util.Iterator;

public abstract class NamedObjectVisitor
{
  public void visit(Object obj)
  {
    if(obj instanceof NamedObject)
    {
      visitNamedObject((NamedObject)obj);
    }

    // A named object is reported before its children. When an object implements both interfaces,
    // only its providers are walked, because the else-if skips its outputs.
    if(obj instanceof OutputProviderProvider)
    {
      OutputProviderProvider provider = (OutputProviderProvider)obj;
      Iterator providers = provider.getOutputProviders();
      while(providers.hasNext())
      {
        Object prov = providers.next();
        // Only a direct reference back to the same object is skipped; every other element is
        // visited recursively.
        if(prov != obj)
        {
          visit(prov);
        }
      }
    }
    else if(obj instanceof OutputProvider)
    {
      OutputProvider output = (OutputProvider)obj;
      Iterator children = output.getOutputs();
      while(children.hasNext())
      {
        Object child = children.next();
   
        if(child != obj)
        {
          visit(child);
        }
      }
    }
  }

  abstract public void visitNamedObject(NamedObject object);
}
