package webtool.serverpage;

import com.ellelia.textparser.ParsedText;
import com.ellelia.textparser.TextParser;
import com.ellelia.textparser.TextParserException;

import java.io.IOException;
import java.io.Reader;

import webtool.app.WebtoolConstants;

/**
 * A text parser for ASP, JSP and PHP server pages.
 */
public class ServerPageTextParser extends TextParser
{
	private static final String ASP_NAME = "ASP";
	private static final String JSP_NAME = "JSP";
	private static final String PHP_NAME = "PHP";

	ServerPageParser parser;


	/**
	 * Create server page text parser.
	 * @param lang the serverpage language
	 */
	public ServerPageTextParser(String lang)
	{
		// The names are matched exactly and case-sensitively. Any other name throws
		// IllegalArgumentException, and a null name throws NullPointerException.
		if (lang.equals(ASP_NAME)) {
			parser = new ServerPageParser(ServerPageParser.ASP);
		} else if (lang.equals(JSP_NAME)) {
			parser = new ServerPageParser(ServerPageParser.JSP);
		} else if (lang.equals(PHP_NAME)) {
			parser = new ServerPageParser(ServerPageParser.SP_PHP);
		} else {
			throw new IllegalArgumentException(lang);
		}
	}


	/**
	 * Parse correctly.
	 * @param reader character input stream
	 * @param filename file name or pseudonym
	 * @return parse tree
	 *
	 * @throws IOException if an I/O error occurs during the reading of text
	 * @throws TextParserException if a parsing error occurred during
	 *             a read operation
	 */
	@Override
	public ParsedText parse(Reader reader, String filename)
	    throws IOException, TextParserException
	{
		// The result is the raw tree of delimiters and parsed code, with page content dropped. It
		// is null for an unknown language.
		return parser.createRaw(reader, filename);
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public int lookup(String token)
	{
		// This parser has no named tokens, so every lookup throws.
		throw new IllegalArgumentException(WebtoolConstants
		                                   .get("unrecognized.token.compound", token));
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getNumTokens( )
	{
		return 205;
	}
}
