/*
 * Listens during deserialization and gives the stored location to the first Test object created;
 * the done flag then lets every later Test pass through unchanged.
 */
package webtool.test;

import com.ellelia.util.BaseLocation;
import com.ellelia.util.DeserializationListener;

/**
 * Sets the given file on the first Test created during deserialization.
 */
public class BaseFileSetter implements DeserializationListener {
    private BaseLocation file;
    private boolean done;
    
    public BaseFileSetter(BaseLocation file){
        this.file = file;
        done = false;
    }
    
    public void createdObject(Object obj) {
        if (!done && obj instanceof Test) {
            Test test = (Test)obj;
            test.setFile(file);
            done = true;
        }
    }

}
