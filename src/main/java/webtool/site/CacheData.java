/*
 * Holds one HTMLData in an HTMLDataCache built over WebSite.htmlCache, and getHTML, setHTML and
 * clearHTML all pass the same arguments 0 and 0L. It reports itself as transient, and both
 * serialization methods throw IOException, so its content lives only in memory.
 */
package webtool.site;

import com.ellelia.html.HTMLData;
import com.ellelia.html.HTMLDataCache;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;

import java.io.IOException;

/**
 * This class is used to store a {@link HTMLDataCache} as auxiliary data.
 *
 * @see HTMLDataCache
 */

public class CacheData implements AuxData {
	
	HTMLDataCache cache = new HTMLDataCache(WebSite.htmlCache, 0);
	
	public void writeExternal(SerializationOutput out, boolean isCache) throws IOException {
		throw new IOException();
	}
   
	public int readExternal(SerializationInput in, boolean isCache) throws IOException, ClassNotFoundException {
		throw new IOException();
  	}

	public AuxData load(SerializationInput in, boolean isCache) throws IOException, ClassNotFoundException {
		return null;
	}

	public boolean isTransient() {
		return true;
	}
	
	public HTMLData getHTML() {
		return cache.getHTML(0, 0L);
	}
	
	public void clearHTML() {
		cache.clearHTML();
	}
	
	public void setHTML(HTMLData data) {
		cache.setHTML(data, 0, 0L);
	}
}
