package webtool.ecmascript.interpret;

import FESI.Data.BuiltinFunctionObject;
import FESI.Data.ESObject;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

/**
 * The Link.toString function, which returns the href of the link.
 */

public class LinkToString
    extends BuiltinFunctionObject
    implements ECMAConstants
{
    public LinkToString(ECMAInterpreter ei)
    {
        super(ei.getFunctionPrototype(), ei, "toString", 0);
    }

    /**
     *
     * @param o ESObject parent
     * @param args
     * @throws EcmaScriptException
     * @return ESValue
     */
    @Override
    public ESValue callFunction(ESObject o, ESValue[] args)
        throws EcmaScriptException
    {
        // Returns whatever the href property of the object it is called on holds. The hash must be
        // the String hash of "href".
        return o.getProperty("href", "href".hashCode());
    }
}
