package webtool.editor.xml;

import com.ellelia.app.App;
import com.ellelia.file.FileUtil;
import com.ellelia.util.AppLogger;

import java.awt.Color;
import java.awt.Graphics;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;

import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.ext.LexicalHandler;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.LocatorImpl;
import org.xml.sax.helpers.XMLReaderFactory;

import webtool.app.WebtoolConstants;
import webtool.editor.EditorTextContent;
import webtool.editor.Marker;
import webtool.editor.MarkerBasedColorizer;
import webtool.editor.MarkerSet;

// XMLColorizer colorizes XML text by running a SAX parser over it and
// recording markers for elements, attribute values, character data and comments.
public class XMLColorizer extends MarkerBasedColorizer {

	// Parser settings, messages and predetermined colors
	private static final String EXTERNAL_PARAMETER_ENTITIES_FEATURE = "http://xml.org/sax/features/external-parameter-entities";
	/**
	 * External DTDs and external entities are switched off, so the parser does not fetch them
	 * while colorizing. The app's entity resolver is still installed when one exists.
	 */
	private static final String EXTERNAL_GENERAL_ENTITIES_FEATURE = "http://xml.org/sax/features/external-general-entities";
	private static final String LOAD_EXTERNAL_DTD_FEATURE = "http://apache.org/xml/features/nonvalidating/load-external-dtd";
	private static final String UNEXPECTED_MARKER_TYPE = WebtoolConstants.get("unexpected.marker.type");
	private static final String LEXICAL_HANDLER_PROPERTY = "http://xml.org/sax/properties/lexical-handler";
	private final Color attrColor = Color.green.darker().darker(); 
	private final Color bodyColor = Color.red.darker(); 
	private final Color commentColor = Color.blue.darker(); 
	private final Color defaultColor = Color.black;
	private final Color elemColor = Color.black;

	// Members
	private XMLReader parser; // SAX parser used to colorize document text
	public static String nlQuote = "\"";
	public static String nlGreaterThan = ">";
	public static String nlLessThan = "<";
	public static String nlNewLine = "\n";
	public static String nlRightBracketGreaterThan = "]>";
	// Constants
	private static final String CDATA_START = "<![CDATA[";
	private static final String DOCTYPE_START = "<!DOCTYPE";
	private static final int doctypeLength = DOCTYPE_START.length() ;
	private static final int cdataLength = CDATA_START.length() ;
	/**
	 * colorize parses only lines beginLine..endLine, so parser line numbers are shifted to
	 * document lines. With beginLine 10 the offset is 9, and parser line 1 becomes line 10.
	 */
	protected int lineNumberOffset = 0;

	// constructor 
	public XMLColorizer(EditorTextContent textContent) {
		super(textContent);
		this.markers = new XMLMarkerSet(textContent);
		// A SAX failure here is only logged, and the colorizer is still constructed.
		try {
			this.parser = XMLReaderFactory.createXMLReader();
			ColorizerHandler colorizerHandler = new ColorizerHandler();            			
			Locator locator = new LocatorImpl();
			// Starts the handler with an empty LocatorImpl so it has a locator before the parser
			// supplies its own.
			colorizerHandler.setDocumentLocator(locator);
			App app = App.getApp();
			EntityResolver entityResolver = null;
			if (app!=null){
				entityResolver = (EntityResolver) app.getFeature(EntityResolver.class);
			}
			if (entityResolver != null){
				this.parser.setEntityResolver(entityResolver);
			}
			this.parser.setFeature(LOAD_EXTERNAL_DTD_FEATURE, false); 
			this.parser.setFeature(EXTERNAL_GENERAL_ENTITIES_FEATURE, false);
			this.parser.setFeature(EXTERNAL_PARAMETER_ENTITIES_FEATURE, false);
			this.parser.setDTDHandler(colorizerHandler);
			this.parser.setContentHandler(colorizerHandler);
			this.parser.setErrorHandler(colorizerHandler);
			this.parser.setProperty(LEXICAL_HANDLER_PROPERTY, colorizerHandler);
		} catch(SAXParseException spe) {
			AppLogger.logException(spe);
		} catch(SAXException se) {
			AppLogger.logException(se);
		} 
	} // constructor

	// SAX handler that records the markers while the document is parsed
	private class ColorizerHandler
	extends DefaultHandler 
	implements LexicalHandler {

		Locator locator;
		Locator startLocator ;

		// internal method
		int getLineNumber(){
			return locator.getLineNumber() + lineNumberOffset;  
		} // getLineNumber

		// During XML parsing, this method handles
		// retrieving the document locator
		public void setDocumentLocator(Locator loc){
			locator = loc;
		}

		// At the start of a new document, we make a copy of the current locator
		public void startDocument(){
			startLocator = new LocatorImpl(locator);
		}

		// During XML parsing, this method handles 
		// marking blocks of comments
		public void comment(char[] ch, int start, int length){          	
			int currentLine = getLineNumber() ;
			int currentColumn = locator.getColumnNumber() ;
			markers.addMarker(XMLMarker.COMMENT_BEGIN, currentLine, currentColumn);
		}

		public void startElement(String uri, String localName, String rawName, 
				Attributes attributes) throws SAXException               
		{	
			// Interrupts are checked per element and per text chunk. They are wrapped in a
			// SAXException because handler methods may only throw that. colorize unwraps it and
			// restores the previous markers.
			if (Thread.interrupted())
				throw new SAXException(new InterruptedException());
			int currentLine = getLineNumber() ;
			int currentColumn = locator.getColumnNumber() ;
			markers.addMarker(XMLMarker.ELEMENT_BEGIN, currentLine,  currentColumn);
			int col = currentColumn;
			int line = currentLine;
			boolean inSingleQuotes = false;
			boolean inQuotes = false; 
			boolean inElement = false;
			boolean finished = false; 
			// When the reported line lies past the end of the text, only the ELEMENT_BEGIN marker
			// is added.
			if (currentLine > textContent.size()) {
				return;
			}
			// Parser lines are 1-based and textContent rows are 0-based.
			StringBuffer lineBuffer = (StringBuffer) textContent.elementAt(currentLine - 1);
			// Mark the element end at the current parser position; the loop
			// below then marks the attribute values of the opening tag.
			markers.addMarker(XMLMarker.ELEMENT_END,line, col);

			// This loop walks backwards through the opening tag and marks
			// the quotation marks of the attribute values.
			while (!finished && line > 0){
				// The parser column can lie past the line end, so it is clamped before charAt(col
				// - 1).
				if (col > lineBuffer.length()){
					col = lineBuffer.length();
				}

				char currentChar = lineBuffer.charAt(col - 1); 

				switch(currentChar){
				case '"':
					if (inQuotes){
						inQuotes = false ;
						markers.addMarker(XMLMarker.ELEMENT_END, line, col + 1);
					} else {
						// A quote directly preceded by a double quote gets no ATTRIBUTE_VALUE_END
						// marker.
						if (col > 1 && lineBuffer.charAt(col - 2) != '"')
							markers.addMarker(XMLMarker.ATTRIBUTE_VALUE_END, line, col);
						inQuotes = true ;
					}
					break;

				case '\'':
					if (inSingleQuotes){
						inSingleQuotes = false ;
						markers.addMarker(XMLMarker.ELEMENT_END, line, col + 1);
					} else {
						if (col > 1 && lineBuffer.charAt(col - 2) != '\'')
							markers.addMarker(XMLMarker.ATTRIBUTE_VALUE_END, line, col);
						inSingleQuotes = true ;
					}					
					break;

				case '<':
					if (! inQuotes || ! inSingleQuotes ) {
						if (inElement){
							// We've reached the end
							finished = true;
						}}
					break;

				// Walking backwards, the first '>' seen is the tag's own closing bracket. The scan
				// ends at the next '<' after it.
				case '>':
					if (!inElement){
						inElement = true;
					}
					break;
				default:
				}

				// Moving left past column 1 continues at the end of the previous line, so tags
				// spanning lines are scanned. On line 1 the scan stops.
				col--;
				while (col < 1 && !finished) {
					if (line > 1) {
						line--;
						if (line > textContent.size()) {
							return;
						}
						lineBuffer = (StringBuffer) textContent.elementAt(line - 1);
						col = lineBuffer.length();
					} else {
						finished = true;
					}
				} 
			}
		} // startElement 

		public void endElement(String uri, String localName, String rawName) throws SAXException {
			if (Thread.interrupted())
				throw new SAXException(new InterruptedException());
			int currentLine = getLineNumber() ;
			int currentColumn = locator.getColumnNumber() ;
			markers.addMarker(XMLMarker.ELEMENT_END, currentLine, currentColumn);
		} // endElement

		public void characters(char[] ch, int start, int end) throws SAXException{
			if (Thread.interrupted())
				throw new SAXException(new InterruptedException());
			String data = new String(ch, start, end);
			// Whitespace-only character data adds no marker.
			data = data.trim();
			if (data.length() > 0){
				int currentLine = getLineNumber() ;
				int currentColumn = locator.getColumnNumber() ;
				markers.addMarker(XMLMarker.CDATA_BEGIN, currentLine, currentColumn);
				int col = currentColumn;
				int line = currentLine;
				while (col < 1){
					col = textContent.lastColumnWith(data, line, col, true);
					line--;
				}
			}
		} // characters

		// These methods deal with CDATA blocks
		public void startCDATA(){
			// CDATA sections are marked by addAdditionalMarkers scanning the text, not by these
			// callbacks.
			return;
		} // startCDATA

		public void endCDATA(){
			return;

		}// endCDATA

		// Error handling methods
		public void warning(SAXParseException e){
			return;
		} // warning

		/**
		 * Parse problems are not reported. colorize keeps whatever markers were recorded before
		 * parsing stopped.
		 */
		public void error(SAXParseException e){
			return;
		} //error

		public void fatalError (SAXParseException e){
			return;
		}// fatalError

		// empty methods which we ignore
		public void startDTD (String name, String publicId, String systemId){return;}
		public void endDTD() {return;}
		public void startEntity(String name) {return;}
		public void endEntity(String name) {return;}
	} // Inner class ColorizerHandler
	// End of Inner class

	// Length of the text that starts a DOCTYPE declaration
	private static final int docSize = DOCTYPE_START.length();

	// This first routine cleans up the xml that is sent to the XML parser.
	// It blanks out the DOCTYPE declaration, keeping only its line breaks.
	public synchronized void colorize(int beginLine, 
			int endLine) 
			throws InterruptedException 
	{
		// Example: beginLine 10 gives an offset of 9.
		lineNumberOffset = beginLine - 1;
		StringBuffer textToParse = new StringBuffer (textContent.getTextAt(beginLine, 1, endLine, textContent.getMaxColumn(endLine)));
		int length = textToParse.length();
		int startDoctype = -1;
		int endDoctype = -1;
		boolean doctypeDone = false;
		boolean inDoctype = false;		
		// If the buffer that contains the text to be parsed is not empty, then
		// operate on it.
		if (length > 0) {          
			// Only the first DOCTYPE is blanked. The depth counter keeps an inner declaration such
			// as <!ENTITY ...> from ending it. For <!DOCTYPE a [<!ENTITY b "c">]> the depth goes
			// 1, 2, back to 1, and the final '>' brings it to 0, which ends the DOCTYPE.
			int angleBracketDepth = 0;
			int targetDepth = -1;
			for (int i = 0; i < length; i++) {  				
				char x = textToParse.charAt(i); 
				switch(x) { 
				case '<' : 
					angleBracketDepth++;                 
					// Matching doctype looks for the string starting at the <
					if (i + docSize <= length) {
						String subString = textToParse.substring(i, i + docSize);
						if (subString.equals(DOCTYPE_START)) {
							inDoctype = true;
							startDoctype = i;
							targetDepth = angleBracketDepth - 1; 
						}
					}
					break;
				case '>' :  
					angleBracketDepth--;
					if (inDoctype && (angleBracketDepth == targetDepth)) {
						inDoctype = false;
						doctypeDone = true;
						endDoctype = i;
					}         
					break;
				default :
					break;
				} // switch
				if (doctypeDone)
					break; 
			} // for  
			if (doctypeDone) {
				for (int i = startDoctype; i <= endDoctype; i++) {
					char x = textToParse.charAt(i); 
					switch (x){                
					// Line breaks are kept so parser line numbers still match editor lines.
					case'\n' : break;
					case'\r' : break;
					default :
						textToParse.setCharAt(i, ' ');
						break;
					}  // switch 
				} // for
			} // if (doctypeDone)                       
		} // (length > 0)       

		// Markers are built in a fresh set. On interrupt the previous set is put back; a parse
		// error keeps the new, partial set.
		synchronized (this.markers){
			MarkerSet tempMarkers = this.markers;
			this.markers = new XMLMarkerSet(this.textContent);

			try {
				// Create and setup input source object 
				InputSource source = new InputSource(new StringReader(textToParse.toString()));
				File file = this.textContent.getCurrentFile();
				// The system id gives relative references in the document a base location.
				if (file != null) 
					source.setSystemId(FileUtil.toURLString(file));       
				parser.parse(source);
				addAdditionalMarkers();
			} catch (SAXParseException spe) {
				// Document not well formed; ignored
			} catch (InterruptedException ie){  
				this.markers = tempMarkers; 
				throw ie;
			} catch (SAXException se) {
				if (se.getException() instanceof InterruptedException){
					this.markers = tempMarkers;
					throw (InterruptedException)se.getException();
				}  
			} catch (IOException ioe){
				AppLogger.logException(ioe);
			}
		} // synch
	}

	/**
	 * Scans the whole text from line 1 for DOCTYPE internal subsets and CDATA sections and adds an
	 * end marker after the "]>" closing one. Empty lines are skipped.
	 */
	private void addAdditionalMarkers() throws InterruptedException {
		synchronized (this.markers) {
			int row = 1;
			int column = 1;
			boolean lastLine = false;
			StringBuffer lineBuffer = (StringBuffer) textContent.elementAt(0);
			int lineSize = lineBuffer.length();
			while (lineSize == 0 && row < textContent.size()) {
				row++;
				lineBuffer = (StringBuffer) textContent.elementAt(row - 1);
				lineSize = lineBuffer.length();
			}

			int lastChar = -1;
			int currentChar = -1;
			boolean inCDATA = false;
			boolean inlineDTD = false;
			while (!lastLine) {
				// Shift characters
				lastChar = currentChar; 

				// ensure we are not at the end of a line
				if (lineSize < column) break;
				currentChar = lineBuffer.charAt(column - 1);  

				switch (currentChar) {
				// Only "]>" closes. If both flags are set, the inline DTD is closed first.
				case '>' : if (lastChar == ']'){          	      
					if (inlineDTD) { //End of Inline DTD 
						markers.addMarker(XMLMarker.ELEMENT_END, row, column + 1);
						inlineDTD = false;
					} else if (inCDATA) { //Check for end CDATA 
						markers.addMarker(XMLMarker.CDATA_END, row, column + 1);
						inCDATA = false;
					}
				}
				break;

				// 'E' and '[' end DOCTYPE_START and CDATA_START, so the full string is compared
				// backwards from this column. CDATA_START has 9 characters, so a '[' at column 9
				// compares columns 1 to 9; the column test keeps the substring start at 0 or more.
				case 'E' : if ((column > doctypeLength - 1) &&
						(lineBuffer.substring(column - doctypeLength,column).equals(DOCTYPE_START))) {
					inlineDTD = true;
				}
				break;

				case '[' : if ((column > cdataLength - 1) &&
						(lineBuffer.substring(column - cdataLength, column).equals(CDATA_START))) {
					inCDATA = true;
				}
				break;

				default :
				}

				// test if we need to move to next line
				if (column < lineSize){
					column++;
				} else {
					column = 1;
					lineSize = 0;
					while ((lineSize == 0) && (!lastLine) ) { 
						if (row < textContent.size()) {
							row++;
							lineBuffer = (StringBuffer) textContent.elementAt(row - 1);
							lineSize = lineBuffer.length();
						} else {
							lastLine = true;
						}
					}
				}
			} // while	
			return;
		} // synchronized
	} // private method

	protected Graphics setColor(Graphics graphics, Marker item){
		Color markerColor = defaultColor;
		if (item != null){
			switch(item.getType()){
			case XMLMarker.ELEMENT_END :
			case XMLMarker.ELEMENT_BEGIN :
				markerColor = elemColor; break;
			case XMLMarker.ATTRIBUTE_VALUE_BEGIN:  
			case XMLMarker.ATTRIBUTE_VALUE_END:
				markerColor = attrColor; break;
			case XMLMarker.CDATA_END:   
			case XMLMarker.CDATA_BEGIN: markerColor = bodyColor; break;
			case XMLMarker.COMMENT_BEGIN: markerColor = commentColor; break;
			default:AppLogger.firewall(UNEXPECTED_MARKER_TYPE + " " + item.getType());
			} // case
		} // if
		// When the content helper is disabled, every marker draws in light gray whatever its type.
		boolean isContentChecked = textContent.getContentHelper().isEnabled();
		if (!isContentChecked) {
			markerColor = Color.gray.brighter();
		}
		graphics.setColor(markerColor);
		return graphics; 
	}
}
