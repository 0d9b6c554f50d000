package webtool.app;

import com.ellelia.util.AppLogger;
import com.ellelia.xml.XMLUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

// Creates a Pro xml file from a non-Pro xml file
public class ProXMLBuilder {

	/**
	 * Only static methods are used, so the constructor is private and no instances are made.
	 */
	private ProXMLBuilder() {
	}

	public static void main(String[] args) {
		if (args.length == 2) {
			buildProFile(args[0], args[1]);
		} else {
			System.out.println("Usage:");
			System.out.println("\tProXMLBuilder <source file> <destination file>");
		}
	}

	private static void buildProFile(final String src, final String dest) {
		File source = new File(src);
		File destination = new File(dest);

		if (source.exists()) {

			Document doc = null;
			try {
				doc = XMLUtil.buildDocument(source);
			} catch (Exception e) {
				System.out.println("Error parsing " + src);
				System.out.println(e.getMessage());
			}

			if (doc != null) {
				// The root is passed with a null parent, so it is never removed even when marked;
				// only its descendants can be dropped. Nothing is written when parsing failed.
				removeEnterpriseFeatures(null, doc.getDocumentElement());
				writeProXML(doc, destination);
			}
		} else {
			System.out.println("Source file does not exist");
		}
	}

	/**
	 * Traverses the Document and removes any elements that have the
	 * feature="security" attribute.
	 */
	private static void removeEnterpriseFeatures(Element parent, Element element) {
		// A removed element is still walked, which detaches its marked children from the removed
		// subtree too.
		if  (isEnterpriseElement(element) && parent != null) {
			parent.removeChild(element);
		}

		// Walk backwards so removals from the live list do not skip siblings
		NodeList list = element.getChildNodes();
		for (int i = list.getLength() - 1; i >= 0; i--) {
			Node node = list.item(i);
			if (node instanceof Element) {
				removeEnterpriseFeatures(element, (Element) node);
			}
		}
	}

	private static boolean isEnterpriseElement(Element element) {
		// A missing attribute gives an empty string from getAttribute, so no null check is needed.
		// The match ignores case.
		return element.getAttribute("feature").equalsIgnoreCase("security");
	}

	private static void writeProXML(Document doc, File dest) {
		FileWriter out = null;

		try {
			out = new FileWriter(dest);
			XMLUtil.serialize(out, doc);
		} catch (IOException e) {
			System.out.println("Error accessing " + dest.getPath());
		} finally {
			// Close the file, and flush the buffer to disk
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
