// Stands in for the FESI script engine over Rhino.
package FESI.Data;

import FESI.Exceptions.EcmaScriptException;

/**
 * A script value: the common type of primitives and objects.
 */
public abstract class ESValue {

    /**
     * Type hint asking for a number when converting to a primitive.
     */
    public static final int EStypeNumber = 3;

    /**
     * Type hint asking for a string when converting to a primitive.
     */
    public static final int EStypeString = 4;

    public abstract String toString();

    public abstract boolean booleanValue() throws EcmaScriptException;

    public abstract double doubleValue() throws EcmaScriptException;

    /**
     * The number value truncated toward zero; NaN gives 0.
     */
    public double toInteger() throws EcmaScriptException {
        double d = doubleValue();
        if (Double.isNaN(d)) {
            return 0;
        }
        if (Double.isInfinite(d)) {
            return d;
        }
        return d < 0 ? Math.ceil(d) : Math.floor(d);
    }

    /**
     * The primitive for this value; a hint of EStypeString or EStypeNumber chooses the conversion of an object.
     */
    public ESValue toESPrimitive(int hint) throws EcmaScriptException {
        return this;
    }

    /**
     * The plain Java value for this script value.
     */
    public abstract Object toJavaObject();

    public ESObject doConstruct(ESObject thisObject, ESValue[] arguments) throws EcmaScriptException {
        throw new EcmaScriptException(this + " is not a constructor");
    }

    public ESValue callFunction(ESObject thisObject, ESValue[] arguments) throws EcmaScriptException {
        throw new EcmaScriptException(this + " is not a function");
    }
}
