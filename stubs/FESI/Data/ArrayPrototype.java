// Stands in for the FESI script engine over Rhino.
package FESI.Data;

import java.util.Enumeration;
import java.util.Vector;

import FESI.Exceptions.EcmaScriptException;
import FESI.Interpreter.Evaluator;

/**
 * A script array kept in Java: indexed elements and a length that follows them.
 */
public class ArrayPrototype extends ObjectPrototype {

    private static final String LENGTH = "length";

    private final Vector elements = new Vector();

    public ArrayPrototype(ESObject prototype, Evaluator evaluator) {
        super(prototype, evaluator);
    }

    public String getESClassName() {
        return "Array";
    }

    /**
     * The index the name stands for, or -1 when it is not an array index.
     */
    private static int toIndex(String name) {
        int length = name.length();
        if (length == 0 || length > 9 || (length > 1 && name.charAt(0) == '0')) {
            return -1;
        }
        for (int i = 0; i < length; i++) {
            if (!Character.isDigit(name.charAt(i))) {
                return -1;
            }
        }
        return Integer.parseInt(name);
    }

    public int size() {
        return elements.size();
    }

    public ESValue getProperty(int index) throws EcmaScriptException {
        if (index >= 0 && index < elements.size()) {
            return (ESValue) elements.elementAt(index);
        }
        return ESUndefined.theUndefined;
    }

    public ESValue getProperty(String name, int hash) throws EcmaScriptException {
        if (name.equals(LENGTH)) {
            return new ESNumber(elements.size());
        }
        int index = toIndex(name);
        if (index >= 0) {
            return getProperty(index);
        }
        return super.getProperty(name, hash);
    }

    boolean hasProperty(String name) throws EcmaScriptException {
        int index = toIndex(name);
        if (index >= 0) {
            return index < elements.size();
        }
        return name.equals(LENGTH) || super.hasProperty(name);
    }

    public void putProperty(int index, ESValue value) throws EcmaScriptException {
        if (index < 0) {
            super.putProperty(Integer.toString(index), value, Integer.toString(index).hashCode());
            return;
        }
        while (elements.size() <= index) {
            elements.add(ESUndefined.theUndefined);
        }
        elements.setElementAt(value == null ? ESNull.theNull : value, index);
    }

    /**
     * Index names set elements; setting length cuts the array or pads it with undefined.
     */
    public void putProperty(String name, ESValue value, int hash) throws EcmaScriptException {
        if (name.equals(LENGTH)) {
            int length = (int) value.toInteger();
            if (length < 0) {
                throw new EcmaScriptException("Invalid array length: " + value);
            }
            elements.setSize(length);
            for (int i = 0; i < length; i++) {
                if (elements.elementAt(i) == null) {
                    elements.setElementAt(ESUndefined.theUndefined, i);
                }
            }
            return;
        }
        int index = toIndex(name);
        if (index >= 0) {
            putProperty(index, value);
            return;
        }
        super.putProperty(name, value, hash);
    }

    public boolean deleteProperty(String name, int hash) throws EcmaScriptException {
        int index = toIndex(name);
        if (index >= 0) {
            if (index < elements.size()) {
                elements.setElementAt(ESUndefined.theUndefined, index);
            }
            return true;
        }
        return super.deleteProperty(name, hash);
    }

    /**
     * The element indexes first, then the other enumerable names.
     */
    public Enumeration getProperties() {
        Vector names = new Vector();
        for (int i = 0; i < elements.size(); i++) {
            names.add(Integer.toString(i));
        }
        for (Enumeration e = super.getProperties(); e.hasMoreElements();) {
            names.add(e.nextElement());
        }
        return names.elements();
    }

    /**
     * Removes the element at index; the later ones move down one place.
     */
    public void remove(int index) {
        elements.removeElementAt(index);
    }

    /**
     * Removes the first element that is this object; returns whether there was one.
     */
    public boolean remove(ESObject element) {
        return elements.remove(element);
    }
}
