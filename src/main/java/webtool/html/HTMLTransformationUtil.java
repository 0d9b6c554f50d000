package webtool.html;

import com.ellelia.app.App;
import com.ellelia.html.BeginAnchor;
import com.ellelia.html.HTMLData;
import com.ellelia.html.HTMLNode;
import com.ellelia.html.HTMLUtil;
import com.ellelia.tool.ToolUtil;
import com.ellelia.tool.TopBatchContext;
import com.ellelia.util.AppLogger;
import com.ellelia.util.StringUtil;
import com.ellelia.xml.XMLUtil;

import java.io.IOException;
import java.io.StringReader;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import melririx.common.html.HTMLDomParserConfigurator;

import webtool.html.cleanup.HTMLCleanup;
import webtool.mime.MIMEType;
import webtool.tool.ObjectUsable;

/**
 * Class to help with common HTML transformation.
 */
public class HTMLTransformationUtil {

	private static final String NL_AMP = "&amp;";

	public static final String NL_LOCATION = "locationindex";
	private static final String NL_LOCATIONINDEX_REGEX = " " + NL_LOCATION + "=\"[0-9]*\"";
	private static final String NL_STYLE_REGEX = " style_[a-zA-Z]*=\"\"";
	private static final String NL_SELECTED_TEXT_VALUE = " selected_text_value*=\"[^\"]*\"";
	private static final String NL_SELECTED_INDEX = " selectedindex*=\"[^\"]*\"";

	/**
	 * Transform the HTML data to XHTML.
	 * @param data
	 * @throws InterruptedException 
	 */
	public static void transformToXHTML(HTMLData data) throws InterruptedException {
		// DOCTYPE tags are unlinked from the node list before the cleanup runs, so the cleanup
		// never sees them.
		removeDocTypeTag(data);
		HTMLCleanup cleanup = new HTMLCleanup();
		cleanup.setReportErrors(false);
		cleanup.setDocType(6);
		cleanup.setAddVersionHeader(false);
		ObjectUsable usable = new ObjectUsable(data, MIMEType.TEXT_HTML, null);
		ToolUtil.apply(cleanup, usable, App.getAppContext(), null, 0, TopBatchContext.create());
	}
	
	/**
	 * Parse the document source. If the source does not contain a valid document, the parse will fail.
	 * @param source
	 * @return null if the document can't be parsed. Otherwise, the parsed Document.
	 */
	public static Document parseDocumentSource(String source)
	{
		source = HTMLUtil.replaceHTMLWhitespace(source);
		// Bare ampersands become "&amp;" and non-reserved named entities are rewritten before the
		// parser sees the text, so plain text like "A & B" still parses.
		source = encodeAmpersands(source);
		HTMLDomParserConfigurator configurator = new HTMLDomParserConfigurator();
		DOMParser parser = new DOMParser();
		configurator.configureParser(parser);
		try {
			parser.parse(new InputSource(new StringReader(source)));
			Document doc = parser.getDocument();
			configurator.modifyDocument(doc);
			return doc;
		} catch (IOException e) {
			AppLogger.logException(e);
		} catch (SAXException e) {
			AppLogger.logException(e);
		}
		// Both IO and SAX failures are logged and end here, so callers must handle null.
		return null;
	}	

	/**
	 * Insert a numbered locationindex attribute into each begin tag.
	 * 
	 * @param data
	 */
	public static void insertIdentifyingAttributes(HTMLData data) {
		// One counter for the whole document, so the numbers are unique and run from 0 in document
		// order.
		int index = 0;
		HTMLNode currentNode = data.top();
		while (currentNode != null) {
			if (currentNode instanceof BeginAnchor) {
				String body = currentNode.getBody();
				int idx = body.lastIndexOf('>');
				if (idx > -1) { // if it can't find '>', then leave body unchanged
					if (idx != body.length() - 1)
						AppLogger.firewall("Expected '>' to be end of node.");
					String end = ">";
					// A self-closing tag keeps its slash after the new attribute: "<br/>" becomes
					// "<br locationindex="0"/>".
					if (idx > 0 && body.charAt(idx - 1) == '/') {
						// Special case: This is end of an empty tag.
						// So if "/>", need to preserve this.
						end = "/" + end;
						--idx;
					}
					// Example: "<p class="x">" as the fourth begin tag becomes "<p class="x"
					// locationindex="3">".
					body = body.substring(0, idx) + " " + NL_LOCATION + "=\"" + (index++) + "\"" + end;
					currentNode.setBody(body);
				} else {
					AppLogger.firewall("Expected '>' to be end of node.");
				}
			}
			currentNode = currentNode.getNext();
		}
	}

	/**
	 * Remove the location index, empty style, selected index and selected text value attributes from the node.
	 * 
	 * @param node
	 * @return the cleaned XHTML for the given node.
	 */
	public static String getViewableContents(Node node) {
		String contents = XMLUtil.toString(node);
		contents = HTMLUtil.replaceHTMLWhitespace(contents);
		contents = StringUtil.collapseWhitespace(contents);
		// Whitespace is collapsed first because each pattern expects exactly one space before the
		// attribute name, as insertIdentifyingAttributes writes it.
		contents = contents.replaceAll(NL_LOCATIONINDEX_REGEX, "");
		contents = contents.replaceAll(NL_STYLE_REGEX, "");
		contents = contents.replaceAll(NL_SELECTED_INDEX, "");
		contents = contents.replaceAll(NL_SELECTED_TEXT_VALUE, "");
		return contents;
	}

	/**
	 * Remove the leading DOCTYPE tags.
	 * 
	 * @param data
	 */
	private static void removeDocTypeTag(HTMLData data) {
		HTMLNode node = data.top();
		HTMLNode prev = null;
		// Only leading tags are removed: text nodes are stepped over and the first begin tag with
		// another ID stops the walk.
		while(node != null) {
			if(node instanceof BeginAnchor) {
				BeginAnchor anchor = (BeginAnchor) node;
				int id = anchor.getID();
				if(id == HTMLNode.ID_DOCTYPE) {
					HTMLNode next = anchor.getNext();
					if(prev != null) {
						prev.setNext(next);						
					} else {
						data.setTop(next);
					}
					node = next;
					continue;
				} else {
					break;
				}
			} 
			prev = node;
			node = node.getNext();
		}
	}
	
	/**
	 * Encode ampersands that are not valid entity references into an escaped ampersand.
	 *  
	 * @param text
	 * @return the encoded text
	 */
	private static String encodeAmpersands(String text)
	{
		StringBuffer buf = new StringBuffer();
		for(int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			// Numeric and reserved entities are copied through. Other named entities are replaced
			// by getRepresentation. An ampersand that does not start an entity becomes "&amp;".
			if(c == '&' && HTMLUtil.isEntity(text, i + 1))
			{
				String entity = HTMLUtil.stripEntityValue(text, i + 1);
				if(entity != null)
				{
					int fullEntityLength = entity.length() + 1;
					if(HTMLUtil.isEntityNumber(entity) || HTMLUtil.isReservedEntity(entity))
						buf.append(c); 
					else
					{
						String number = HTMLUtil.getRepresentation(entity);
						buf.append(number);
						// The name length plus one, plus the loop's own increment: a 4-character
						// name consumes 6 characters from the '&' on.
						i += fullEntityLength;
					}
				}
				else
				{
					buf.append(c);
					Logger.getLogger().debug("Unable to verify if converting entity to numeric equivalent is necessary");
				}
			}
			else if(c == '&' && !HTMLUtil.isEntity(text, i + 1))
				buf.append(NL_AMP);
			else
				buf.append(c);
		}
		return buf.toString();
	}
}
