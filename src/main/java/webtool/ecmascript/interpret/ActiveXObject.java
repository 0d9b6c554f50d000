/*
 * Builds the script-visible ActiveXObject constructor function for a window and creates its
 * instances. makeActiveXObject makes an argument-less ActiveXObjectPrototype, stores it on the
 * constructor as a hidden "prototype" property, and registers it with the window. Both a plain
 * call and a call with new go through doConstruct. doConstruct reads that registered prototype
 * back from the interpreter's global window and builds a new ActiveXObjectPrototype from the
 * script's arguments. makeActiveXObject must therefore run for a window before scripts in it
 * construct ActiveX objects.
 */
package webtool.ecmascript.interpret;

import FESI.Data.BuiltinFunctionObject;
import FESI.Data.ESObject;
import FESI.Data.ESValue;
import FESI.Data.FunctionPrototype;
import FESI.Data.ObjectPrototype;
import FESI.Exceptions.EcmaScriptException;
import FESI.Exceptions.ProgrammingError;
import FESI.Interpreter.Evaluator;

import com.ellelia.util.AppLogger;

public class ActiveXObject extends BuiltinFunctionObject implements ECMAConstants {

    private static final String NL_PROTOTYPE = "prototype";
    private static final String NL_ACTIVEXOBJECT = "ActiveXObject";

    private ActiveXObject(ESObject prototype, Evaluator evaluator) {
        // The trailing 1 is the function's declared length, the argument count scripts see.
        super(prototype, evaluator, NL_ACTIVEXOBJECT, 1);
    }

    @SuppressWarnings("javadoc")
    public ESValue callFunction(ESObject thisObject, ESValue[] arguments)
            throws EcmaScriptException {
        // Calling ActiveXObject(...) without new gives the same result as new ActiveXObject(...).
        return doConstruct(thisObject, arguments);
    }

    @SuppressWarnings("javadoc")
    public ESObject doConstruct(ESObject thisObject, ESValue[] arguments)
            throws EcmaScriptException {
        // Both casts assume this function lives in an ECMAInterpreter whose global object is an
        // ECMAWindow; any other setup fails with a ClassCastException.
        ECMAInterpreter ei = (ECMAInterpreter)evaluator;
        ECMAWindow global = (ECMAWindow)ei.getGlobalObject();
        ESObject ap =global.getActiveXObjectPrototype();
        // The arguments choose the object's kind: a recognised XMLHTTP or XMLDOM name string gets
        // a matching backing object, and an unrecognised string raises a script error.
        return new ActiveXObjectPrototype(ap, ei, arguments);
    }

    /**
     * Create the <code>ActiveXObject</code> function for the specified
     * window.
     *
     * @param   window the window for which the function is created
     * @return  the function representing the <code>ActiveXObject</code> construct
     */
    public static ActiveXObject makeActiveXObject(ECMAWindow window)
            throws EcmaScriptException {
        ECMAInterpreter evaluator = (ECMAInterpreter)window.getEvaluator();
        ObjectPrototype objectPrototype = (ObjectPrototype)evaluator.getObjectPrototype();
        FunctionPrototype functionPrototype =  (FunctionPrototype)evaluator.getFunctionPrototype();

        // Create the object prototype
        ActiveXObjectPrototype activeXObjectPrototype = new ActiveXObjectPrototype(objectPrototype, evaluator);

        // Create the object constructor
        ActiveXObject activeXObject = new ActiveXObject(functionPrototype, evaluator);

        //Install the prototype object into the object constructor
        try {
            // A failure to install the prototype is logged and rethrown as a ProgrammingError,
            // since it is a setup error rather than a script error.
            activeXObject.putHiddenProperty(NL_PROTOTYPE, activeXObjectPrototype);
        } catch (EcmaScriptException e) {
            AppLogger.logException(e);
            throw new ProgrammingError(e.getMessage());
        }

        // This registration is what doConstruct later reads, so each constructed object is linked
        // to this same prototype.
        window.setActiveXObjectPrototype(activeXObjectPrototype);

        return activeXObject;
    }
}
