package webtool.form.gui;

import webtool.form.Form;
import webtool.form.FormTest;
import webtool.site.WebItem;

/*
 * Callback interface for form test handling.
 */
public interface FormTestHandler
{
	/*
	 * Called to get form test data from the unique name associated
	 * with the WebItem/Form combination. If this name does not already exist, it is created.
	 */
	FormTest getFormTest(FormUser user, WebItem item, Form form);

	/*
	 * Called once submission of this WebItem is complete.
	 */
	void processSubmissionResult(WebItem item);
}
