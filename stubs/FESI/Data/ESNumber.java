// Stands in for the FESI script engine over Rhino.
package FESI.Data;

import org.mozilla.javascript.ScriptRuntime;

/**
 * A script number.
 */
public final class ESNumber extends ESPrimitive {

    private final double value;

    public ESNumber(double value) {
        this.value = value;
    }

    public String toString() {
        return ScriptRuntime.numberToString(value, 10);
    }

    public boolean booleanValue() {
        return !(value == 0 || Double.isNaN(value));
    }

    public double doubleValue() {
        return value;
    }

    public Object toJavaObject() {
        return new Double(value);
    }
}
