/*
 * Turns a DOM description file into a set of linked HTML reference pages in a frame layout. build
 * parses the input with a SAX reader into a DocHandler. It then writes into root the frameset, the
 * class list, the overview summary, the help page, the hierarchy tree, one detail page per object
 * and, last, an alphabetical index. The handler and the index table are shared state: every page
 * writer reads objects and types from the handler, and the per-object pages fill the index that
 * the index page reads afterwards. main reads options in order and builds each other argument as
 * an input file.
 */
package webtool.ecmascript.interpret.doc;

import com.ellelia.file.FileUtil;
import com.ellelia.util.Sorter;
import com.ellelia.util.VectorUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.w3c.dom.html.HTMLAnchorElement;
import org.w3c.dom.html.HTMLDocument;
import org.w3c.dom.html.HTMLElement;
import org.w3c.dom.html.HTMLFontElement;
import org.w3c.dom.html.HTMLTableCellElement;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

import webtool.app.WebtoolConstants;

public class DocBuilder {
	/**
	 * Title text shared by the frameset, class list, summary, help, tree and index pages, looked
	 * up once when the class loads.
	 */
	private static final String STR_JAVA_SCRIPT_DOM = WebtoolConstants.get("javascript.dom");

	/**
	 * Output directory used unless a -root option comes before the input file on the command line.
	 */
	private static final String DEFAULT_ROOT = "c:\\tmp\\doc";

	private static final String TAG_A = "a";
	
	private static final String HTML_EXT = ".html";

	private static final String CLASS_FRAME_TARGET = "classFrame";

	private static final String TAG_I = "i";

	private static final String SAX_PARSER_CLASS = "org.apache.xerces.parsers.SAXParser";

	private static final String INDEX_FILE = "index.html";

	private static final String ALLCLASSES_FRAME_FILE = "allclasses-frame.html";

	private static final String TAG_BR = "br";

	private static final String TAG_P = "p";

	private static final String OVERVIEW_SUMMARY_FILE = "overview-summary.html";

	private static final String HELP_DOC_FILE = "help-doc.html";

	private static final String OVERVIEW_TREE_FILE = "overview-tree.html";

	private static final String TAG_PRE = "pre";

	private static final String TAG_B = "b";

	private static final String READONLY_PREFIX = "readonly ";

	private static final String STUB_TEXT = "Stub";

	private static final String STUB_PREFIX = "Stub; ";

	private static final String FIELDS_INHERITED_PREFIX = "fields_inherited_from_";

	private static final String METHODS_TEXT = "Methods";

	private static final String METHODS_INHERITED_PREFIX = "methods_inherited_from_";

	private static final String INDEX_ALL_FILE = "index-all.html";

	private static final String TAG_H2 = "h2";

	private static final String UNDERSCORE = "_";

	private static final String TAG_DL = "dl";

	private static final String TAG_DT = "dt";

	private static final String TAG_HR = "hr";

	private static final String TAG_UL = "ul";

	private static final String TAG_LI = "li";

	private static final String TAG_FONT = "font";

	private static final String COLOR_RED = "red";

	private static final String OPT_REL = "-rel";

	private static final String OPT_DEV = "-dev";

	private static final String OPT_ROOT = "-root";

	/**
	 * Set only by main, always together with statistics: -rel clears statistics and -dev sets it.
	 */
	boolean release = false;
	
	/**
	 * When true, printOverviewSummary adds the implemented/total counts for fields and methods to
	 * the summary page.
	 */
	boolean statistics = false;

	File root = new File(DEFAULT_ROOT);

	/**
	 * Set by readData and cleared at the end of build, so every method that reads it can run only
	 * inside a build.
	 */
	DocHandler handler;
	
	/** Maps from String => Vector<Item> (element and its owning DOMObject) */
	Hashtable index = new Hashtable();
	
	DocBuilder() {
	}

	/**
	 * Groups entries by the element's string form, so same-named fields or methods of different
	 * objects share one Vector and later appear as one index line with several links.
	 */
	void addToIndex(DOMObject obj, DOMElement el) {
		String name = el.toString();
		Vector v = (Vector) index.get(name);
		if (v == null) {
			v = new Vector();
			index.put(name, v);
		}
		v.add(new Item(obj, el));
	}

	/**
	 * Links a name to its detail page only when the handler knows it as a type; any other name,
	 * such as an unresolved parameter type, is rendered as plain text so that no link points to a
	 * page that is never written.
	 */
	Node createClassLink(Document doc, String name) {
		if (handler.getType(name) == null) {
			return doc.createTextNode(name);
		} else {
			HTMLAnchorElement a = (HTMLAnchorElement) doc.createElement(TAG_A);
			// Detail pages are written by printClasses as name + ".html" in the same directory, so
			// a relative href is enough.
			a.setHref(name + HTML_EXT);
			a.setTarget(CLASS_FRAME_TARGET);
			a.appendChild(doc.createTextNode(name));
			return a;
		}
	}

	/**
	 * A new DocHandler is created for each build, so objects from an earlier input file never leak
	 * into the next one.
	 */
	private void readData(File dom) throws SAXException, IOException {
		XMLReader reader = XMLReaderFactory.createXMLReader(SAX_PARSER_CLASS);
		handler = new DocHandler(this);
		reader.setContentHandler(handler);
		reader.parse(FileUtil.createInputSource(dom));
		// finish runs only after the whole input is parsed, and build starts printing only after
		// readData returns.
		handler.finish();
	}

	/**
	 * Writes the top-level frameset page; the stream is closed in the finally block even if
	 * rendering the page throws.
	 */
	private void printIndex() throws IOException {
		PrintStream out = new PrintStream(new FileOutputStream(new File(root,
				INDEX_FILE)));
		try {
			Frameset page = new Frameset();
			page.setTextTitle(STR_JAVA_SCRIPT_DOM);
			out.println(page.toString());
		} finally {
			if (out != null) {
				out.close();
			}
		}
	}

	private void printAllClasses() throws IOException {
		PrintStream out = new PrintStream(new FileOutputStream(new File(root,
				ALLCLASSES_FRAME_FILE)));
		try {
			AllclassesFrame page = new AllclassesFrame();
			Document doc = page.getDocument();
			page.setTextTitle(STR_JAVA_SCRIPT_DOM);
			Element list = page.getElementClasses();
			// Lists every object in the handler's iteration order, one link per line separated by
			// br elements.
			Iterator it = handler.getObjects();
			while (it.hasNext()) {
				DOMObject obj = (DOMObject) it.next();
				list.appendChild(createClassLink(page.getDocument(),
						obj.getName()));
				list.appendChild(doc.createElement(TAG_BR));
			}
			out.println(page.toString());
		} finally {
			if (out != null) {
				out.close();
			}
		}
	}

	private void printOverviewSummary() throws IOException {
		PrintStream out = new PrintStream(new FileOutputStream(new File(root,
				OVERVIEW_SUMMARY_FILE)));
		try {
			/* Examples */
			Vector allTags = new Vector();
			{
				Iterator it = handler.getObjects();
				while (it.hasNext()) {
					DOMObject obj = (DOMObject) it.next();
					Vector v = obj.getTags();
					if (v != null) {
						Iterator it2 = v.iterator();
						while (it2.hasNext()) {
							String tag = (String) it2.next();
							allTags.add(new TagRecord(tag, obj));
						}
					}
				}
			}
			// Sorted before any rows are written, so the summary table comes out in the record
			// order rather than object order.
			VectorUtil.sort(allTags);

			/* Page */
			OverviewSummary page = new OverviewSummary();
			page.setTextTitle(STR_JAVA_SCRIPT_DOM);
			if (statistics) {
				Element stats = page.getElementStats();

				Element p = page.getDocument().createElement(TAG_P);
				stats.appendChild(p);
				// Implemented counts are derived as total minus not-yet-implemented; with
				// totalFields 40 and nyiFields 5 the message receives 35 and 40.
				p.appendChild(page.createTextNode(WebtoolConstants.get(
						"fields.implemented.compound",
						Integer
								.toString(handler.totalFields
										- handler.nyiFields), Integer
								.toString(handler.totalFields))));
				p.appendChild(page.createTextNode(" - "));
				p.appendChild(page.createTextNode(WebtoolConstants.get(
						"methods.implemented.compound",
						Integer.toString(handler.totalMethods
								- handler.nyiMethods), Integer
								.toString(handler.totalMethods))));
				// The missing-DOM line is added only when at least one DOM field or method is
				// missing; its third argument is the sum of the two counts.
				if (handler.nyiDOMFields + handler.nyiDOMMethods > 0) {
					p.appendChild(page.getDocument().createElement(TAG_BR));
					p.appendChild(page.createTextNode(WebtoolConstants
							.get(
									"missing.for.dom1.compound",
									Integer.toString(handler.nyiDOMFields),
									Integer.toString(handler.nyiDOMMethods),
									Integer
											.toString(handler.nyiDOMFields
													+ handler.nyiDOMMethods))));
				}
			}
			HTMLElement tags = page.getElementTagSummary();
			Iterator it = allTags.iterator();
			while (it.hasNext()) {
				TagRecord rec = (TagRecord) it.next();
				// Each tag record becomes a row holding the tag text and a link to the object that
				// declared it.
				ExampleRow row = page.createFragmentExampleRow();
				row.setTextTag(rec.toString());
				HTMLTableCellElement link = row.getElementElement();
				link
						.appendChild(createClassLink(page.getDocument(),
								rec.obj.getName()));
				tags.appendChild(row.getFragment());
			}
			out.println(page.toString());
		} finally {
			if (out != null) {
				out.close();
			}
		}
	}

	private void printHelp() throws IOException {
		PrintStream out = new PrintStream(new FileOutputStream(new File(root,
				HELP_DOC_FILE)));
		try {
			HelpDoc page = new HelpDoc();
			page.setTextTitle(STR_JAVA_SCRIPT_DOM);
			out.println(page.toString());
		} finally {
			if (out != null) {
				out.close();
			}
		}
	}

	private void printOverviewTree() throws IOException {
		PrintStream out = new PrintStream(new FileOutputStream(new File(root,
				OVERVIEW_TREE_FILE)));
		try {
			OverviewTree page = new OverviewTree();
			page.setTextTitle(STR_JAVA_SCRIPT_DOM);
			showTree(page, page.getElementHierarchy(), null);
			out.println(page.toString());
		} finally {
			if (out != null) {
				out.close();
			}
		}
	}

	/**
	 * Writes one detail page per object and fills the index as a side effect through addToIndex.
	 */
	private void printClasses() throws IOException {
		/* Iterate through sticky next */
		Iterator it = handler.getObjects();
		DOMObject prev = null;
		DOMObject next;
		// Reads one object ahead so that each page knows both its previous and next neighbour for
		// the navigation links; prev is updated only after the page is written.
		if (it.hasNext()) {
			next = (DOMObject) it.next();
		} else {
			next = null;
		}
		while (next != null) {
			DOMObject obj = next;
			if (it.hasNext()) {
				next = (DOMObject) it.next();
			} else {
				next = null;
			}
			String name = obj.getName();
			ClassDetail page = new ClassDetail();
			Document doc = page.getDocument();

			page.setTextTitle(WebtoolConstants.get(
					"javascript.dom.compound", name));
			page.setTextInterfaceName(obj.getName());
			if (obj.getDoc() != null) {
				page.setTextClassDescription(obj.getDoc());
			} else {
				// Template parts with no data are emptied with clearNode rather than left holding
				// their template text.
				ClassDetail.clearNode(page.getElementClassDescription());
			}
			{
				// Set up links
				NodeList nl = page.getElementsByName("selflink");
				// Every anchor named selflink points back to this object's own page.
				for (int i = 0; i < nl.getLength(); i++) {
					HTMLAnchorElement el = (HTMLAnchorElement) nl.item(i);
					el.setHref(obj.getName() + HTML_EXT);
				}
			}

			// The ancestry diagram is drawn only for objects that have a parent; root objects get
			// an empty hierarchy section.
			if (obj.getParent() != null) {
				/* Specification hierarchy */
				// Get vector
				Vector v = new Vector();
				{
					DOMObject d = obj;
					while (d != null) {
						// Inserting at index 0 while walking up the parent chain leaves v ordered
						// from the top ancestor down to obj itself.
						v.insertElementAt(d, 0);
						d = d.getParent();
					}
				}

				// Print vector
				Element pre = doc.createElement(TAG_PRE);
				for (int i = 0; i < v.size(); i++) {
					DOMObject d = (DOMObject) v.elementAt(i);
					Node el;
					// Ancestors are links, and the object itself is shown in bold without a link
					// because it is the current page.
					if (d != obj) {
						el = createClassLink(doc, d.getName());
					} else {
						HTMLElement hel = (HTMLElement) doc
								.createElement(TAG_B);
						hel.appendChild(doc.createTextNode(d.getName()));
						el = hel;
					}

					if (i > 0) {
						StringBuffer b = new StringBuffer();
						// Each level is indented six more spaces; i=1 gives 2 spaces and i=2 gives
						// 8, producing a "|" line and then a "+--" line before the name.
						int offset = 2 + (i - 1) * 6;
						for (int j = 0; j < offset; j++)
							b.append(" ");
						pre.appendChild(doc
								.createTextNode(b + "|\n" + b + "+--"));
					}
					pre.appendChild(el);
					pre.appendChild(doc.createTextNode("\n"));
				}

				// Set
				ClassDetail.clearNode(page.getElementHeirarchy());
				page.getElementHeirarchy().appendChild(pre);
			} else {
				ClassDetail.clearNode(page.getElementHeirarchy());
			}

			{
				/* Subclasses */
				// Compute
				Vector sub = new Vector();
				{
					// Direct subclasses are found by scanning every object for one whose parent is
					// this exact object, so only immediate children are listed.
					Iterator it2 = handler.getObjects();
					while (it2.hasNext()) {
						DOMObject o2 = (DOMObject) it2.next();
						if (o2.getParent() == obj) {
							sub.add(o2);
						}
					}
				}
				// With no subclasses the whole children section is removed, not only the list
				// inside it.
				if (sub.size() == 0) {
					ClassDetail.clearNode(page.getElementChildren());
				} else {
					// Subclasses
					HTMLElement subc = page.getElementSubclasses();
					ClassDetail.clearNode(subc);
					Iterator it2 = sub.iterator();
					boolean first = true;
					while (it2.hasNext()) {
						DOMObject o2 = (DOMObject) it2.next();
						if (first) {
							first = false;
						} else {
							subc.appendChild(doc.createTextNode(", "));
						}
						subc.appendChild(createClassLink(doc, o2.getName()));
					}
				}

			}

			{
				/* Tags */
				Vector tags = obj.getTags();
				if (tags != null) {
					HTMLElement tagList = page.getElementTagList();
					ClassDetail.clearNode(tagList);
					Iterator it2 = tags.iterator();
					boolean first = true;
					while (it2.hasNext()) {
						String tag = (String) it2.next();
						if (first) {
							first = false;
						} else {
							tagList.appendChild(doc.createTextNode(", "));
						}
						tagList.appendChild(doc.createTextNode(tag));
					}
				} else {
					ClassDetail.clearNode(page.getElementTags());
				}
			}

			{
				/* Summary of fields */
				Vector fields = obj.getFields();
				if (fields != null) {
					HTMLElement fieldList = page.getElementFieldSummary();
					Iterator it2 = fields.iterator();
					while (it2.hasNext()) {
						DOMElement field = (DOMElement) it2.next();
						addToIndex(obj, field);
						Field frag = page.createFragmentField();
						// With a verbose type, a type the handler knows becomes a link, with the
						// readonly prefix if that applies; an unknown type is shown as its verbose
						// text without the prefix; with no verbose type the type cell is emptied.
						if (field.getVerboseType() != null) {
							DOMObject to = handler.getType(field.getType());
							if (to != null) {
								Field.clearNode(frag.getElementType());
								if (field.isReadonly()) {
									frag.getElementType().appendChild(
											doc.createTextNode(READONLY_PREFIX));
								}
								frag.getElementType().appendChild(
										createClassLink(doc, to.getName()));
							} else {
								frag.setTextType(field.getVerboseType());
							}
						} else {
							Field.clearNode(frag.getElementType());
						}
						// Names of members that are not implemented are shown in red through
						// setRedText.
						if (field.isImplemented()) {
							frag.setTextName(field.getName());
						} else {
							setRedText(frag, frag.getElementName(), field
									.getName());
						}
						String doctext = field.getDoc();
						if (doctext != null) {
							frag.setTextDetail(doctext);
						} else {
							Field.clearNode(frag.getElementDescription());
						}
						// The source text is appended to the fragment as given, with no check for
						// null.
						frag.getElementFieldSrc().appendChild(
								frag.createTextNode(field.getSrc()));

						fieldList.appendChild(frag.getFragment());
					}
				} else {
					ClassDetail.clearNode(page.getElementFields());
				}
			}

			{
				/* Summary of methods */
				Vector methods = obj.getMethods();
				if (methods != null) {
					HTMLElement methodList = page.getElementMethodSummary();
					Iterator it2 = methods.iterator();
					while (it2.hasNext()) {
						DOMMethod method = (DOMMethod) it2.next();
						addToIndex(obj, method);
						Method frag = page.createFragmentMethod();

						if (method.getVerboseType() != null) {
							DOMObject to = handler.getType(method.getType());
							if (to != null) {
								Method.clearNode(frag.getElementType());
								if (method.isReadonly()) {
									frag.getElementType().appendChild(
											doc.createTextNode(READONLY_PREFIX));
								}
								frag.getElementType().appendChild(
										createClassLink(doc, to.getName()));
							} else {
								frag.setTextType(method.getVerboseType());
							}
						} else {
							Method.clearNode(frag.getElementType());
						}
						if (method.isImplemented()) {
							frag.setTextName(method.getName());
						} else {
							setRedText(frag, frag.getElementName(), method
									.getName());
						}
						String doctext = method.getDoc();
						// Stub methods are marked in their description: a null doc becomes "Stub"
						// and a doc "Returns x" becomes "Stub; Returns x".
						if (method.isStub()) {
							if (doctext == null) {
								doctext = STUB_TEXT;
							} else {
								doctext = STUB_PREFIX + doctext;
							}
						}
						if (doctext != null) {
							frag.setTextDetail(doctext);
						} else {
							Method
									.clearNode(frag.getElementDescription());
						}
						frag.getElementMethodSrc().appendChild(
								frag.createTextNode(method.getSrc()));

						methodList.appendChild(frag.getFragment());

						// Arguments are joined with ", "; a typed parameter is shown as its type,
						// linked when known, then a space and its name, while an untyped one shows
						// only its name.
						if (method.getArgs() != null) {
							/* Arguments */
							Element args = frag.getElementArgs();
							Iterator it3 = method.getArgs().iterator();
							boolean first = true;
							while (it3.hasNext()) {
								if (first) {
									first = false;
								} else {
									args.appendChild(page.createTextNode(", "));
								}
								DOMElement param = (DOMElement) it3.next();
								if (param.getType() != null) {
									args.appendChild(createClassLink(doc, param
											.getType()));
									args.appendChild(page
											.createTextNode(" "
													+ param.getName()));
								} else {
									args.appendChild(page.createTextNode(param
											.getName()));
								}
							}
						}
					}
				} else {
					ClassDetail.clearNode(page.getElementMethods());
				}
			}

			// Walks the ancestors nearest first, so members inherited from the direct parent are
			// listed before those from further up.
			for (DOMObject parent = obj.getParent(); parent != null; parent = parent
					.getParent()) {
				/* Inherited fields */
				Vector fields = parent.getFields();
				if (fields != null) {
					InheritedFields frag = page
							.createFragmentInheritedFields();
					frag.getElementFrom().appendChild(
							createClassLink(frag.getDocument(),
									parent.getName()));
					// The anchor name carries the ancestor's name, so every ancestor gets its own
					// fields_inherited_from_ target on the page.
					frag.getElementInheritedAnchor().setName(
							FIELDS_INHERITED_PREFIX + parent.getName());
					page.getElementPlaceInheritedFields().appendChild(
							frag.getFragment());
					/* List of fields */
					Element el = frag.getElementFields();
					{
						Iterator it2 = fields.iterator();
						boolean first = true;
						while (it2.hasNext()) {
							if (first) {
								first = false;
							} else {
								el.appendChild(doc.createTextNode(", "));
							}
							DOMElement field = (DOMElement) it2.next();
							if (field.isImplemented()) {
								el.appendChild(doc.createTextNode(field
										.getName()));
							} else {
								el.appendChild(createRedText(page, field
										.getName()));
							}
						}
					}
				}

				/* Inherited methods */
				Vector methods = parent.getMethods();
				if (methods != null) {
					// The inherited-methods block reuses the inherited-fields fragment and only
					// changes its heading text to Methods.
					InheritedFields frag = page
							.createFragmentInheritedFields();
					frag.setTextType(METHODS_TEXT);
					frag.getElementInheritedAnchor().setName(
							METHODS_INHERITED_PREFIX + parent.getName());
					frag.getElementFrom().appendChild(
							createClassLink(frag.getDocument(),
									parent.getName()));
					page.getElementPlaceInheritedMethods().appendChild(
							frag.getFragment());
					/* List of methods */
					Element el = frag.getElementFields();
					{
						Iterator it2 = methods.iterator();
						boolean first = true;
						while (it2.hasNext()) {
							if (first) {
								first = false;
							} else {
								el.appendChild(doc.createTextNode(", "));
							}
							DOMElement method = (DOMElement) it2.next();
							if (method.isImplemented()) {
								el.appendChild(doc.createTextNode(method
										.getName()));
							} else {
								el.appendChild(createRedText(page, method
										.getName()));
							}
						}
					}
				}
			}

			{
				/* List all elements that have prev/next. */
				NodeList list = page.getElementsByName("prev");
				for (int i = 0; i < list.getLength(); i++) {
					HTMLAnchorElement el = (HTMLAnchorElement) list.item(i);
					// The first object has no previous page and the last has no next page, so
					// their navigation anchors get a null href.
					if (prev == null) {
						el.setHref(null);
					} else {
						el.setHref(prev.getName() + HTML_EXT);
					}
				}
				list = page.getElementsByName("next");
				for (int i = 0; i < list.getLength(); i++) {
					HTMLAnchorElement el = (HTMLAnchorElement) list.item(i);
					if (next == null) {
						el.setHref(null);
					} else {
						el.setHref(next.getName() + HTML_EXT);
					}
				}
			}
			// The page file is named after the object, matching the hrefs built by createClassLink
			// and the prev/next links.
			PrintStream out = new PrintStream(new FileOutputStream(new File(
					root, name + HTML_EXT)));
			try {
				out.println(page.toString());
			} finally {
				if (out != null) {
					out.close();
				}
			}
			prev = obj;
		}
	}

	/**
	 * Reads the index filled by printClasses, so it yields an empty letter list if it runs before
	 * that step.
	 */
	private void printIndexAll() throws IOException {
		PrintStream out = new PrintStream(new FileOutputStream(new File(root,
				INDEX_ALL_FILE)));
		try {
			IndexAll page = new IndexAll();
			/* Collect index entries */
			Vector v = new Vector();
			{
				Iterator it = index.entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry entry = (Map.Entry) it.next();
					v.add(entry);
				}
			}

			/* Sort v */
			VectorUtil.sort(v, new Sorter() {
				public int compare(Object left, Object right) {
					String a = (String) ((Map.Entry) left).getKey();
					String b = (String) ((Map.Entry) right).getKey();

					/* Compare like a dictionary */
					int x = a.compareToIgnoreCase(b);
					// Keys that differ only in case are ordered case-sensitively, so "Node" comes
					// before "node" and the order is always the same.
					if (x != 0) {
						return x;
					}

					/* Break ties case-sensitively */
					return a.compareTo(b);
				}
			});

			// Cursor into the sorted entries, shared across all 26 letter sections; it only moves
			// forward.
			int pos = 0;

			/* Page */
			page.setTextTitle(STR_JAVA_SCRIPT_DOM);
			Element index = page.getElementIndex();
			HTMLDocument doc = page.getDocument();
			// Builds one section per letter A to Z, each with a heading anchor named like "_C_"
			// and its own definition list.
			for (int i = 0; i < 26; i++) {
				StringBuffer tb = new StringBuffer();
				tb.append((char) ('A' + i));
				String token = tb.toString();

				Element h2 = doc.createElement(TAG_H2);
				HTMLAnchorElement a = (HTMLAnchorElement) doc
						.createElement(TAG_A);
				a.setName(UNDERSCORE + token + UNDERSCORE);
				Element b = doc.createElement(TAG_B);
				b.appendChild(doc.createTextNode(token));
				a.appendChild(b);
				h2.appendChild(a);
				index.appendChild(h2);
				Element dl = doc.createElement(TAG_DL);
				index.appendChild(dl);

				// Takes entries while their first character matches the current letter in either
				// case; the first entry that does not match ends this letter, so the walk relies
				// on v being in the case-insensitive order set above.
				for (; pos < v.size(); pos++) {
					Map.Entry e = (Map.Entry) v.get(pos);
					if (((String) e.getKey()).charAt(0) != 'a' + i
							&& ((String) e.getKey()).charAt(0) != 'A' + i)
						break;
					
					Vector v2 = (Vector)e.getValue();
					// The owners of one entry are sorted case-insensitively by the string form of
					// each item's o before they are listed.
					VectorUtil.sort(v2, new Sorter() {
						public int compare(Object left, Object right) {
							String a = ((Item) left).o.toString();
							String b = ((Item) right).o.toString();

							return a.compareToIgnoreCase(b);
						}
					});

					b = doc.createElement(TAG_B);
					b.appendChild(doc.createTextNode((String) e.getKey()));
					Element dt = doc.createElement(TAG_DT);
					{
						dt.appendChild(b);
						dt.appendChild(doc.createTextNode(" - "));
						Iterator it2 = v2.iterator();
						boolean first = true;
						while (it2.hasNext()) {
							if (first) {
								first = false;
							} else {
								dt.appendChild(doc.createTextNode(", "));
							}
							Item item = (Item)it2.next();
							HTMLAnchorElement anchor = (HTMLAnchorElement) doc
									.createElement(TAG_A);
							// Each link is built from the item's o string form plus ".html", the
							// same naming that printClasses uses for its page files.
							anchor
									.setHref(item.o.toString() + HTML_EXT);
							anchor.appendChild(doc
									.createTextNode(item.o.toString()));
							dt.appendChild(anchor);
						}
					}
					dl.appendChild(dt);
				}

				// With i running from 0 to 25 this test always holds, so every letter section, the
				// last one included, ends with a horizontal rule.
				if (i < 27) {
					index.appendChild(doc.createElement(TAG_HR));
				}
			}

			out.println(page.toString());
		} finally {
			if (out != null) {
				out.close();
			}
		}
	}

	void build(File dom) throws SAXException, IOException {
		// The index is emptied first because addToIndex only appends; without this a second input
		// would show the first input's entries too.
		index.clear();
		readData(dom);
		// The print steps all read the handler, so they must run after readData and before the
		// handler is cleared below.
		printIndex();
		printAllClasses();
		printOverviewSummary();
		printHelp();
		printOverviewTree();
		printClasses();
		// Must stay after printClasses, which fills index through addToIndex. The index is
		// cleared at the start of build(), so each build lists only its own entries.
		printIndexAll();

		// Releases the parsed data; any later call to a method that reads the handler outside
		// build would fail.
		handler = null;
	}

	/**
	 * Recursively lists the objects whose parent is the given one; a null parent selects the root
	 * objects, which go straight into el, while each deeper level is wrapped in its own ul inside
	 * the parent's li.
	 */
	void showTree(OverviewTree page, HTMLElement el, DOMObject parent) {
		Vector children = new Vector();
		// Each call scans all objects, and the recursion is as deep as the longest parent chain.
		Iterator it = handler.getObjects();
		while (it.hasNext()) {
			DOMObject obj = (DOMObject) it.next();
			if (obj.getParent() == parent) {
				children.add(obj);
			}
		}

		if (children.size() == 0)
			return;

		if (parent != null) {
			HTMLElement ul = (HTMLElement) page.getDocument().createElement(
					TAG_UL);
			el.appendChild(ul);
			el = ul;
		}

		it = children.iterator();
		while (it.hasNext()) {
			DOMObject obj = (DOMObject) it.next();
			HTMLElement li = (HTMLElement) page.getDocument().createElement(
					TAG_LI);
			el.appendChild(li);
			li.appendChild(createClassLink(page.getDocument(), obj.getName()));
			showTree(page, li, obj);
		}
	}

	/**
	 * Wraps the text in a font element colored red, which is how members that are not implemented
	 * are marked.
	 */
	Node createRedText(DocPage page, String text) {
		HTMLFontElement font = (HTMLFontElement) page.getDocument()
				.createElement(TAG_FONT);
		font.setColor(COLOR_RED);
		font.appendChild(page.createTextNode(text));
		return font;
	}

	/**
	 * Finds the first text node under inValue, empties that node's parent element and returns it,
	 * so a template slot can be refilled with other content; inValue is expected to contain a text
	 * node.
	 */
	Element clearText(Element inValue) {
		Text e = IndexAll.getFirstText(inValue);
		Element p = (Element) e.getParentNode();
		IndexAll.clearNode(p);
		return p;
	}

	void setRedText(DocPage page, Element inValue, String text) {
		clearText(inValue).appendChild(createRedText(page, text));
	}

	/**
	 * Arguments are read left to right and options affect only the files after them; with "-root
	 * out a.xml -dev b.xml" both files go to out and only b.xml gets statistics.
	 */
	public static void main(String[] args) {
		DocBuilder db = new DocBuilder();
		for (int i = 0; i < args.length; i++) {
			if (args[i].equals(OPT_REL)) {
				db.release = true;
				db.statistics = false;
			} else if (args[i].equals(OPT_DEV)) {
				db.release = false;
				db.statistics = true;
			} else if (args[i].equals(OPT_ROOT)) {
				// -root consumes the next argument as the output directory.
				db.root = new File(args[++i]);
			} else {
				// A failure while building one file is printed and the loop goes on to the next
				// argument.
				try {
					db.build(new File(args[i]));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
