/*
 * Turns parsed source text into color markers and maps those markers to paint colors. createParser
 * picks a parser from the language name and sets the language code that colorizeNode later uses
 * for keyword checks, so it must run before nodes are colorized. colorizeNode walks enclosing
 * nodes depth first and, for each leaf, adds a default marker at its start and a typed marker just
 * past its end. setColor then picks a color for each marker type, and grays all text when the
 * content helper is disabled.
 */
package webtool.editor.programming;

import com.ellelia.textparser.EnclosingNode;
import com.ellelia.textparser.TextNode;
import com.ellelia.textparser.TextParser;
import com.ellelia.textparser.programming.ProgrammingConstants;
import com.ellelia.textparser.programming.ProgrammingParser;
import com.ellelia.textparser.programming.ProgrammingTokenizer;
import com.ellelia.textparser.programming.ProgrammingUtil;
import com.ellelia.textparser.simple.EndOfLine;
import com.ellelia.util.AppLogger;

import java.awt.Color;
import java.awt.Graphics;

import webtool.app.WebtoolConstants;
import webtool.editor.EditorTextContent;
import webtool.editor.Marker;
import webtool.editor.MarkerSet;
import webtool.editor.TextParserColorizer;
import webtool.serverpage.ServerPageTextParser;

/**
 * Class that assists with programming language colorization for
 * source code text by writing colorized line markers to the markerset.
 */
public class ProgrammingColorizer extends TextParserColorizer {

	// Parser information
	private static final String ILLEGAL_MARKER_TYPE = WebtoolConstants.get("illegal.marker.type");
	/**
	 * createParser compares the language name against these three exactly with equals; any other
	 * name, including a differently cased one, goes to the tokenizer's parser.
	 */
	private static final String ASP_NAME = "ASP";
	private static final String JSP_NAME = "JSP";
	private static final String PHP_NAME = "PHP";

	// Predetermined colors
	protected static final Color commentColor = Color.red.darker();
	protected static final Color keywordColor = Color.blue; 
	protected static final Color defaultColor = Color.black;
	protected static final Color identifierColor = Color.black; 
	protected static final Color punctuationColor = Color.black;
	protected static final Color stringColor = Color.green.darker().darker();

	// The name of the language this ProgrammingColorizer instance colorizes
	protected String languageName;

	// The language token
	protected int language = -1;

	// Explicit constructor
	public ProgrammingColorizer(EditorTextContent textContent, String languageName){
		super(textContent);
		this.languageName = languageName;
		// Building markers through ProgrammingMarkerSet makes each one a ProgrammingMarker whose
		// type codes setColor understands.
		this.markers = new ProgrammingMarkerSet(textContent);
	}

	protected void colorizeNode(TextNode node, MarkerSet markers){		 
		// End-of-line nodes produce no markers at all.
		if (node instanceof EndOfLine)
			return;
		if (node instanceof EnclosingNode) {
			// Children are reached by following getNext from the body, so nested enclosing nodes
			// are colorized recursively in text order.
			TextNode nextNode = ((EnclosingNode) node).getBody();
			while (nextNode != null){
				colorizeNode(nextNode, markers);
				nextNode = nextNode.getNext();
			}
		} else {
			// Find out what color this node should be (default case)
			int colorType = ProgrammingMarker.DEFAULT;
			// Find out if this node is a keyword
			if (ProgrammingUtil.isKeyword( node.getType(), this.language))
				colorType = ProgrammingMarker.KEYWORD;
			else {
				int nodeType = node.getType();
				// Node types of the text parser
				switch (nodeType)
				{
				// Placing default first does not change matching; any node type not listed below
				// keeps DEFAULT.
				default :
					colorType = ProgrammingMarker.DEFAULT;
					break;  
				case ProgrammingConstants.T_IDENTIFIER :         	  
					colorType = ProgrammingMarker.IDENTIFIER;
					break;
				case ProgrammingConstants.T_STRING :
					colorType = ProgrammingMarker.STRING;
					break;
				case ProgrammingConstants.T_COMMENT :
					colorType = ProgrammingMarker.COMMENT;
					break;
				// Node types can be plain character codes, so single-character tokens '+' and '_'
				// are matched by their char value.
				case '+' :
				case '_' :          
					colorType = ProgrammingMarker.PUNCTUATION;
					break;
				}
			}
			int colorStartColumn = node.getStartColumn();
			// Columns below 1 are clamped to 1 so markers never land before the start of a line.
			if (colorStartColumn < 1) 
				colorStartColumn = 1;
			// The end column is incremented so the typed marker sits one past the last character,
			// for example an end column of 5 gives a marker at column 6, while an end column of 0
			// becomes 1 without the increment.
			int colorEndColumn = node.getEndColumn();
			if (colorEndColumn < 1)
				colorEndColumn = 1;
			else colorEndColumn++;
			// The start marker is added before the end marker, and each uses its own line, so a
			// node spanning several lines is handled.
			markers.addMarker(ProgrammingMarker.DEFAULT, 
					node.getStartLine().getLine(), colorStartColumn);
			markers.addMarker(colorType, node.getEndLine().getLine(), colorEndColumn);
		}
	}
	/**
	 * This returns the same marker set type as the constructor, so a rebuilt set keeps the same
	 * marker types.
	 */
	protected MarkerSet createMarkerSet() {
		return new ProgrammingMarkerSet(this.textContent);
	}

	// Note: This implementation maps marker types to colors.
	protected Graphics setColor(Graphics graphics, Marker item){
		// A null marker leaves the default color in place.
		Color markerColor = defaultColor;
		if (item != null){
			switch(item.getType()){
			case ProgrammingMarker.COMMENT: markerColor = commentColor; break;
			case ProgrammingMarker.KEYWORD: markerColor = keywordColor; break;
			case ProgrammingMarker.IDENTIFIER: markerColor = identifierColor; break;
			case ProgrammingMarker.PUNCTUATION: markerColor = punctuationColor; break;
			case ProgrammingMarker.DEFAULT: markerColor = defaultColor; break;
			case ProgrammingMarker.STRING: markerColor = stringColor; break;
			// An unknown type is logged through firewall and still paints in the default color.
			default:AppLogger.firewall(ILLEGAL_MARKER_TYPE + item.getType());
			} // case
		} // if 
		// When the content helper is disabled, light gray overrides every marker color.
		boolean isContentChecked = textContent.getContentHelper().isEnabled();
		if (!isContentChecked) {
			markerColor = Color.gray.brighter();
		}
		graphics.setColor(markerColor);
		return graphics; 
	} // setColor

	/* (non-Javadoc)
	 * @see webtool.editor.TextParserColorizer#createParser()
	 */
	protected TextParser createParser() {
		TextParser myParser = null;
		// Each of the three server page languages uses ServerPageTextParser and fixes its own
		// language code for keyword lookups.
		if (this.languageName.equals(ProgrammingColorizer.ASP_NAME)) {
			myParser = new ServerPageTextParser(languageName);
			this.language = ProgrammingConstants.LANGUAGE_VBSCRIPT;
		}
		else if (this.languageName.equals(ProgrammingColorizer.JSP_NAME)) {
			myParser = new ServerPageTextParser(languageName);
			this.language = ProgrammingConstants.LANGUAGE_JAVA;
		}
		else if (this.languageName.equals(ProgrammingColorizer.PHP_NAME)) {
			myParser = new ServerPageTextParser(languageName);
			this.language = ProgrammingConstants.LANGUAGE_PHP;
		}
		else { // neither ASP, JSP nor PHP
			// Other languages use the tokenizer's parser with line breaks and line tokens off, and
			// take the language code from that parser.
			myParser = ProgrammingTokenizer.createParser(languageName);
			((ProgrammingParser)myParser).setLineBreaks(false) ;
			((ProgrammingParser)myParser).setLineTokens(false) ;
			// The keyword language code comes from whatever language the tokenizer's parser
			// reports.
			this.language = ((ProgrammingParser)myParser).getLanguage(); 
		}
		return myParser;
	} // createParser

	/**
	 * Only the name changes here; the language code stays stale until createParser runs again.
	 */
	public void setLanguage(String language) {
		this.languageName = language;
	}
} // class ProgrammingColorizer
