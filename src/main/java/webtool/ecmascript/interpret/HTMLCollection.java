/*
 * Shows a chain of ECMANode objects, linked through next, as a script collection with a computed
 * length and shared item and namedItem functions.
 */
package webtool.ecmascript.interpret;

import FESI.Data.ESNumber;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

public class HTMLCollection extends ECMAObject implements ECMAConstants {

  /**
   * Head of the chain; null gives an empty collection.
   */
  ECMANode list;

  public HTMLCollection(ECMAInterpreter interpreter, ECMANode aList)
      throws EcmaScriptException
  {
    super(interpreter);
    this.list = aList;
  }

  protected ESValue getDerived(String name) throws EcmaScriptException
  {
    // length is recounted on every read by walking the chain, so it follows later link changes and
    // costs time in proportion to the size.
    if (name.equals("length")) {
      int ct = 0;
      ECMANode result = list;
      while (result != null) {
        ct++;
        result = result.next;
      }
      return new ESNumber(ct);
    }
    return super.getDerived(name);
  }

  protected ESValue getBuiltin(String name) throws EcmaScriptException
  {
    ECMAInterpreter interpreter = (ECMAInterpreter)evaluator;
    if (name.equals("item")) {
      // Each interpreter creates one item function on first use and all collections share it; the
      // function finds its collection through thisObject.
      if (interpreter.item == null)
        interpreter.item = new HTMLCollectionItem(interpreter);
      return interpreter.item;
    }
    else if (name.equals("namedItem")) {
      if (interpreter.namedItem == null)
        interpreter.namedItem = new NamedItem(interpreter);
      return interpreter.namedItem;
    }
    return super.getBuiltin(name);

  }

}
