/*
 * Keeps objects in the order they were first added, using equals to skip any object already
 * present.
 */
package webtool.site.gui;

import java.util.Enumeration;
import java.util.Vector;

class ModifiedList {
    Vector v;

    ModifiedList() {
        v = new Vector();
    }

    void add(Object o) {
        if (! v.contains(o)) v.addElement(o);
    }

    boolean isEmpty() {
        if (v.size() == 0) return true;
        else return false;
    }

    Enumeration elements() {
        return v.elements();
    }
}
