/*
 * Takes script text produced as wizard output, parses it as an ECMAScript program and gives the
 * resulting node Vector to the ECMAScript enforcer registered with the shared GenericEnforcer.
 * Nothing is parsed when no such enforcer exists or when it has no enabled rules.
 */
package webtool.wizard.ecmascript;

import com.ellelia.java.javacc.ParseException;
import com.ellelia.java.javacc.TokenMgrError;
import com.ellelia.util.AppLogger;

import java.io.StringReader;
import java.util.Vector;

import webtool.ecmascript.ECMAScriptParser;
import webtool.wizard.GenericEnforcer;
import webtool.wizard.WizardOutput;

public class JavaScriptOutput implements WizardOutput
{
    GenericEnforcer enforcer;

    public JavaScriptOutput(GenericEnforcer anEnforcer)
    {
        enforcer = anEnforcer;
    }

    public void useOutput(Object node, int line, int offset, String text)
            throws InterruptedException
    {
        ECMAScriptEnforcer engine = (ECMAScriptEnforcer) enforcer
                .getEnforcer(ECMAScriptEnforcer.class);
        if (engine != null && engine.hasEnabledRules())
        {
            try
            {
                engine.setOffset(line - 1);
                StringReader reader = new StringReader(text);
                ECMAScriptParser parser = new ECMAScriptParser(reader);
                Vector v = parser.Program();
                engine.check(v);
            }
            catch (ParseException e)
            {
                AppLogger.logException(e);
            }
            catch (TokenMgrError e)
            {
                AppLogger.logException(e);
            }
            catch (Error e)
            {
                AppLogger.logException(e);
            }
            return;
        }
    }
}
