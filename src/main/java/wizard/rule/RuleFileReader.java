package wizard.rule;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Streams the metadata tags of a .rule file (the text elements directly under the root) to a
 * listener without building the component tree; a listener may stop the reading early.
 */
public class RuleFileReader {
	private boolean stopped;

	/**
	 * Stops the read in progress after the current tag.
	 */
	public void stop() {
		stopped = true;
	}

	public void read(File file, final RuleFileListener listener) throws IOException {
		stopped = false;
		DefaultHandler handler = new DefaultHandler() {
			private int depth;
			private StringBuffer text;
			private String tag;

			public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
				depth++;
				if (depth == 2 && atts.getValue(RuleComponent.NL_ROLE) == null) {
					tag = qName;
					text = new StringBuffer();
				} else {
					text = null;
				}
			}

			public void characters(char[] ch, int start, int length) {
				if (text != null)
					text.append(ch, start, length);
			}

			public void endElement(String uri, String localName, String qName) throws SAXException {
				if (depth == 2 && text != null) {
					listener.tag(tag, text.toString());
					text = null;
					if (stopped)
						throw new SAXException(RuleFileReader.class.getName());
				}
				depth--;
			}
		};
		try {
			SAXParserFactory.newInstance().newSAXParser().parse(file, handler);
		} catch (SAXException e) {
			if (!stopped)
				throw new RuleFormatException(e.getMessage());
		} catch (ParserConfigurationException e) {
			throw new IOException(e.getMessage());
		}
	}
}
