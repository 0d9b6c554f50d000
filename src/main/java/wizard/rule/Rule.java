package wizard.rule;

import com.ellelia.file.BaseFile;
import com.ellelia.util.AppLogger;
import com.ellelia.util.BaseLocation;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import wizard.WizardConstants;
import wizard.node.DictionaryReadingException;
import wizard.node.DictionaryServer;
import wizard.node.NodeDictionary;

/**
 * A rule: metadata and a component tree headed by a node component, kept in a .rule file.
 * <p>
 * Format: root element <code>Rule</code> with attributes <code>dictionary</code> and
 * <code>enabled</code>; the metadata as text elements (id, header, description, author, severity,
 * categories, version, helpfile, time); the head as the component element with role "head".
 */
public class Rule extends GenericRule {
	static final String NL_RULE = "Rule";
	static final String NL_DICTIONARY = "dictionary";
	static final String NL_HEAD = "head";
	public static final String EXTENSION = ".rule";

	protected RuleFragment fragment;
	protected BaseLocation location;
	protected boolean enabled = true;
	protected String dictionaryName;

	public Rule(NodeDictionary dictionary) {
		super(dictionary);
		fragment = new RuleFragment(this, dictionary);
		dictionaryName = (dictionary == null) ? null : dictionary.getName();
	}

	/**
	 * Reads a rule file, typing it against the dictionary of its name in the given folder.
	 */
	public static Rule createRuleFromFile(File file, String dictionaryDir) throws IOException {
		Document doc = parse(new BaseFile(file));
		String name = doc.getDocumentElement().getAttribute(NL_DICTIONARY);
		NodeDictionary dict = null;
		File dictFile = new File(dictionaryDir, name + ".cwd");
		if (name.length() > 0 && dictFile.exists()) {
			try {
				dict = NodeDictionary.readFile(dictFile);
			} catch (DictionaryReadingException e) {
				throw new IOException(e.getLengthyDescription());
			}
		}
		Rule rule = read(doc, dict);
		rule.setFile(file);
		return rule;
	}

	/**
	 * Reads a rule file, typing it against the dictionary the dictionary server holds for it.
	 */
	public static Rule getRule(File file) throws IOException {
		Rule rule = getRule(new BaseFile(file));
		rule.setFile(file);
		return rule;
	}

	public static Rule getRule(BaseLocation location) throws IOException {
		Document doc = parse(location);
		String name = doc.getDocumentElement().getAttribute(NL_DICTIONARY);
		NodeDictionary dict = (name.length() == 0) ? null : DictionaryServer.getDictionaryServer().getDictionary(name);
		Rule rule = read(doc, dict);
		rule.location = location;
		if (location instanceof BaseFile)
			rule.file = ((BaseFile)location).getFile();
		return rule;
	}

	public static void showUnableToOpen(File file, IOException e) {
		AppLogger.showMessage(WizardConstants.get("unable.to.open.rule.compound", new Object[] {file.getPath(), e.getMessage()}));
	}

	private static Document parse(BaseLocation location) throws IOException {
		InputStream in = location.openInputStream();
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
		} catch (org.xml.sax.SAXException e) {
			throw new RuleFormatException(e.getMessage());
		} catch (javax.xml.parsers.ParserConfigurationException e) {
			throw new IOException(e.getMessage());
		} finally {
			in.close();
		}
	}

	static Rule read(Document doc, NodeDictionary dict) throws IOException {
		Element root = doc.getDocumentElement();
		if (!NL_RULE.equals(root.getTagName()))
			throw new RuleFormatException(WizardConstants.get("not.a.rule"));
		Rule rule = new Rule(dict);
		if (root.hasAttribute(NL_DICTIONARY))
			rule.dictionaryName = root.getAttribute(NL_DICTIONARY);
		rule.enabled = !"false".equals(root.getAttribute(RuleComponent.NL_ENABLED));
		RuleMetaData md = rule.metaData;
		NodeList list = root.getChildNodes();
		for (int i = 0; i < list.getLength(); i++) {
			if (!(list.item(i) instanceof Element))
				continue;
			Element e = (Element)list.item(i);
			String tag = e.getTagName();
			String text = e.getTextContent();
			if (NL_HEAD.equals(e.getAttribute(RuleComponent.NL_ROLE))) {
				RuleComponent head = RuleComponent.create(tag, rule.fragment);
				if (!(head instanceof NodeComponent))
					throw new RuleFormatException(WizardConstants.get("unexpected.component.compound", tag));
				rule.fragment.setHead((NodeComponent)head);
				head.read(e);
			} else if (tag.equals("id")) md.setId(text);
			else if (tag.equals("header")) md.setHeader(text);
			else if (tag.equals("description")) md.setDescription(text);
			else if (tag.equals("author")) md.setAuthor(text);
			else if (tag.equals("severity")) md.setSeverity(text);
			else if (tag.equals("categories")) md.setCategories(text);
			else if (tag.equals("version")) md.setVersion(text);
			else if (tag.equals("helpfile")) md.setHelpFile(text);
			else if (tag.equals("time")) {
				try {
					md.setTime(Long.decode(text.trim()).longValue());
				} catch (NumberFormatException ex) {
					throw new RuleFormatException(WizardConstants.get("bad.time.compound", text));
				}
			}
		}
		rule.dirty = false;
		return rule;
	}

	public RuleFragment getRuleFragment() {
		return fragment;
	}

	public RuleComponent getHead() {
		return fragment.getHead();
	}

	public void setHead(NodeComponent head) {
		fragment.setHead(head);
		dirty = true;
	}

	/**
	 * The name of the rule's file, or of its location for built-in rules.
	 */
	public String getName() {
		BaseLocation l = getBaseLocation();
		if (l != null)
			return l.getName();
		return WizardConstants.get("untitled");
	}

	/**
	 * The name of the rule's dictionary, kept even when that dictionary isn't installed.
	 */
	public String getDictionaryName() {
		return dictionaryName;
	}

	public String getDescription() {
		return metaData.getDescription();
	}

	public String getCategories() {
		return metaData.getCategories();
	}

	public void setFile(File file) {
		super.setFile(file);
		location = (file == null) ? null : new BaseFile(file);
	}

	public BaseLocation getBaseLocation() {
		return location;
	}

	public BaseLocation getLocation() {
		return location;
	}

	public long getTimeInMillis() {
		return metaData.getTime();
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * True when the rule has no head or the head matches no node type.
	 */
	public boolean isEmpty() {
		NodeComponent head = fragment.getHead();
		return head == null || head.getTypes().size() == 0;
	}

	/**
	 * Built-in rules, kept at a location other than a file, can't be written either.
	 */
	public boolean isReadOnly() {
		if (location != null && !(location instanceof BaseFile))
			return true;
		return super.isReadOnly();
	}

	public boolean isUntitled() {
		return location == null;
	}

	public String toString() {
		return getName();
	}
}
