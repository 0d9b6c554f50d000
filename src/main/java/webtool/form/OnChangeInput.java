package webtool.form;

/**
 * OnChangeInput interface to identify inputs that support handling the onchange
 * event.
 */
public interface OnChangeInput
{
	/**
	 * Returns the script in the onchange token.
	 */
	String onChange();
}
