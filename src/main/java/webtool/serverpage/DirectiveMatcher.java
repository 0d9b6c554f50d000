package webtool.serverpage;

import com.ellelia.textparser.TextNode;
import com.ellelia.textparser.simple.State;
import com.ellelia.textparser.simple.TextTokenizer;
import com.ellelia.textparser.simple.TokenMatcher;

/**
 * Matches server page tags starting with "<": "<%...%>" scriptlets,
 * expressions and directives, and for PHP pages "<?...?>" blocks.
 * Anything else is returned as plain content.
 */
public class DirectiveMatcher extends TokenMatcher implements ServerPageConstants
{
	ServerPageParser parser;
	/**
	 * pageType is the parser's processor type (ASP, JSP or SP_PHP). type is SCRIPTLET or
	 * EQSCRIPTLET.
	 */
	int pageType, index, type;


	/**
	 * Constructor for class DirectiveMatcher.
	 */
	public DirectiveMatcher(ServerPageParser parser)
	{
		this.parser = parser;
		this.pageType = parser.type;
	}


	/**
	 * Resets the matcher to a pristine state.
	 */
	@Override
	public void reset( )
	{
		super.reset( );
		index = 0;
	}


	/**
	 * Accepts character and re-runs match algorithm.
	 * @param ch the next consecutive character in the text being matched
	 * @return true if character matched
	 */
	public boolean accept(char ch)
	{
		// States 2-4 scan "<%...%>" and 5 follows its "%>". States 10-11 scan "<?...?>" and 12
		// follows its "?>". State 6 is plain content. States 5, 6 and 12 reject the next
		// character, which ends the token.
		switch (index) {
		case 0:
			index = 1;
			type = SCRIPTLET;
			break;

		case 1:
			// "<%" or, for PHP pages, "<?"
			if (ch == '%') {
				index = 2;
			} else if (ch == '?' && pageType == ServerPageParser.SP_PHP) {
				index = 10;
			} else {
				// Here the token is just '<' and one more character, and create returns it as
				// CONTENT.
				index = 6;	// Plain content
			}
			break;

		case 2:
			// Skip whitespace after "<%"
			if (!Character.isWhitespace(ch)) {
				// "<%%>" becomes an empty scriptlet, because '%' goes straight to the close check.
				if (ch == '%') {
					index = 4;
				} else if (ch == '=') {
					type = EQSCRIPTLET;
					index = 3;
				} else {
					index = 3;
				}
			}
			break;

		case 3:
			if (ch == '%') {
				index = 4;
			}
			break;

		case 4:
			if (ch == '>') {
				index = 5;
			} else if (ch != '%') {
				index = 3;
			}
			break;

		case 10:
			if (ch == '?') {
				index = 11;
			}
			break;

		case 11:
			if (ch == '>') {
				index = 12;
			} else if (ch != '?') {
				index = 10;
			}
			break;

		default:
			// If the tail of the match is false, everything is
			// already false
			return false;
		}
		buffer.append(ch);
		return true;
	}


	/**
	 * Creates a matched node
	 * @param tk the tokenizer
	 * @param state a state object for the token matching
	 * @param start the start column number of the token occurrence
	 * @return a new node containing what we just read
	 */
	public TextNode create(TextTokenizer tk, State state, int start)
	{
		state.reset( );
		// Input that ends inside an unclosed tag is returned as CONTENT.
		if (index == 5 || index == 12) {
			// Only the character right after the opener is checked: "<%@" is a directive but "<%
			// @" is a scriptlet. "<?@" in PHP pages is also a directive, and other PHP blocks stay
			// SCRIPTLET.
			if (buffer.charAt(2) == '@') {
				return new Directive(buffer);
			} else {
				return new Scriptlet(buffer, type);
			}
		}
		return new TextNode(buffer, CONTENT);
	}
}
