/*
 * Engine that builds its enforcer and its output factory by reflection from a class name given at
 * construction. Both factory methods return null when no class name was set or reflection fails,
 * and most failures are logged.
 */
package webtool.wizard;

import com.ellelia.app.App;
import com.ellelia.util.AppLogger;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import wizard.node.DictionaryManagerProvider;

public class DefaultEngine extends Engine {
    private static final String NL_GET_WIZARD_OUTPUT = "getWizardOutputFactory";

    protected String enforcerClass;
    public DefaultEngine(DictionaryManagerProvider p,
            String name,
            String enforcer,
            File dict) {
        super(p, name, dict);
        enforcerClass = enforcer;
    }

    @Override
    public GenericEnforcer createEnforcer(RuleEnforcer enforcer) {
        try {
            // With no enforcer class name there is no enforcer, and callers get null.
            if (enforcerClass == null) {
                return null;
            }
            Class theClass = App.lookupClass(enforcerClass);
            Class[] parmList = new Class[2];
            parmList[0] = Engine.class;
            parmList[1] = RuleEnforcer.class;
            // getConstructor finds only a public constructor whose parameters are exactly Engine
            // and RuleEnforcer, in that order.
            Constructor constructor = theClass.getConstructor(parmList);
            Object[] parms = new Object[2];
            parms[0] = this;
            parms[1] = enforcer;
            // The new instance gets this engine and the caller's RuleEnforcer; the named class
            // must extend GenericEnforcer for the cast.
            return (GenericEnforcer)constructor.newInstance(parms);
        } catch (ClassNotFoundException e) {
            AppLogger.logException(e);
        } catch (NoSuchMethodException e) {
            AppLogger.logException(e);
        } catch (SecurityException e) {
            AppLogger.logException(e);
        } catch (InstantiationException e) {
            AppLogger.logException(e);
        } catch (InvocationTargetException e) {
            AppLogger.logException(e);
        } catch (IllegalAccessException e) {
            AppLogger.logException(e);
        }
        // error flagged
        return null;
    }

    public WizardOutputFactory getWizardOutputFactory() {
        try {
            if (enforcerClass == null) {
                return null;
            }
            Class theClass = App.lookupClass(enforcerClass);
            Class[] parmList = new Class[0];
            // getDeclaredMethod finds only a method declared on the named class itself, not an
            // inherited one, and invoking it with a null target requires it to be static.
            Method method = theClass.getDeclaredMethod(NL_GET_WIZARD_OUTPUT, parmList);
            return (WizardOutputFactory)method.invoke(null, (Object[])null);
        } catch (ClassNotFoundException e) {
            AppLogger.logException(e);
        } catch (NoSuchMethodException e) {
        } catch (SecurityException e) {
            AppLogger.logException(e);
        } catch (InvocationTargetException e) {
            AppLogger.logException(e);
        } catch (IllegalAccessException e) {
            AppLogger.logException(e);
        }
        // error flagged
        return null;
    }
}
