/*
 * Builds the script-visible Layer constructor and its shared prototype. makeLayerObject must run
 * first. It creates a LayerPrototype, fills it with hidden methods that do nothing, attaches it as
 * the constructor's hidden prototype property and registers it with the window through
 * setLayerPrototype. doConstruct is reached both through new and through a plain call. It asks the
 * global window for that registered prototype, creates a fresh LayerPrototype on it and can append
 * it to a parent's layers array.
 */
package webtool.ecmascript.interpret;

import FESI.Data.BuiltinFunctionObject;
import FESI.Data.ESObject;
import FESI.Data.ESUndefined;
import FESI.Data.ESValue;
import FESI.Data.FunctionPrototype;
import FESI.Data.ObjectPrototype;
import FESI.Exceptions.EcmaScriptException;
import FESI.Exceptions.ProgrammingError;
import FESI.Interpreter.Evaluator;

import com.ellelia.util.AppLogger;
import com.ellelia.util.Util;

/**
 * Emulates the Netscape specific Layer browser object.
 */

public class LayerObject
    extends BuiltinFunctionObject
    implements ECMAConstants {
    private final static String NL_PROTOTYPE = "prototype";
    private final static String NL_LAYER = "Layer";
    private final static String NL_UNEXPECTED_ARG_LAYER = "Unexpected arg to Layer(): ";

    private LayerObject(ESObject prototype, Evaluator evaluator) {
        super(prototype, evaluator, NL_LAYER,
              1);
    }

    @Override
    public ESValue callFunction(ESObject thisObject, ESValue[] arguments) throws
        EcmaScriptException {
        // Calling Layer without new behaves exactly like constructing one, so both paths return a
        // new layer object.
        return this.doConstruct(thisObject, arguments);
    }

    /**
     * Constructs a layer and, when a parent window or layer is given as the
     * second argument, adds it to the parent's layers array.
     * @param thisObject
     * @param arguments
     * @return the new Layer
     * @throws EcmaScriptException
     */
    @Override
    public ESObject doConstruct(ESObject thisObject, ESValue[] arguments) throws
        EcmaScriptException {
        // The casts require the evaluator to be an ECMAInterpreter and its global object an
        // ECMAWindow. getLayerPrototype returns what makeLayerObject registered, so construction
        // depends on that setup having run.
        ECMAInterpreter ei = (ECMAInterpreter) evaluator;
        ECMAWindow global = (ECMAWindow) ei.getGlobalObject();
        ESObject ap = global.getLayerPrototype();
        LayerPrototype theLayer = new LayerPrototype(ap, ei);
        // Only a call with exactly two arguments attaches the layer to a parent. With any other
        // count, e.g. new Layer(200), the arguments are not read and the layer is returned
        // unattached.
        if (arguments.length == 2)
        {
            if (arguments[1] instanceof ECMAWindow) {
                ECMAWindow win = (ECMAWindow) arguments[1];
                ECMADocument doc = win.getDocument();
                // A window with no document still becomes parentLayer, but the layer is added to
                // no layers array.
                if (doc != null) {
                    ESObject layers = (ESObject) doc.getProperty("layers");
                    // Appends at the current array length, so with two layers already present the
                    // new one lands at index 2.
                    int index = ECMAUtil.getArrayLength(layers);
                    layers.putProperty(index, theLayer);
                }
                theLayer.putProperty("parentLayer", win);
            } else if (arguments[1] instanceof LayerPrototype) {
                LayerPrototype layer = (LayerPrototype) arguments[1];
                ESObject layers = (ESObject)layer.getProperty("layers");
                int index = ECMAUtil.getArrayLength(layers);
                layers.putProperty(index, theLayer);
                theLayer.putProperty("parentLayer", layer);
            } else {
                // A second argument that is neither a window nor a layer is only logged; the layer
                // is still returned, without a parentLayer.
                AppLogger.firewall(NL_UNEXPECTED_ARG_LAYER + Util.debugString(arguments[1]));
            }
        }
        return theLayer;
    }

    /**
     * Create a new LayerObject, put this in the layer prototype
     * This is a static constructor, so it stubs off the most used properties
     * to avoid erroring out.
     */
    public static LayerObject makeLayerObject(ECMAWindow window)
            throws EcmaScriptException {
        ECMAInterpreter evaluator = (ECMAInterpreter)window.getEvaluator();
        ObjectPrototype objectPrototype = (ObjectPrototype) evaluator.getObjectPrototype();
        FunctionPrototype functionPrototype = (FunctionPrototype)evaluator.getFunctionPrototype();
        final LayerPrototype layerPrototype =
                new LayerPrototype(objectPrototype, evaluator);
        final LayerObject layerObject = new LayerObject(functionPrototype, evaluator);

        try {
            // Scripts reach the prototype as Layer.prototype. doConstruct instead uses the object
            // registered on the window at the end of this method, which is this same instance.
            layerObject.putHiddenProperty(NL_PROTOTYPE, layerPrototype);

            // Stub function that does nothing and returns undefined
            class LayerPrototypeStub extends BuiltinFunctionObject {
                LayerPrototypeStub(String name, Evaluator e, FunctionPrototype fp) {
                    super(fp, e, name, 1);
                }
                @Override
                public ESValue callFunction(ESObject thisObj, ESValue[] args)
                        throws EcmaScriptException {
                    return ESUndefined.theUndefined;
                }
            }

            // Each stub is installed on the shared prototype, so every layer built on it inherits
            // all thirteen methods.
            layerPrototype.putHiddenProperty("captureEvents", new LayerPrototypeStub("captureEvents", evaluator, functionPrototype));
            layerPrototype.putHiddenProperty("handleEvent", new LayerPrototypeStub("handleEvent", evaluator, functionPrototype));
            layerPrototype.putHiddenProperty("load", new LayerPrototypeStub("load", evaluator, functionPrototype));
            layerPrototype.putHiddenProperty("moveAbove", new LayerPrototypeStub("moveAbove", evaluator, functionPrototype));
            layerPrototype.putHiddenProperty("moveBelow", new LayerPrototypeStub("moveBelow", evaluator, functionPrototype));
            layerPrototype.putHiddenProperty("moveBy", new LayerPrototypeStub("moveBy", evaluator, functionPrototype));
            layerPrototype.putHiddenProperty("moveTo", new LayerPrototypeStub("moveTo", evaluator, functionPrototype));
            layerPrototype.putHiddenProperty("moveToAbsolute", new LayerPrototypeStub("moveToAbsolute", evaluator, functionPrototype));
            layerPrototype.putHiddenProperty("offset", new LayerPrototypeStub("offset", evaluator, functionPrototype));
            layerPrototype.putHiddenProperty("releaseEvents", new LayerPrototypeStub("releaseEvents", evaluator, functionPrototype));
            layerPrototype.putHiddenProperty("resizeBy", new LayerPrototypeStub("resizeBy", evaluator, functionPrototype));
            layerPrototype.putHiddenProperty("resizeTo", new LayerPrototypeStub("resizeTo", evaluator, functionPrototype));
            layerPrototype.putHiddenProperty("routeEvent", new LayerPrototypeStub("routeEvent", evaluator, functionPrototype));

        } catch (EcmaScriptException e) {
            // A failure while installing the prototype or the stubs is logged and rethrown as
            // ProgrammingError, so setLayerPrototype is not called.
            AppLogger.logException(e);
            throw new ProgrammingError(e.getMessage());
        }
        // Registering here is what lets doConstruct and the sibling getters of LayerPrototype find
        // this prototype through the global window.
        window.setLayerPrototype(layerPrototype);
        return layerObject;
    }
}
