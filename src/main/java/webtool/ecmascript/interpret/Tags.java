/*
 * Implements tags(), called on a collection. It walks indices 0 to length - 1 of thisObject and
 * collects into a new ECMAArray each element whose tagName equals the argument, ignoring case.
 * Each match is stored at the next dense index and also under its id and name strings, so the
 * result can be looked up by position or by name.
 */
package webtool.ecmascript.interpret;

import FESI.Data.BuiltinFunctionObject;
import FESI.Data.ESObject;
import FESI.Data.ESString;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

import webtool.app.WebtoolConstants;

/**
 * Implements the tags() function, which selects the elements of a collection by tag name.
 */
public class Tags extends BuiltinFunctionObject implements ECMAConstants {
  private static final String STR_TAGS_REQUIRES_EXACTLY = WebtoolConstants.get("tags.requires.exactly.1");

  public Tags(ECMAInterpreter evaluator) {
    super(evaluator.getFunctionPrototype(), evaluator, "tags", 0);
  }

  public ESValue callFunction(ESObject thisObject, ESValue[] arguments)
    throws EcmaScriptException {
    // Exactly one argument is accepted; zero or several throw with the message from
    // WebtoolConstants.
    if (arguments.length != 1) {
      throw new EcmaScriptException(STR_TAGS_REQUIRES_EXACTLY);
    }
    String tag = arguments[0].toString();
    ESObject result = new ECMAArray( (ECMAInterpreter) evaluator);
    int nResults = 0;
    ESObject all = thisObject;
    // thisObject is read as array-like, and its length comes from ECMAUtil.getArrayLength.
    int len = ECMAUtil.getArrayLength(all);
    for (int i = 0; i < len; i++) {
      ESValue val = all.getProperty(i);
      if (val instanceof ESObject) {
        // Entries that are not objects, or that have no tagName, are skipped without error.
        ESValue v = ( (ESObject) val).getProperty("tagName", "tagName".hashCode());
        if (v != null && v.toString().equalsIgnoreCase(tag)) {
          // nResults counts only matches, so if elements 0 and 2 match, they land at indices 0 and
          // 1 of the result.
          result.putProperty(nResults, val);
          ESValue id = ( (ESObject) val).getProperty("id", "id".hashCode());
          if (id instanceof ESString) {
            // A later match with the same id or name replaces the earlier named entry, while the
            // numbered entries keep both.
            result.putProperty(id.toString(), val, id.toString().hashCode());
          }
          ESValue name = ( (ESObject) val).getProperty("name", "name".hashCode());
          if (name instanceof ESString) {
            result.putProperty(name.toString(), val, name.toString().hashCode());
          }
          nResults++;
        }
      }
    }
    return result;
  }
}
