/*
 * Overrides the two factory methods to return Swing-based form-test and realm-password handlers.
 */
package webtool.site;

import webtool.form.gui.FormTestHandler;
import webtool.form.gui.SwingFormTestHandler;

public class SwingScanningToolHandlersManager extends ScanningToolHandlersManager
{
	protected FormTestHandler createFormTestHandler()
	{
		return new SwingFormTestHandler();
	}
	
	protected RealmPasswordHandler createRealmPasswordHandler()
	{
		return new SwingRealmPasswordHandler();
	}
}
