/*
 * Exposes a W3C DOM node to scripts. Reading baseName on an element gives its tag name, and
 * childNodes gives the element children wrapped as new DOMNode objects. Reading text gives all
 * descendant text joined together. getElementsByTagName is installed as a hidden property at
 * construction, and getAttribute is served as a builtin.
 */
package webtool.ecmascript.interpret;

import FESI.Data.ESObject;
import FESI.Data.ESString;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;
import FESI.Interpreter.Evaluator;

import com.ellelia.util.StringUtil;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class DOMNode extends ESObject
implements ECMAConstants, NodeProvider {

    Node node;

    public DOMNode (Evaluator evaluator, Node node)
    throws EcmaScriptException {
        super (evaluator.getObjectPrototype(), evaluator);
        this.node = node;

        putHiddenProperty ("getElementsByTagName", new GetElementsByTagName
            ((ECMAInterpreter) evaluator, this));
    }

    public ESValue getProperty (String name, int hash)
    throws EcmaScriptException {
        if (name.equals (BASE_NAME) && node instanceof Element)
            return new ESString (((Element) node).getTagName());

        if (name.equals ("childNodes")) {
            NodeList list = node.getChildNodes();
            Vector v = new Vector (list.getLength());
            // Only Element children are kept, so text and other non-element children are skipped,
            // and every read builds fresh wrappers.
            for (int i = 0; i < list.getLength(); i++) {
                Node node = list.item (i);
                if (node instanceof Element)
                    v.add (new DOMNode (evaluator, node));
            }
            return new ECMANodeList ((ECMAInterpreter) evaluator, v);
        }

        else if (name.equals ("text"))
            return new ESString (getText (node));

        return super.getProperty (name, hash);
    }

    protected ESValue getBuiltin (String name) throws EcmaScriptException {
        if (name.equals ("getAttribute"))
            return new DOMNodeGetAttribute (evaluator);

        return super.getBuiltin (name);
    }

    public ECMANodeList getElementsByTagName (String tagName)
    throws EcmaScriptException {
        NodeList list = node.getChildNodes();
        Vector v = new Vector (list.getLength());
        // Only direct children are searched, not deeper descendants, and they are matched against
        // the DOM node name.
        for (int i = 0; i < list.getLength(); i++) {
            Node node = list.item (i);
            if (StringUtil.equals (tagName, node.getNodeName()))
                v.add (new DOMNode (evaluator, node));
        }
        return new ECMANodeList ((ECMAInterpreter) evaluator, v);
    }

    private String getText (Node node) {
        // Recursive depth-first concatenation: for <p>a<b>b</b>c</p> the result is abc, and a node
        // with no text yields an empty string.
        String text = "";
        if (node instanceof Text) {
            text += ((Text) node).getData();
        } else {
            NodeList list = node.getChildNodes();
            for (int i = 0; i < list.getLength(); i++) {
                Node child = list.item (i);
                text += getText (child);
            }
        }
        return text;
    }

    private static final String BASE_NAME = "baseName";
}
