/*
 * Factory for the client objects that evaluate a rule against parsed text: output clients, node
 * clients, field lookups, and dispatchers that move from one node to a related node. Each
 * dispatcher is an anonymous subclass whose getNode maps the current node to its next sibling,
 * body, line contents, line span, parent or line, returning null when the input is of the wrong
 * kind. Every client here shares the enforcer's parser. Dispatchers built here are registered as
 * triggers, and unknown property names go to the superclass.
 */
package webtool.wizard.text;

import com.ellelia.textparser.ActualLineNode;
import com.ellelia.textparser.EnclosingNode;
import com.ellelia.textparser.LimitedLineNode;
import com.ellelia.textparser.LineNode;
import com.ellelia.textparser.TextNode;
import com.ellelia.util.NotYetImplementedException;

import java.util.Enumeration;

import webtool.app.WebtoolConstants;
import webtool.wizard.Chooser;
import webtool.wizard.DefaultLookup;
import webtool.wizard.EnforcerClient;
import webtool.wizard.GenericClientCreator;
import webtool.wizard.Lookup;
import webtool.wizard.NodeClient;
import webtool.wizard.OutputClient;
import webtool.wizard.SingleEnforcer;
import webtool.wizard.WizardEnforcer;
import webtool.wizard.WizardOutput;

import wizard.node.AnyNode;
import wizard.rule.NodeComponent;
import wizard.rule.OutputComponent;
import wizard.rule.ParentComponent;

public class TextCreator extends GenericClientCreator {
	private static final String STR_TOKENS_AND_LINES = WebtoolConstants.get( "tokens.and.lines.cannot");
	private static final String STR_NULL_FIELD_REQUIRED = WebtoolConstants.get( "null.field.required.by");
	private static final String NL_UNEXPECTED_INDIRECT = "Unexpected indirect NodeComponent.";
	private static final String NL_LINES = "Lines";
	private static final String NL_LINE = "Line";
	private static final String NL_VALUE = "value";
	private static final String NL_START_LINE = "startline";
	private static final String NL_START_COLUMN = "startcolumn";
	private static final String NL_END_LINE = "endline";
	private static final String NL_END_COLUMN = "endcolumn";
	private static final String NL_LINE2 = "line";
	private static final String NL_NEXT = "next";
	private static final String NL_BODY = "body";
	private static final String NL_ALL = "all";
	private static final String NL_NESTED = "nested";
	private static final String NL_BODY_LINES = "bodylines";
	private static final String NL_CONTEXT = "context";
	/**
	 * Enforcer whose parser the created clients share; getEnforcer returns it.
	 */
	TextEnforcer enforcer;
	
	TextCreator( TextEnforcer enforcer) {
		this.enforcer = enforcer;
	}
	
	protected OutputClient createOutputClient( OutputComponent c) {
		return new TextOutputClient( enforcer, c, this);
	}
	protected OutputClient createOutputClient( OutputComponent c, WizardOutput output) {
		return new TextWizardOutputClient( enforcer, c, this, output);
	}

	public Chooser createChooser( NodeComponent nc) {
		throw new NotYetImplementedException();
	}

	/**
	 * Lookup-backed node clients take only direct components, so an indirect one is rejected
	 * before any client is built.
	 */
	protected NodeClient createNodeClient( NodeComponent c, Lookup lookup) {
		if( c.isIndirect()) {
			throw new IllegalArgumentException( NL_UNEXPECTED_INDIRECT);
		}
		return new TextNodeLookup( enforcer.parser, c, this, lookup);
	}

	protected NodeClient createNodeClient( NodeComponent c) {
		// Types named "Line" or "Lines" select a line client, anything else
		// is a token; the two cannot be mixed.
		boolean isLine = false;
		boolean isToken = false;
		Enumeration enumr = c.getTypes().elements();
		while( enumr.hasMoreElements()) {
			AnyNode any = (AnyNode) enumr.nextElement();
			String name = any.getName();
			if( name.equals( NL_LINES) || name.equals( NL_LINE)) {
				isLine = true;
			} else {
				isToken = true;
			}
		}
		// Types {Line, Lines} give a LineNodeClient, {identifier} a TextNodeClient, and {Line,
		// identifier} is rejected. An empty type list sets neither flag and gets a token client.
		if( isLine) {
			if( isToken) {
				throw new IllegalArgumentException( STR_TOKENS_AND_LINES);
			}
			return new LineNodeClient( enforcer.parser, c, this);
		}
		return new TextNodeClient( enforcer.parser, c, this);
	}
	
	/**
	 * Deep search uses TextDeepEnforcer, which picks node or line traversal from the client's
	 * class.
	 */
	protected SingleEnforcer create( EnforcerClient client) {
		return new TextDeepEnforcer( client);
	}

	/**
	 * Maps a field name, matched case-insensitively, to a lookup that records that property of
	 * each node passed to test. A node of the wrong class leaves the value unchanged, and an
	 * unrecognised name throws.
	 */
	public Lookup createLookup( String name) {
		if( name == null) {
			throw new IllegalArgumentException( STR_NULL_FIELD_REQUIRED);
		}
		// "value" stores the node's text as given by toString.
		if( name.equalsIgnoreCase( NL_VALUE)) {
			return new DefaultLookup() {
				protected void test( Object node) {
					if( node instanceof TextNode) {
						setValue( node.toString());
					}
				}
			};
		}
		// startline and endline store whatever the node reports as its line, while the column
		// fields and "line" store a boxed int.
		if( name.equalsIgnoreCase( NL_START_LINE)) {
			return new DefaultLookup() {
				protected void test( Object node) {
					if( node instanceof TextNode) {
						setValue( ((TextNode)node).getStartLine());
					}
				}
			};
		}
		if( name.equalsIgnoreCase( NL_START_COLUMN)) {
			return new DefaultLookup() {
				protected void test( Object node) {
					if( node instanceof TextNode) {
						setValue( new Integer( ((TextNode) node).getStartColumn()));
					}
				}
			};
		}
		if( name.equalsIgnoreCase( NL_END_LINE)) {
			return new DefaultLookup() {
				protected void test( Object node) {
					if( node instanceof TextNode) {
						setValue( ((TextNode) node).getEndLine());
					}
				}
			};
		}
		if( name.equalsIgnoreCase( NL_END_COLUMN)) {
			return new DefaultLookup() {
				protected void test( Object node) {
					if( node instanceof TextNode) {
						setValue( new Integer( ((TextNode) node).getEndColumn()));
					}
				}
			};
		}
		// "line" matches only line nodes and stores their numeric line.
		if( name.equalsIgnoreCase( NL_LINE2)) {
			return new DefaultLookup() {
				protected void test( Object node) {
					if( node instanceof LineNode) {
						setValue( new Integer( ((LineNode) node).getLine()));
					}
				}
			};
		}
		throw new IllegalArgumentException( WebtoolConstants.get( "cannot.find.field.compound", name));
	}
	
	/**
	 * Builds a dispatcher when the component's property names a navigation step, matched
	 * case-insensitively. Any other component or property falls through to the superclass.
	 */
	public EnforcerClient createDispatcher( ParentComponent pc, EnforcerClient nc) {
		EnforcerClient ec = null;
		if( pc instanceof NodeComponent) {
			final NodeComponent c = (NodeComponent) pc;
			String name = c.getProperty().toString();
			if( name.equalsIgnoreCase( NL_NEXT)) {
				ec = new TextVisitorNodeClient( enforcer, c, this) {
					public Object getNode( Object n) {
						Object ret = null;
						if( n instanceof TextNode) {
							ret = ((TextNode) n).getNext();
						} else if( n instanceof LineNode) {
							ret = ((LineNode) n).getNext();
						}
						return ret;
					}
				};
			} else if( name.equalsIgnoreCase( NL_BODY)) {
				// "body" reaches only into enclosing nodes; any other node gives null.
				ec = new TextVisitorNodeClient( enforcer, c, this) {
					public Object getNode( Object n) {
						Object ret = null;
						if( n instanceof EnclosingNode) {
							ret = ((EnclosingNode) n).getBody();
						}
						return ret;
					}
				};
			} else if( name.equalsIgnoreCase( NL_ALL)) {
				// "all" enumerates every element of a line. end is reset to null on each call so a
				// value set for an earlier node does not persist.
				ec = new LineBodyVisitorNodeClient( enforcer, c, this) {
					public Object getNode( Object n) {
						Object ret = null;
						if( n instanceof LineNode) {
							ret = ((LineNode) n).elements();
							end = null;
						}
						return ret;
					}
				};
			} else if( name.equalsIgnoreCase( NL_NESTED)) {
				// "nested" takes end from a LimitedLineNode and enumerates its line; plain lines
				// behave like "all".
				ec = new LineBodyVisitorNodeClient( enforcer, c, this) {
					public Object getNode( Object n) {
						Object ret = null;
						if( n instanceof LineNode) {
							if( n instanceof LimitedLineNode) {
								LimitedLineNode limited = (LimitedLineNode) n;
								TextNode b = limited.getBegin();
								end = limited.getEnd();
								ret = ((LineNode) n).elements();
								// Only the line on which the begin node starts is trimmed; on any
								// other line the whole line is enumerated.
								if( b.getStartLine() == limited.getLineNode()) {
										// Skip the tokens up to and including the begin node.
									for( Enumeration enumr = (Enumeration) ret; enumr.hasMoreElements();) {
										TextNode node = (TextNode) enumr.nextElement();
										if( node == b) break;
									} 
								}
							} else {
								ret = ((LineNode) n).elements();
								end = null;
							}
						}
						return ret;
					}
				};
			} else if( name.equalsIgnoreCase( NL_BODY_LINES)) {
				// All lines in the body, ending at the node after the enclosing node.
				ec = new LineVisitorNodeClient( enforcer, c, this) {
					public Object getNode( Object n) {
						Object ret = null;
						if( n instanceof EnclosingNode) {
							EnclosingNode text = (EnclosingNode) n;
							// The span runs from the enclosing node's start line to its last
							// nested node. last and end are kept in fields for the line client,
							// and the start line must be an ActualLineNode for the cast to hold.
							last = text.getLastNested();
							end = text.getNext();
							ret = new LimitedLineNode(
								(ActualLineNode) text.getStartLine(),
								last, text, end
							);
						}
						return ret;
					}
				};
			} else if( name.equalsIgnoreCase( NL_CONTEXT)) {
				// "context" moves up to the node's parent.
				ec = new ParentVisitorNodeClient( enforcer, c, this) {
					public Object getNode( Object n) {
						Object ret = null;
						if( n instanceof TextNode) {
							ret = ((TextNode) n).getParent();
						}
						return ret;
					}
				};
			} else if( name.equalsIgnoreCase( NL_START_LINE)) {
				// As dispatch properties, startline and endline move to the node's line object
				// rather than yielding a number.
				ec = new NodeClient( c, this) {
					public Object getNode( Object node) {
						if( node instanceof TextNode) {
							return ((TextNode) node).getStartLine();
						}
						return null;
					}
				};
			} else if( name.equalsIgnoreCase( NL_END_LINE)) {
				ec = new NodeClient( c, this) {
					public Object getNode( Object node) {
						if( node instanceof TextNode) {
							return ((TextNode) node).getEndLine();
						}
						return null;
					}
				};
			}
		}
		// Only dispatchers built here get a trigger registered; the superclass result is returned
		// as is.
		if( ec == null) {
			ec = super.createDispatcher( pc, nc);
		} else {
			addTrigger( ec, pc);
		}
		return ec;
	}
	
	public WizardEnforcer getEnforcer() {
		return enforcer;
	}
}
