package webtool.wizard.html;

import com.ellelia.app.App;
import com.ellelia.html.BeginAnchor;
import com.ellelia.html.EndAnchor;
import com.ellelia.html.HTMLComment;
import com.ellelia.html.HTMLConstants;
import com.ellelia.html.HTMLData;
import com.ellelia.html.HTMLDataReader;
import com.ellelia.html.HTMLNode;
import com.ellelia.html.HTMLNodeCounter;
import com.ellelia.html.HTMLScript;
import com.ellelia.html.HTMLScriptlet;
import com.ellelia.html.HTMLSpecial;
import com.ellelia.html.HTMLText;
import com.ellelia.java.javacc.ParseException;
import com.ellelia.net.PartialURL;
import com.ellelia.regex.BadRegExException;
import com.ellelia.util.AppLogger;
import com.ellelia.util.IntegerUtil;
import com.ellelia.util.StringUtil;

import java.io.IOException;
import java.io.StringReader;
import java.util.Enumeration;

import webtool.app.WebtoolConstants;

import wizard.autocreate.AutoCreateFailedException;
import wizard.autocreate.AutoCreationContext;
import wizard.autocreate.AutoCreatorImpl;
import wizard.autocreate.InvalidDictionaryException;
import wizard.node.AnyNode;
import wizard.node.Node;
import wizard.node.NodeDictionary;
import wizard.node.Property;
import wizard.rule.BooleanComponent;
import wizard.rule.NodeComponent;
import wizard.rule.NumberComponent;
import wizard.rule.Rule;
import wizard.rule.RuleComponent;
import wizard.rule.SetReferenceException;
import wizard.rule.StringComponent;

/**
  * This class provides methods for creating a Wizard rule out of a sample
  * HTML text.
  */
public class HTMLAutoCreator extends AutoCreatorImpl {

    //////////////////////////////////////////////////////////////////////////
    //   constants and @.nls variables
    //////////////////////////////////////////////////////////////////////////

    private static final String NL_LANGUAGE = "HTML";

    private static final String STR_SAMPLE_HTML = WebtoolConstants.get("sample.html");
    private static final String STR_ERROR_PARSING_SAMPLE = 
        WebtoolConstants.get("error.parsing.sample.text");
    private static final String STR_UNEXPECTED_CASE = WebtoolConstants.get("unexpected.case");

    private static final String STR_INPUT = WebtoolConstants.get("input");
    private static final String STR_UNKNOWN = WebtoolConstants.get("unknown");
    private static final String STR_TAG = WebtoolConstants.get("tag");
    private static final String STR_NAME = WebtoolConstants.get("name2");
    private static final String STR_VALUE = WebtoolConstants.get("value");
    private static final String STR_URL = WebtoolConstants.get("url");
    private static final String STR_PROTOCOL = WebtoolConstants.get("protocol");
    private static final String STR_HOST = WebtoolConstants.get("host");
    private static final String STR_PORT = WebtoolConstants.get("port");
    private static final String STR_FILENAME = WebtoolConstants.get("filename");
    private static final String STR_REFERENCE = WebtoolConstants.get("reference");
    private static final String STR_UNSUPPORTED_CASE = WebtoolConstants.get("unsupported.case");
    private static final String STR_ENDING_TAG = WebtoolConstants.get("endingtag");
    private static final String STR_BODY = WebtoolConstants.get("body");
    private static final String STR_MISC_ELEMENTS_NOT = 
        WebtoolConstants.get("misc.elements.not.tags");
    private static final String STR_TEXT = WebtoolConstants.get("text");
    private static final String STR_NEXT = WebtoolConstants.get("next");
    private static final String STR_END = WebtoolConstants.get("end");

    private static final String NL_TYPE = "type"; //NOI18N: don't translate


    private static final String NL_UNKNOWN_ATTRIBUTE = "UnknownAttribute"; //NOI18N: don't translate
    private static final String NL_HTMLCOMMENT = "HTMLComment"; //NOI18N: don't translate
    private static final String NL_SCRIPT_TEXT = "ScriptText"; //NOI18N: don't translate
    private static final String NL_SCRIPTLET = "Scriptlet"; //NOI18N: don't translate
    private static final String NL_IS_WHITESPACE = "IsWhitespace"; //NOI18N: don't translate

    /**
      * The <samp>.|\n</samp> string.
      */
    private static final String NL_EMPTY_PATTERN = ".|\\n"; //NOI18N: don't translate


    //////////////////////////////////////////////////////////////////////////
    //   instance variables
    //////////////////////////////////////////////////////////////////////////

    /**
     * The parser type passed to the HTML data reader.
     */
    private int type;

    /**
      * Stores the progress increment during autocreation.
      */
    private double progressIncrement = 0.0;

    //////////////////////////////////////////////////////////////////////////
    //   public constructor
    //////////////////////////////////////////////////////////////////////////

    /**
      * Creates a new HTMLAutoCreator instance with the given context.
      */
    public HTMLAutoCreator(AutoCreationContext context) {
        // Uses parser type 0 for the HTML data reader.
        this(context, 0);
    }

    public HTMLAutoCreator(AutoCreationContext context, int type) {
        super(context);
        this.type = type;
    }

    //////////////////////////////////////////////////////////////////////////
    //   base class overrides
    //////////////////////////////////////////////////////////////////////////

    /**
      * Gets the source language.
      */
    public String getSourceLanguage() {
        return NL_LANGUAGE;
    }

    /**
      * Creates a node component instance for the head rule fragment
      * based on the sample HTML text.
      */
    public NodeComponent createHead(Rule rule)
            throws InterruptedException, AutoCreateFailedException {
        String sample = getContext().getSample();
        // Trimming drops leading and trailing white space before parsing, so no white-space-only
        // text node is produced at either end of the sample.
        sample = sample.trim();

        NodeComponent head = null;
        try {
            HTMLDataReader reader = HTMLDataReader.getReader(App.getApp());
            reader.setType(type);
            HTMLData data = reader.parse(new StringReader(sample), STR_SAMPLE_HTML);
            setProgress(20);
            // The remaining 70 points of progress are spread over all parsed nodes. With 35 nodes
            // each step is 2.0, moving progress from 20 toward 95.
            progressIncrement = 70.0 / (double) HTMLNodeCounter.getNodeCount(data.top());
            NodeDictionary dictionary = getContext().getDictionary();
            head = createNodes(this, dictionary, rule, null, data.top(), null);
            setProgress(95);
        } catch (IOException ex) {
            throw new AutoCreateFailedException(STR_ERROR_PARSING_SAMPLE);
        }
        return head;
    }

    //////////////////////////////////////////////////////////////////////////
    //   utility methods
    //////////////////////////////////////////////////////////////////////////

    /**
      * Fills a node component from the given HTML node. No
      * children of the given HTML node are added.
      *
      * @param creator The HTML automatic creator
      * @param dic The node dictionary, which should be able to provide
      *        nodes defined in it
      * @param node The node component to fill in. If the value is
      *        null, a new node component is created
      * @param rule The rule to which the new node component belongs
      * @param html An HTML node from which new node componet is created
      * @return The new node componet
      */
    public static NodeComponent createNode(HTMLAutoCreator creator,
            NodeDictionary dic, NodeComponent node, Rule rule, HTMLNode html) 
            throws AutoCreateFailedException, BadRegExException,
                   ParseException {

        // A null HTML node is logged and the given node component is returned unchanged, which may
        // itself be null.
        if (html == null) {
            AppLogger.firewall(STR_UNEXPECTED_CASE);
            return node;
        }

        // Callers may pass an existing component to fill; otherwise a new one is created in the
        // rule's fragment.
        if (node == null) {
            node = new NodeComponent(rule.getRuleFragment());
        }

        AnyNode type = null;
        StringComponent query = null;

        if (html instanceof BeginAnchor) {
            String tag = fixName(html.getTag());
            boolean isInputTag = false;
            boolean isFirstSpecialInput = true;

            //handle <input type="foo"> by using "foo" as the tag name
            if (tag != null && tag.equalsIgnoreCase(STR_INPUT)) {
                isInputTag = true;
            }

            // Dictionary entries are looked up under the fixName form, so "INPUT" and "input" both
            // look up "Input".
            type = dic.lookup(tag);
            if (type == null) {
                //use web:HTMLTag and create a web:tag with the original value
                type = dic.lookup(STR_UNKNOWN);
                if (type == null) {
                    throw new InvalidDictionaryException(WebtoolConstants.get("unable.to.find.unknown"));
                }
                // Tags missing from the dictionary fall back to the unknown node, with the tag
                // name stored as a case-insensitive pattern built from the tag as written.
                query = addStringProperty(node, type, STR_TAG);
                setPattern(query, html.getTag(), true);

            }

            // Later attribute handling casts type to Node, so a dictionary entry of any other kind
            // is rejected here.
            if (!(type instanceof Node)) {
                throw new InvalidDictionaryException();
            }

            Enumeration enumr = ((BeginAnchor)html).getTokens();
            while (enumr.hasMoreElements()) {
                String name = null;
                String value = null;
                Object thisToken = enumr.nextElement();

                //split the option into name and value (if available)
                String option = thisToken.toString();
                // Only the first '=' splits the option, so href=a?b=c gives name href and value
                // a?b=c.
                int eq = option.indexOf('=');
                if (eq < 0) {
                    name = option;
                    value = null;
                } else {
                    name = option.substring(0, eq);

                    value = option.substring(eq+1);

                    // Matching outer quotes are removed: "foo" and 'foo' become foo, while 'foo"
                    // and a lone " stay as they are.
                    if (value.length() >= 2) {
                        int last = value.length() - 1;
                        if (value.charAt(0) == value.charAt(last) &&
                            (value.charAt(0) == '\'' || value.charAt(0) == '"')) {
                            value = value.substring(1, last);
                        }
                    }
                }

                //if input, type=, then need to do something special
                if (isInputTag && name != null && name.equalsIgnoreCase(NL_TYPE)) {
                    int tempID = ((BeginAnchor)html).getInputID(value);
                    if (isFirstSpecialInput && tempID != HTMLConstants.ID_INPUT) {
                        isFirstSpecialInput = false;
                        // The node is retyped from the name of its own HTML ID, and the type
                        // attribute is dropped because the new type already implies it.
                        tag = fixName(HTMLNode.getString(html.getID()));
                        type = dic.lookup(tag);
                        if (type instanceof Node) {
                            //strip off the type attribute, we can refer to this element by
                            //its special tag name
                            continue;
                        } else {
                            throw new InvalidDictionaryException();
                        }
                    }
                }

                //find the property corresponding to the option name
                Property p = ((Node)type).findIgnoreCase(name);

                // Attributes without a matching property are stored under the unknown property as
                // an UnknownAttribute node. The name is matched ignoring case, and the value is
                // set only when the attribute has one.
                if (p == null) {
                    //use the unknown attribute property with the original name and value
                    p = ((Node)type).find(STR_UNKNOWN);
                    if (p == null) {
                        throw new InvalidDictionaryException();
                    }

                    RuleComponent query1 = node.addQuery(p);
                    if (!(query1 instanceof NodeComponent)) {
                        throw new InvalidDictionaryException();
                    }

                    ((NodeComponent)query1).setIndirect(false);

                    AnyNode utype = dic.lookup(NL_UNKNOWN_ATTRIBUTE);
                    if (utype != null && utype instanceof Node) {
                        ((NodeComponent)query1).setTypes(utype);

                        StringComponent nameQuery = addStringProperty((NodeComponent)query1, utype, STR_NAME);
                        setPattern(nameQuery, name, true);

                        StringComponent valueQuery = addStringProperty((NodeComponent)query1, utype, STR_VALUE);
                        //if no value, ignore the tag. default is we can ignore it; safer this way
                        if (value != null) {
                            setValue(valueQuery, value);
                        }
                    } else {
                        throw new InvalidDictionaryException();
                    }

                } else { //p != null
                    RuleComponent query1 = node.addQuery(p);
                    if (value != null) {
                        if (query1 instanceof StringComponent) {
                            setValue((StringComponent)query1, value);
                        } else if (query1 instanceof NumberComponent) {
                            // The value is trimmed first, so " 5 " gives the expression "$$ == 5".
                            // A value empty after trimming gives "NoValue", and any other text
                            // gives "$$ == $$", which matches any value.
                            value = value.trim();
                            //set the value if it is a valid integer
                            if (IntegerUtil.isNumber(value)) {
                                int v = IntegerUtil.parseInt(value);
                                try {
                                    ((NumberComponent)query1).setExpression("$$ == " + v); // NOI18N:  do not localize.  
                                } catch (SetReferenceException ex0) {
                                    AppLogger.logException(ex0);
                                }
                            } else if (value.length() == 0) {
                                try {
                                    ((NumberComponent)query1).setExpression("NoValue"); // NOI18N:  do not localize.  
                                } catch (SetReferenceException ex0) {
                                    AppLogger.logException(ex0);
                                }
                            } else {
                                //otherwise match any value; this is usually when they have something
                                //like a="$", which is bogus numeric attribute
                                try {
                                    ((NumberComponent)query1).setExpression("$$ == $$"); // NOI18N:  do not localize.  
                                } catch (SetReferenceException ex0) {
                                    AppLogger.logException(ex0);
                                }
                            }
                        } else if (query1 instanceof BooleanComponent) {
                            //don't do anything now
                        } else if (query1 instanceof NodeComponent) {
                            //only URL node properties are supported here
                            if (query1.toString().equals(STR_URL)) {
                                PartialURL url = new PartialURL(value);
                                StringComponent sc;
                                Integer port;
                                NumberComponent nc;
                                String str;
                                str = url.getProtocol();
                                if (str != null) {
                                    sc = addStringProperty((NodeComponent)query1, null, STR_PROTOCOL);
                                    setPattern(sc, str, false, true);
                                }
                                str = url.getHost();
                                if (str != null) {
                                    sc = addStringProperty((NodeComponent)query1, null, STR_HOST);
                                    setPattern(sc, str, false, true);
                                }
                                port = url.getPort();
                                if (port != null) {
                                    nc = addNumberProperty((NodeComponent)query1, null, STR_PORT);
                                    try {
                                        // The port is matched as a number, so url.getPort() yields
                                        // 8080 for host:8080 and the expression becomes "$$ ==
                                        // 8080".
                                        nc.setExpression("$$ == " + port);
                                    } catch (SetReferenceException ex0) {
                                        AppLogger.logException(ex0);
                                    }
                                }
                                str = url.getFile();
                                if (str != null) {
                                    sc = addStringProperty((NodeComponent)query1, null, STR_FILENAME);
                                    setPattern(sc, str, false, true);
                                }
                                str = url.getRef();
                                if (str != null) {
                                    sc = addStringProperty((NodeComponent)query1, null, STR_REFERENCE);
                                    setPattern(sc, str, false, true);
                                }
                            } else {
                                AppLogger.firewall(STR_UNSUPPORTED_CASE+" "+query1);
                            }
                        } else {
                            AppLogger.firewall(STR_UNSUPPORTED_CASE+" "+query1.getClass().getName());
                        }
                    } else { //value == null, attribute-only
                        if (query1 instanceof NumberComponent) {
                            //use an empty expression for numeric attributes without a value
                            try {
                                ((NumberComponent)query1).setExpression("");
                            } catch (SetReferenceException ex0) {
                                AppLogger.logException(ex0);
                            }
                        }
                        //other component types need nothing here
                    }
                }
            } //while enumermoretoken
        } else if (html instanceof EndAnchor) {
            type = dic.lookup(STR_ENDING_TAG);
            if (type == null) {
                throw new InvalidDictionaryException(WebtoolConstants.get("unable.to.find.endingtag"));
            }
            if (!(type instanceof Node)) {
                throw new InvalidDictionaryException();
            }

            query = addStringProperty(node, type, STR_TAG);
            setPattern(query, html.getTag(), true);

        } else if (html instanceof HTMLComment) {
            type = dic.lookup(NL_HTMLCOMMENT);
            if (type == null) {
                throw new InvalidDictionaryException(WebtoolConstants.get("unable.to.find.htmlcomment"));
            }
            if (!(type instanceof Node)) {
                throw new InvalidDictionaryException();
            }

        } else if (html instanceof HTMLSpecial) {
            Object o = html;
            String text;
            if (o instanceof HTMLScript) {
                type = dic.lookup(NL_SCRIPT_TEXT);
                if (type == null) {
                    throw new InvalidDictionaryException(WebtoolConstants.get("unable.to.find.scripttext"));
                }
                text = ((HTMLScript)o).getBody();
                query = addStringProperty(node, type, STR_BODY);
                setPattern(query, text, false);
            } else if (o instanceof HTMLScriptlet) {
                type = dic.lookup(NL_SCRIPTLET);
                if (type == null) {
                    throw new InvalidDictionaryException(WebtoolConstants.get("unable.to.find.scriptlet"));
                }
                text = ((HTMLScriptlet)o).getBody();
                query = addStringProperty(node, type, STR_BODY);
                setPattern(query, text, false);
            } else {
                type = dic.lookup(STR_MISC_ELEMENTS_NOT);
                if (type == null) {
                    throw new InvalidDictionaryException();
                }
            }
        } else if (html instanceof HTMLText) {
            type = dic.lookup(STR_TEXT);
            if (type == null) {
                throw new InvalidDictionaryException(WebtoolConstants.get("unable.to.find.text"));
            }
            if (!(type instanceof Node)) {
                throw new InvalidDictionaryException();
            }

            // The body is trimmed, so text that is only white space or line breaks is recorded as
            // IsWhitespace rather than as a body pattern.
            String text = ((HTMLText)html).getBody().trim();

            //we ignore carriage returns so we can make indentation look nicer
            if (text.length() == 0) { //only white-space; carriage returns
                addBooleanProperty(node, type, NL_IS_WHITESPACE);
            } else {
                query = addStringProperty(node, type, STR_BODY);
                setPattern(query, text, false);
            }
        } else {
            //unexpected HTML node
            throw new AutoCreateFailedException(WebtoolConstants.get("unexpected.html.compound",html));
        }

        // The collected type becomes the node's type only after all attribute queries have been
        // added.
        if (type != null) {
            node.setTypes(type);
        }
        return node;
    }

    /**
     * format the value set to string component
     */
    private static void setValue(StringComponent comp, String value)
    throws AutoCreateFailedException{
        if (value.length() == 0) {
            // The base class setPattern is called directly, so the pattern is not escaped as
            // literal text. With negation set, the component is meant to match an empty attribute
            // value.
            AutoCreatorImpl.setPattern(comp, NL_EMPTY_PATTERN, false);
            comp.setNegatePattern(true);
        } else {
            // Non-empty values go through the escaping setPattern, so characters such as '.' or
            // '$' in the value are matched literally.
            setPattern(comp, value, false);
        }
    }

    /**
      * Creates a number of node components with the given HTML nodes
      * as a chain of nodes using next relation. The <samp>last</samp>
      * node is also included in the resulting chain of nodes.
      *
      * @param creator The HTML automatic creator, used to control
      *        the progress value
      * @param dic The node dictionary, which should be able to provide
      *        nodes defined in it
      * @param node The node component to fill in with the first HTML
      *        node. If the value is null, a new node component is created
      * @param rule The rule to which the new node component belongs
      * @param first The first HTML node from which the first node
      *        component is created. The value cannot be null
      * @param last The last HTML node as the node from which the 
      *        last node component is created. If the value (last) is null,
      *        node component will be created using all available HTML nodes.
      *        The last node component will be without 'next' relationship
      * @return The new node component
      */
    public static NodeComponent createNodes(HTMLAutoCreator creator,
            NodeDictionary dic, Rule rule, NodeComponent node, HTMLNode first, HTMLNode last)
            throws AutoCreateFailedException, InterruptedException {

        // check the interrupt flag and throw an interrupted exception if
        // necessary
        if (Thread.interrupted()) {
            throw new InterruptedException();
        }

        try {
            //look for the ending anchor for the begininning anchor.  if we find one,
            //then we put the nodes between into the body of the node
            HTMLNode stop = null;
	          // When first opens an element whose closing anchor comes before last, stop becomes
	          // the node just before that closing anchor. For <b>x</b>y, stop is x, the body chain
	          // is built from x to x, and the end chain starts at </b>. If first.getNext() is
	          // already the end (as in <b></b>), or last is reached before the end, stop stays
	          // null and the element is chained through next like a node without a body.
	          if (first instanceof BeginAnchor) {
                HTMLNode end = ((BeginAnchor)first).getEnd();
                if (end != null && first.getNext() != end) {
                    HTMLNode prev = first;
                    for (HTMLNode n = first.getNext(); n != null; n = n.getNext()) {
                        if (n == end) {
                            stop = prev;
                            break;
                        }
                        // Reaching last before the closing anchor means the element spans past the
                        // requested range, so it gets no body here.
                        if (n == last) {
                            break;
                        }
                        prev = n;
                    }
                }
            }

            // Progress advances once per visited node plus once per created link, using the
            // per-node step computed in createHead.
            creator.incrementProgress();

            node = createNode(creator, dic, node, rule, first);

            if (stop == null) {
                //these ones don't have bodies
                if (first == last) {
                    // The chain ends at last, or at the end of the HTML list, so the final node
                    // component never gets a next relation.
                    return node;
                }
                if (first.getNext() == null) {
                    return node;
                }

                //these ones always have a next
                Property p = node.lookupCommonProperty(STR_NEXT);
                if (p == null) {
                    throw new InvalidDictionaryException();
                }

                RuleComponent rc = node.addQuery(p);
                if (!(rc instanceof NodeComponent)) {
                    throw new InvalidDictionaryException();
                }
                ((NodeComponent)rc).setIndirect(false);

                creator.incrementProgress();

                // Recursion walks one HTML node per call, so chain depth grows with the number of
                // sibling nodes in the sample.
                createNodes(creator, dic, rule, (NodeComponent)rc, first.getNext(), last);
            } else {
                //these ones always have bodies
                Property p;

                p = node.lookupCommonProperty(STR_BODY);
                if (p == null) {
                    throw new InvalidDictionaryException();
                }

                RuleComponent rc = node.addQuery(p);
                if (!(rc instanceof NodeComponent)) {
                    throw new InvalidDictionaryException();
                }
                ((NodeComponent)rc).setIndirect(false);

                creator.incrementProgress();

                //and put these into the body
                createNodes(creator, dic, rule, (NodeComponent)rc, first.getNext(), stop);

                if (stop.getNext() != last && (stop.getNext().getNext() != null || stop.getNext().getNext() != last)) {
                    //add end
                    p = node.lookupCommonProperty(STR_END);
                    if (p == null) {
                        throw new InvalidDictionaryException();
                    }

                    rc = node.addQuery(p);
                    if (!(rc instanceof NodeComponent)) {
                        throw new InvalidDictionaryException();
                    }
                    ((NodeComponent)rc).setIndirect(false);

                    creator.incrementProgress();

                    // The end chain resumes at the node after stop, which is the closing anchor,
                    // and runs on to last.
                    createNodes(creator, dic, rule, (NodeComponent)rc, stop.getNext(), last);
                }
            }
        } catch (BadRegExException ex) {
            //this shouldn't happen
            AppLogger.logException(ex);
            throw new AutoCreateFailedException(ex.getMessage());
        } catch (ParseException ex) {
            //this shouldn't happen
            AppLogger.logException(ex);
            throw new AutoCreateFailedException(ex.getMessage());
        }

        return node;
    }

    /**
      * Capitalizes an HTML tag name up to its first letter and
      * lower-cases the rest.
      */
    static String fixName(String s) {
        // Null passes through, so a tag-less node still reaches the dictionary lookup with null.
        if (s == null) {
            return s;
        }

        StringBuffer b = new StringBuffer();
        int length = s.length();
        boolean foundFirstLetter = false;
        // Every character up to and including the first letter is upper-cased, and every later one
        // is lower-cased. "h1" becomes "H1", "TABLE" becomes "Table", and "!doctype" becomes
        // "!Doctype".
        for (int i = 0; i < length; i++) {
            char c = s.charAt(i);
            if (foundFirstLetter) {
                b.append(Character.toLowerCase(c));
            } else {
                b.append(Character.toUpperCase(c));
            }
            if (Character.isLetter(c)) {
                foundFirstLetter = true;
            }
        }
        return b.toString();
    }

    /** Return regular expression text of the given text, or the
     *  text itself if it can't be converted
     */
    private static String toRegularExpressionText(String text) {
        String regExpText = null;
        try {
            regExpText = StringUtil.toRegularExpressionText(text);
        } catch (IOException ex) {
            //Note: situation shouldn't happen
            AppLogger.logException(ex);
            // If conversion fails, the raw text is used as the pattern, so any regular-expression
            // characters in it keep their special meaning.
            regExpText = text;
        }
        return regExpText;
    }

    /**
     * Gets regular expression from text and pass it
     * to <code>AutoCreatorImpl.setPattern()</code>
     */
    public static void setPattern(StringComponent comp, String pattern,
            boolean ignoreCase) throws AutoCreateFailedException {
        String text = toRegularExpressionText(pattern);
        AutoCreatorImpl.setPattern(comp, text, ignoreCase);
    }

    /**
      * Gets the current progress increment value.
      */
    public double getProgressIncrement() {
        return progressIncrement;
    }

    /**
     * Steps are applied only while progress is below 95, the value createHead sets once the rule
     * is built.
     */
    private void incrementProgress() {
        double progress = getProgress();
        if (progress < 95) {
            setProgress(progress + progressIncrement);
        }
    }
}
