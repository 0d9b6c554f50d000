/*
 * Callbacks for logging check-in, check-out and revert, and for reporting dirty status.
 */
package webtool.site;

import com.ellelia.util.DirtyStatus;

public interface SourceControlListener
{
	public void	logCheckIn();
	public void	logCheckOut();
	public void logRevert();
	public DirtyStatus getDirtyStatus();
}
