/*
 * Implements substringData as an argument check only: after validation it returns null without
 * reading the node.
 */
package webtool.ecmascript.interpret;

import FESI.Data.BuiltinFunctionObject;
import FESI.Data.ESNull;
import FESI.Data.ESNumber;
import FESI.Data.ESObject;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

import webtool.app.WebtoolConstants;

public class SubstringData
    extends BuiltinFunctionObject
    implements ECMAConstants
{
  // Message Labels ...........................................................


  
  private static final String STR_SUBSTRING_DATA_REQUIRES_TWO =
    WebtoolConstants.get (
        "substringdata.requires.two.arguments");

  private static final String STR_SUBSTRING_DATA_REQUIRES_INTEGER =
    WebtoolConstants.get (
        "substringdata.requires.integer.arguments");

  // Object Methods ...........................................................



  public SubstringData (ECMAInterpreter ei)
  {
    super (ei.getFunctionPrototype (), ei, "substringData", 0);
  }



  public ESValue callFunction (ESObject thisObject, ESValue args[])
    throws EcmaScriptException
  {
    // The count is checked before the types. So substringData(0) gets the two-argument message,
    // and substringData(0, "a") gets the integer one.
    if (args.length != 2) {
      throw new EcmaScriptException (
          STR_SUBSTRING_DATA_REQUIRES_TWO);
    }
    
    // Both arguments need only be ESNumber values, so a fraction such as 0.5 passes.
    if (args[0] instanceof ESNumber && args[1] instanceof ESNumber) {
      // Always returns <null>
      return ESNull.theNull;
    } else {
      throw new EcmaScriptException(
          STR_SUBSTRING_DATA_REQUIRES_INTEGER);
    }
  }
}
