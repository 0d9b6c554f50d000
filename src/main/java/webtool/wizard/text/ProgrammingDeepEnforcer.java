/*
 * Hands each node the programming visitor reaches to the target client, with triggers ignored. The
 * visitor, not a next/body loop, sets the order and depth of the walk.
 */
package webtool.wizard.text;

import com.ellelia.textparser.ParsedText;
import com.ellelia.textparser.TextNode;
import com.ellelia.textparser.programming.ProgrammingVisitor;
import com.ellelia.util.Util;

import webtool.wizard.EnforcerClient;
import webtool.wizard.SingleEnforcer;

public class ProgrammingDeepEnforcer extends SingleEnforcer {
	ProgrammingDeepEnforcer( EnforcerClient client) {
		super( client);
	}
	public void search( Object inData) throws InterruptedException {
		// A ParsedText is replaced by its first node so the test below sees a TextNode. Null input
		// passes both checks and does nothing, and any other type is rejected.
		if( inData instanceof ParsedText) {
			inData = ((ParsedText) inData).getNodes();
		}
		if( inData instanceof TextNode) {
			new ProgrammingVisitor() {
				public void accept(TextNode node) throws InterruptedException {
					getTarget().acceptIgnoringTriggers( node);
				}
			}.visit( (TextNode) inData);
		} else if( inData != null) {
			throw new IllegalArgumentException( Util.debugString( inData));
		}
	}
}
