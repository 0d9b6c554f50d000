// Stands in for the FESI script engine over Rhino.
package FESI.Interpreter;

import java.lang.reflect.Method;
import java.util.Vector;

/**
 * Reflection helpers for calls from scripts into Java objects.
 */
public class ClassInfo {

    private ClassInfo() {
    }

    /**
     * The public methods of cls with that name, inherited ones included.
     */
    public static Method[] lookupPublicMethod(String functionName, Class cls) {
        Method[] all = cls.getMethods();
        Vector found = new Vector();
        for (int i = 0; i < all.length; i++) {
            if (all[i].getName().equals(functionName)) {
                found.add(all[i]);
            }
        }
        return (Method[]) found.toArray(new Method[found.size()]);
    }
}
