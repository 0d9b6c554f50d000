package webtool.ecmascript.interpret;

import FESI.Data.ESString;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

import com.ellelia.html.BeginAnchor;
import com.ellelia.html.EndAnchor;
import com.ellelia.html.HTMLNode;

public class XMLTag extends ECMATag implements ECMAConstants {

    /**
     * Constructor.
     *
     * @exception EcmaScriptException
     */
    public XMLTag(ECMAInterpreter interpreter, ECMANode parent, BeginAnchor tag) throws EcmaScriptException {
        super(interpreter, parent, tag);
    }

    /**
     * Get builtin property. "xml" yields the trimmed markup between
     * this tag and its end tag.
     *
     * @param name the name of the property
     * @return the value of the property
     * @exception EcmaScriptException
     */
    @Override
    protected ESValue getBuiltin(String name) throws EcmaScriptException {
        if(name.equals("xml")) {
            EndAnchor end = tag.getEnd();
            // The loop copies every node after the begin tag up to, but not including, the end
            // anchor, so the tags themselves never appear in the result.
            HTMLNode n = tag.getNext();
            StringBuffer sb = new StringBuffer();
            for(; n != end; n = n.getNext())
                sb.append(n.toString());
            // Whitespace is trimmed only at the two ends; line breaks between inner nodes are
            // kept.
            return new ESString(sb.toString().trim());
        }
        else
            return super.getBuiltin(name);
    }
}
