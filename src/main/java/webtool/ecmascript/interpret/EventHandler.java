/*
 * Holds one tag event handler as a script function and runs it with the tag as this. Handlers
 * built from tag source are compiled once in the constructor; a handler can also wrap an existing
 * function. execute brackets each call with event and pseudo-global setup on the interpreter.
 */
package webtool.ecmascript.interpret;

import FESI.Data.ConstructedFunctionObject;
import FESI.Data.ESObject;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;
import FESI.Interpreter.ScopeChain;

import com.ellelia.util.AppLogger;
import com.ellelia.util.Util;

public class EventHandler extends ECMAObject implements ECMAConstants {
    private static final String NL_CODE = "<code>";
    
    String event;
    String script;
    ESObject closure;

    public EventHandler(ECMAInterpreter ei, String event, String script) throws EcmaScriptException {
        super(ei);
        this.event = event;
        this.script = script;
        // No closure is compiled here, so execute only reports this handler.
        closure = null;
    }

    public EventHandler(ECMAInterpreter ei, ECMATag tag, String event, String script) throws EcmaScriptException {
        super(ei);
        this.event = event;
        this.script = script;
        // The chain is built from the outside in: global, then the form if the tag's form property
        // is an ECMAForm, then the tag. Handler names therefore resolve on the tag first, then the
        // form, then globals.
        ScopeChain sc = new ScopeChain(ei.getGlobalObject(), null);
        ESValue form = tag.getProperty("form");
        if (form instanceof ECMAForm) {
            sc = new ScopeChain((ECMAForm)form, sc);
        }
        sc = new ScopeChain(tag, sc);
        closure = ECMAUtil.createFunction(ei, script, sc);
    }

    public EventHandler(ECMAInterpreter ei, String event, ConstructedFunctionObject cfo) throws EcmaScriptException {
        super(ei);
        this.event = event;
        this.script = null;
        this.closure = cfo;
    }

    public String getEvent() {
        return event;
    }

    /**
     * Handlers that wrap an existing function have no source text, so they report a placeholder.
     */
    public String getScript() {
        if (script == null) {
            return NL_CODE;
        }
        return script;
    }

    public void execute(ESObject tag) throws EcmaScriptException {
        if (closure instanceof ConstructedFunctionObject) {
            ECMAInterpreter ei = (ECMAInterpreter) tag.getEvaluator();
            ei.setupEvent(tag, event, tag);
            try {
                ConstructedFunctionObject cfo = (ConstructedFunctionObject) closure;
                ei.setPseudoGlobal(tag);
                cfo.callFunction(tag, new ESValue[] {});
            } finally {
                ei.setPseudoGlobal(null);
                ei.clearEvent(tag);
            }
        } else {
            AppLogger.firewall(Util.debugString(closure));
        }
    }
}
