/*
 * Keeps hooks in a TreeMap keyed by each hook's name, so getHooks walks them in name order and
 * addHook, removeHook and getHook all find a hook through that name. Adding a hook whose name is
 * already present reports it and then replaces the earlier hook.
 */
package webtool.scripting;

import com.ellelia.api.Hook;
import com.ellelia.util.AppLogger;

import java.util.Iterator;
import java.util.TreeMap;

import webtool.app.WebtoolConstants;

public class DefaultHookManager 
	implements HookManager 
{
   private static final String STR_DUPLICATE_HOOK = WebtoolConstants.get("duplicate.hook");
   
	TreeMap hooks = new TreeMap();
   
   /*
    * (non-Javadoc)
    * @see webtool.scripting.HookManager#addHook(com.ellelia.api.Hook)
    */
   public void addHook(final Hook hook) {
      // This is only a warning: the put below still runs, so the earlier hook under this name is
      // dropped from the map.
      if (hooks.get(hook.getName()) != null) {
         AppLogger.firewall(STR_DUPLICATE_HOOK + " " + hook.getName());
      }
      hooks.put(hook.getName(), hook);
   }

   /*
    * (non-Javadoc)
    * @see webtool.scripting.HookManager#removeHook(com.ellelia.api.Hook)
    */
   public void removeHook(final Hook hook) {
      hooks.remove(hook.getName());
   }

   /*
    * (non-Javadoc)
    * @see webtool.scripting.HookManager#getHooks()
    */
   public Iterator getHooks() {
      return( hooks.values().iterator() );
   }

   /*
    * (non-Javadoc)
    * @see webtool.scripting.HookManager#getHook(java.lang.String)
    */
   public Hook getHook(final String hookName) {
      return (Hook)hooks.get(hookName);
   }

}
