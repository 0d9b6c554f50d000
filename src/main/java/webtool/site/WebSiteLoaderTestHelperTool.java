/*
 * A test tool whose applyTool always throws an Error. It reports neither error output nor
 * non-error output.
 */
package webtool.site;

import com.ellelia.api.Context;
import com.ellelia.tool.BatchContext;
import com.ellelia.tool.Tool;
import com.ellelia.tool.ToolUsable;

/**
 * Test helper class.
 */
class WebSiteLoaderTestHelperTool extends Tool
{
   public static final String DEFAULT_ICON = "DefaultTool"; //$NON-NLS-1$

   /*-------------------------------------------------------- 
    * Tool methods
    -------------------------------------------------------*/
   
   /**
    * Always generates an Error.
    */
   protected Object applyTool(ToolUsable node, BatchContext batchCtx, Context ctx)
         throws InterruptedException
   {
      throw new Error();
   }

   /*-------------------------------------------------------- 
    * Equality
    -------------------------------------------------------*/
   public boolean equals(Object obj)
   {
      // Equal only to another instance of this class that toolEquals accepts. The constant hash
      // code is consistent with that equality, since equal objects always share it.
      return obj instanceof WebSiteLoaderTestHelperTool && toolEquals(obj);
   }

   public int hashCode()
   {
      return 0;
   }

   //
   // Tool methods
   //

   public int hasErrorOutput()
   {
      return 0;
   }

   public boolean hasNonErrorOutput()
   {
      return false;
   }

}
