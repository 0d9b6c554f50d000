package webtool.ecmascript.interpret;

import FESI.Data.BuiltinFunctionObject;
import FESI.Data.ESNull;
import FESI.Data.ESObject;
import FESI.Data.ESString;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

import webtool.app.WebtoolConstants;

/**
 * The namedItem function of an HTML collection.
 */

public class NamedItem
    extends BuiltinFunctionObject
    implements ECMAConstants
{
    private static final String STR_NAMED_ITEM_EXPECTS_ONE =
      WebtoolConstants.get("nameditem.expects.one.argument");
    private static final String STR_NAMED_ITEM_EXPECTS_ONE2 =
      WebtoolConstants.get("nameditem.expects.one.integer");

    public NamedItem(ECMAInterpreter ei)
    {
        super(ei.getFunctionPrototype(), ei, "namedItem", 0);
    }

    /**
     * Returns the first item of the collection whose id equals the argument,
     * else the first whose name equals it, else null.
     * @param o the HTMLCollection
     * @param args
     * @throws EcmaScriptException
     * @return ESValue
     */
    @Override
    public ESValue callFunction(ESObject o, ESValue[] args)
        throws EcmaScriptException
    {
      // Exactly one string argument is accepted. Any other count or type throws.
      if(args.length != 1) {
        throw new EcmaScriptException(STR_NAMED_ITEM_EXPECTS_ONE);
      } else if(!(args[0] instanceof ESString)) {
        throw new EcmaScriptException(STR_NAMED_ITEM_EXPECTS_ONE2);
      }
      String itemName =  args[0].toString();
      ECMANode result;

      // Every id is checked before any name. An id match later in the list wins over an earlier
      // name match.
      for(result = ((HTMLCollection)o).list; result != null;
          result = result.next) {
        ESValue v = result.getProperty("id");
        if(v instanceof ESString  && v.toString().equals(itemName)) {
          return result;
        }
      }
      // The list is scanned a second time for name, only when no id matched.
      for(result = ((HTMLCollection)o).list; result != null;
          result = result.next) {
         ESValue v = result.getProperty("name");
        if(v instanceof ESString  && v.toString().equals(itemName)) {
         return result;
        }
      }
      // No match by either id or name returns null, not undefined.
      return ESNull.theNull;
    }
}
