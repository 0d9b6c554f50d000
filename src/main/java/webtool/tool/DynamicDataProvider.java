/*
 * Supplies a Reader over data produced for a given batch context.
 */
package webtool.tool;

import com.ellelia.tool.BatchContext;

import java.io.IOException;
import java.io.Reader;

public interface DynamicDataProvider {
	public Reader getReader( BatchContext bc ) throws IOException;
}
