/*
 * Script function item(n) that returns the n-th node of an HTMLCollection's chain, counting from
 * zero, or null past the end.
 */
package webtool.ecmascript.interpret;

import FESI.Data.BuiltinFunctionObject;
import FESI.Data.ESNull;
import FESI.Data.ESNumber;
import FESI.Data.ESObject;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

import webtool.app.WebtoolConstants;

public class HTMLCollectionItem extends BuiltinFunctionObject implements
    ECMAConstants {

  private static final String STR_ITEM_EXPECTS_ONE         = WebtoolConstants
      .get("item.expects.one.argument");                            //$NON-NLS-1$

  private static final String STR_ITEM_EXPECTS_ONE_INTEGER = WebtoolConstants
      .get("item.expects.one.integer");                             //$NON-NLS-1$

  public HTMLCollectionItem(ECMAInterpreter ei)
  {
    super(ei.getFunctionPrototype(), ei, "item", 0);
  }

  public ESValue callFunction(ESObject thisObject, ESValue[] args)
      throws EcmaScriptException
  {
    if (args.length != 1)
      throw new EcmaScriptException(STR_ITEM_EXPECTS_ONE);
    if (!(args[0] instanceof ESNumber))
      throw new EcmaScriptException(STR_ITEM_EXPECTS_ONE_INTEGER);
    // Fractions are truncated toward zero, so 1.7 selects index 1; a negative index skips the loop
    // and returns the first node.
    int ct = (int)((ESNumber)args[0]).doubleValue();
    // thisObject must be an HTMLCollection, or the cast throws ClassCastException.
    ECMANode result = ((HTMLCollection)thisObject).list;
    while (result != null && ct > 0) {
      result = result.next;
      ct--;
    }
    // Also reached when the collection is empty or the index is at least the length, e.g. index 3
    // of a two-node chain.
    if (result == null)
      return ESNull.theNull;
    return result;
  }
}
