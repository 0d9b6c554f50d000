/*
 * Callback taking a ToolUsable and a Tool; processing may throw InterruptedException.
 */
package webtool.tool;

import com.ellelia.tool.Tool;
import com.ellelia.tool.ToolUsable;

public interface ResourceCreationListener
{
	public void processResource( ToolUsable toolUsable, Tool tool ) throws InterruptedException;
}
