/*
 * Base for clients that test a URL taken from each node. The static getClient maps a property
 * name, case-insensitively, to the matching URL part client, casting the component to a string or
 * number component as that part needs. Accepting a node extracts its URL and checks it with the
 * logic client, then passes it to the output and set clients.
 */
package webtool.wizard;

import com.ellelia.net.PartialURL;

import wizard.rule.NodeComponent;
import wizard.rule.NumberComponent;
import wizard.rule.RuleComponent;
import wizard.rule.StringComponent;

/**	Abstract class for lookups over URL references
 *
 */

public abstract class URLClient extends ParentClient {
	private static final String NL_PROTOCOL = "protocol";
	private static final String NL_FILENAME = "filename";
	private static final String NL_HOST     = "host";
	private static final String NL_PORT     = "port";
	private static final String NL_REFERENCE = "reference";

	public static EnforcerClient getClient(String str, RuleComponent c, RuleCreator creator) {
		// Null, empty or unknown names fail with the name as the message.
		if (str == null || str.length() == 0)
			throw new IllegalArgumentException(str);
		switch (str.charAt(0)) {
			case 'P':
			case 'p':
				if (str.equalsIgnoreCase(NL_PROTOCOL))
					return new URLProtocolClient((StringComponent)c, creator);
				if (str.equalsIgnoreCase(NL_PORT))
					return new URLPortClient((NumberComponent)c, creator);
				break;
			case 'F':
			case 'f':
				if (str.equalsIgnoreCase(NL_FILENAME))
					return new URLFilenameClient((StringComponent)c, creator);
				break;
			case 'H':
			case 'h':
				if (str.equalsIgnoreCase(NL_HOST))
					return new URLHostClient((StringComponent)c, creator);
				break;
			case 'R':
			case 'r':
				if (str.equalsIgnoreCase(NL_REFERENCE))
					return new URLReferenceClient((StringComponent)c, creator);
				break;
		}
		throw new IllegalArgumentException(str);
	}

	protected boolean wantsNull;

	public URLClient(NodeComponent c, RuleCreator creator) {
      super(c, creator);
		// A type list that is present but empty makes the client test only for a missing URL.
		if (c != null && c.getTypes() != null && c.getTypes().size() == 0)
			wantsNull = true;
		else
			wantsNull = false;
      initializeEnforcers(c, this, creator);
	}

	/**	Retrieve the specific lookup from the given node.
	 *
	 *	@param node the node from which to retrieve the URL reference
	 *	@return		the URL reference from the given node
	 */

	public abstract PartialURL getURL(Object node);

	public boolean acceptIgnoringTriggers(Object node) throws InterruptedException {
		PartialURL url = getURL(node);

		// In that mode the result is just whether the URL is null, and no sub-client sees the
		// node.
		if (wantsNull) {
			if (url == null)
				return true;
			else
				return false;
		}

		if (url == null)
			return false;

		if (logicClient != null) {
			if (!logicClient.accept(url))
				return false;
		}
		// The output client's result is ignored; only the logic client can reject.
		if (outputClient != null) {
			outputClient.accept(url);
		}
		if (setClient != null) {
			setClient.add(url);
		}

		return true;
	}

	public void printDetails() {}

}
