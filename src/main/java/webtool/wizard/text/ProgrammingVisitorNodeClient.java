/*
 * Dispatch client that applies a rule to programming-language nodes, filtered by a TextChooser
 * built from the rule component's node types. getNode maps the incoming object to the node to work
 * on. visit walks the tree from that node with a ProgrammingVisitor and runs foreach on each node
 * the chooser accepts. directAcceptIgnoringTriggers tests only that single node.
 */
package webtool.wizard.text;

import com.ellelia.textparser.TextNode;
import com.ellelia.textparser.programming.ProgrammingVisitor;

import webtool.wizard.RuleCreator;
import webtool.wizard.VisitorNodeClient;

import wizard.rule.NodeComponent;

public class ProgrammingVisitorNodeClient extends VisitorNodeClient {
	/**
	 * Prefix of the error raised when getNode yields something other than a TextNode.
	 */
	private static final String NL_TEXT_VISITOR = "TextVisitorNodeClient.visit(";
	TextChooser chooser;
	
	public ProgrammingVisitorNodeClient( TextEnforcer enforcer, NodeComponent nc, RuleCreator ec) {
		super( nc, ec);
		chooser = new TextChooser( enforcer.parser, nc);
	}
	
	public boolean directAcceptIgnoringTriggers( Object inNode) throws InterruptedException {
		Object fetchedNode = getNode( inNode);
		if( fetchedNode instanceof TextNode) {
			TextNode node = (TextNode) fetchedNode;
			boolean ret = false;
			if( chooser.accept( node)) {
				ret = accept2( node);
			}
			return ret;
		}
		boolean ret = false;
		// A result that is not a TextNode, including null, is tested as null, which the chooser
		// accepts only when the component lists no types.
		if( chooser.accept( null)) {
			ret = accept2( null);
		}
		return ret;
	}
	
	public void visit( Object n) throws InterruptedException {
		Object obj = getNode( n);
		// A null target means there is nothing to walk, so visit ends quietly instead of throwing.
		if( obj == null) {
			return;
		}
		if( obj instanceof TextNode) {
			new ProgrammingVisitor() {
				public void accept( TextNode node) throws InterruptedException {
					if( chooser.accept( node)) {
						foreach( node);
					}
				}
			}.visit( (TextNode) obj);
		} else {
			throw new IllegalArgumentException( NL_TEXT_VISITOR + obj + ')');
		}
	}
}
