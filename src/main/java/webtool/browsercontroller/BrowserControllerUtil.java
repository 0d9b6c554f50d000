package webtool.browsercontroller;

import com.ellelia.tool.BatchContext;

/**
 * Keeps the browser controller of a running browser test in its batch context.
 */
public class BrowserControllerUtil
{
   private static final String NL_CONTROLLER_KEY = "webtool.browsercontroller.BrowserController";

   private BrowserControllerUtil()
   {
   }

   /**
    * Stores the controller a browser test runs with in its batch context.
    */
   public static void storeController(BatchContext context, BrowserController controller)
   {
      context.put(NL_CONTROLLER_KEY, controller);
   }

   /**
    * The controller stored in the context or the nearest of its parents, or null outside browser tests.
    */
   public static BrowserController getStoredController(BatchContext context)
   {
      for (BatchContext c = context; c != null; c = c.getParent()) {
         Object controller = c.get(NL_CONTROLLER_KEY);
         if (controller instanceof BrowserController) {
            return (BrowserController)controller;
         }
      }
      return null;
   }
}
