/*
 * Owner of a FormPanel, which calls submit to confirm its test.
 */
package webtool.form.gui;

public interface FormPanelContainer
{
	public void submit();
}
