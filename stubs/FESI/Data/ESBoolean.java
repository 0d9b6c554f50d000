// Stands in for the FESI script engine over Rhino.
package FESI.Data;

/**
 * A script boolean; the two values are shared.
 */
public final class ESBoolean extends ESPrimitive {

    private static final ESBoolean TRUE = new ESBoolean(true);

    private static final ESBoolean FALSE = new ESBoolean(false);

    private final boolean value;

    private ESBoolean(boolean value) {
        this.value = value;
    }

    public static ESBoolean makeBoolean(boolean value) {
        return value ? TRUE : FALSE;
    }

    public String toString() {
        return value ? "true" : "false";
    }

    public boolean booleanValue() {
        return value;
    }

    public double doubleValue() {
        return value ? 1 : 0;
    }

    public Object toJavaObject() {
        return Boolean.valueOf(value);
    }
}
