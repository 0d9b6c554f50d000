// Stands in for the FESI script engine over Rhino.
package FESI.Data;

/**
 * The script value null.
 */
public final class ESNull extends ESPrimitive {

    public static final ESNull theNull = new ESNull();

    private ESNull() {
    }

    public String toString() {
        return "null";
    }

    public boolean booleanValue() {
        return false;
    }

    public double doubleValue() {
        return 0;
    }

    public Object toJavaObject() {
        return null;
    }
}
