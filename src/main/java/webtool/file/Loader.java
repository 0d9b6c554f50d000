/*
 * Collects Load callbacks and a keyed data table, both created on first use. finish runs each
 * callback in the order it was added, so callbacks can read data that others stored.
 */
package webtool.file;

import java.util.Hashtable;
import java.util.Vector;

public class Loader {
    Hashtable auxData = null;
    Vector loads = null;

    public void add(Load load) {
        if (loads == null) {
            loads = new Vector();
        }
        loads.add(load);
    }

    public void finish() {
        if (loads != null) {
            // Size is read again on each pass, so a Load added during finish also runs.
            for(int i = 0; i<loads.size(); i++) {
                Load load = (Load)loads.elementAt(i);
                load.finish(this);
            }
        }
    }
        
    public void putData(String key, Object value) {
        if (auxData == null) {
            auxData = new Hashtable();
        }
        auxData.put(key, value);
    }
    
    public Object getData(String key) {
        if (auxData == null) {
            // Before any putData, every key reads as null.
            return null;
        }
        return auxData.get(key);
    }
}
