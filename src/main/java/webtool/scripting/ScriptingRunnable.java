package webtool.scripting;

import com.ellelia.api.ScriptingContext;
import com.ellelia.api.UserMethodException;
import com.ellelia.scripting.Invocable;
import com.ellelia.scripting.UserCodeArguments;

/**
 * Simple class to run an invocable on a thread.
 */
class ScriptingRunnable implements Runnable {

    /**
     * The invocable object
     */
    Invocable  invocable;
    /**
     * The arguments that will be passed to the invocable
     */
    UserCodeArguments args;
    /**
     * If an exception is thrown from the invocable, it will be stored
     * here.  Otherwise, this member will be null
     */
    UserMethodException ume = null;
    /**
     * The value returned by the invocable.
     */
    Object ret = null;
    /**
     * The context to pass to the code.
     */
    ScriptingContext context;

    ScriptingRunnable(Invocable invocable, UserCodeArguments args, ScriptingContext context) {
        this.invocable = invocable;
        this.args      = args;
        this.context    = context;
    }

    /**
     * Read ret and ume only once run() has finished, for example after Thread.join, which makes
     * these non-volatile writes visible. Exceptions other than UserMethodException are not caught
     * and end the thread.
     */
    public void run()
    {
        try { ret = invocable.invoke( args, context );}
        catch(UserMethodException e) { ume = e;}
    }
}
