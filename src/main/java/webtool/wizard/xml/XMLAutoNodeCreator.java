package webtool.wizard.xml;

import com.ellelia.app.App;
import com.ellelia.util.AppLogger;

import java.io.IOException;
import java.io.StringReader;
import java.util.Enumeration;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

import wizard.autocreate.AutoCreateFailedException;
import wizard.autocreate.AutoCreatorImpl;
import wizard.node.AnyNode;
import wizard.node.NodeDictionary;
import wizard.node.NodeProperty;
import wizard.rule.NodeComponent;
import wizard.rule.Rule;
import wizard.rule.RuleComponent;
import wizard.rule.StringComponent;

/**
 * SAX handler that builds the node components of a rule from sample XML text.
 */
public class XMLAutoNodeCreator extends DefaultHandler
{
	private static final String NL_ATTRIBUTES = "Attributes";

	private static final String NL_UNEXPECTED_PARENT_COMPONENT = 
		"Unexpected parent component of ";
	
	private static final String NL_BODY = "Body";
	private static final String NL_ELEMENT = "Element";
	private static final String NL_NAME = "Name";
	private static final String NL_NEXT = "Next";
	private static final String NL_TEXT = "Text";
	private static final String NL_VALUE = "Value";
	
	private NodeDictionary dictionary;
	/**
	 * Component that new content attaches to. It is null until the root element is seen, and
	 * reset() clears it.
	 */
	private NodeComponent parent;
	private Rule rule;	
	/**
	 * Text component made by the previous characters callback when whitespace is kept, used to
	 * merge split text runs.
	 */
	private NodeComponent lastWhitespaceComponent;
	private boolean ignoreWhitespace;
	/** Elements started and not yet ended, innermost last. */
	private Stack elements = new Stack();
	
	/**
	 * Creates a node creator that does not ignore whitespace.
	 */
	public XMLAutoNodeCreator(NodeDictionary dictionary, Rule rule)
	{
		this.dictionary = dictionary;
		this.rule = rule;
		reset();
	}
	public XMLAutoNodeCreator(NodeDictionary dictionary, Rule rule, boolean ignoreWhitespace)
	{
		this.dictionary = dictionary;
		this.rule = rule;
		this.ignoreWhitespace = ignoreWhitespace;
		reset();
	}

	/**
	 * Resets the context to the starting state.
	 */
	protected final void reset()
	{
		parent = null;
		lastWhitespaceComponent = null;
		elements.clear();
	}

	/**
	 * Method called by SAX when text data has been encountered
	 * @param	ch		array of characters
	 * @param	start	beginning index of data to read
	 * @param	length	length of data to read
	 * @see org.xml.sax.ContentHandler#characters(char[], int, int)
	 */
	public void characters(char[] ch, int start, int length)
	{
		try
		{
			// Text seen before the root element is dropped.
			if(parent != null)
			{
				if (!ignoreWhitespace) {
					NodeComponent nc = createNodeComponent();
					// A second callback for the same text run would chain a Next directly under
					// the previous text component. That Next is removed, so the run keeps one text
					// node, whose pattern comes from the first chunk only.
					if
						(
							(lastWhitespaceComponent != null)
							&&
							(lastWhitespaceComponent == nc.getParent())
							&&
							(nc.getName() != null)
							&&
							(nc.getName().equals(NL_NEXT))
						)
					{
						lastWhitespaceComponent.remove(nc);
					}
					else
					{
						lastWhitespaceComponent = nc;
						nc.add(dictionary.lookup(NL_TEXT));
						StringComponent sc = AutoCreatorImpl.addStringProperty(nc, NL_BODY);
						String text = new String(ch, start, length);
						// Whitespace-only chunks still get a Text node when whitespace is kept,
						// but with a whitespace pattern instead of the literal text.
						if (text.trim().length() == 0) {
							AutoCreatorImpl.setWhitespacePattern(sc);
						}
						else
						{
							AutoCreatorImpl.setPattern(sc, text, false, true);
						}
					}
				}
				else
				{
					String text = new String(ch, start, length);
					// When whitespace is ignored, whitespace-only chunks are dropped and other
					// text is matched trimmed.
					if(text.trim().length() != 0)
					{
						NodeComponent nc = createNodeComponent();
						nc.add(dictionary.lookup(NL_TEXT));
						StringComponent sc;
						sc = AutoCreatorImpl.addStringProperty(nc, NL_BODY);
						AutoCreatorImpl.setIgnoreWhitespacePattern(sc, text.trim(), false, true);
					}
				}
			}
		}
		catch(AutoCreateFailedException e)
		{
			// SAX callbacks cannot throw the checked exception; getHead unwraps it.
			throw new ExceptionWrapper(e);
		}
	}

	/**
	 * Creates a Body or Next node component after the last Body or Next
	 * sibling of the parent.
	 */
	protected NodeComponent createNodeComponent() throws AutoCreateFailedException
	{
		// Siblings form a chain. The first child goes under the parent's Body when the parent's
		// node type has a Body node property; otherwise, or once a child exists, the new one
		// becomes the Next of the last sibling. Side effect: parent moves to that last sibling.
		NodeComponent last = getLastSibling();
		String propertyName = null;
		if(last != null || parent == null || !((parent.lookupCommonProperty(NL_BODY)) instanceof NodeProperty))
		{
			propertyName = NL_NEXT;
		}
		else
		{
			propertyName = NL_BODY;
		}
		if(last != null)
		{
			parent = last;
		}
		NodeComponent nc = AutoCreatorImpl.addNodeProperty(parent, propertyName);
		nc.setIndirect(false);
		return nc;
	}

	/**
	 * Returns the last sibling of parent (Body or Next).
	 */
	protected NodeComponent getLastSibling()
	{
		// Returns the last Body or Next child in enumeration order (names compared ignoring case),
		// or null if parent is null or has none.
		NodeComponent last = null;
		if(parent != null)
		{
			Enumeration e = parent.getChildren();
			RuleComponent rc;
			String rcName;
			while(e.hasMoreElements())
			{
				rc = (RuleComponent)e.nextElement();
				if(rc instanceof NodeComponent)
				{
					rcName = rc.getName();
					if(rcName != null && (
						(rcName.equalsIgnoreCase(NL_BODY) || (rcName.equalsIgnoreCase(NL_NEXT)))
						))
					{
						last = (NodeComponent)rc;
					}
				}
			}
		}
		return last;
	}

	/**
	 * Method called by SAX when an XML element begins
	 * @param	namespaceURI	namespace URI
	 * @param	localName	local name of element
	 * @param	qName	qualified name of element
	 * @param	attributes	object reference of element attributes
	 */
	public void startElement(
		String namespaceURI,
		String localName,
		String qName,
		Attributes attributes)
	{
		NodeComponent nc = null;

		try
		{
			// The first element becomes the rule head, attached straight to the rule fragment
			// rather than chained.
			if(parent == null)
			{
				nc = new NodeComponent(rule.getRuleFragment());
				parent = nc;
				rule.setHead(nc);
			}
			else
			{
				nc = createNodeComponent();
				if (ignoreWhitespace)
				{
					nc.setIndirect(true);
				}
			}
			AnyNode a;
			String tagName;
			// For an element "item" the dictionary is asked for "<item>". If that is absent, the
			// generic Element node is used with its Name pattern set to the local name.
			tagName = "" + '<' + localName + '>';
			a = dictionary.lookup(tagName);
			if(a == null)
			{
				a = dictionary.lookup(NL_ELEMENT);
				StringComponent sc = AutoCreatorImpl.addStringProperty(nc, a, NL_NAME);
				AutoCreatorImpl.setPattern(sc, localName, false, true);
			}
			nc.add(a);
			for(int i=0; i<attributes.getLength(); i++)
			{
				String name = attributes.getLocalName(i);
				RuleComponent rc = null;
				// Each attribute is first tried as an "@name" property, for example "@id". If that
				// fails, it is recorded as an Attributes node with Name and Value patterns. A
				// failure in that fallback goes to the outer catch.
				try
				{
					rc = AutoCreatorImpl.addProperty(nc, "" + '@' + name);
					AutoCreatorImpl.setValue(rc, attributes.getValue(i));
				}
				catch(AutoCreateFailedException e)
				{
					NodeComponent atNC = AutoCreatorImpl.addNodeProperty(nc, NL_ATTRIBUTES);
					StringComponent sc = AutoCreatorImpl.addStringProperty(atNC, NL_NAME);
					AutoCreatorImpl.setPattern(sc, name, false, true);
					sc = AutoCreatorImpl.addStringProperty(atNC, NL_VALUE);
					AutoCreatorImpl.setPattern(sc, attributes.getValue(i), false, true);
				}
			}
		}
		catch(AutoCreateFailedException e)
		{
			throw new ExceptionWrapper(e);
		}
		// Set even after createNodeComponent moved parent, so the element's content attaches under
		// the element itself.
		elements.push(nc);
		parent = nc;
	}

	/**
	 * Method called by SAX when an XML element ends
	 * @param	namespaceURI	namespace URI
	 * @param	localName	local name of element
	 * @param	qName	qualified name of element
	 * @see org.xml.sax.ContentHandler#endElement(String, String, String)
	 */
	public void endElement(String namespaceURI, String localName, String qName)
	{
		// Climbs one level from the element that ends, skipping logic components; parent may be
		// one of its children by now. An element without a Body has its content chained as its
		// Next siblings, so parent stays. A non-node parent is only logged, and parent then stays
		// unchanged.
		NodeComponent element = (NodeComponent)elements.pop();
		if(!(element.lookupCommonProperty(NL_BODY) instanceof NodeProperty))
		{
			return;
		}
		RuleComponent p = element.getParentIgnoreLogicComponents();
		if(p != null)
		{
			if(p instanceof NodeComponent)
			{
				parent = (NodeComponent)p;
			}
			else
			{
				AppLogger.firewall(NL_UNEXPECTED_PARENT_COMPONENT + p.getClass());
			}
		}
	}
	
	/**
	 * Transforms the passed text into a rule.
	 * @param	text	the text to analyze
	 * @return	NodeComponent - the head of the created rule
	 * @throws	AutoCreateFailedException	thrown if text is ill-formed
	 */
	public synchronized NodeComponent getHead(String text)
		throws InterruptedException, AutoCreateFailedException
	{
		// Parse state lives in fields, hence the reset and the synchronization.
		reset();
		XMLReader reader;
		try
		{
			reader = XMLReaderFactory.createXMLReader();
			reader.setContentHandler(this);
			if(App.getApp() != null)
			{
				EntityResolver resolver = 
					(EntityResolver)App.getApp().getFeature(EntityResolver.class);
				if (resolver != null)
				{
					reader.setEntityResolver(resolver);
				}
			}
			// DefaultHandler ignores recoverable errors and warnings and throws on fatal errors,
			// so only fatal errors reach the SAXException handler.
			reader.setErrorHandler(this);
			// Trimmed because leading whitespace before an XML declaration is a fatal parse error.
			reader.parse(new InputSource(new StringReader(text.trim())));
		}
		catch (IOException e)
		{
			// An I/O failure is only logged, so the head returned may be null.
			AppLogger.logException(e);
		}
		catch (SAXException e)
		{
			// A wrapper thrown in a callback may arrive inside a SAXException or, below, directly.
			Exception actual = e.getException();

			if (actual == null)
			{
				actual = e;
			}
			else
			{
				if (actual instanceof ExceptionWrapper)
				{
					throw ((ExceptionWrapper) actual).getException();
				}
			}

			if (rule.getHead() == null)
			{
				throw new AutoCreateFailedException(actual.getMessage());
			}
			else
			{
				// Nodes are created from the ground up.  Getting
				// an exception after the head has been set means
				// that the parser found an error AFTER the end
				// of the 'real' XML text.  So the text is 'well-formed'
				// enough and the error occured in trailing whitespace.
				// The error is only logged.
				AppLogger.logException(actual);
			}
		}
		catch (ExceptionWrapper e)
		{
			throw e.getException();
		}
		return (NodeComponent)rule.getHead();
	}

	/*
	 * Carries an AutoCreateFailedException out of the SAX callbacks,
	 * which cannot throw it directly.
	 */
	private class ExceptionWrapper extends RuntimeException
	{
		private AutoCreateFailedException exception;

		ExceptionWrapper(AutoCreateFailedException e)
		{
			exception = e;
		}

		public AutoCreateFailedException getException()
		{
			return exception;
		}
	}
}
