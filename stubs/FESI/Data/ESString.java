// Stands in for the FESI script engine over Rhino.
package FESI.Data;

import org.mozilla.javascript.ScriptRuntime;

/**
 * A script string.
 */
public final class ESString extends ESPrimitive {

    private final String value;

    public ESString(String value) {
        this.value = value;
    }

    public String toString() {
        return value;
    }

    public boolean booleanValue() {
        return value.length() > 0;
    }

    public double doubleValue() {
        return ScriptRuntime.toNumber(value);
    }

    public Object toJavaObject() {
        return value;
    }
}
