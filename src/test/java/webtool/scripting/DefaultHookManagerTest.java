/*
 * Drives DefaultHookManager and the DefaultHook objects it holds through three rounds: a Jython
 * file, a JavaScript file and plain Java Invocable objects. Each round adds invocables to hooks,
 * invokes them with the app's context, and judges the result by the static testFlag and by hook
 * sizes, including invocables that remove others from their hooks. setUp builds the app, its
 * scripting languages and a fresh manager before every test, and tearDown undoes that shared
 * state.
 */
package webtool.scripting;

import com.ellelia.api.ScriptingContext;
import com.ellelia.api.UserMethodException;
import com.ellelia.app.App;
import com.ellelia.app.EmptyApp;
import com.ellelia.file.BaseFile;
import com.ellelia.scripting.DefaultHook;
import com.ellelia.scripting.Invocable;
import com.ellelia.scripting.ScriptingLanguageManager;
import com.ellelia.scripting.UserCodeArguments;
import com.ellelia.scripting.java.JavaLanguage;
import com.ellelia.scripting.javascript.JavaScriptInterpreter;
import com.ellelia.scripting.javascript.JavaScriptLanguage;
import com.ellelia.scripting.jython.JythonInterpreter;
import com.ellelia.scripting.jython.JythonLanguage;
import com.ellelia.scripting.jython.JythonUtil;
import com.ellelia.test.TestCase;
import com.ellelia.util.AppFeatureProvider;
import com.ellelia.util.DefaultFeatureProvider;

import java.io.IOException;

import junit.framework.Test;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

import webtool.app.AppFeatureProviderImpl;

public class DefaultHookManagerTest 
	extends TestCase 
{
    private static final String NL_HOOK              = "Hook-A"; 
    private static final String NL_HOOK_B              = "Hook-B";
    private static final String NL_HOOK_C              = "Hook-C"; 
    private static final String NL_FILE1_PY            = "file1.py"; 
    private static final String NL_FILE1_JS            = "file1.js";

    /**
     * Public and static because the assertions expect invoking hooks to change it; each round sets
     * it to zero before the invocations it checks.
     */
    public static int testFlag = 0;
    public static TestCase test = null;
    
    /**
     * Static and returned by getManager, so it can be reached without a test instance; setUp
     * replaces it for every test and tearDown clears it.
     */
    private static DefaultHookManager manager = null;
    public static HookManager getManager() { return( manager ); }
    App app;
    
    public DefaultHookManagerTest(final String name) {
        super(name);
    }
    
    protected void setUp() throws Exception {
    	super.setUp();
      test = this;
    	manager = new DefaultHookManager();
      app = new EmptyApp();
      // The feature provider is set first, then a language manager is loaded with the Jython,
      // JavaScript and Java languages and added to the app as a feature.
      AppFeatureProvider.setProvider(new AppFeatureProviderImpl());
      ScriptingLanguageManager slm = new ScriptingLanguageManager();
      slm.getLanguage(JythonLanguage.class);
      slm.getLanguage(JavaScriptLanguage.class);
      slm.getLanguage(JavaLanguage.class);
      app.addFeature(slm);      
      // Jython is initialized at most once, since the check skips it when an earlier test already
      // did so.
      if (!JythonUtil.isJythonInitialzed())
      	JythonUtil.initializeJython();
    }

    protected void tearDown() throws Exception {
      test = null;
      manager = null;
      App.tearDown();
      app = null;
      // Restores the default provider so later tests do not inherit the one set in setUp.
      AppFeatureProvider.setProvider(new DefaultFeatureProvider());
      super.tearDown();
    }
    
    // Testing hook invocations...do they do what they're supposed to do?
    public void testManager() 
    	throws IOException, UserMethodException 
    {
      // The manager stores these by name, so getHook with the same name constants below returns
      // these same objects.
      DefaultHook hook1 = new DefaultHook(NL_HOOK);
      DefaultHook hook2 = new DefaultHook(NL_HOOK_B);
      DefaultHook hook3 = new DefaultHook(NL_HOOK_C);
      manager.addHook(hook1);
      manager.addHook(hook2);
      manager.addHook(hook3);
      JythonInterpreter interpreter = new JythonInterpreter();

      interpreter.eval(new BaseFile(getFile(NL_FILE1_PY)));

      // There should be one invocable on each hook
      assertEquals(1, hook1.size());
      assertEquals(1, hook2.size());
      assertEquals(1, hook3.size());
      
      // Should invoke and increment testFlag 
      testFlag = 0;
      hook1.invoke(new Object[0], app.getContext());
      assertEquals(1, testFlag);
      
      // testFlag is not reset after the previous call, so it reaches 2 once both hooks have run.
      hook3.invoke(new Object[0], app.getContext());
      assertEquals(2, testFlag);
      
      hook2.invoke(new Object[0], app.getContext());  // This one self removes
      assertEquals(0, hook1.size());  // Should be 0 because it self removes !!!
      assertEquals(0, hook3.size());
      
      testFlag = 0;  // Shouldn't work b/c file and hooks removed
      hook1.invoke(new Object[0], app.getContext());
      assertEquals(0, testFlag);
      
      // Empties Hook-B so the count of one checked after the JavaScript file covers only what that
      // file adds.
      hook2.clear();
      
      // Now again with JavaScript
      JavaScriptInterpreter jsinterpreter = new JavaScriptInterpreter();

      jsinterpreter.eval(new BaseFile(getFile(NL_FILE1_JS)));

       // There should be one invocable on each hook
      assertEquals(1, hook1.size());
      assertEquals(1, hook2.size());
      
      // Should invoke and increment testFlag 
      testFlag = 0;
      hook1.invoke(new Object[0], app.getContext());
      assertEquals(1, testFlag);
            
      testFlag = 0;
      hook2.invoke(new Object[0], app.getContext());  // This one self removes
      assertEquals(0, hook1.size());  // Should be 0 because it self removes !!!
      hook1.invoke(new Object[0], app.getContext());
      assertEquals(0, testFlag);
      
      hook2.clear();
      
      // Now again with Java
      final Invocable func  = new Invocable() {
         public Object invoke(UserCodeArguments args, ScriptingContext context) {
             testFlag = 1;
             return null;
         }
      };
      
      final Invocable func2 = new Invocable() {
         // Will remove the invocable from Hook A when executed
         public Object invoke(UserCodeArguments args, ScriptingContext context) throws UserMethodException {
            // getHook returns the hook1 object itself, so this removal shows in hook1.size().
            manager.getHook(NL_HOOK).remove(func);
            return null;
         }
      };
     
      manager.getHook(NL_HOOK).add(func);
      manager.getHook(NL_HOOK_B).add(func2);
      
      // There should be one invocable on each hook
      assertEquals(1, hook1.size());
      assertEquals(1, hook2.size());

      // Should invoke and increment testFlag 
      testFlag = 0;
      // Runs func, which sets testFlag to 1.
      hook1.invoke(new Object[0], app.getContext());
      assertEquals(1, testFlag);
      
      testFlag = 0;
      hook2.invoke(new Object[0], app.getContext());  // Removes invocable on Hook-A
      assertEquals(0, hook1.size());
      
      hook1.invoke(new Object[0], app.getContext());  // Was removed, so nothing happens
      assertEquals(0, testFlag);
    }

    public static Test suite() {
    	return( new TestSuite(DefaultHookManagerTest.class) );
    }
    
    public static void main(String[] args) {
    	// Runs the suite through the JUnit text runner when the class is started directly.
    	TestRunner.run(suite());
    }
}
