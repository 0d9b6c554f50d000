/*
 * Static helpers that scripts call to get Invocable objects. createHook loads a named method from
 * a script file and throws UserMethodException at each failed step. requireSwing and requireSwing2
 * wrap a script function so that it runs through SwingUtil. requireSwing does not hand back a
 * result, and shows errors rather than throwing them. requireSwing2 waits and passes the result or
 * exception back to the caller. Both wrappers delegate equals and hashCode to the wrapped
 * invocable.
 */
package webtool.scripting;

import com.ellelia.api.ScriptingContext;
import com.ellelia.api.UserMethodException;
import com.ellelia.scripting.Invocable;
import com.ellelia.scripting.ScriptedUserCode;
import com.ellelia.scripting.ScriptingInput;
import com.ellelia.scripting.ScriptingLanguageManager;
import com.ellelia.scripting.UserCode;
import com.ellelia.scripting.UserCodeArguments;
import com.ellelia.scripting.UserLanguage;
import com.ellelia.scripting.UserMethod;
import com.ellelia.scripting.UserMethodIdentifier;
import com.ellelia.swing.SwingUtil;
import com.ellelia.util.AppFeatureProvider;
import com.ellelia.util.BaseLocation;
import com.ellelia.util.BaseLocationFactory;
import com.ellelia.util.RelativeLocation;

import java.lang.reflect.InvocationTargetException;

import webtool.app.WebtoolConstants;

public abstract class ScriptingAPI {
    
    private static final String STR_CANNOT_DETECT_LANGUAGE = WebtoolConstants.get("cannot.detect.language");
    private static final String STR_ILLEGAL_ARGUMENT_REQUIRE_SWING = WebtoolConstants.get("illegal.argument.to.requireswing");

    /**
     * Steps run in order: the file must exist, its language must be detected, that language must
     * yield ScriptedUserCode, and the method name must be found. Each failed step throws a
     * UserMethodException with its own message.
     */
    public static Invocable createHook(String filename, String method) throws UserMethodException {
        ScriptingLanguageManager manager = AppFeatureProvider.getAppFeature(ScriptingLanguageManager.class);
        BaseLocation file = BaseLocationFactory.getLocation(filename);
        
        if (file == null || !file.exists()) {
            // When the location is null, the message is formatted with null in place of the file.
            throw new UserMethodException(WebtoolConstants.get("file.does.not.compound3", file));
        }
        
        UserLanguage language = manager.detectLanguage(file);
        if (language == null) {
            throw new UserMethodException(STR_CANNOT_DETECT_LANGUAGE);
        }
        
        UserCode code = language.createUserCode();
        if (!(code instanceof ScriptedUserCode)) {
            throw new UserMethodException(WebtoolConstants.get("language.not.supported.compound", language.getName()));
        }
        
        ScriptingInput input = ((ScriptedUserCode)code).getScriptingInput();
        // The scripting input is switched to read the code from the located file rather than from
        // text.
        input.setFile(new RelativeLocation(file, null, false));
        input.setUseText(false);
        
        UserMethodIdentifier id = code.getMethodIdentifier(method);
        if (id == null) {
            throw new UserMethodException(WebtoolConstants.get("no.method.found.compound", method));
        }
        
        return new UserMethod(code, id);
    }
    
    public static Invocable requireSwing(final Object theFunction) throws UserMethodException {
        ScriptingLanguageManager manager = AppFeatureProvider.getAppFeature(ScriptingLanguageManager.class);
        final Invocable invocable =  manager.createInvocable(theFunction);
        if (invocable == null) {
            throw new UserMethodException(STR_ILLEGAL_ARGUMENT_REQUIRE_SWING);
        }
        
        // invoke always returns null, whatever the function returns. A UserMethodException raised
        // inside the Swing runnable is shown through showMessage rather than reaching the caller.
        return new Invocable() {
            public Object invoke(final UserCodeArguments args, final ScriptingContext context) throws UserMethodException {
                SwingUtil.invokeSoonest(new Runnable() {
                    public void run() {
                        try {
                            invocable.invoke(args, context);
                        }
                        catch (UserMethodException e) {
                            e.showMessage();
                        }
                    }
                });
                
                return null;
            }
            
            // Equality is decided by the wrapped invocable, so the wrapper compares like the
            // function it wraps.
            public boolean equals(Object o) {
                if (!(o instanceof Invocable)) {
                    return false;
                }
                else {
                    return invocable.equals(o);
                }
            }
            
            public int hashCode() {
                return invocable.hashCode();
            }
        };
    }
    
    public static Invocable requireSwing2(final Object theFunction) throws UserMethodException {
        ScriptingLanguageManager manager = AppFeatureProvider.getAppFeature(ScriptingLanguageManager.class);
        final Invocable invocable =  manager.createInvocable(theFunction);
        
        if (invocable == null) {
            throw new UserMethodException(STR_ILLEGAL_ARGUMENT_REQUIRE_SWING);
        }
        
        return new Invocable() {
            public Object invoke(final UserCodeArguments args, final ScriptingContext context) throws UserMethodException {
                // ScriptingRunnable carries the invocable, arguments and context. After
                // invokeAndWait, its ume and ret fields hold the outcome of the call.
                ScriptingRunnable sr = new ScriptingRunnable(invocable, args, context);
                try {
                    SwingUtil.invokeAndWait(sr);
                    // A UserMethodException caught on the Swing thread is rethrown here on the
                    // calling thread.
                    if (sr.ume != null) {
                        throw sr.ume;
                    }

                    return sr.ret;
                }
                catch (InvocationTargetException e) {
                    throw new UserMethodException(e);
                }
                catch (InterruptedException e) {
                    throw new UserMethodException(e);
                }
            }
            
            public boolean equals(Object o) {
                if (!(o instanceof Invocable)) {
                    return false;
                }
                else {
                    return invocable.equals(o);
                }
            }
            
            public int hashCode() {
                return invocable.hashCode();
            }
        };
    }

}
