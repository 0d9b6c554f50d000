/*
 * Counts connection resets: each update call adds one, which getNumberOfResets reports.
 */
package webtool.messaging;

public class DefaultHTTPResetObserver implements HTTPTransportResetObserver{
	private int _numberOfConnectionResets = 0;
	
	public void update()
	{
		_numberOfConnectionResets++;
	}
	public int getNumberOfResets()
	{
		return _numberOfConnectionResets;
	}

}
