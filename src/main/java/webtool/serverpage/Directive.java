package webtool.serverpage;

import com.ellelia.textparser.TextNode;

/**
 * Matches a directive in a server page.
 */
public class Directive extends TextNode implements ServerPageConstants
{
	/**
	 * Constructor for class Directive.
	 * @param buffer the buffer containing the matched text
	 */
	public Directive(StringBuffer buffer)
	{
		// The buffer keeps the whole tag, delimiters included. The parser later reads its first
		// three characters.
		super(buffer, DIRECTIVE);
	}
}
