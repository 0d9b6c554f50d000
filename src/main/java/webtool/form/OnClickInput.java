package webtool.form;

/**
 * OnClickInput interface to identify inputs that support handling the onClick
 * events.
 */
public interface OnClickInput
{
	/**
	 * Returns value of onClick token.
	 */
	String onClick();
}
