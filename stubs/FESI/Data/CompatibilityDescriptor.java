// Stands in for the FESI script engine over Rhino.
package FESI.Data;

/**
 * The fit of a set of values to a method's parameter types, and the values converted to them.
 */
public class CompatibilityDescriptor {

    private final int distance;

    private final Object[] converted;

    CompatibilityDescriptor(int distance, Object[] converted) {
        this.distance = distance;
        this.converted = converted;
    }

    /**
     * Negative when the values do not fit, 0 for an exact fit, larger for fits that need more conversion.
     */
    public int getDistance() {
        return distance;
    }

    /**
     * Puts the converted values into params, in place.
     */
    public void convert(Object[] params) {
        if (converted != null) {
            System.arraycopy(converted, 0, params, 0, converted.length);
        }
    }
}
