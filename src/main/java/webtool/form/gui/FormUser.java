/*
 * Receives the skip-form and skip-all choices made in FormDialog.
 */
package webtool.form.gui;

import webtool.form.Form;

public interface FormUser
{
	void addFormToSkip (Form form);

	void setSkipAllForms();
}
