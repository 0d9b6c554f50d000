/*
 * Holds on/off switches and a shared size limit that decide whether traffic, diff and editor
 * content gets beautified, and stores them through SerializationInput and SerializationOutput.
 * Each shouldBeautify method combines its own switch with the size limit. readExternal must read
 * the four values in the same order and under the same names that writeExternal writes them.
 */
package webtool.app;

import com.ellelia.preferences.BeautifyPreferenceProvider;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;

import java.io.IOException;

public class BeautifyPreferences implements BeautifyPreferenceProvider {
	
    private static final int DEFAULT_BEAUTIFY_SIZE = 10;
    
	private int beautifySize = DEFAULT_BEAUTIFY_SIZE;
	private boolean beautifyTraffic;
	private boolean beautifyDiff;
	private boolean beautifyEditor;
	
	final int KB = 1024;

	public BeautifyPreferences() {
		beautifyTraffic = true;
		beautifyDiff = true;
		beautifyEditor = false;
	}	

	public boolean getBeautifyTraffic() {
		return beautifyTraffic;
	}
	
	public void setBeautifyTraffic(boolean enable) {
		beautifyTraffic = enable;
	}

	public boolean getBeautifyDiff() {
		return beautifyDiff;
	}
	
	public void setBeautifyDiff(boolean enable) {
		beautifyDiff = enable;
	}

	public boolean getBeautifyEditor() {
		return beautifyEditor;
	}
	
	public void setBeautifyEditor(boolean enable) {
		beautifyEditor = enable;
	}

	public int getBeautifySize() {
		return beautifySize;
	}
	
	public void setBeautifySize(int size) {
		beautifySize = size;
	}
	
	/**
	 * Returns true only when the switch is on and size is at most beautifySize kilobytes. With the
	 * default 10 the cut-off is 10 * 1024 = 10240, so a size of 10240 passes and 10241 does not.
	 */
	public boolean shouldBeautifyTraffic(int size) {
		if (beautifyTraffic && size <= beautifySize * KB) { 
			return true;
		}
		return false;
	}

	public boolean shouldBeautifyEditor(int size) {
		if (beautifyEditor && size <= beautifySize * KB) { 
			return true;
		}
		return false;
	}

	public boolean shouldBeautifyDiff(int size) {
		if (beautifyDiff && size <= beautifySize * KB) { 
			return true;
		}
		return false;
	}

	protected void readExternal(SerializationInput input) throws IOException, ClassNotFoundException {
		// Only the size is read with a fallback default; the three switches are read without one.
		beautifySize = input.readInt("beautifySize", DEFAULT_BEAUTIFY_SIZE);
		beautifyTraffic = input.readBoolean("beautifyTraffic");
		beautifyDiff = input.readBoolean("beautifyDiff");
		beautifyEditor = input.readBoolean("beautifyEditor");
	}

	protected void writeExternal(SerializationOutput output) throws IOException {
		output.writeInt(beautifySize, "beautifySize", DEFAULT_BEAUTIFY_SIZE);
		output.writeBoolean(beautifyTraffic, "beautifyTraffic");
		output.writeBoolean(beautifyDiff, "beautifyDiff");
		output.writeBoolean(beautifyEditor, "beautifyEditor");
	}
}
