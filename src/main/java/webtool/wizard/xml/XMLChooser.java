package webtool.wizard.xml;

import com.ellelia.util.AppLogger;
import com.ellelia.xml.XMLVisitor;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

import org.w3c.dom.Attr;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.Entity;
import org.w3c.dom.EntityReference;
import org.w3c.dom.Node;
import org.w3c.dom.Notation;
import org.w3c.dom.ProcessingInstruction;
import org.w3c.dom.Text;

import webtool.app.WebtoolConstants;
import webtool.wizard.Chooser;

import wizard.node.AnyNode;
import wizard.node.GroupNode;
import wizard.rule.NodeComponent;

public class XMLChooser
	extends XMLVisitor
	implements Chooser
{
	private static final String NL_ELEMENT = "Element";
	private static final String NL_COMMENT = "Comment";
	private static final String NL_CDATA_SECTION = "CDATASection";
	private static final String NL_TEXT = "Text";
	private static final String NL_DOCUMENT = "Document";
	private static final String NL_DOCUMENT_TYPE = "DocumentType";
	private static final String NL_ATTRIBUTE = "Attribute";
	private static final String NL_ATTR = "Attr";
	private static final String NL_ENTITY_REFERENCE = "EntityReference";
	private static final String NL_ENTITY = "Entity";
	private static final String NL_NOTATION = "Notation";
	private static final String NL_PROCESSING_INSTRUCTION = "ProcessingInstruction";

	/**
	 * Result of the most recent visit; accept() clears it before each visit.
	 */
	private boolean accept = false;
	/**
	 * Counts registered leaf types. Group nodes count only through their children. Zero means the
	 * component had no types, and then only null is accepted.
	 */
	private int bits = 0;
	private boolean _attr = false;
	private boolean _cdata = false;
	private boolean _document = false;
	private boolean _documentType = false;
	private boolean _element = false;
	private boolean _text = false;
	private boolean _comment = false;
	private boolean _entityReference = false;
	private boolean _entity = false;
	private boolean _notation = false;
	private boolean _processingInstruction = false;
	private Set _attrNames = null;
	private Set _elementNames = null;

	/**
	 * Method called to process a Document node
	 * @param	document	the node
	 */
	public void visit(Document document)
	{
		accept = _document;
	}

	/**
	 * Method called to process a DocumentType node
	 * @param	documentType	the node
	 */
	public void visit(DocumentType documentType)
	{
		accept = _documentType;
	}

	/**
	 * Method called to process a Attr node
	 * @param	attr	the node
	 */
	public void visit(Attr attr)
	{
		// With no attribute type registered, accept keeps the false set by accept().
		if (_attr)
		{
			if (_attrNames == null)
			{
				accept = true;
			}
			else
			{
				accept = _attrNames.contains(attr.getNodeName());
			}
		}
	}

	/**
	 * Method called to process a CDATASection node
	 * @param	cdataSection	the node
	 */
	public void visit(CDATASection cdataSection)
	{
		accept = _cdata;
	}

	/**
	 * Method called to process a Element node
	 * @param	element	the node
	 */
	public void visit(Element element)
	{
		if (_element)
		{
			if (_elementNames == null)
			{
				accept = true;
			}
			else
			{
				// Once any "<name>" type is registered, only listed tag names match, even if the
				// generic Element type was also registered.
				accept = _elementNames.contains(element.getTagName());
			}
		}
	}

	/**
	 * Method called to process a Text node
	 * @param	text	the node
	 */
	public void visit(Text text)
	{
		accept = _text;
	}

	/**
	 * Method called to process a Comment node
	 * @param	comment	the node
	 */
	public void visit(Comment comment)
	{
		accept = _comment;
	}

	/**
	 * Method called to process a EntityReference node
	 * @param	entityReference	the node
	 */
	public void visit(EntityReference entityReference)
	{
		accept = _entityReference;
	}

	/**
	 * Method called to process a Entity node
	 * @param	entity	the node
	 */
	public void visit(Entity entity)
	{
		accept = _entity;
	}

	/**
	 * Method called to process a Notation node
	 * @param	notation	the node
	 */
	public void visit(Notation notation)
	{
		accept = _notation;
	}

	/**
	 * Method called to process a ProcessingInstruction node
	 * @param	processingInstruction	the node
	 */
	public void visit(ProcessingInstruction processingInstruction)
	{
		accept = _processingInstruction;
	}

	/**
	 * Sets bit flags indicating whether rule components of interest
	 * have appeared.
	 */
	public void setBits(AnyNode node)
	{
		String name = node.getName();
		bits++;
		if (name.equals(NL_ELEMENT))
		{
			_element = true;
		}
		else
		{
			if (node instanceof GroupNode)
			{
				// The group itself is not counted; the recursion counts each child.
				bits--;
				Enumeration enumr = ((GroupNode) node).getChildren();
				while (enumr.hasMoreElements())
				{
					setBits((AnyNode) enumr.nextElement());
				}
			}
			else
			{
				if (name.equals(NL_COMMENT))
				{
					_comment = true;
				}
				else if (name.equals(NL_CDATA_SECTION))
				{
					_cdata = true;
				}
				else if (name.equals(NL_TEXT))
				{
					_text = true;
				}
				else if (name.equals(NL_DOCUMENT))
				{
					_document = true;
				}
				else if (name.equals(NL_DOCUMENT_TYPE))
				{
					_documentType = true;
				}
				else if (name.equals(NL_ATTRIBUTE) || name.equals(NL_ATTR))
				{
					_attr = true;
				}
				else if (name.equals(NL_ENTITY_REFERENCE))
				{
					_entityReference = true;
				}
				else if (name.equals(NL_ENTITY))
				{
					_entity = true;
				}
				else if (name.equals(NL_NOTATION))
				{
					_notation = true;
				}
				else if (name.equals(NL_PROCESSING_INSTRUCTION))
				{
					_processingInstruction = true;
				}
				else
				{
					if (name.startsWith("<") && name.endsWith(">"))
					{
						_element = true;
						// The bare "<>" enables every element without adding a name. "<item>" adds
						// "item".
						if (name.length() > 2)
						{
							if (_elementNames == null)
							{
								_elementNames = new HashSet();
							}
							_elementNames.add(name.substring(1, name.length() - 1));
						}
					}
					else if (name.startsWith("@"))
					{
						_attr = true;
						if (_attrNames == null)
						{
							_attrNames = new HashSet();
						}
						_attrNames.add(name.substring(1));
					}
					else
					{
						// Any other type name is rejected, so unknown dictionary nodes fail at
						// construction.
						throw new IllegalArgumentException(
							WebtoolConstants.get("cannot.find.field.compound2", name));
					}
				}
			}
		}
	}

	/**
	 * Indicates whether a node passed as a parameter is accepted by this Chooser.
	 * @param	o	node to test
	 * @return	true if the node is accepted.
	 */
	public boolean accept(Object o) throws InterruptedException
	{
		// A chooser with no types accepts only null, and a typed chooser never accepts null.
		if (bits == 0)
		{
			if (o == null)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		else
		{
			if (o == null)
			{
				return false;
			}
			accept = false;
			if (o instanceof Node)
			{
				doVisit((Node) o);
			}
			else
			{
				// A non-DOM object is logged and rejected.
				AppLogger.firewall("");
			}
			return accept;
		}
	}

	/**
	 * Leaves bits at zero, so this chooser accepts only null.
	 */
	XMLChooser()
	{
	}
	
	XMLChooser(NodeComponent nc)
	{
		Enumeration enumr = nc.getTypes().elements();
		while (enumr.hasMoreElements())
		{
			setBits((AnyNode) enumr.nextElement());
		}
	}
}
