/*
 * Sweeps parsed text depth first, passing each node to the target client with triggers ignored.
 * Token clients walk the node chain and descend into an enclosing node's body right after visiting
 * that node. Line clients walk the flat line chain.
 */
package webtool.wizard.text;

import com.ellelia.textparser.EnclosingNode;
import com.ellelia.textparser.LineNode;
import com.ellelia.textparser.ParsedText;
import com.ellelia.textparser.TextNode;

import webtool.wizard.EnforcerClient;
import webtool.wizard.SingleEnforcer;

public class TextDeepEnforcer extends SingleEnforcer {
	/**
	 * Fixed at construction; false only when the client is a LineNodeClient.
	 */
	boolean isText = true;	// otherwise Lines

	TextDeepEnforcer( EnforcerClient client) {
		super( client);
		if( client instanceof LineNodeClient) {
			isText = false;
		}
	}
	public void search( Object inData) throws InterruptedException {
		// ParsedText is replaced by its first node or first line, whichever matches the client
		// kind.
		if( inData instanceof ParsedText) {
			if( isText) {
				inData = ((ParsedText) inData).getNodes();
			} else {
				inData = ((ParsedText) inData).getLines();
			}
		}
		if( inData instanceof TextNode) {
			for( TextNode node = (TextNode) inData; node != null; node = node.getNext()) {
				getTarget().acceptIgnoringTriggers( node);
				if( node instanceof EnclosingNode) {
					TextNode body = ((EnclosingNode) node).getBody();
					if( body != null) {
						search( body);
					}
				}
			}
		} else {
			// Anything that is not a TextNode takes the line path, and null gives no iterations.
			for( LineNode node = (LineNode) inData; node != null; node = node.getNext()) {
				getTarget().acceptIgnoringTriggers( node);
			}
		}
	}
}
