/*
 * Decides which parsed tokens a rule applies to, using a table indexed by token type. The
 * constructor flattens the component's node types, expanding groups into their leaves, and marks
 * each leaf's token types. accept then answers with one array read.
 */
package webtool.wizard.text;

import com.ellelia.textparser.TextNode;
import com.ellelia.textparser.TextParser;
import com.ellelia.textparser.programming.ProgrammingConstants;

import java.util.Enumeration;

import wizard.node.AnyNode;
import wizard.node.GroupNode;
import wizard.rule.NodeComponent;

public class TextChooser implements ProgrammingConstants {
	private static final String NL_BOOLEAN_CONSTANT = "boolean constant";
	private static final String NL_VARIABLE = "variable";
	/**
	 * One flag per parser token type; true means nodes of that type match.
	 */
	private boolean[] accept;
	/**
	 * Count of leaf types seen; zero means the component named no types at all.
	 */
	private int bits;
	
	/**
	 * Recurses through groups so only leaves set flags and count toward bits. For example, a group
	 * holding "variable" and "boolean constant" adds 2 to bits and sets up to eight flags.
	 */
	private void setBits( TextParser parser, AnyNode node) {
		if( node instanceof GroupNode) {
			Enumeration enumr = ((GroupNode) node).getChildren();
			while( enumr.hasMoreElements()) {
				setBits( parser, (AnyNode) enumr.nextElement());
			}
			return;
		}
		bits++;
		String name = node.getName();
		// Some names stand for several token types at once.
		if( name.equalsIgnoreCase( NL_BOOLEAN_CONSTANT)) {
			accept[ T_TRUE] = true;
			accept[ T_FALSE] = true;
		} else if( name.equalsIgnoreCase( NL_VARIABLE)) {
			accept[ T_IDENTIFIER] = true;
			accept[ T_ME] = true;
			accept[ T_GLOBAL] = true;
			accept[ T_PARAMETER] = true;
			accept[ T_LOCAL] = true;
			accept[ T_MEMBER] = true;
		} else {
			// Any other name is mapped to a token index through the parser's lookup.
			accept[ parser.lookup( name)] = true;
		}
	}
	/**
	 * With no types, only a null node matches. With types, null never matches, and a node matches
	 * when the flag for its type is set.
	 */
	public boolean accept( TextNode node) {
		if( bits == 0) {
			if( node != null) {
				return false;
			}
			return true;
		}
		if( node == null) {
			return false;
		}
		return accept[ node.getType()];
	}
	/**
	 * The no-argument form leaves the table unset. accept still works on it because, with bits at
	 * zero, it never reads the table.
	 */
	TextChooser() {}
	TextChooser( TextParser parser, NodeComponent nc) {
		this.accept = new boolean[ parser.getNumTokens()];
		Enumeration enumr = nc.getTypes().elements();
		while( enumr.hasMoreElements()) {
			setBits( parser, (AnyNode) enumr.nextElement());
		}
	}
}
