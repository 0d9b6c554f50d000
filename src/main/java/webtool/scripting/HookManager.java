package webtool.scripting;

import com.ellelia.api.Hook;

import java.util.Iterator;

/**
 * getHook looks a hook up by name. In DefaultHookManager, adding and removing also go by the
 * hook's name.
 */
public interface HookManager {
    /**
     * Returns an iterator of hooks managed by this hook manager.
     * 
     * @return iterator
     */
    public Iterator getHooks();
    
    /**
     * Add a hook to the hook manager.
     * 
     * @param hook the hook object
     */
    public void addHook(Hook hook);
    
    /**
     * Remove a hook from the hook manager.
     * 
     * @param hook the hook object
     */
    public void removeHook(Hook hook);
    
    /**
     * Get a hook by name.
     * 
     * @param hookName the name of the hook
     * 
     * @return the hook object
     */
    public Hook getHook(String hookName);
}
