/*
 * Supplies the ECMAScript-specific pieces that the generic rule machinery asks for. These are a
 * deep enforcer for each client, choosers, node and output clients, and the Lookup objects that
 * turn a rule-file field name into a value read from a parsed script node. Each lookup except the
 * line lookup is an anonymous ECMALookup whose visit overrides, one per node type it knows, store
 * the answer through setValue. The owning ECMAScriptEnforcer is handed to the output clients. The
 * line lookup reads that enforcer's offset each time it runs, so it reports whatever offset is
 * current when it is evaluated.
 */
package webtool.wizard.ecmascript;

import com.ellelia.util.StringUtil;

import webtool.app.WebtoolConstants;
import webtool.ecmascript.node.BinaryExpr;
import webtool.ecmascript.node.BlockStmt;
import webtool.ecmascript.node.BreakStmt;
import webtool.ecmascript.node.CallExpr;
import webtool.ecmascript.node.CaseLabel;
import webtool.ecmascript.node.ComponentRef;
import webtool.ecmascript.node.CompoundStmt;
import webtool.ecmascript.node.CondExpr;
import webtool.ecmascript.node.CondStmt;
import webtool.ecmascript.node.ContinueStmt;
import webtool.ecmascript.node.FalseConstant;
import webtool.ecmascript.node.ForInStmt;
import webtool.ecmascript.node.ForStmt;
import webtool.ecmascript.node.FunctionDecl;
import webtool.ecmascript.node.IfStmt;
import webtool.ecmascript.node.Label;
import webtool.ecmascript.node.LabelStmt;
import webtool.ecmascript.node.NewExpr;
import webtool.ecmascript.node.Node;
import webtool.ecmascript.node.NullConstant;
import webtool.ecmascript.node.NumberConstant;
import webtool.ecmascript.node.RegexpConstant;
import webtool.ecmascript.node.ReturnStmt;
import webtool.ecmascript.node.StringConstant;
import webtool.ecmascript.node.TrueConstant;
import webtool.ecmascript.node.UnaryExpr;
import webtool.ecmascript.node.VarDecl;
import webtool.ecmascript.node.VarRef;
import webtool.ecmascript.node.WithStmt;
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

import wizard.rule.NodeComponent;
import wizard.rule.OutputComponent;

/**
 * A class that acts as both a creator and an enforcer. The enforcer side of
 * things are created by {#@link ECMADeepEnforcer}. The creator side of things
 * are created by the following methods:<br>
 * <ul>
 * <li>getName</li>
 * <li>createChooser</li>
 * <li>createLookup</li>
 * <li>createNodeClient</li>
 * <li>createOutputClient</li>
 * </ul>
 */
public class ECMAScriptCreator extends GenericClientCreator {
    
	/**
	 * Name returned by getName to identify this creator.
	 */
	private static final String NL_ECMA_SCRIPT_CREATOR = "ECMAScriptCreator";
	/**
	 * The remaining NL_ constants are the field names createLookup recognizes. They are compared
	 * case-insensitively after StringUtil.smush, so their capitalization does not affect matching.
	 */
	private static final String NL_LINE = "line";
	private static final String NL_IS_DECIMAL = "IsDecimal";
	private static final String NL_IS_HEXADECIMAL = "IsHexadecimal";
	private static final String NL_IS_OCTAL = "IsOctal";
	private static final String NL_IS_LITERAL = "IsLiteral";
	private static final String NL_REPRESENTATION = "representation";
	private static final String NL_VALUE = "value";
	private static final String NL_NAME = "name";
	private static final String NL_LABEL = "label";
	private static final String NL_LEFT_HAND_SIDE = "LeftHandSide";
	private static final String NL_RIGHT_HAND_SIDE = "RightHandSide";
	private static final String NL_OPERAND = "Operand";
	private static final String NL_TYPE = "Type";
	private static final String NL_VALUE2 = "Value";
	private static final String NL_INITIALIZER = "Initializer";
	private static final String NL_PARAMETERS = "Parameters";
	private static final String NL_CONDITION = "Condition";
	private static final String NL_TRUE_CHOICE = "TrueChoice";
	private static final String NL_FALSE_CHOICE = "FalseChoice";
	private static final String NL_INDEX = "Index";
	private static final String NL_BODY = "Body";
	private static final String NL_INCREMENT = "Increment";
	private static final String NL_INIT = "Init";
	private static final String NL_ELSE = "Else";
	private static final String NL_THEN = "Then";
	private static final String NL_WITH = "With";
	private static final String NL_CONTEXT = "Context";
	
	// the owning enforcer; also supplies the line offset
	ECMAScriptEnforcer enforcer;

    
    /**
     * <b>Intended</b> constructor 
     * 
     * @param e the enforcer
     */
    public ECMAScriptCreator(ECMAScriptEnforcer e) {
        // Kept for getEnforcer, for the output clients and for the offset the line lookup adds.
        // ECMAScriptEnforcer's constructor builds this creator with itself as the argument.
        enforcer = e;
    }
    
    /* (non-Javadoc)
     * @see webtool.wizard.GenericClientCreator#create(webtool.wizard.EnforcerClient)
     */
    protected SingleEnforcer create(EnforcerClient client) {
        // Every EnforcerClient handed in is wrapped in its own new ECMADeepEnforcer, which carries
        // the enforcing side of this class.
        return new ECMADeepEnforcer(client);
    }
    
    /* (non-Javadoc)
     * @see wizard.rule.RuleCreator#getName()
     */
    public String getName() {
        return NL_ECMA_SCRIPT_CREATOR;
    }
    
    /**
     * Return a Chooser that does a deep matching traversal of the tree
     */
    public Chooser createChooser(NodeComponent nc) {
        // A fresh ECMAChooser is built for each NodeComponent; ECMAScriptNodeClient builds its
        // chooser the same way.
        return new ECMAChooser(nc);
    }
    
    /**
     * Create an appropriate ECMALookup. Basically, there is one of these
     * made for each possible field that can appear in a Rule File. Must 
     * keep this thing up-to-date.
     * 
     * @param name which field we're interested in
     * @return the ECMALookup for the requested field
     */
    public Lookup createLookup(String name) {
        // The name is normalized first and then tested against each branch in turn, ignoring case,
        // and the first match wins. A name that matches an earlier constant therefore never
        // reaches a later branch. A name matching none of them ends in an IllegalArgumentException
        // whose message includes the normalized name.
        name = StringUtil.smush(name);
        // first, the generics. "line" is handled on any Node.
        if (name.equalsIgnoreCase(NL_LINE)) {
            return new DefaultLookup() {
                protected void test(Object node) {
                    if (node instanceof Node) {
                        int line = ((Node) node).getLine();
                        if (line > 0) {
                            setValue(new Integer(line +
                                    enforcer.getOffset()));
                        }
                    }
                }
            };
        } else
            
        // NumberConstant
        if (name.equalsIgnoreCase(NL_IS_DECIMAL)) {
            // Each of the three number-base flags stores a Boolean taken straight from a
            // NumberConstant; only that node type is overridden.
            return new ECMALookup() {
                public void visit(NumberConstant n) {
                    setValue(new Boolean(n.isDecimal()));
                }
            };
        } else
        if (name.equalsIgnoreCase(NL_IS_HEXADECIMAL)) {
            return new ECMALookup() {
                public void visit(NumberConstant n) {
                    setValue(new Boolean(n.isHexadecimal()));
                }
            };
        } else
        if (name.equalsIgnoreCase(NL_IS_OCTAL)) {
            return new ECMALookup() {
                public void visit(NumberConstant n) {
                    setValue(new Boolean(n.isOctal()));
                }
            };
        } else
            
            
        // FunctionDecl
        if (name.equalsIgnoreCase(NL_IS_LITERAL)) {
            // Only FunctionDecl nodes are overridden here; the Boolean comes from isLiteral.
            return new ECMALookup() {
                public void visit(FunctionDecl n) {
                    setValue(new Boolean(n.isLiteral()));
                }
            };
        } else
        if (name.equalsIgnoreCase(NL_REPRESENTATION)) {
            // Gives a NumberConstant as its toString text, whereas the value field yields the
            // number as a Double.
            return new ECMALookup() {
                public void visit(NumberConstant n) {
                    setValue(n.toString());
                }
            };
        } else
        if (name.equalsIgnoreCase(NL_VALUE)) {
            // The result type depends on the node. True and false constants give a Boolean,
            // numbers give a Double, and null, string and regexp constants give their toString
            // text. A ReturnStmt gives its body node itself.
            return new ECMALookup() {
                public void visit(TrueConstant n) {
                    setValue(new Boolean(true));
                }
                
                public void visit(FalseConstant n) {
                    setValue(new Boolean(false));
                }
                
                public void visit(NullConstant n) {
                    setValue(n.toString());
                }
                
                public void visit(NumberConstant n) {
                    setValue(new Double(n.getValue()));
                }
                
                public void visit(StringConstant n) {
                    setValue(n.toString());
                }

                public void visit(RegexpConstant n) {
                    setValue(n.toString());
                }

                public void visit(ReturnStmt n) {
                    setValue(n.getBody());
                }
            };
        } else
        if (name.equalsIgnoreCase(NL_NAME)) {
            // Function and variable declarations give their declared name, while a VarRef gives
            // its toString text.
            return new ECMALookup() {
                public void visit(FunctionDecl d) {
                    setValue(d.getName());
                }
                
                public void visit(VarDecl d) {
                    setValue(d.getName());
                }
                
                public void visit(VarRef r) {
                    setValue(r.toString());
                }
            };
        } else 
        if (name.equalsIgnoreCase(NL_LABEL)) {
            // Only break and continue statements are overridden, each giving whatever getLabel
            // returns.
            return new ECMALookup() {
                public void visit(BreakStmt s) {
                    setValue(s.getLabel());
                }
                
                public void visit(ContinueStmt s) {
                    setValue(s.getLabel());
                }
            };
        } else 
            
        // Binaryexpr
        if (name.equalsIgnoreCase(NL_LEFT_HAND_SIDE)) {
            // For BinaryExpr, CallExpr and ComponentRef the first operand is the left-hand side.
            // The branch below takes the second operand of the same three node types as the
            // right-hand side.
            return new ECMALookup() {
                public void visitBinaryExpr(BinaryExpr n) {
                    setValue(n.getOp1());
                }
                
                public void visit(CallExpr n) {
                    setValue(n.getOp1());
                }
                
                public void visit(ComponentRef n) {
                    setValue(n.getOp1());
                }
            };
        } else
        if (name.equalsIgnoreCase(NL_RIGHT_HAND_SIDE)) {
            return new ECMALookup() {
                public void visitBinaryExpr(BinaryExpr n) {
                    setValue(n.getOp2());
                }
                
                public void visit(CallExpr n) {
                    setValue(n.getOp2());
                }
                
                public void visit(ComponentRef n) {
                    setValue(n.getOp2());
                }
            };
        } else
            
        // UnaryExpr
        if (name.equalsIgnoreCase(NL_OPERAND)) {
            // A UnaryExpr yields its single operand, while a NewExpr yields its argument list
            // rather than one node.
            return new ECMALookup() {
                public void visitUnaryExpr(UnaryExpr n) {
                    setValue(n.getOp());
                }
                
                public void visit(NewExpr n) {
                    setValue(n.getArgs());       
                }
            };
        } else
        if (name.equalsIgnoreCase(NL_TYPE)) {
            // The type of a new expression, read from the NewExpr.
            return new ECMALookup() {
                public void visit(NewExpr n) {
                    setValue(n.getType());
                }
            };
        } else
        if (name.equalsIgnoreCase(NL_VALUE2)) {
            return new ECMALookup() {
                public void visit(ReturnStmt n) {
                    setValue(n.getBody());
                }
            };
        } else
        if (name.equalsIgnoreCase(NL_INITIALIZER)) {
            // The initial value of a VarDecl, as getInitial returns it.
            return new ECMALookup() {
                public void visit(VarDecl n) {
                    setValue(n.getInitial());
                }
            };
        } else
        if (name.equalsIgnoreCase(NL_PARAMETERS)) {
            // The FunctionDecl's parameter list from getParms.
            return new ECMALookup() {
                public void visit(FunctionDecl n) {
                    setValue(n.getParms());       
                }
            };
        } else

        // TernaryExpr
        if (name.equalsIgnoreCase(NL_CONDITION)) {
            // Gives the tested expression. That is the first operand of a CondExpr, the condition
            // of a CondStmt and E2 of a ForStmt. Together with the Init and Increment branches
            // below, a rule sees a for loop's parts as Init = E1, Condition = E2 and Increment =
            // E3.
            return new ECMALookup() {
                public void visit(CondExpr n) {
                    setValue(n.getOp1());
                }
                public void visitCondStmt(CondStmt n) {
                    setValue(n.getCond());
                }
                public void visit(ForStmt n) {
                    setValue(n.getE2());
                }
            };
        } else
        if (name.equalsIgnoreCase(NL_TRUE_CHOICE)) {
            // The second and third operands of a CondExpr are exposed as the true and false
            // choices respectively.
            return new ECMALookup() {
                public void visit(CondExpr n) {
                    setValue(n.getOp2());
                }
            };
        } else
        if (name.equalsIgnoreCase(NL_FALSE_CHOICE)) {
            return new ECMALookup() {
                public void visit(CondExpr n) {
                    setValue(n.getOp3());
                }
            };
        } else

        // LabelStmt 
        if (name.equalsIgnoreCase(NL_INDEX)) {
            // Only a LabelStmt whose label is a CaseLabel yields a value, and that value is the
            // label object itself; any other label kind sets nothing.
            return new ECMALookup() {
                public void visit(LabelStmt n) {
                    Label theLabel = n.getLabel();
                    if (theLabel instanceof CaseLabel) {
                        setValue(theLabel);
                    }
                }
            };
        } else

        
        // For, While, ....
        if (name.equalsIgnoreCase(NL_BODY)) {
            // Each of the seven node types listed answers with its own getBody result.
            return new ECMALookup() {
                public void visitCondStmt(CondStmt n) {
                    setValue(n.getBody());
                }
                public void visit(FunctionDecl n) {
                    setValue(n.getBody());
                }
                public void visit(ForStmt n) {
                    setValue(n.getBody());
                }
                public void visit(ForInStmt n) {
                    setValue(n.getBody());
                }
                public void visit(WithStmt n) {
                    setValue(n.getBody());
                }
                public void visit(BlockStmt n) {
                    setValue(n.getBody());
                }
                public void visit(CompoundStmt n) {
                    setValue(n.getBody());
                }
            };
        } else
        if (name.equalsIgnoreCase(NL_INCREMENT)) {
            // E3 of a ForStmt is what a rule sees as the loop's increment part.
            return new ECMALookup() {
                public void visit(ForStmt n) {
                    setValue(n.getE3());
                }
            };
        } else
        if (name.equalsIgnoreCase(NL_INIT)) {
            // Both for and for-in statements expose E1 as their initial part.
            return new ECMALookup() {
                public void visit(ForStmt n) {
                    setValue(n.getE1());
                }
                public void visit(ForInStmt n) {
                    setValue(n.getE1());
                }
            };
        } else

        // IfStmt
        if (name.equalsIgnoreCase(NL_ELSE)) {
            // Else and Then both read from an IfStmt, giving whatever getElse or getThen returns.
            return new ECMALookup() {
                public void visit(IfStmt n) {
                    setValue(n.getElse());
                }
            };
        } else
        if (name.equalsIgnoreCase(NL_THEN)) {
            return new ECMALookup() {
                public void visit(IfStmt n) {
                    setValue(n.getThen());
                }
            };
        } else

        // WithStmt
        if (name.equalsIgnoreCase(NL_WITH)) {
            // The object expression of a with statement, from getWith.
            return new ECMALookup() {
                public void visit(WithStmt n) {
                    setValue(n.getWith());
                }
            };
        } else
        
        // Node
            if (name.equalsIgnoreCase(NL_CONTEXT)) {
                // This lookup overrides test rather than a visit method, so every Node answers
                // with getDirectContext. Non-Node objects fall back to the inherited test.
                return new ECMALookup() {
                    protected void test(Object obj) {
                        if (obj instanceof Node) {
                            Node node = (Node) obj;
                            setValue(node.getDirectContext());
                        } else {
                            super.test(obj);
                        }
                    }
                };
            } else
            
        throw new IllegalArgumentException(WebtoolConstants.get("cannot.find.field.compound", name));
    }
    
    /**
     * build an ECMAVisitorNodeLookup for ECMAScript
     * 
     * @param c the NodeComponent
     * @param lookup the lookup used to resolve the node
     * @return a shiney new NodeClient
     */
    protected NodeClient createNodeClient(NodeComponent c, Lookup lookup) {
        return new ECMAVisitorNodeLookup(c, this, lookup);
    }
    
    /**
     * return the ECMAScriptOutputClient
     * 
     * @param c the OutputComponent
     * @return the OutputClient the wizard expects
     */
    protected OutputClient createOutputClient(OutputComponent c) {
        // A plain output client reports through the enforcer's report method, at the line the
        // enforcer computes for the node.
        return new ECMAScriptOutputClient(enforcer, c, this);
    }
    
    protected OutputClient createOutputClient(OutputComponent c, WizardOutput output) {
        // When a WizardOutput is supplied, the client reports through its useOutput instead and
        // passes messages through untruncated.
        return new ECMAScriptWizardOutputClient(enforcer, c, this, output);
    }

    public WizardEnforcer getEnforcer() {
        // Exposes the same enforcer given to the constructor, typed as the general WizardEnforcer.
        return enforcer;
    }
}
