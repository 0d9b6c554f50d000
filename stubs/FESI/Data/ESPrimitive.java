// Stands in for the FESI script engine over Rhino.
package FESI.Data;

/**
 * A value that is not an object: string, number, boolean, null or undefined.
 */
public abstract class ESPrimitive extends ESValue {
}
