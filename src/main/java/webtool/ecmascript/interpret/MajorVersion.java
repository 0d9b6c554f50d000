package webtool.ecmascript.interpret;

import FESI.Data.BuiltinFunctionObject;
import FESI.Data.ESNumber;
import FESI.Data.ESObject;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

/**
 * <p>
 * TITLE:          MajorVersion<br>
 * DESCRIPTION:    MajorVersion is a browser specific function that returns
 * the major version number of the ECMAscript language engine of the browser
 * (this value has no relation to the browser version).<br>
 * </p>
 */

public class MajorVersion extends BuiltinFunctionObject {

  public MajorVersion(ECMAInterpreter ei) {
    super(ei.getFunctionPrototype(), ei, "ScriptEngineMajorVersion", 0);
  }

  /**
   * @param o ESObject parent
   * @param args
   * @throws EcmaScriptException
   * @return ESValue
   */
  @Override
  public ESValue callFunction(ESObject o, ESValue[] args) throws
      EcmaScriptException {
    // Always returns 5, whatever arguments are passed.
    return new ESNumber(5.0);
  }
}
