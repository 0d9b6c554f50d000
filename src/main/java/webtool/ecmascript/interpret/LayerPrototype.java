/*
 * Represents one layer object. getBuiltin answers clip, siblingAbove, siblingBelow, window and
 * layers itself and defers every other name to ESObject. The string-keyed put and get overloads
 * pass the name's hash code to the hashed versions.
 */
package webtool.ecmascript.interpret;

import FESI.Data.ESNull;
import FESI.Data.ESObject;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

/**
 * Prototype of the Netscape specific Layer browser object.
 */

public class LayerPrototype
    extends ESObject
    implements ECMAConstants
{
  private final static String NL_LAYER = "Layer";

  /**
   * Created on the first read of layers and reused afterwards, so entries appended by
   * LayerObject.doConstruct stay visible on later reads.
   */
  private ECMAArray layersArray;

  public LayerPrototype(ESObject prototype, ECMAInterpreter interpreter)
      throws EcmaScriptException {
    super(prototype, interpreter);
    // Captures the interpreter's current document at construction time; a layer made while none is
    // set has no document and reports window as null.
    if (interpreter.currentDocument != null)
      putProperty("document", interpreter.currentDocument);
  }

  public String getESClassName() {
    return NL_LAYER;
  }

    @Override
    protected ESValue getBuiltin(String name) throws EcmaScriptException {
        ECMAInterpreter interpreter = (ECMAInterpreter)evaluator;
        // clip and the two sibling properties build new objects on each read, so two reads of
        // siblingAbove never yield the same object.
        if (name.equals("clip"))
            return new ClipObject(interpreter);
        else if (name.equals("siblingAbove")) {
            ECMAWindow ew = (ECMAWindow) interpreter.getGlobalObject();
            return (new LayerPrototype(ew.getLayerPrototype(), interpreter));
        } else if (name.equals("siblingBelow")) {
            ECMAWindow ew = (ECMAWindow) interpreter.getGlobalObject();
            return (new LayerPrototype(ew.getLayerPrototype(), interpreter));
        } else if (name.equals("window")) {
            // window is derived: the document property's own window when that property is an
            // ECMADocument, otherwise null.
            ESValue v = getProperty("document");
            if (v instanceof webtool.ecmascript.interpret.ECMADocument) {
                return ((ECMADocument) v).getProperty("window");
            } else {
                return ESNull.theNull;
            }
        } else if (name.equals("layers")) {
            if (layersArray == null)
                layersArray = new ECMAArray(interpreter);
            return layersArray;
        } else {
            return super.getBuiltin(name);
        }
    }

    public final void putProperty(String name, ESValue value) throws
            EcmaScriptException {
        // Hashes the name itself, the same way getProperty below does, so writes and reads through
        // these overloads agree on each name.
        putProperty(name, value, name.hashCode());
    }

    public final ESValue getProperty(String name) throws EcmaScriptException {
        return getProperty(name, name.hashCode());
    }

    public String address() {
        return getDebugAddress();
    }
}
