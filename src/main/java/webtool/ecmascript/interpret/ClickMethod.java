/*
 * Simulates a click on an element from script: it fires the element's onclick handler first and,
 * unless that is vetoed, acts on the element's href. A string href is sent to the interpreter's
 * handler as a location change, resolved against the base of the element's own window and aimed at
 * the window named by target. A function-valued href is called with the element as this.
 */
package webtool.ecmascript.interpret;

import FESI.Data.BuiltinFunctionObject;
import FESI.Data.ConstructedFunctionObject;
import FESI.Data.ESObject;
import FESI.Data.ESString;
import FESI.Data.ESUndefined;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;
import FESI.Exceptions.EcmaScriptInterruptedException;

import com.ellelia.util.AppLogger;
import com.ellelia.util.Util;

import webtool.browser.BrowserContainer;

/**
 * Implements the form element method "click".
 */
public class ClickMethod
    extends BuiltinFunctionObject
    implements ECMAConstants
{

    private static final String BAD_DOC_PREFIX = "Bad doc: ";
    private static final String BASE_HREF_PREFIX = "Base href: ";

    /**
     * Create a ClickMethod instance.
     */
    ClickMethod(ECMAInterpreter interpreter)
    {
        super(interpreter.getFunctionPrototype(), interpreter, "click", 0);
    }

    /**
     * Cause a form element to perform an action as if it had been
     * clicked.
     *
     * @param thisObj the form element
     * @param args unused
     * @return always null
     */
    public ESValue callFunction(ESObject thisObj, ESValue[] args)
        throws EcmaScriptException
    {

        // When ECMATag.fireEvent returns false, no navigation and no href call happens, though the
        // method still returns null.
        boolean skip = !ECMATag.fireEvent(thisObj, "onclick");
        if (!skip) {
            ECMAWindow baseWin;
            ECMAInterpreter interp =
                (ECMAInterpreter)thisObj.getEvaluator();
            ESValue sourceDoc =
                thisObj.getProperty("document", "document".hashCode());
            // The source window comes from the element's document; if that property is not an
            // ECMADocument, the interpreter's current window is used instead.
            if (sourceDoc instanceof ECMADocument)
                baseWin =
                    (ECMAWindow)((ECMADocument)sourceDoc).getProperty("window",
                                                                      "window".hashCode());
            else {
                AppLogger.firewall(BAD_DOC_PREFIX + Util.debugString(sourceDoc));
                baseWin = interp.currentWindow;
            }
            // The base is read before any target lookup, so a relative href resolves against the
            // clicking window even when another window loads it.
            String base = baseWin.getBase();

            ESValue href = thisObj.getProperty("href", "href".hashCode());
            if (href instanceof ESString) {
                ESValue targetValue =
                    thisObj.getProperty("target", "target".hashCode());
                if (targetValue instanceof ESString) {
                    String target = targetValue.toString();
                    BrowserContainer bc = baseWin.getBrowser();
                    if (bc != null) {
                        BrowserContainer bc2 = bc.lookup(target);
                        if (bc2 == null) {
                            // An unknown target of "_blank" becomes null, so createWindow gets no
                            // name. Any other unknown name becomes the new window's name.
                            if (target.equals("_blank"))
                                target = null;
                            baseWin = baseWin.createWindow(target, null);
                        }
                        else {
                            // An existing browser container is mapped back to its ECMAWindow; if
                            // none matches, the source window stays the destination.
                            ECMAWindow nw = interp.lookup(bc2);
                            if (nw != null)
                                baseWin = nw;
                            else
                                AppLogger.firewall("");
                        }
                    }
                    else
                        AppLogger.firewall("");
                }
                // Interruption while the handler changes location is rethrown as an
                // EcmaScriptInterruptedException.
                try {
                    ECMAHandler handler = interp.getHandler();
                    handler.locationChanged(baseWin, base, href.toString(), null, null);
                }
                catch (InterruptedException err) {
                    throw new EcmaScriptInterruptedException(err);
                }
            }
            else if (href instanceof ConstructedFunctionObject) {
                // The function receives no arguments and its return value is discarded.
                ConstructedFunctionObject cfo = (ConstructedFunctionObject)href;
                cfo.callFunction(thisObj, new ESValue[]{ });
            }
            else if (href instanceof ESUndefined) { }
            else
                AppLogger.firewall(BASE_HREF_PREFIX + Util.debugString(href));
        }
        return null;
    }
}
