/*
 * Maps rule property names onto parsed program nodes for the rule enforcer. createLookup turns a
 * name such as "scope" or "visibility" into a DefaultLookup whose test method inspects a node's
 * runtime type and token types and sets a string, Boolean-like or Integer value. createDispatcher
 * turns a NodeComponent name such as "body" or "condition" into a ProgrammingVisitorNodeClient
 * whose getNode picks one child of the current node, so nested rules run against that child. Names
 * not handled here go to the TextCreator superclass, and both methods build a new object on every
 * call.
 */
package webtool.wizard.text;

import com.ellelia.app.App;
import com.ellelia.textparser.TextNode;
import com.ellelia.textparser.programming.ArrayType;
import com.ellelia.textparser.programming.BinaryNode;
import com.ellelia.textparser.programming.CondStmt;
import com.ellelia.textparser.programming.DeclFuncNode;
import com.ellelia.textparser.programming.DeclNode;
import com.ellelia.textparser.programming.ForEachStmt;
import com.ellelia.textparser.programming.ProgrammingConstants;
import com.ellelia.textparser.programming.ReDimStmt;
import com.ellelia.textparser.programming.StmtNode;
import com.ellelia.textparser.programming.TypeNode;
import com.ellelia.textparser.programming.UnaryNode;
import com.ellelia.textparser.programming.VBForStmt;
import com.ellelia.textparser.programming.WithStmt;
import com.ellelia.util.AppLogger;
import com.ellelia.util.Util;

import webtool.app.WebtoolConstants;
import webtool.site.WebItemReference;
import webtool.wizard.DefaultLookup;
import webtool.wizard.EnforcerClient;
import webtool.wizard.Lookup;
import webtool.wizard.SingleEnforcer;

import wizard.rule.NodeComponent;
import wizard.rule.ParentComponent;

/**
 * Implementation of programming property language.
 *
 */
public class ProgrammingCreator extends TextCreator implements ProgrammingConstants {

    /**
     * Message for the IllegalArgumentException thrown when createLookup is given a null name.
     */
    private static final String STR_NULL_FIELD_REQUIRED = WebtoolConstants.get("null.field.required.by");

    /**
     * Lookup names; createLookup compares them with equalsIgnoreCase, so "FileName", "FILENAME"
     * and "filename" all select the same lookup.
     */
    private static final String NL_FILENAME = "filename";
    private static final String NL_HAS_PRESERVE = "haspreserve";
    private static final String NL_IS_CONST = "isconst";
    private static final String NL_IS_DEFAULT = "isdefault";
    private static final String NL_IS_ELSE = "iselse";
    private static final String NL_IS_ENABLED = "isenabled";
    private static final String NL_LINE = "line";
    private static final String NL_NAME = "name";
    private static final String NL_PARAMETER = "parameter";
    /**
     * Values handed back by lookups rather than names they match: ByVal/ByRef come from the
     * parameter lookup, global/local/member from the scope lookup.
     */
    private static final String NL_BY_VAL = "ByVal";
    private static final String NL_BY_REF = "ByRef";
    private static final String NL_REPRESENTATION = "representation";
    private static final String NL_SCOPE = "scope";
    private static final String NL_GLOBAL = "global";
    private static final String NL_LOCAL = "local";
    private static final String NL_MEMBER = "member";
    private static final String NL_SIZE = "size";
    private static final String NL_TYPE = "type";
    /**
     * Statement names produced by the type lookup; NL_UNEXPECTED prefixes the message logged when
     * its inner switch meets a body type it does not list.
     */
    private static final String NL_DO = "Do";
    private static final String NL_FOR = "For";
    private static final String NL_FUNCTION = "Function";
    private static final String NL_PROPERTY = "Property";
    private static final String NL_SUB = "Sub";
    private static final String NL_UNEXPECTED = "Unexpected: ";
    private static final String NL_VALUE = "value";
    private static final String NL_VISIBILITY = "visibility";
    private static final String NL_PUBLIC = "public";
    private static final String NL_PRIVATE = "private";
    /**
     * Names matched by createDispatcher; each one selects which child of the current node the new
     * visitor is given.
     */
    private static final String NL_ARGUMENTS = "arguments";
    private static final String NL_BODY = "body";
    private static final String NL_CASE = "case";
    private static final String NL_CONDITION = "condition";
    private static final String NL_FROM = "from";
    private static final String NL_IN = "in";
    private static final String NL_LEFT_HAND_SIDE = "left hand side";
    private static final String NL_OPERAND = "operand";
    private static final String NL_RIGHT_HAND_SIDE = "right hand side";
    private static final String NL_STEP = "step";
    private static final String NL_TO = "to";
    private static final String NL_VARIABLE = "variable";
    private static final String NL_WITH = "with";

    /**
     * Constructor.
     *
     * @param enforcer associated with the rule enforcer.
     */
    ProgrammingCreator(ProgrammingEnforcer enforcer) {
        // The superclass keeps the enforcer; the lookups and dispatchers below reach it through
        // the inherited enforcer field.
        super(enforcer);
    }

    // interface ProgrammingCreator

    /**
     * Create a SingleEnforcer that contains a deep text enforcer.
     *
     * @param client associated with the enforcer.
     * @return single enforcer object.
     */
    protected SingleEnforcer create(EnforcerClient client) {
        // Every SingleEnforcer made by this creator is a ProgrammingDeepEnforcer wrapping the
        // given client.
        return new ProgrammingDeepEnforcer(client);
    }

    /**
     * Create a lookup for this programming object.
     *
     * @param ref the name of the lookup.
     * @return the lookup created here or by the super class.
     */
    public Lookup createLookup(String ref) {

        // The null check comes first because every test below calls ref.equalsIgnoreCase, which
        // would otherwise fail with a NullPointerException instead of this message.
        if (ref == null) {
            throw new IllegalArgumentException(STR_NULL_FIELD_REQUIRED);
        }

        // Handle some special cases.  Other handled by super class.
        if (ref.equalsIgnoreCase(NL_FILENAME)) {
            // a file name.
            return new DefaultLookup() {
                // The value comes from the enforcer, not from rep, so every node of one document
                // gives the same file name; with no web item reference the value is null.
                protected void test(Object rep) {
                    WebItemReference webRef = enforcer.getWebItemReference();
                    setValue((webRef == null ? null : webRef.displayString()));
                }
            };
        }

        if (ref.equalsIgnoreCase(NL_HAS_PRESERVE)) {
            // if a ReDim preserve was used.
            return new DefaultLookup() {
                protected void test(Object rep) {
                    // Nodes that are not ReDimStmt leave the value untouched, so this lookup
                    // answers only for ReDim statements.
                    if (rep instanceof ReDimStmt) {
                        setValue(((ReDimStmt) rep).hasPreserve()
                                 ? App.TRUE : App.FALSE);
                    }
                }
            };
        }
        if (ref.equalsIgnoreCase(NL_IS_CONST)) {
            // is a const var
            return new DefaultLookup() {
                protected void test(Object rep) {
                    if (rep instanceof DeclNode) {
                        DeclNode node = (DeclNode) rep;
                        boolean result = false;

                        // Search through all the types for the const modifier (token type 75)
                        TextNode t = node.getTypes();

                        // The types hang off the declaration as a list linked by getNext; the loop
                        // stops at the first match, and a declaration with no types, or none
                        // matching, gives FALSE.
                        while (t != null) {
                            if (t.getType() == T_CONST) {
                                result = true;                                
                                break;
                            }
                            t = t.getNext();
                        }
                        setValue(result ? App.TRUE : App.FALSE);
                    }
                }
            };
        }
        if (ref.equalsIgnoreCase(NL_IS_DEFAULT)) {
            // is a default property
            return new DefaultLookup() {
                protected void test(Object rep) {
                    if (rep instanceof DeclNode) {
                        DeclNode node = (DeclNode) rep;
                        boolean result = false;

                        // Search through all the types for the default modifier (token type 104)
                        TextNode t = node.getTypes();

                        while (t != null) {
                            // Same scan as isconst with a different token type: first match gives
                            // TRUE, an empty or non-matching list gives FALSE.
                            if (t.getType() == T_DEFAULT) {
                                result = true;
                                break;
                            }
                            t = t.getNext();
                        }
                        setValue(result ? App.TRUE : App.FALSE);
                    }
                }
            };
        }
        if (ref.equalsIgnoreCase(NL_IS_ELSE)) {
            // is an ELSE clause
            return new DefaultLookup() {
                protected void test(Object rep) {
                    // Only If-type CondStmt nodes answer; a clause with no condition counts as the
                    // else branch, so a null condition gives TRUE and any condition gives FALSE.
                    if ((rep instanceof CondStmt)
                        && ((CondStmt) rep).getType() == T_IF) {
                        setValue(((CondStmt) rep).getCondition() == null ? App.TRUE
                                 : App.FALSE);
                    }
                }
            };
        }
        if (ref.equalsIgnoreCase(NL_IS_ENABLED)) {
            // is enabled
            return new DefaultLookup() {
                protected void test(Object rep) {
                    // Only statements of type T_ON answer; other nodes leave the value unset.
                    if ((rep instanceof StmtNode)
                        && ((StmtNode) rep).getType() == T_ON) {
                        boolean result = false;
                        TextNode t = ((StmtNode) rep).getBody();

                        // The first of token types 86 (disabled) or 175 (enabled) decides.
                        while (t != null) {
                            if (t.getType() == T_GOTO) {
                                result = false;
                                break;
                            } else if (t.getType() == T_RESUME) {
                                result = true;
                                break;
                            }
                            t = t.getNext();
                        }
                        // If neither token appears anywhere in the body list, result keeps its
                        // initial false and FALSE is set.
                        setValue(result ? App.TRUE : App.FALSE);
                    }
                }
            };
        }
        if (ref.equalsIgnoreCase(NL_LINE)) {
            // is a line
            return new DefaultLookup() {
                protected void test(Object rep) {
                    if (rep instanceof TextNode) {
                        // The line number is boxed as an Integer because lookup values are
                        // objects.
                        setValue(new Integer(((TextNode) rep).getLine()));
                    }
                }
            };
        }
        if (ref.equalsIgnoreCase(NL_NAME)) {
            // nameable stuff
            return new DefaultLookup() {
                protected void test(Object rep) {
                    if (rep instanceof TextNode) {
                        // Same result as the representation lookup: both use the node's toString
                        // text.
                        setValue(rep.toString());
                    }
                }
            };
        }
        if (ref.equalsIgnoreCase(NL_PARAMETER)) {
            // must be byval or byref
            return new DefaultLookup() {
                protected void test(Object rep) {
                    if (rep instanceof DeclNode) {
                        DeclNode node = (DeclNode) rep;
                        String result = null;

                        // Search through all the types to see if any are BYREF or BYVAL
                        TextNode t = node.getTypes();

                        // The loop does not break, so the last BYVAL or BYREF token wins; types
                        // BYVAL then BYREF give ByRef, and with neither present no value is set.
                        while (t != null) {
                            if (t.getType() == T_BYVAL) {
                                result = NL_BY_VAL;
                            } else if (t.getType() == T_BYREF) {
                                result = NL_BY_REF;
                            }
                            t = t.getNext();
                        }
                        if (result != null) {
                            setValue(result);
                        }
                    }
                }
            };
        }
        if (ref.equalsIgnoreCase(NL_REPRESENTATION)) {
            // just a string
            return new DefaultLookup() {
                protected void test(Object rep) {
                    if (rep instanceof TextNode) {
                        setValue(rep.toString());
                    }
                }
            };
        }
        if (ref.equalsIgnoreCase(NL_SCOPE)) {
            // global, local, member, or parameter
            return new DefaultLookup() {
                protected void test(Object rep) {
                    if (rep instanceof TextNode) {
                        // Exactly four node types map to fixed strings; any other type sets
                        // nothing.
                        switch (((TextNode) rep).getType()) {
                        case 196 :
                            setValue(NL_GLOBAL);
                            break;
                        case 197 :
                            setValue(NL_LOCAL);
                            break;
                        case 198 :
                            setValue(NL_MEMBER);
                            break;
                        case 199 :
                            setValue(NL_PARAMETER);
                            break;
                        }
                    }
                }
            };
        }
        if (ref.equalsIgnoreCase(NL_SIZE)) {
            // only applies to arrays
            return new DefaultLookup() {
                protected void test(Object rep) {
                    if (rep instanceof ArrayType) {
                        // The size text is parsed as a decimal int, so "10" gives 10; text that is
                        // not a number makes parseInt throw, the exception is logged, and null is
                        // set, as it is when the array has no size node.
                        TextNode sizeNode = ((ArrayType) rep).getSize();
                        Integer result = null;

                        try {
                            if (sizeNode != null) {
                                int i = Integer.parseInt(sizeNode.toString());

                                result = new Integer(i);
                            }
                        } catch (Throwable t) {
                            AppLogger.logException(t);
                        }
                        setValue(result);
                    }
                }
            };
        }
        if (ref.equalsIgnoreCase(NL_TYPE)) {
            // really the name of the statement, like "WHILE".
            return new DefaultLookup() {
                protected void test(Object rep) {
                    if (rep instanceof StmtNode) {
                        StmtNode node = (StmtNode) rep;
                        String result = null;

                        // Only one statement type is named, by the type of the first node of its
                        // body; for all other statement types result stays null and no value is
                        // set.
                        switch (node.getType()) {
                        case 154 :
                            {
                                TextNode n = ((StmtNode) rep).getBody();

                                if (n != null) {
                                    switch (n.getType()) {
                                    case 79 :
                                        result = NL_FOR;
                                        break;
                                    case 80 :
                                        result = NL_DO;
                                        break;
                                    case 142 :
                                        result = NL_FUNCTION;
                                        break;
                                    case 178 :
                                        result = NL_PROPERTY;
                                        break;
                                    case 164 :
                                        result = NL_SUB;
                                        break;
                                    default :
                                        // A body type not listed is logged through firewall,
                                        // result stays null, and nothing is set.
                                        AppLogger.firewall(new StringBuilder(NL_UNEXPECTED)
                                                .append(Util.debugString(n)).toString());
                                    }
                                }
                                break;
                            }
                        }
                        if (result != null) {
                            setValue(result);
                        }
                    } else if (rep instanceof ArrayType) {
                        // Arrays report whatever getArrayType returns instead of a statement name.
                        setValue(((ArrayType) rep).getArrayType());
                    } else if (rep instanceof DeclNode) {
                        DeclNode node = (DeclNode) rep;
                        TextNode result = null;

                        // Use the first of the types that is a TypeNode
                        TextNode n = node.getTypes();

                        // The first TypeNode in the types list is the value; unlike the statement
                        // branch, null is still set when the list holds no TypeNode.
                        while (n != null) {
                            if (n instanceof TypeNode) {
                                result = n;
                                break;
                            }
                            n = n.getNext();
                        }
                        setValue(result);
                    }
                }
            };
        }
        if (ref.equalsIgnoreCase(NL_VALUE)) {
            return new DefaultLookup() {
                protected void test(Object rep) {
                    if ((rep instanceof TextNode)) {
                        TextNode value = (TextNode) rep;

                        // For the first case, a token text of "abc" with its quotes has length 5,
                        // and substring(1, 4) yields abc.
                        switch (value.getType()) {
                            case 2 :
                                // string literal: strip the enclosing quotes
                                String string = value.toString();
                                int length = string.length();

                                setValue(string.substring(1, length - 1));
                                break;
                            // Two token types map to App.TRUE and App.FALSE; every other node type
                            // falls to its raw toString text.
                            case 116 :
                                setValue(App.TRUE);
                                break;
                            case 117 :
                                setValue(App.FALSE);
                                break;
                            
                            default:
                                setValue(rep.toString());
                                break;
                        }
                    }
                }
            };
        }
        if (ref.equalsIgnoreCase(NL_VISIBILITY)) {
            // public or private
            return new DefaultLookup() {
                protected void test(Object rep) {
                    if (rep instanceof DeclNode) {
                        DeclNode node = (DeclNode) rep;
                        String result = null;

                        // Search through all the types to see if any are PUBLIC or PRIVATE
                        TextNode t = node.getTypes();

                        // As in the parameter lookup, there is no break, so the last PUBLIC or
                        // PRIVATE token decides; PUBLIC then PRIVATE gives private, and with
                        // neither no value is set.
                        while (t != null) {
                            if (t.getType() == T_PUBLIC) {
                                result = NL_PUBLIC;
                            } else if (t.getType() == T_PRIVATE) {
                                result = NL_PRIVATE;
                            }
                            t = t.getNext();
                        }
                        if (result != null) {
                            setValue(result);
                        }
                    }
                }
            };
        }

        // Any name not matched above, including ones like "size" on a non-array node's rule set,
        // is resolved by TextCreator.
        return super.createLookup(ref);
    }

    /**
     * Create a dispatcher for this text parser.  Pass off portions of
     * the document to the client.
     *
     * @param exp the node.
     * @param creator the calling client object
     * @return the new dispatcher
     */
    public EnforcerClient createDispatcher(ParentComponent exp, EnforcerClient creator) {
        // Stays null when exp is not a NodeComponent or its property name is unmatched, which
        // routes the call to the superclass below.
        EnforcerClient dispatcher = null;

        if (exp instanceof NodeComponent) {
            NodeComponent s = (NodeComponent) exp;
            // The property text is compared case-insensitively against each dispatcher name in
            // turn; the first match builds the dispatcher.
            String ref = s.getProperty().toString();

            if (ref.equalsIgnoreCase(NL_ARGUMENTS)) {
                // a function or subroutine.
                dispatcher = new ProgrammingVisitorNodeClient(enforcer, s, this) {
                	// Parameters exist only on function declarations; for any other node getNode
                	// returns null.
                	public Object getNode(Object node) {
                		Object ret = null;
                		if (node instanceof DeclFuncNode) {
                			ret = ((DeclFuncNode) node).getParams();
                		}
						return ret;
                	}
                };
            } else if (ref.equalsIgnoreCase(NL_BODY)) {
                // a statement, function or subroutine.
                dispatcher = new ProgrammingVisitorNodeClient(enforcer, s, this) {
                    // Both statements and function declarations carry a body, so one dispatcher
                    // serves both kinds of node.
                    public Object getNode(Object node) {
                    	Object ret = null;
                    	if (node instanceof StmtNode) {
                    		ret = ((StmtNode) node).getBody();
                    	} else if (node instanceof DeclFuncNode) {
                    		ret = ((DeclFuncNode) node).getBody();
                    	}
						return ret;
                    }
                };
            } else if (ref.equalsIgnoreCase(NL_CASE)) {
                // a select-case statement.
                dispatcher = new ProgrammingVisitorNodeClient(enforcer, s, this) {
                    public Object getNode(Object node) {
                    	Object ret = null;
                    	// Restricted to Select-type conditionals, whose getCondition holds the
                    	// cases; other CondStmt types give null.
                    	if (node instanceof CondStmt
                    			&& ((CondStmt) node).getType() == T_SELECT) {
                    		ret = ((CondStmt) node).getCondition();
                    	}
						return ret;
                    }
                };
            } else if (ref.equalsIgnoreCase(NL_CONDITION)) {
            	// a conditional statement.
            	dispatcher = new ProgrammingVisitorNodeClient(enforcer, s, this) {
            		public Object getNode(Object node) {
                    	Object ret = null;
                    	// Unlike the case dispatcher, any CondStmt type is accepted here.
                    	if (node instanceof CondStmt) {
                    		ret = ((CondStmt)node).getCondition();
                    	}
    					return ret;
            		}
            	};
            } else if (ref.equalsIgnoreCase(NL_FROM)) {
            	dispatcher = new ProgrammingVisitorNodeClient(enforcer, s, this) {
            		public Object getNode(Object node) {
                    	Object ret = null;
                    	// from, step and to each read one part of a VBForStmt and give null for
                    	// every other node.
                    	if (node instanceof VBForStmt) {
                    		ret = ((VBForStmt)node).getFrom();
                    	}
    					return ret;
            		}
            	};
            } else if (ref.equalsIgnoreCase(NL_IN)) {
            	dispatcher = new ProgrammingVisitorNodeClient(enforcer, s, this) {
            		public Object getNode(Object node) {
                        Object ret = null;

                        // Only ForEachStmt has an in part; other nodes give null.
                        if (node instanceof ForEachStmt) {
                            ret = ((ForEachStmt) node).getIn();
                        }
                        return ret;
            		}
            	};
            } else if (ref.equalsIgnoreCase(NL_LEFT_HAND_SIDE)) {
            	dispatcher = new ProgrammingVisitorNodeClient(enforcer, s, this) {
            		public Object getNode(Object node) {
            			Object ret = null;
                        // Left and right hand sides exist only on BinaryNode; other nodes give
                        // null.
                        if (node instanceof BinaryNode) {
                            ret = ((BinaryNode) node).getLHS();
                        }
    					return ret;
            		}
            	};
            } else if (ref.equalsIgnoreCase(NL_OPERAND)) {
            	dispatcher = new ProgrammingVisitorNodeClient(enforcer, s, this) {
            		public Object getNode(Object node) {
            			Object ret = null;
            			// Besides a unary operand, the condition of an If-type CondStmt is treated
            			// as an operand, so operand rules reach If conditions too.
            			if (node instanceof UnaryNode) {
            				ret = ((UnaryNode) node).getOperand();
            			} else if (node instanceof CondStmt 
                                       && ((CondStmt) node).getType() == T_IF) {
                            ret = ((CondStmt) node).getCondition();
                        }
            			return ret;
            		}
            	};
        	} else if (ref.equalsIgnoreCase(NL_RIGHT_HAND_SIDE)) {
            	dispatcher = new ProgrammingVisitorNodeClient(enforcer, s, this) {
            		public Object getNode(Object node) {
            			Object ret = null;
                        if (node instanceof BinaryNode) {
                            ret = ((BinaryNode) node).getRHS();
                        }
                        return ret;
            		}
            	};
            } else if (ref.equalsIgnoreCase(NL_STEP)) {
            	dispatcher = new ProgrammingVisitorNodeClient(enforcer, s, this) {
            		public Object getNode(Object node) {
            			Object ret = null;
            			if (node instanceof VBForStmt) {
            				ret = ((VBForStmt) node).getStep();
            			}
						return ret;
            		}
            	};
            } else if (ref.equalsIgnoreCase(NL_TO)) {
            	dispatcher = new ProgrammingVisitorNodeClient(enforcer, s, this) {
            		public Object getNode(Object node) {
            			Object ret = null;
            			if (node instanceof VBForStmt) {
            				ret = ((VBForStmt) node).getTo();
            			}
						return ret;
            		}
            	};
            } else if (ref.equalsIgnoreCase(NL_VARIABLE)) {
            	dispatcher = new ProgrammingVisitorNodeClient(enforcer, s, this) {
            		public Object getNode(Object node) {
            			Object ret = null;
            			// The loop variable is read from both kinds of for loop, VBForStmt and
            			// ForEachStmt.
            			if (node instanceof VBForStmt) {
            				ret = ((VBForStmt) node).getVar();
            			} else  if ( node instanceof ForEachStmt ) {
                            ret = ((ForEachStmt) node).getVar();
                        }
						return ret;
            		}
            	};
            } else if (ref.equalsIgnoreCase(NL_WITH)) {
            	dispatcher = new ProgrammingVisitorNodeClient(enforcer, s, this) {
            		public Object getNode(Object node) {
            			Object ret = null;
            			// The object of a With statement; null for other nodes.
            			if (node instanceof WithStmt) {
            				ret = ((WithStmt) node).getObj();
            			}
						return ret;
            		}
            	};
           }
        }
        // addTrigger is applied only to dispatchers built here; a dispatcher from the superclass
        // is returned as the superclass made it.
        if ( dispatcher == null ) {
            dispatcher = super.createDispatcher(exp, creator);
        } else {
            addTrigger( dispatcher, exp );
        }

        return dispatcher;
    }
}
