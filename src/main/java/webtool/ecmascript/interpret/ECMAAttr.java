/*
 * Script attribute node whose properties are fixed at construction from a name string and a value
 * string.
 */
package webtool.ecmascript.interpret;

import FESI.Data.ESBoolean;
import FESI.Data.ESNull;
import FESI.Data.ESNumber;
import FESI.Data.ESString;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

public class ECMAAttr extends ECMAObject implements ECMAConstants 
{
  public ECMAAttr(ECMAInterpreter interp, String name, String value) throws EcmaScriptException
  {
    super(interp);
    // Name and value are each stored twice, under the DOM node names and the attribute names, as
    // separate string objects, so assigning one property does not change its twin; specified is
    // always true.
    putProperty("nodeName", new ESString(name), "nodeName".hashCode());
    putProperty("nodeValue", new ESString(value), "nodeValue".hashCode());
    putProperty("nodeType", new ESNumber(ATTRIBUTE_NODE), "nodeType".hashCode());
    putProperty("name", new ESString(name), "name".hashCode());
    putProperty("specified", ESBoolean.makeBoolean(true), "specified".hashCode());
    putProperty("value", new ESString(value), "value".hashCode());
  }

  protected ESValue getBuiltin(String name) throws EcmaScriptException
  {
    if (name.equals("attributes")) {
      return ESNull.theNull;
    }
    return super.getBuiltin(name);
  }
}
