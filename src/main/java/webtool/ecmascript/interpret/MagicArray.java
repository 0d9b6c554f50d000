/*
 * An ECMAArray subclass that adds no behaviour; its constructor only forwards to ECMAArray.
 */
package webtool.ecmascript.interpret;

import FESI.Exceptions.EcmaScriptException;

public class MagicArray extends ECMAArray {

  MagicArray(ECMAInterpreter interpreter) throws EcmaScriptException {
    super(interpreter);
  }
}
