package webtool.serverpage;

import com.ellelia.textparser.TextNode;

/**
 * Matches a scriptlet in a server page.
 */
public class Scriptlet extends TextNode implements ServerPageConstants
{
	/**
	 * Constructor for class Scriptlet.
	 * @param buffer the buffer containing a scriptlet
	 * @param type the type of the scriptlet
	 */
	public Scriptlet(StringBuffer buffer, int type)
	{
		// The type is SCRIPTLET for "<%...%>" and "<?...?>", and EQSCRIPTLET for "<%=...%>".
		super(buffer, type);
	}
}
