// Stands in for the FESI script engine over Rhino.
package FESI.Data;

import FESI.Interpreter.Evaluator;

/**
 * Conversions between Java values and script values for calls into Java.
 */
public class ESLoader {

    private ESLoader() {
    }

    /**
     * The script value for a Java value: strings, numbers, characters and booleans become primitives, null becomes
     * null, anything else is wrapped.
     */
    public static ESValue normalizeValue(Object value, Evaluator evaluator) {
        if (value == null) {
            return ESNull.theNull;
        }
        if (value instanceof ESValue) {
            return (ESValue) value;
        }
        if (value instanceof String || value instanceof Character) {
            return new ESString(value.toString());
        }
        if (value instanceof Number) {
            return new ESNumber(((Number) value).doubleValue());
        }
        if (value instanceof Boolean) {
            return ESBoolean.makeBoolean(((Boolean) value).booleanValue());
        }
        return new ESWrapper(value, evaluator);
    }

    /**
     * How well the values fit a method's parameter types; see CompatibilityDescriptor.
     */
    public static CompatibilityDescriptor areParametersCompatible(Class[] parameterTypes, Object[] values) {
        Object[] converted = new Object[values.length];
        int distance = 0;
        for (int i = 0; i < values.length; i++) {
            Object value = values[i];
            Class type = parameterTypes[i];
            converted[i] = value;
            if (value == null) {
                if (type.isPrimitive()) {
                    return new CompatibilityDescriptor(-1, null);
                }
                continue;
            }
            Class boxed = box(type);
            if (boxed.isInstance(value)) {
                continue;
            }
            if (value instanceof Number && Number.class.isAssignableFrom(boxed)) {
                converted[i] = toNumber((Number) value, boxed);
                distance += 1;
            } else if (value instanceof String && boxed == Character.class && ((String) value).length() == 1) {
                converted[i] = new Character(((String) value).charAt(0));
                distance += 1;
            } else if (type == String.class) {
                converted[i] = value.toString();
                distance += 2;
            } else {
                return new CompatibilityDescriptor(-1, null);
            }
        }
        return new CompatibilityDescriptor(distance, converted);
    }

    private static Class box(Class type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == int.class) {
            return Integer.class;
        } else if (type == long.class) {
            return Long.class;
        } else if (type == double.class) {
            return Double.class;
        } else if (type == float.class) {
            return Float.class;
        } else if (type == short.class) {
            return Short.class;
        } else if (type == byte.class) {
            return Byte.class;
        } else if (type == char.class) {
            return Character.class;
        } else if (type == boolean.class) {
            return Boolean.class;
        }
        return Void.class;
    }

    private static Object toNumber(Number n, Class type) {
        if (type == Integer.class) {
            return new Integer(n.intValue());
        } else if (type == Long.class) {
            return new Long(n.longValue());
        } else if (type == Float.class) {
            return new Float(n.floatValue());
        } else if (type == Short.class) {
            return new Short(n.shortValue());
        } else if (type == Byte.class) {
            return new Byte(n.byteValue());
        }
        return new Double(n.doubleValue());
    }
}
