/*
 * Keeps the pre-publication commands for one file as an ordered list of Command objects, which it
 * can write, read back and compare.
 */
package webtool.site;

import com.ellelia.util.IsEqual;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/** Contains the data from Pre-publication that is associated
  * with some file.
  */
public class PrePublishInfo extends Vector implements AuxData, IsEqual {


	public PrePublishInfo() {
	}
	
    /**
     * Writes the count and then each command in order; wsm is not used.
     */
    public void writeExternal(SerializationOutput out, boolean wsm) throws java.io.IOException {
        out.writeInt(size(), "size");
		Enumeration enumr = elements();
		while (enumr.hasMoreElements()) {
			Command cmd = (Command)enumr.nextElement();
            cmd.writeOn(out);
		}
    }
	
    /**
     * Read commands are appended to what the list already holds, and the result is always 0.
     */
    public int readExternal(SerializationInput in, boolean wsm) throws java.io.IOException, ClassNotFoundException {
        int n = in.readInt("size");
		while (n > 0) {
            Command cmd = Command.readFrom(in);
			add(cmd);
			n--;
		}
		return 0;
    }					
	
	public boolean isTransient() { return false; }
	
    public AuxData load(SerializationInput in, boolean wsm) throws java.io.IOException, ClassNotFoundException { return null; }

	/**
	 * Equal only for the same number of commands with each pair equal in the same order.
	 */
	public boolean isEqual(Object o) {
		if (!(o instanceof PrePublishInfo)) return false;
		
		PrePublishInfo ppi = (PrePublishInfo)o;
		if (size() != ppi.size()) return false;
		
		Enumeration e1 = elements(), e2 = ppi.elements();
		while (e1.hasMoreElements() == true) {
			Command c1 = (Command)e1.nextElement();
			Command c2 = (Command)e2.nextElement();
			if (!c1.isEqual(c2)) return false;
		}
		return true;
	}
}
