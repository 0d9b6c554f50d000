/*
 * Supplies a File chosen for a given error-output batch context.
 */
package webtool.tool;

import java.io.File;

public interface DynamicFileProvider {
	public File getFile( ErrorOutputBatchContext bc );
}
