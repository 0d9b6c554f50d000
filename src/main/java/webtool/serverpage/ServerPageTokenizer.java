package webtool.serverpage;

import com.ellelia.textparser.simple.EndToken;
import com.ellelia.textparser.simple.MatchTokenizer;
import com.ellelia.textparser.simple.StartToken;
import com.ellelia.textparser.simple.TokenMatcher;

/**
 * A matcher for a server page.
 */
public class ServerPageTokenizer extends MatchTokenizer implements ServerPageConstants
{
	ServerPageParser parser;
	StartToken open;
	EndToken end;


	/**
	 * Constructor for class ServerPageTokenizer.
	 */
	public ServerPageTokenizer(ServerPageParser parser)
	{
		super(null);
		this.parser = parser;
		TokenMatcher tm = new ContentMatcher( );
		// Every slot shares one ContentMatcher, so any token that does not start with '<' is read
		// as plain content.
		for (int element = 0 ; element < matchers.length ; element++) {
			set(element, tm);
		}
		// 60 here is the ASCII code for '<'.
		set(60, new DirectiveMatcher(parser));
	}
}
