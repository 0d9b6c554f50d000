package webtool.ecmascript.interpret;

import FESI.Data.ESBoolean;
import FESI.Data.ESNumber;
import FESI.Data.ESObject;
import FESI.Data.ESString;
import FESI.Data.ESUndefined;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;
import FESI.Interpreter.ScopeChain;

import com.ellelia.html.BeginAnchor;
import com.ellelia.html.EndAnchor;
import com.ellelia.html.HTMLNode;
import com.ellelia.html.HTMLText;

import java.util.Iterator;
import java.util.Vector;

/**
 * The script object of an HTML element: its attributes, event handlers, children and the tag it was built from.
 */
public class ECMATag extends ECMANode implements ECMAConstants, NodeProvider {

    private static final String NL_CLASS = "class";

    private static final String[] FORBIDDEN_END = {
        "area", "base", "basefont", "bgsound", "br", "col", "embed", "frame", "hr", "image", "img",
        "input", "isindex", "keygen", "link", "meta", "param", "spacer", "wbr" };

    /**
     * When set, changes scripts make to elements are written back into the parsed HTML.
     */
    public static boolean modifyStaticHTML = false;

    /**
     * The parsed tag this element stands for.
     */
    BeginAnchor tag;

    public ECMATag(ECMAInterpreter interpreter, ECMANode parent, BeginAnchor tag) throws EcmaScriptException {
        super(interpreter, parent);
        this.tag = tag;
    }

    /**
     * Whether the HTML element of that name never has an end tag, and so never has children.
     */
    public static boolean endTagIsForbidden(String tagName) {
        if (tagName == null) {
            return false;
        }
        for (int i = 0; i < FORBIDDEN_END.length; i++) {
            if (FORBIDDEN_END[i].equalsIgnoreCase(tagName)) {
                return true;
            }
        }
        return false;
    }

    public int getID() {
        return tag.getID();
    }

    /**
     * The attribute's value as a string, or null when the tag has no such attribute.
     */
    protected ESValue getAttribute(String name) {
        String value = tag.tokenValue(name);
        if (value == null) {
            return null;
        }
        return new ESString(value);
    }

    /**
     * True when the attribute is present, with or without a value.
     */
    protected ESValue getBooleanAttribute(String name) {
        return ESBoolean.makeBoolean(tag.booleanTokenValue(name));
    }

    /**
     * Removes the attribute named by the first argument from the element and its tag; true when it was there.
     */
    ESValue removeAttribute(ESValue[] args) throws EcmaScriptException {
        if (args.length < 1) {
            return ESBoolean.makeBoolean(false);
        }
        String name = args[0].toString();
        boolean present = tag.booleanTokenValue(name);
        tag.removeAttribute(name);
        deleteProperty(name, name.hashCode());
        return ESBoolean.makeBoolean(present);
    }

    /**
     * Compiles the event attribute of the element's tag into a function kept under the event's name. Names in the
     * handler resolve on the element, then its form, then the window.
     */
    static void putEventHandler(ECMAInterpreter interpreter, ECMATag element, String event)
            throws EcmaScriptException {
        String script = element.tag.tokenValue(event);
        if (script == null) {
            return;
        }
        ScopeChain sc = new ScopeChain(interpreter.getGlobalObject(), null);
        ESValue form = element.getProperty("form");
        if (form instanceof ECMAForm) {
            sc = new ScopeChain((ECMAForm) form, sc);
        }
        sc = new ScopeChain(element, sc);
        element.putHiddenProperty(event, ECMAUtil.createFunction(interpreter, script, sc));
    }

    /**
     * Runs the element's handler for the event, then its behaviors' handlers. False when the handler returned
     * false or set event.returnValue to false, so the default action is cancelled.
     */
    public static boolean fireEvent(ESObject element, String event) throws EcmaScriptException {
        ECMAInterpreter interpreter = (ECMAInterpreter) element.getEvaluator();
        boolean proceed = true;
        ESValue handler = element.getProperty(event, event.hashCode());
        if (handler instanceof ESObject) {
            interpreter.setupEvent(element, event, element);
            try {
                interpreter.setPseudoGlobal(element);
                ESValue ret = handler.callFunction(element, new ESValue[0]);
                if (ret instanceof ESBoolean && !ret.booleanValue()) {
                    proceed = false;
                }
                ESValue ev = element.getProperty("event", "event".hashCode());
                if (ev instanceof ESObject) {
                    ESValue rv = ((ESObject) ev).getProperty("returnValue", "returnValue".hashCode());
                    if (rv instanceof ESBoolean && !rv.booleanValue()) {
                        proceed = false;
                    }
                }
            } finally {
                interpreter.setPseudoGlobal(null);
                interpreter.clearEvent(element);
            }
        }
        Vector behaviors = HTCBehaviors.getBehaviors(element);
        if (behaviors != null) {
            Iterator it = behaviors.iterator();
            while (it.hasNext()) {
                EventHandler eh = (EventHandler) it.next();
                if (eh.getEvent().equalsIgnoreCase(event)) {
                    eh.execute(element);
                }
            }
        }
        return proceed;
    }

    /**
     * The elements of that tag name below this one, in document order; "*" gives all.
     */
    public ECMANodeList getElementsByTagName(String tagName) throws EcmaScriptException {
        Vector found = new Vector();
        collect(this, tagName, found);
        return new ECMANodeList((ECMAInterpreter) evaluator, found);
    }

    static void collect(ECMANode node, String tagName, Vector found) throws EcmaScriptException {
        for (ECMANode c = node.getChild(); c != null; c = c.next) {
            if (c instanceof ECMATag) {
                String name = ((ECMATag) c).tag.getTag();
                if (tagName.equals("*") || tagName.equalsIgnoreCase(name)) {
                    found.add(c);
                }
            }
            collect(c, tagName, found);
        }
    }

    /**
     * The text of the parsed nodes between this tag and its end tag; with markup, the tags as written too.
     */
    String getInnerText(boolean markup) {
        StringBuffer text = new StringBuffer();
        EndAnchor end = tag.getEnd();
        if (end == null) {
            return "";
        }
        for (HTMLNode n = tag.getNext(); n != null && n != end; n = n.getNext()) {
            if (markup || n instanceof HTMLText) {
                text.append(n.getBody());
            }
        }
        return text.toString();
    }

    protected ESValue getBuiltin(String name) throws EcmaScriptException {
        ECMAInterpreter interpreter = (ECMAInterpreter) evaluator;
        if (name.equals("tagName") || name.equals("nodeName")) {
            return new ESString(tag.getTag().toUpperCase());
        } else if (name.equals("nodeType")) {
            return new ESNumber(ELEMENT_NODE);
        } else if (name.equals("id") || name.equals("title") || name.equals("lang") || name.equals("dir")) {
            ESValue value = getAttribute(name);
            return value == null ? new ESString("") : value;
        } else if (name.equals("className")) {
            ESValue value = getAttribute(NL_CLASS);
            return value == null ? new ESString("") : value;
        } else if (name.equals("innerText")) {
            return new ESString(getInnerText(false));
        } else if (name.equals("innerHTML")) {
            return new ESString(getInnerText(true));
        } else if (name.equals("getAttribute")) {
            if (interpreter.getAttribute == null) {
                interpreter.getAttribute = new GetAttribute(interpreter);
            }
            return interpreter.getAttribute;
        } else if (name.equals("setAttribute")) {
            if (interpreter.setAttribute == null) {
                interpreter.setAttribute = new SetAttribute(interpreter);
            }
            return interpreter.setAttribute;
        } else if (name.equals("removeAttribute")) {
            return new RemoveAttribute(interpreter, this);
        } else if (name.equals("getElementsByTagName")) {
            return new GetElementsByTagName(interpreter, this);
        } else if (name.equals("children") || name.equals("all")) {
            Vector found = new Vector();
            if (name.equals("all")) {
                collect(this, "*", found);
            } else {
                for (ECMANode c = getChild(); c != null; c = c.next) {
                    if (c instanceof ECMATag) {
                        found.add(c);
                    }
                }
            }
            return new ECMAArray(interpreter, found);
        } else if (name.equals("style")) {
            ESValue style = getAttribute(name);
            ECMAStyle s = new ECMAStyle(interpreter, style == null ? null : style.toString());
            putHiddenProperty(name, s);
            return s;
        } else if (name.startsWith("on") && tag.tokenValue(name) != null) {
            putEventHandler(interpreter, this, name);
            return getProperty(name);
        }
        return super.getBuiltin(name);
    }

    /**
     * A script's change of a property goes into the tag when modifyStaticHTML is set.
     */
    public void putProperty(String name, ESValue value, int hash) throws EcmaScriptException {
        super.putProperty(name, value, hash);
        setDynamicValue(name, value);
        if (name.equals(INNERHTML)) {
            new InsertAdjacentHTML((ECMAInterpreter) evaluator).callFunction(this, new ESValue[] {value, value});
        }
    }

    public boolean deleteProperty(String name, int hash) throws EcmaScriptException {
        boolean ret = super.deleteProperty(name, hash);
        setDynamicValue(name, null);
        return ret;
    }

    /**
     * Writes a changed property back into the tag; a null value removes the attribute. Subclasses handle their
     * own attributes.
     */
    void setDynamicValue(String name, ESValue value) {
        if (!modifyStaticHTML || tag == null) {
            return;
        }
        String attribute = null;
        if (name.equals("id") || name.equals("title") || name.equals("lang") || name.equals("dir")) {
            attribute = name;
        } else if (name.equals("className")) {
            attribute = NL_CLASS;
        }
        if (attribute == null) {
            return;
        }
        if (value == null || value instanceof ESUndefined) {
            tag.removeAttribute(attribute);
        } else if (value instanceof ESString) {
            tag.setAttribute(attribute, value.toString());
        }
    }
}
