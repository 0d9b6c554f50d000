/*
 * Implements splitText as an argument check only: after validating its input it returns null and
 * does not touch the node.
 */
package webtool.ecmascript.interpret;

import FESI.Data.BuiltinFunctionObject;
import FESI.Data.ESNull;
import FESI.Data.ESNumber;
import FESI.Data.ESObject;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

import webtool.app.WebtoolConstants;

public class SplitText
    extends BuiltinFunctionObject
    implements ECMAConstants
{
  // Message Labels ...........................................................


  
  private static final String STR_SPLIT_TEXT_REQUIRES_ONE =
    WebtoolConstants.get (
        "splittext.requires.one.argument");

  private static final String STR_SPLIT_TEXT_REQUIRES_INTEGER =
    WebtoolConstants.get (
        "splittext.requires.integer.offset");

  // Object Methods ...........................................................



  public SplitText (ECMAInterpreter ei)
  {
    super (ei.getFunctionPrototype (), ei, "splitText", 0);
  }



  public ESValue callFunction (ESObject thisObject, ESValue args[])
    throws EcmaScriptException
  {
    // Exactly one argument is accepted. Zero or two arguments fail before the type is looked at.
    if (args.length != 1) {
      throw new EcmaScriptException(STR_SPLIT_TEXT_REQUIRES_ONE);
    }
    // Only the ESNumber type is tested, so any number passes, 1.5 included.
    if (!(args[0] instanceof ESNumber)) {
      throw new EcmaScriptException(STR_SPLIT_TEXT_REQUIRES_INTEGER);
    }
    // Always returns <null>
    return ESNull.theNull;
  }
}
