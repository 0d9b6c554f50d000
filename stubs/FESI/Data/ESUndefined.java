// Stands in for the FESI script engine over Rhino.
package FESI.Data;

/**
 * The script value undefined.
 */
public final class ESUndefined extends ESPrimitive {

    public static final ESUndefined theUndefined = new ESUndefined();

    private ESUndefined() {
    }

    public String toString() {
        return "undefined";
    }

    public boolean booleanValue() {
        return false;
    }

    public double doubleValue() {
        return Double.NaN;
    }

    public Object toJavaObject() {
        return null;
    }
}
