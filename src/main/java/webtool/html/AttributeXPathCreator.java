package webtool.html;

import com.ellelia.util.StringUtil;
import com.ellelia.xml.xpath.XPathUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.traversal.NodeFilter;

/**
 * Creates an <code>XPath</code> for a <code>Node</code> using only the
 * attributes of an element node.
 */
public class AttributeXPathCreator extends XPathCreator
{
	private static final String AND_OPERATOR = " and ";
	private static final String XPATH_FORMAT = "/descendant::%s[%s]";

	private boolean _matchAnyTagName;
	private NodeFilter _nodeFilter;
	private String[] _attributes;

	/**
	 * Creates an <code>AttributeXPathCreator</code> with the specified
	 * behavior.
	 * @param matchAnyTagName <code>true</code> if the XPath should match any
	 * tag, <code>false</code> if it should match only the same tag name
	 * @param nodeFilter the <code>NodeFilter</code> which determines the types
	 * of nodes for which an XPath should be created
	 * @param attributes a <code>String</code> array containing the names of the
	 * attributes which should be used in the XPath
	 */
	public AttributeXPathCreator(boolean matchAnyTagName, NodeFilter nodeFilter,
								 String... attributes)
	{
		_matchAnyTagName = matchAnyTagName;
		_nodeFilter = nodeFilter;
		// A null filter is replaced by one that accepts every node, so shouldTryNode never has to
		// handle null.
		if (nodeFilter == null) {
			_nodeFilter = new NodeFilter() {
				public short acceptNode(Node node) {
					return NodeFilter.FILTER_ACCEPT;
				}
			};
		}
		_attributes = attributes;
	}

	/**
	 * Creates an <code>AttributeXPathCreator</code> with a default
	 * <code>NodeFilter</code> which will accept all types of nodes.
	 * @param attributes a <code>String</code> array containing the names of the
	 * attributes which should be used in the XPath
	 */
	public AttributeXPathCreator(String... attributes)
	{
		this(false, null, attributes);
	}

	// javadoc inherited
	public String createXPath(Node node)
	{
		String xpath = null;
		// Non-element nodes, and nodes the filter does not accept (skipped or rejected alike), get
		// null.
		if (node instanceof Element && shouldTryNode(node)) {
			Document document = node.getOwnerDocument();
			Element element = (Element)node;

			// With "*", the XPath matches any element that carries these attribute values, not
			// just elements with this tag.
			String tagName = (_matchAnyTagName) ? "*" : element.getTagName();
			StringBuffer criteria = new StringBuffer();
			// Attributes are tried in the given order and accumulate. Each non-blank one is ANDed
			// onto the earlier criteria, and the loop stops at the first combination that selects
			// only this node. For example, ("name", "id") tries [@name=...] and then [@name=...
			// and @id=...].
			for (int i = 0; (i < _attributes.length) && (xpath == null); i++) {
				String attribute = _attributes[i];
				String value = element.getAttribute(attribute);
				if (!StringUtil.isWhitespace(value)) {
					if (criteria.length() > 0) {
						criteria.append(AND_OPERATOR);
					}
					// Quoting here lets values containing quote characters still form a valid
					// XPath literal.
					value = XPathUtil.quoteLiteralString(value);
					criteria.append("@").append(attribute);
					criteria.append("=").append(value);
					String potentialXPath = String.format(XPATH_FORMAT, tagName, criteria.toString());
					if (isUnambiguous(document, potentialXPath, node)) {
						xpath = potentialXPath;
					}
				}
			}
		}
		return xpath;
	}

	private boolean shouldTryNode(Node node)
	{
		if (_nodeFilter.acceptNode(node) == NodeFilter.FILTER_ACCEPT) {
			return true;
		}
		return false;
	}
}
