package webtool.serverpage;

import com.ellelia.app.App;
import com.ellelia.preferences.PreferencesDependentUtil;
import com.ellelia.textparser.ActualLineNode;
import com.ellelia.textparser.EnclosingNode;
import com.ellelia.textparser.LineNode;
import com.ellelia.textparser.ParsedText;
import com.ellelia.textparser.TextNode;
import com.ellelia.textparser.TextParserException;
import com.ellelia.textparser.programming.ProgrammingConstants;
import com.ellelia.textparser.programming.ProgrammingParser;
import com.ellelia.textparser.programming.ProgrammingReconstructor;
import com.ellelia.textparser.programming.ProgrammingTokenizer;
import com.ellelia.textparser.programming.ProgrammingVisitor;
import com.ellelia.textparser.programming.ResolutionFailedUserInfoException;
import com.ellelia.textparser.simple.SimpleTextParser;
import com.ellelia.util.AppLogger;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;

import webtool.mime.MIMEType;

/**
 * An ASP or JSP parser that creates a parse tree.
 */
public class ServerPageParser implements ServerPageConstants, ProgrammingConstants
{
	private static final String VBSCRIPT_NAME = "VBScript";
	private static final String JAVA_NAME = "Java";
	private static final String PHP_NAME = "PHP";
	private static final String RESPONSE_WRITE_PREFIX = "response.write(\"";
	private static final String UNEXPECTED_TYPE_PREFIX = "Unexpected type: ";
	private static final String RESPONSE_NAME = "response";
	private static final String WRITE_NAME = "write";
	private static final String RESOLUTION_FAILED_MESSAGE =
	    "Resolution failed";
	private static final String PARSED_FRAGMENT_MESSAGE =
	    "Parsed fragment:";
	private static final String JSP_EXTENSION = ".jsp";
	private static final String PHP_EXTENSION = ".php";
	private static final String PARSE_FAILED_MESSAGE = "Parse failed";
	private static final String PARSED_DOCUMENT_MESSAGE = "Parsed document:";
	private static final String FULL_OPTION = "-full";
	private static final String RECONSTRUCT_OPTION = "-r";

	/** processor type */
	public final static int ASP = 0;
	/** processor type */
	public final static int JSP = 1;
	/** processor type */
	public final static int SP_PHP = 2;

	/** language type */
	public final static int VBSCRIPT = 0;
	/** language type */
	public final static int JSCRIPT = 1;
	/** language type */
	public final static int JAVA = 2;
	/** language type */
	public final static int LANG_PHP = 3;

	/** Spew out parsed output if true. */
	public static boolean spew = true;
	/** Parse the whole document instead of single scriptlets if true. */
	public static boolean full = false;

	/** reconstruct flag */
	public static boolean reconstruct = false;

	/**
	 * type is the processor type (ASP, JSP, SP_PHP). lang is the language type derived from it in
	 * the constructor.
	 */
	int type;
	int lang;

	/**
	 * Parser for server pages.
	 * @param type the type of server page, ASP or JSP
	 */
	public ServerPageParser(int type)
	{
		this.type = type;
		switch (type) {
		case ASP:
			lang = VBSCRIPT;
			break;

		case JSP:
			lang = JAVA;
			break;

		case SP_PHP:
			lang = LANG_PHP;
			break;
		// For an unknown type, lang stays 0, which equals VBSCRIPT.
		default:
			break;
		}
	}

	/**
	 * Creates the parse tree for a server page.
	 * This function takes a source file and turns it into a chain of
	 * delimiter nodes and the parsed scriptlet fragments.
	 * @param reader a reader for the server page
	 * @param filename the name of the server page file
	 * @return the completed parse tree
	 * @throws IOException if an I/O error occurs while reading parser files
	 * @throws TextParserException if a parsing error of input file data occurs
	 * @see ParsedText
	 * @see LineNode
	 * @see EnclosingNode
	 * @see Scriptlet
	 */
	public ParsedText createRaw(Reader reader, String filename)
	    throws IOException, TextParserException
	{
		ServerPageTokenizer tk = new ServerPageTokenizer(this);
		SimpleTextParser tp = new SimpleTextParser(tk);
		tp.setLineBreaks(false);
		// The tokenizer and text parser refer to each other, so this link must be set before
		// parsing.
		tk.setParser(tp);

		ParsedText parsed = tp.parse(reader, filename);

		// Process each node
		ProgrammingParser fragmentParser;
		// This is the only path that builds a fragment parser for PHP. createData and visit return
		// null or false for PHP pages.
		switch (lang) {
		case VBSCRIPT:
			fragmentParser = ProgrammingTokenizer.createParser(
			                     VBSCRIPT_NAME);
			break;

		case JAVA:
			fragmentParser = ProgrammingTokenizer.createParser(
			                     JAVA_NAME);
			break;

		case LANG_PHP:
			fragmentParser = ProgrammingTokenizer.createParser(
			                     PHP_NAME);
			break;

		default:
			return null;
		}
		TextNode top = null, fragTop, last = null, next;
		for (TextNode n = parsed.getNodes( );
		     n != null;
		     n = n.getNext( )) {
			int l = n.getLine( ), c = n.getStartColumn( );
			switch (n.getType( )) {
			case CONTENT:
			// CONTENT and INCLUDE nodes produce nothing, so the raw tree holds only tag delimiters
			// and parsed code.
			case INCLUDE:	// Skip for now...
				break;

			case SCRIPTLET:
			case EQSCRIPTLET:
				String text = n.toString( );
				next = null;
				switch (n.getType( )) {
				case SCRIPTLET:
					// Strip off delimiters and parse.
					last = new TextNode(text.substring(0, 2),
					                    60);
					LineNode ln = new ActualLineNode(l);
					last.setOffsets(ln, c, ln, c+1);
					if (top == null) {
						top = last;
					} else {
						top.chainon(last);
					}
					// The end node is computed from the unstripped text, because createASPEnd
					// counts through the whole tag from its opening column.
					next = createASPEnd(l, c, text);
					// For "<% x %>" this leaves " x ".
					text = text.substring(2, text.length( )-2);
					fragmentParser.setStartingPosition(l, c+1);
					break;

				case EQSCRIPTLET:
					// The matcher sets EQSCRIPTLET only after whitespace and then '=', so this
					// loop always finds it. For "<%  =x%>" at column 10, index stops at 4, c ends
					// at 14 (the '=' column), and the fragment is "x".
					int index = 2;
					// Skip leading whitespace.
					int save = l;	// For opening "<%"
					int oc = c; c += 2;
					while (text.charAt(index) != '=') {
						c++;
						if (text.charAt(index) == '\n') {
							l++;
							c = 1;
							if (text.charAt(index+1) == '\r') {
								index++;
							}
						} else if (text.charAt(index) == '\r') {
							l++;
							c = 1;
							if (text.charAt(index+1) == '\n') {
								index++;
							}
						}
						index++;
					}
					// Return a Node for the <%=.
					last = new TextNode(text.substring(0, index+1),
					                    60);
					LineNode sln = new ActualLineNode(save),
					    eln;
					if (save == l) {
						eln = sln;
					} else {
						eln = new ActualLineNode(l);
					}
					last.setOffsets(sln, oc, eln, c);
					if (top == null) {
						top = last;
					} else {
						top.chainon(last);
					}
					next = createASPEnd(save, oc, text);
					text = text.substring(index+1,
					                      text.length( )-2);
					fragmentParser.setStartingPosition(l, c);
					break;

				default:
					break;
				}
				// Parse and chain the result in.
				ParsedText fragment = fragmentParser.parse(text);
				fragTop = fragment.getNodes( );
				if (top == null) {
					top = fragTop;
				} else {
					top.chainon(fragTop);
				}

				// Return a Node for the %>.
				if (next != null) {
					top.chainon(next);
				}
				break;

			case DIRECTIVE:
				// Only the delimiters are kept.
				text = n.toString( );
				// Only the three-character opener and the closing node are kept. The directive
				// body is dropped.
				last = new TextNode(text.substring(0, 3),
				                    60);
				LineNode ln = new ActualLineNode(l);
				last.setOffsets(ln, c, ln, c+2);
				if (top == null) {
					top = last;
				} else {
					top.chainon(last);
				}
				next = createASPEnd(l, c, text);
				top.chainon(next);
				break;

			default:
				AppLogger.firewall(UNEXPECTED_TYPE_PREFIX
				                   + n.getType( ));
				break;
			}
		}

		// An empty page, or one with only content, gives a tree whose first node is null.
		return new ParsedText(top, null);
	}

	/**
	 * Creates the parse tree for a server page.
	 * This function takes a source file and turns it into a normalized
	 * representation where a bunch of OUTPUTTEXT are turned into
	 * <code>response.write(...)</code> method calls and all of the scriptlet
	 * segments are split out as CODE statements to their own.
	 * @param reader a reader for the server page
	 * @param filename the name of the server page file
	 * @return the completed parse tree
	 * @throws IOException if an I/O error occurs while reading parser files
	 * @throws TextParserException if a parsing error of input file data occurs
	 */
	public ParsedText createData(Reader reader, String filename)
	    throws IOException, TextParserException
	{
		ServerPageTokenizer tk = new ServerPageTokenizer(this);
		SimpleTextParser tp = new SimpleTextParser(tk);
		tp.setLineBreaks(false);
		tk.setParser(tp);

		ParsedText parsed = tp.parse(reader, filename);

		// Process each node
		ProgrammingParser fragmentParser;
		// PHP and unknown languages return null here.
		switch (lang) {
		case VBSCRIPT:
			fragmentParser = ProgrammingTokenizer.createParser(
			                     VBSCRIPT_NAME);
			break;

		case JAVA:
			fragmentParser = ProgrammingTokenizer.createParser(
			                     JAVA_NAME);
			break;

		default:
			return null;
		}
		TextNode top = null, fragTop;
		for (TextNode n = parsed.getNodes( );
		     n != null;
		     n = n.getNext( )) {
			int l = n.getLine( ), c = n.getStartColumn( );
			switch (n.getType( )) {
			case CONTENT:
				StringBuffer text = new StringBuffer(n.toString( ));
				// Adjacent CONTENT nodes are merged so that one run of text becomes a single
				// response.write call.
				while (n.getNext( ) != null && n.getNext( ).getType( )
				       == CONTENT) {
					n = n.getNext( );
					text.append(n.toString( ));
				}
				// Now turn it into a response.write.
				ParsedText fragment = fragmentParser
				                      .parse(RESPONSE_WRITE_PREFIX
				                             + escapeString(text.toString( ))
				                             + "\")\n");
				fragTop = fragment.getNodes( );
				if (top == null) {
					top = fragTop;
				} else {
					top.chainon(fragTop);
				}
				break;

			case INCLUDE:
			case DIRECTIVE:	// Skip for now...
				break;

			case SCRIPTLET:
			case EQSCRIPTLET:
				String txt = n.toString( );
				switch (n.getType( )) {
				case SCRIPTLET:
					// Strip off delimiters and parse.
					txt = txt.substring(2, txt.length( )-2) + "\n";
					fragmentParser.setStartingPosition(l, c+1);
					break;

				case EQSCRIPTLET:
					int index = 2;
					// Skip leading whitespace.
					c += 2;
					while (txt.charAt(index) != '=') {
						c++;
						if (txt.charAt(index) == '\n') {
							l++;
							c = 1;
							if (txt.charAt(index+1) == '\r') {
								index++;
							}
						} else if (txt.charAt(index) == '\r') {
							l++;
							c = 1;
							if (txt.charAt(index+1) == '\n') {
								index++;
							}
						}
						index++;
					}
					txt = txt.substring(index+1,
					                    txt.length( )-2);
					fragmentParser.setStartingPosition(l, c);
					break;

				default:
					break;
				}
				// Parse and chain the result in.
				fragment = fragmentParser.parse(txt);
				fragTop = fragment.getNodes( );
				// Output expressions are wrapped as nodes rather than text, which keeps the
				// expression's own parsed positions.
				if (n.getType( ) == EQSCRIPTLET) {
					// We need to surround this with response.write.
					TextNode resp = new TextNode(RESPONSE_NAME, 14),
					    dot = new TextNode(".", 64),
					    write = new TextNode(WRITE_NAME, 14),
					    args = new EnclosingNode("(", 66);
					args.setBody(fragTop);
					resp.setNext(dot);
					dot.setNext(write);
					write.setNext(args);
					args.setNext(new TextNode("\n", 153));
					fragTop = resp;
				}
				if (top == null) {
					top = fragTop;
				} else {
					top.chainon(fragTop);
				}
				break;

			default:
				AppLogger.firewall(UNEXPECTED_TYPE_PREFIX
				                   + n.getType( ));
				break;
			}
		}

		ParsedText result = null;
		// Null is returned when resolution fails or throws ResolutionFailedUserInfoException.
		// Other exceptions propagate to the caller.
		try {
			result = new ParsedText(top, null);
			if (!fragmentParser.resolve(result, true)) {
				result = null;
			}
		} catch (ResolutionFailedUserInfoException uie) {
			result = null;
			AppLogger.logException(uie);
		}
		return result;
	}

	/**
	 * Parser for server pages.
	 * Splits the server page file into content, scriptlet and directive
	 * nodes.
	 *
	 * @param file the server page file which needs parsing
	 * @return the parse tree of the parsed server page file
	 * @throws IOException if an I/O error occurs while reading parser files
	 * @throws TextParserException if a parsing error of input file data occurs
	 * @see ParsedText
	 * @see LineNode
	 * @see EnclosingNode
	 * @see Scriptlet
	 */
	public ParsedText parse(File file)
	    throws IOException, TextParserException
	{
		// Only the page tokens are returned, with no fragment parsing. The file is read in the
		// preferences encoding.
		ServerPageTokenizer tk = new ServerPageTokenizer(this);
		SimpleTextParser tp = new SimpleTextParser(tk);
		tp.setLineBreaks(false);
		tk.setParser(tp);

		ParsedText tree = tp.parse(file, PreferencesDependentUtil
		                           .getPreferencesEncoding(false));

		return tree;
	}

	/**
	 * Take the parsed scriptlet and parse it as VBScript or Java,
	 * output the CST and errors for it.
	 * @param node a scriptlet node (or an output expression)
	 * @return true if parsed file, false otherwise
	 * @throws InterruptedException if the pass get cancelled
	 * @see Scriptlet
	 */
	boolean visit(Scriptlet node)
	    throws InterruptedException
	{
		// The result is true only when the fragment both parses and resolves. Failures are printed
		// to the console, not thrown.
		boolean ret = false;

		ProgrammingParser fragmentParser;
		switch (lang) {
		case VBSCRIPT:
			fragmentParser = ProgrammingTokenizer.createParser(
			                     VBSCRIPT_NAME);
			break;

		case JAVA:
			fragmentParser = ProgrammingTokenizer.createParser(
			                     JAVA_NAME);
			break;

		default:
			return false;
		}

		int l = node.getLine( ), c = node.getStartColumn( );
		String text = node.toString( );
		switch (node.getType( )) {
		case SCRIPTLET:
			// Strip off delimiters and parse.
			text = text.substring(2, text.length( )-2);
			fragmentParser.setStartingPosition(l, c+1);
			break;

		case EQSCRIPTLET:
			int index = 2;
			// Skip leading whitespace.
			c += 2;
			while (text.charAt(index) != '=') {
				c++;
				if (text.charAt(index) == '\n') {
					l++;
					c = 1;
					if (text.charAt(index+1) == '\r') {
						index++;
					}
				} else if (text.charAt(index) == '\r') {
					l++;
					c = 1;
					if (text.charAt(index+1) == '\n') {
						index++;
					}
				}
				index++;
			}
			text = text.substring(index+1, text.length( )-2);
			fragmentParser.setStartingPosition(l, c);
			break;

		default:
			break;
		}

		try {
			ParsedText tree = fragmentParser.parse(text);
			// Now try to resolve references.
			try {
				if (!fragmentParser.resolve(tree, false)) {
					System.out.println(RESOLUTION_FAILED_MESSAGE);
				} else {
					ret = true;
					if (reconstruct) {
						ProgrammingReconstructor pr = new ProgrammingReconstructor(fragmentParser);
						pr.reconstruct(System.out, tree);
					} else {
						if (spew) {
							System.out.println(PARSED_FRAGMENT_MESSAGE);
							ProgrammingVisitor v = new ProgrammingVisitor( );
							v.visit(tree);
						}
					}
				}
			} catch (ResolutionFailedUserInfoException uie) {
				uie.printStackTrace( );
			}
		} catch (IOException e) {
			e.printStackTrace( );
		} catch (TextParserException e) {
			e.printStackTrace( );
		}

		return ret;
	}

	/**
	 * Returns the type of the scripting language of the server page.
	 * We always assume the scripts in server pages to be the same language.
	 * That is, ASP is assumed to be VBScript and JSP to be Java within the
	 * scriptlet tags.
	 * @return the type of the scripting language. For an unknown type, an
	 *         unknown type is returned.
	 */
	public MIMEType getCurrentLanguage( )
	{
		// The constructor never sets JSCRIPT. A PHP page gets CONTENT_UNKNOWN.
		switch (lang) {
		case VBSCRIPT:
			return MIMEType.TEXT_VBSCRIPT;

		case JSCRIPT:
			return MIMEType.TEXT_JAVASCRIPT;

		case JAVA:
			return MIMEType.TEXT_JAVA;

		default:
			break;
		}

		return MIMEType.CONTENT_UNKNOWN;
	}

	/**
	 * VBScript doubles each quote, so a"b becomes a""b. The text comes back unchanged when it has
	 * no quote or the language is not VBScript.
	 */
	String escapeString(String text)
	{
		switch (lang) {
		case VBSCRIPT:
			if (text.indexOf('\"') < 0) {
				return text;
			}
			StringBuffer sb = new StringBuffer( );
			for (int c = 0 ; c < text.length( ) ; c++) {
				char ch = text.charAt(c);
				if (ch == '\"') {
					sb.append('\"');
				}
				sb.append(ch);
			}
			text = sb.toString( );
			break;

		default:
			break;
		}

		return text;
	}

	/**
	 * Walks the tag up to its last two characters to find the column of the closing delimiter. For
	 * "<%x%>" at column 5 the node spans columns 8-9. The node text is always "%>".
	 */
	TextNode createASPEnd(int l, int c, String text)
	{
		int len = text.length( ) - 2;
		for (int i = 0 ; i < len ; i++) {
			switch (text.charAt(i)) {
			case '\n':
				l++;
				c = 1;
				// i+1 stays in range because the loop stops two characters before the end.
				if (text.charAt(i+1) == '\r') {
					i++;
				}
				break;

			case '\r':
				l++;
				c = 1;
				if (text.charAt(i+1) == '\n') {
					i++;
				}
				break;

			default:
				c++;
				break;
			}
		}
		TextNode result = new TextNode("%>", 60);
		LineNode sln = new ActualLineNode(l);
		result.setOffsets(sln, c, sln, c+1);
		return result;
	}

	/** Scan recursively. */
	public static void scan(File file)
	{
		if (file.isDirectory( )) {
			// spew is static, so once a directory is scanned it stays off for the rest of the run.
			spew = false;
			File[] list = file.listFiles( );
			if (list == null) {
				return;
			}
			for (int c = 0 ; c < list.length ; c++) {
				scan(list[c]);
			}
		} else {
			// Parse a file, spewing it if there are not any problems.
			System.out.println(file);
			Reader reader = null;
			try {
				ServerPageParser parser;
				// The extension picks the processor: .jsp gives JSP, .php gives PHP, and anything
				// else gives ASP.
				if (file.getName( ).endsWith(JSP_EXTENSION)) {
					parser = new ServerPageParser(JSP);
				} else if (file.getName( ).endsWith(PHP_EXTENSION)) {
					parser = new ServerPageParser(SP_PHP);
				} else {
					parser = new ServerPageParser(ASP);
				}
				if (!full) {
					ParsedText tree = parser.parse(file);
					for (TextNode node = tree.getNodes( );
					     node != null;
					     node = node.getNext( )) {
						if (node instanceof Scriptlet) {
							parser.visit((Scriptlet)node);
						}
					}
				} else {
					// Unlike parse(File), this reader uses the platform default charset.
					reader = new FileReader(file);
					ParsedText tree = parser.createData(reader, file.getName( ));
					if (tree == null) {
						System.out.println(PARSE_FAILED_MESSAGE);
					} else if (reconstruct) {
						ProgrammingParser tp = null;
						switch (parser.lang) {
						case VBSCRIPT:
							tp = ProgrammingTokenizer.createParser("VBScript");
							break;

						case JAVA:
							tp = ProgrammingTokenizer.createParser("Java");
							break;

						default:
							break;
						}
						if (tp != null) {
							ProgrammingReconstructor pr = new ProgrammingReconstructor(tp);
							pr.reconstruct(System.out, tree);
						}
					} else if (spew) {
						System.out.println(PARSED_DOCUMENT_MESSAGE);
						ProgrammingVisitor v = new ProgrammingVisitor( );
						v.visit(tree);
					}
				}
			} catch (Exception ex) {
				// Each file's errors are logged so that a recursive scan continues with the next
				// file.
				AppLogger.logException(ex);
			} finally {
				if (reader != null) {
					try {
						reader.close( );
					} catch (IOException e) {
						AppLogger.logException(e);
					}
				}
			}
		}
	}

	/** Run me. */
	public static void main(String[] args)
	{
		App.loggingExceptions = true;
		// Options apply only to paths that follow them, because each path is scanned as soon as it
		// is read.
		for (int c = 0 ; c < args.length ; c++) {
			if (args[c].equals(FULL_OPTION)) {
				full = true;
			} else if (args[c].equals(RECONSTRUCT_OPTION)) {
				reconstruct = true;
			} else {
				scan(new File(args[c]));
			}
		}
	}
}
