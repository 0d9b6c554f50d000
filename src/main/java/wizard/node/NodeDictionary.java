/*
 * Reads one dictionary XML file into a single object that later lookups and enumerations only
 * read. readFile parses the file with DOM and checks the root tag. It then fills the name, flags,
 * rule directory and MIME types, and walks the root's direct children, dispatching on each tag.
 * Every Node element, whether at top level or inside a Group, goes through readNode, which also
 * registers it by name in nodesByName. Auto-creator classes are kept as names and are loaded only
 * when createAutoCreationContext is called.
 */
package wizard.node;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import wizard.WizardConstants;
import wizard.autocreate.AutoCreationContext;

/**
 * The node types, properties and MIME types of one language, read from a .cwd file.
 * <p>
 * Format: a root element <code>Dictionary</code> with the attributes <code>name</code>,
 * <code>family</code>, <code>defaultMIMEType</code>, <code>allXML</code>, <code>ruleDirectory</code> and
 * <code>regeneratable</code>; children <code>MIMEType</code> (text), <code>Group name=</code> holding
 * <code>Node</code>s, <code>Node name= description=</code> holding <code>Property name= type= [values=a|b]</code>
 * (type string, number, boolean, choice, node or method; a node property may name the types its
 * nodes start with in <code>nodes=a|b</code>),
 * <code>AutoCreator class=</code> and one <code>Enforcer</code> element handed to the engine as it is.
 */
public class NodeDictionary {
	static final String NL_DICTIONARY = "Dictionary";
	static final String NL_NAME = "name";
	static final String NL_FAMILY = "family";
	private static final String NL_MIME_TYPE = "MIMEType";
	private static final String NL_GROUP = "Group";
	private static final String NL_NODE = "Node";
	private static final String NL_PROPERTY = "Property";
	private static final String NL_AUTO_CREATOR = "AutoCreator";
	private static final String NL_ENFORCER = "Enforcer";

	protected String name;
	protected File file;
	protected String defaultMIMEType;
	protected boolean allXML;
	protected boolean regeneratable;
	protected String ruleDirectory;
	protected Vector mimeTypes = new Vector();
	/**
	 * Only direct children of the root go here, in file order: groups and top-level nodes. Nodes
	 * inside a group are reached through that group.
	 */
	protected Vector anyNodes = new Vector();
	/**
	 * Holds every node and group by name, nested nodes included. A later entry with the same name
	 * replaces the earlier one.
	 */
	protected Hashtable nodesByName = new Hashtable();
	/**
	 * Holds class names only; they are loaded in createAutoCreationContext.
	 */
	protected Vector autoCreatorClasses = new Vector();
	/**
	 * Holds the last Enforcer child met, kept as its DOM element.
	 */
	protected Element enforcerElement;

	public NodeDictionary(String name) {
		this.name = name;
	}

	/**
	 * SAX and parser-configuration failures become a DictionaryReadingException carrying the file
	 * name. An IOException passes through unchanged.
	 */
	static Document parse(File file) throws IOException, DictionaryReadingException {
		try {
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			return builder.parse(file);
		} catch (SAXException e) {
			throw new DictionaryReadingException(file.getName(), e.getMessage());
		} catch (ParserConfigurationException e) {
			throw new DictionaryReadingException(file.getName(), e.getMessage());
		}
	}

	public static NodeDictionary readFile(File file) throws DictionaryReadingException, IOException {
		Element root = parse(file).getDocumentElement();
		// Any XML whose root is not a Dictionary element is refused.
		if (!NL_DICTIONARY.equals(root.getTagName()))
			throw new DictionaryReadingException(file.getName(), WizardConstants.get("not.a.dictionary"));
		String name = root.getAttribute(NL_NAME);
		// getAttribute gives an empty string for a missing attribute, so empty means absent. The
		// name then comes from the file name: java.cwd becomes java, and a name without .cwd is
		// kept whole.
		if (name.length() == 0) {
			name = file.getName();
			if (name.endsWith(".cwd"))
				name = name.substring(0, name.length() - 4);
		}
		NodeDictionary dict = new NodeDictionary(name);
		dict.file = file;
		dict.defaultMIMEType = root.getAttribute("defaultMIMEType");
		// Boolean.valueOf is true only for "true" in any letter case, so a missing or other value
		// gives false.
		dict.allXML = Boolean.valueOf(root.getAttribute("allXML")).booleanValue();
		dict.regeneratable = Boolean.valueOf(root.getAttribute("regeneratable")).booleanValue();
		String dir = root.getAttribute("ruleDirectory");
		// A relative ruleDirectory is resolved against the dictionary file's folder, not the
		// working directory: rules next to /d/java.cwd gives /d/rules. Without the attribute, the
		// file's own folder is used.
		if (dir.length() > 0) {
			File f = new File(dir);
			if (!f.isAbsolute())
				f = new File(file.getAbsoluteFile().getParentFile(), dir);
			dict.ruleDirectory = f.getPath();
		} else {
			dict.ruleDirectory = file.getAbsoluteFile().getParent();
		}
		// getChildNodes also returns text and comment nodes; the instanceof check skips them.
		NodeList children = root.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			if (!(children.item(i) instanceof Element))
				continue;
			Element e = (Element)children.item(i);
			String tag = e.getTagName();
			if (NL_MIME_TYPE.equals(tag)) {
				dict.mimeTypes.addElement(e.getTextContent().trim());
			} else if (NL_GROUP.equals(tag)) {
				GroupNode group = new GroupNode(e.getAttribute(NL_NAME), e.getAttribute("description"));
				// getElementsByTagName searches all descendants, so Node elements at any depth
				// under the group are added to it.
				NodeList nodes = e.getElementsByTagName(NL_NODE);
				for (int j = 0; j < nodes.getLength(); j++)
					group.add(dict.readNode(file, (Element)nodes.item(j)));
				dict.anyNodes.addElement(group);
				dict.nodesByName.put(group.getName(), group);
			} else if (NL_NODE.equals(tag)) {
				dict.anyNodes.addElement(dict.readNode(file, e));
			} else if (NL_AUTO_CREATOR.equals(tag)) {
				dict.autoCreatorClasses.addElement(e.getAttribute("class"));
			} else if (NL_ENFORCER.equals(tag)) {
				dict.enforcerElement = e;
			}
		}
		// Without a defaultMIMEType attribute, the first MIMEType child becomes the default, or
		// null when there is none.
		if (dict.defaultMIMEType.length() == 0)
			dict.defaultMIMEType = dict.mimeTypes.size() > 0 ? (String)dict.mimeTypes.elementAt(0) : null;
		return dict;
	}

	/**
	 * A node must have a name. It is built with its properties and registered by name, whether it
	 * came from the top level or from a group.
	 */
	private Node readNode(File file, Element e) throws DictionaryReadingException {
		String nodeName = e.getAttribute(NL_NAME);
		if (nodeName.length() == 0)
			throw new DictionaryReadingException(file.getName(), WizardConstants.get("node.without.name"));
		Node node = new Node(nodeName, e.getAttribute("description"));
		// Collects Property elements at any depth below the node element.
		NodeList props = e.getElementsByTagName(NL_PROPERTY);
		for (int i = 0; i < props.getLength(); i++) {
			Element p = (Element)props.item(i);
			// For type node the list comes from the nodes attribute; for every other type, method
			// included, it comes from values. The list is split on |, so a|b gives {a, b}, and an
			// empty attribute gives null.
			String values = p.getAttribute(Property.NODE.equals(p.getAttribute("type")) ? "nodes" : "values");
			node.addProperty(Property.create(p.getAttribute(NL_NAME), p.getAttribute("type"),
				p.getAttribute("description"), values.length() == 0 ? null : values.split("\\|")));
		}
		// A duplicate node name overwrites the earlier table entry, while both nodes stay in their
		// lists.
		nodesByName.put(nodeName, node);
		return node;
	}

	/**
	 * True when the file names at least one auto-creator; a file that can't be read gives false.
	 */
	public static boolean supportsAutoCreation(File file) {
		if (file == null)
			return false;
		try {
			// Parses the file again rather than building a dictionary, and counts AutoCreator
			// elements at any depth.
			return parse(file).getDocumentElement().getElementsByTagName(NL_AUTO_CREATOR).getLength() > 0;
		} catch (IOException e) {
			return false;
		}
	}

	public boolean supportsAutoCreation() {
		return autoCreatorClasses.size() > 0;
	}

	/**
	 * Instantiates each auto-creator class named by the dictionary with the new context.
	 */
	public AutoCreationContext createAutoCreationContext() {
		AutoCreationContext context = new AutoCreationContext(this);
		// Each class needs a public constructor taking an AutoCreationContext. A class that can't
		// be found, built or cast is logged and skipped, so the context may hold fewer creators
		// than there are names.
		for (int i = 0; i < autoCreatorClasses.size(); i++) {
			String className = (String)autoCreatorClasses.elementAt(i);
			try {
				Constructor ctor = Class.forName(className).getConstructor(new Class[] {AutoCreationContext.class});
				context.addCreator((wizard.autocreate.AutoCreator)ctor.newInstance(new Object[] {context}));
			} catch (Exception e) {
				com.ellelia.util.AppLogger.logException(e);
			}
		}
		return context;
	}

	public String getName() {
		return name;
	}

	public File getFile() {
		return file;
	}

	public boolean isEmpty() {
		return anyNodes.size() == 0;
	}

	/**
	 * Finds a node type or group by name.
	 */
	public AnyNode lookup(String nodeName) {
		if (nodeName == null)
			return null;
		// Groups and nodes share one table, so either kind can be returned.
		return (AnyNode)nodesByName.get(nodeName);
	}

	public Enumeration getAnyNodes() {
		return anyNodes.elements();
	}

	public String getDefaultMIMEType() {
		return defaultMIMEType;
	}

	public Enumeration getMIMETypes() {
		return mimeTypes.elements();
	}

	public boolean appliesToAllXML() {
		return allXML;
	}

	public Element getEnforcerElement() {
		return enforcerElement;
	}

	public String getRuleDirectory() {
		return ruleDirectory;
	}

	public boolean isRegeneratable() {
		return regeneratable;
	}

	public String toString() {
		return name;
	}
}
