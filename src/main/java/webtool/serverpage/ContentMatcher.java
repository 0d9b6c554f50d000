package webtool.serverpage;

import com.ellelia.textparser.TextNode;
import com.ellelia.textparser.simple.State;
import com.ellelia.textparser.simple.TextTokenizer;
import com.ellelia.textparser.simple.TokenMatcher;

/**
 * Matches the plain text in a server page.
 */
public class ContentMatcher extends TokenMatcher implements ServerPageConstants
{
	/**
	 * Match state: 0 before the first character, 1 inside plain text. No other value is ever set,
	 * so the default branch rejects only after a reset is skipped.
	 */
	int index;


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
		// The first character is accepted whatever it is. Only later characters are checked, and a
		// '<' ends the run of text.
		switch (index) {
		case 0:
			index = 1;
			break;

		case 1:
			// Stop on the next tag
			if (ch == '<') {
				return false;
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
		// The state is reset before the node is built, so the next token starts clean.
		state.reset( );
		return new TextNode(buffer, CONTENT);
	}
}
