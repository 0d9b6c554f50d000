package wizard.rule;

import com.ellelia.util.AppLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Writes rules as .rule files in the form Rule reads.
 */
public class RuleUtil {

	static Document newDocument() {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		} catch (ParserConfigurationException e) {
			throw new IllegalStateException(e.getMessage());
		}
	}

	static Document toDocument(Rule rule) {
		Document doc = newDocument();
		Element root = doc.createElement(Rule.NL_RULE);
		doc.appendChild(root);
		// The dictionary attribute is written only when set, and enabled only when false.
		if (rule.getDictionaryName() != null)
			root.setAttribute(Rule.NL_DICTIONARY, rule.getDictionaryName());
		if (!rule.isEnabled())
			root.setAttribute(RuleComponent.NL_ENABLED, "false");
		RuleMetaData md = rule.getMetaData();
		// Metadata elements carry no role attribute, which is how RuleFileReader tells them from
		// components; time goes out as decimal milliseconds.
		addText(root, "id", md.getId());
		addText(root, "header", md.getHeader());
		addText(root, "description", md.getDescription());
		addText(root, "author", md.getAuthor());
		addText(root, "severity", md.getSeverity());
		addText(root, "categories", md.getCategories());
		addText(root, "version", md.getVersion());
		addText(root, "helpfile", md.getHelpFile());
		addText(root, "time", String.valueOf(md.getTime()));
		NodeComponent head = rule.getRuleFragment().getHead();
		if (head != null)
			head.writeChild(root, Rule.NL_HEAD, head);
		return doc;
	}

	private static void addText(Element parent, String tag, String text) {
		Element e = parent.getOwnerDocument().createElement(tag);
		e.appendChild(parent.getOwnerDocument().createTextNode(text));
		parent.appendChild(e);
	}

	static void write(Document doc, OutputStream out) throws IOException {
		Writer w = new OutputStreamWriter(out, "UTF-8");
		w.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		// The declaration is written by hand to match the writer's encoding; flush rather than
		// close leaves the stream to the caller.
		write(doc.getDocumentElement(), w, "");
		w.flush();
	}

	/**
	 * Writes an element with its attributes and contents; elements holding only elements go on
	 * lines of their own, indented by depth.
	 */
	private static void write(Element e, Writer w, String indent) throws IOException {
		w.write(indent + "<" + e.getTagName());
		NamedNodeMap atts = e.getAttributes();
		for (int i = 0; i < atts.getLength(); i++) {
			Node a = atts.item(i);
			w.write(" " + a.getNodeName() + "=\"" + escape(a.getNodeValue(), true) + "\"");
		}
		NodeList children = e.getChildNodes();
		// An element with no child nodes closes itself, for example a component that has only
		// attributes.
		if (children.getLength() == 0) {
			w.write("/>\n");
			return;
		}
		boolean elementsOnly = true;
		for (int i = 0; i < children.getLength(); i++) {
			if (!(children.item(i) instanceof Element))
				elementsOnly = false;
		}
		// Only elements holding nothing but elements are broken into indented lines; otherwise
		// children are written inline so no whitespace enters the text, e.g. <id>R1</id> stays on
		// one line.
		w.write(elementsOnly ? ">\n" : ">");
		for (int i = 0; i < children.getLength(); i++) {
			Node n = children.item(i);
			if (n instanceof Element)
				write((Element)n, w, elementsOnly ? indent + "  " : "");
			else if (n instanceof CDATASection)
				w.write("<![CDATA[" + n.getNodeValue().replace("]]>", "]]]]><![CDATA[>") + "]]>");
			else
				w.write(escape(n.getNodeValue(), false));
		}
		w.write((elementsOnly ? indent : "") + "</" + e.getTagName() + ">\n");
	}

	/**
	 * XML parsers turn tabs and line breaks in attribute values into spaces and carriage returns
	 * into newlines, so these are written as character references to survive a round trip.
	 */
	private static String escape(String s, boolean attribute) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '<') sb.append("&lt;");
			else if (c == '>') sb.append("&gt;");
			else if (c == '&') sb.append("&amp;");
			else if (attribute && c == '"') sb.append("&quot;");
			else if (attribute && c == '\n') sb.append("&#10;");
			else if (attribute && c == '\t') sb.append("&#9;");
			else if (c == '\r') sb.append("&#13;");
			else sb.append(c);
		}
		return sb.toString();
	}

	/**
	 * The written form of a rule head, for rules kept in other formats; null for no head.
	 */
	public static String toXML(NodeComponent head) {
		// A missing head gives an empty string, which fromXML reads back as null.
		return (head == null) ? "" : toXMLString(head);
	}

	/**
	 * Reads a head written by toXML into the fragment.
	 */
	public static NodeComponent fromXML(String xml, RuleFragment fragment) throws IOException {
		if (xml == null || xml.length() == 0)
			return null;
		try {
			Element e = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(xml))).getDocumentElement();
			// An unknown tag fails inside create; a known tag that isn't a node component is
			// rejected with its tag name.
			RuleComponent rc = RuleComponent.create(e.getTagName(), fragment);
			if (!(rc instanceof NodeComponent))
				throw new RuleFormatException(e.getTagName());
			rc.read(e);
			return (NodeComponent)rc;
		} catch (SAXException ex) {
			throw new RuleFormatException(ex.getMessage());
		} catch (ParserConfigurationException ex) {
			throw new IOException(ex.getMessage());
		}
	}

	/**
	 * The written form of one component and everything below it.
	 */
	static String toXMLString(RuleComponent rc) {
		Document doc = newDocument();
		Element e = doc.createElement(rc.getTag());
		doc.appendChild(e);
		rc.write(e);
		StringWriter sw = new StringWriter();
		try {
			write(e, sw, "");
		} catch (IOException ex) {
			throw new IllegalStateException(ex.getMessage());
		}
		return sw.toString();
	}

	/**
	 * Writes the rule to the file and makes it the rule's file; false, after logging, when the
	 * file can't be written.
	 */
	public static boolean writeRule(File file, Rule rule) {
		OutputStream out = null;
		try {
			Document doc = toDocument(rule);
			out = new FileOutputStream(file);
			write(doc, out);
			out.close();
			out = null;
			// The rule takes the file and loses its dirty flag only after a complete write and
			// close; on failure both stay unchanged and the finally block closes the stream.
			rule.setFile(file);
			rule.setDirty(false);
			return true;
		} catch (IOException e) {
			AppLogger.logException(e);
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					AppLogger.logException(e);
				}
			}
		}
	}
}
