package webtool.html;

import com.ellelia.xml.NodeListUtil;

import java.util.HashMap;
import java.util.Map;

import javax.xml.transform.TransformerException;

import org.apache.xpath.XPathAPI;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * <code>CachingXPathEvaluator</code> provides a more efficient means of
 * evaluating an <code>XPath</code> for a given context node than simply
 * calling {@link XPathAPI#selectNodeList}. Each time an <code>XPath</code>
 * is evaluated, it is stored, and subsequent evaluations of the same
 * <code>XPath</code> against the same context node return the stored
 * <code>NodeList</code>.
 */
public class CachingXPathEvaluator
{
	/**
	 * Entries are never removed, so every cached context node and result stays referenced for as
	 * long as this evaluator lives.
	 */
	private final Map<EvaluationInput, NodeList> _results = new HashMap<EvaluationInput, NodeList>();

	/**
	 * Evaluates the specified <code>XPath</code> for the specified context
	 * node.
	 * @param contextNode the context node
	 * @param xpath the <code>XPath</code>
	 * @return the <code>NodeList</code> which is the result of evaluating
	 * the <code>XPath</code>, or <code>null</code> if evaluation failed
	 */
	public NodeList evaluate(Node contextNode, String xpath)
	{
		// Both arguments must be non-null, because hashCode dereferences them during the cache
		// lookup.
		EvaluationInput input = new EvaluationInput(contextNode, xpath);
		NodeList result = findCachedResult(input);
		// Failed evaluations are not cached: the same failing XPath is run and logged again on
		// every call, and null is returned each time.
		if (result == null) {
			try {
				result = XPathAPI.selectNodeList(contextNode, xpath);
				// Later calls with the same node and XPath return this NodeList without running
				// the XPath again, so changes made to the document afterwards are not picked up.
				cacheResult(input, result);
			} catch (TransformerException e) {
				Logger.getLogger().debug("Error evaluating xpath " + xpath + ": " + e.toString());
			}
		}
		return result;
	}

	private NodeList findCachedResult(EvaluationInput input)
	{
		return _results.get(input);
	}

	private void cacheResult(EvaluationInput input, NodeList result)
	{
		_results.put(input, result);
	}

	/**
	 * Checks whether the specified <code>XPath</code> is unambiguous, i.e.
	 * whether evaluating it against the context node yields exactly the
	 * expected node.
	 * @param contextNode the context <code>Node</code> for evaluating the
	 * <code>XPath</code>
	 * @param xpath the <code>XPath</code>
	 * @param expectedNode the <code>Node</code> to which the <code>XPath</code>
	 * should unambiguously refer
	 * @return <code>true</code> if the specified <code>XPath</code> is
	 * unambiguous, <code>false</code> otherwise
	 */
	public boolean isUnambiguous(Node contextNode, String xpath, Node expectedNode)
	{
	   NodeList result = evaluate(contextNode, xpath);
	   return NodeListUtil.contentEquals(result, new Node[] { expectedNode });
	}

	/**
	 * <code>EvaluationInput</code> encapsulates the inputs for an
	 * <code>XPath</code> evaluation.
	 */
	private static class EvaluationInput
	{
		/**
		 * Set only in the constructor. Since instances are map keys, these must not change
		 * afterwards.
		 */
		private Node _contextNode;
		private String _xpath;

		private static final String TO_STRING_FORMAT = "(%s, %s)";

		/**
		 * Creates an <code>EvaluationInput</code> with the specified context
		 * node and <code>XPath</code> expression.
		 *
		 * @param contextNode the context node
		 * @param xpath the <code>XPath</code> expression
		 */
		public EvaluationInput(Node contextNode, String xpath) {
			_contextNode = contextNode;
			_xpath = xpath;
		}

		/**
		 * Compares this <code>EvaluationInput</code> against the specified
		 * <code>Object</code> for equality. The <code>Object</code> is equal to
		 * this <code>EvaluationInput</code> if and only if it is an instance of
		 * <code>EvaluationInput</code> and has the same context node and
		 * <code>XPath</code> expression.
		 *
		 * @param obj the <code>Object</code> to compare with this
		 * <code>EvaluationInput</code>
		 * @return <code>true</code> if the specified <code>Object</code> is
		 * equal to this <code>EvaluationInput</code>, <code>false</code>
		 * otherwise
		 */
		public boolean equals(Object obj) {
			boolean result = false;
			if (obj instanceof EvaluationInput) {
				EvaluationInput input = (EvaluationInput)obj;
				// the context node is compared by identity, not by content
				result = _contextNode.isSameNode(input._contextNode) && _xpath.equals(input._xpath);
			}
			return result;
		}

		/**
		 * Returns the hash code of this <code>EvaluationInput</code>.
		 *
		 * @return the hash code of this <code>EvaluationInput</code>
		 */
		public int hashCode() {
			// Combines the same two fields that equals compares.
			return _contextNode.hashCode() + _xpath.hashCode();
		}

		/**
		 * Returns a <code>String</code> representation of this
		 * <code>EvaluationInput</code>.
		 *
		 * @return a <code>String</code> representation of this
		 * <code>EvaluationInput</code>
		 */
		public String toString() {
			 return String.format(TO_STRING_FORMAT, _contextNode.toString(), _xpath);
		}
	}
}
