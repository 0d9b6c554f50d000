/*
 * Exposes a parsed text node to scripts. Reads of data, nodeValue, length, nodeType and nodeName
 * are computed from the node's current body, and the text-editing method names each return a new
 * function object built on the interpreter. Writes to data or nodeValue go straight into the node.
 * Any other name is passed on to ECMANode.
 */
package webtool.ecmascript.interpret;

import FESI.Data.ESNull;
import FESI.Data.ESNumber;
import FESI.Data.ESString;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

import com.ellelia.html.HTMLText;

/**
 * The script object of a text node; its data is the text of the parsed node.
 */
public class ECMAText extends ECMANode implements ECMAConstants {

    /**
     * The parsed text this node stands for.
     */
    HTMLText node;

    public ECMAText(ECMAInterpreter interpreter, ECMANode parent, HTMLText node) throws EcmaScriptException {
        super(interpreter, parent);
        this.node = node;
    }

    /**
     * Each lookup builds a fresh value or function object, so two reads of the same name never
     * share an instance; unknown names fall through to the parent's builtins.
     */
    protected ESValue getBuiltin(String name) throws EcmaScriptException {
        if (name.equals("data") || name.equals("nodeValue")) {
            // Reads the body on every access, so a value set through putProperty shows up on the
            // next read.
            return new ESString(node.getBody());
        } else if (name.equals("length")) {
            // Counts Java chars of the body, e.g. "abc" gives 3.
            return new ESNumber(node.getBody().length());
        } else if (name.equals("nodeType")) {
            return new ESNumber(TEXT_NODE);
        } else if (name.equals("nodeName")) {
            return new ESString("#text");
        } else if (name.equals("appendData")) {
            // Each function object receives only the interpreter, cast from the inherited
            // evaluator field.
            return new AppendData((ECMAInterpreter) evaluator);
        } else if (name.equals("deleteData")) {
            return new DeleteData((ECMAInterpreter) evaluator);
        } else if (name.equals("insertData")) {
            return new InsertData((ECMAInterpreter) evaluator);
        } else if (name.equals("replaceData")) {
            return new ReplaceData((ECMAInterpreter) evaluator);
        } else if (name.equals("splitText")) {
            return new SplitText((ECMAInterpreter) evaluator);
        } else if (name.equals("substringData")) {
            return new SubstringData((ECMAInterpreter) evaluator);
        } else if (name.equals("normalize")) {
            return new Normalize((ECMAInterpreter) evaluator);
        }
        return super.getBuiltin(name);
    }

    /**
     * Setting data or nodeValue changes the text itself, so the parsed page shows it too.
     */
    public void putProperty(String name, ESValue value, int hash) throws EcmaScriptException {
        // Without a node, data and nodeValue are stored as ordinary properties by the parent.
        if (node != null && (name.equals("data") || name.equals("nodeValue"))) {
            // A Java null or a script null both become the empty string, so data = null leaves ""
            // rather than "null".
            node.setBody(value == null || value instanceof ESNull ? "" : value.toString());
            return;
        }
        super.putProperty(name, value, hash);
    }
}
