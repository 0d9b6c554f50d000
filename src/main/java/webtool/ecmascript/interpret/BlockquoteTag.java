package webtool.ecmascript.interpret;

import FESI.Data.ESString;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

import com.ellelia.html.BeginAnchor;

/**
 * Implements the HTML element BLOCKQUOTE.
 * <p>
 * <b>Name Properties</b>
 * <code>cite</code>
 */
public class BlockquoteTag
    extends ECMATag
{

    /**
     * Create a BlockquoteTag instance.
     *
     * @param interpreter the current ECMA interpreter
     * @param parent the <code>ECMANode</code> that contains this element
     * @param tag the HTML element
     * @exception EcmaScriptException if the builtin elements in this
     *            element cannot be prototyped correctly
     */
    public BlockquoteTag(ECMAInterpreter interpreter, ECMANode parent, BeginAnchor tag)
        throws EcmaScriptException
    {

        super(interpreter, parent, tag);
    }

    /**
     * Method called to get one of the built-in properties of the
     * object. This method handles the static properties (methods) and
     * calls super.getBuiltin() to handle the dynamic properties.
     *
     * @param name the name of the property to get
     * @return the value of the property or null if not handled
     * @exception EcmaScriptException if the property cannot be set
     */
    protected ESValue getBuiltin(String name)
        throws EcmaScriptException
    {

        // Only cite is read from the tag's attribute. Every other name goes to the inherited
        // lookup, where a null result means the name is not handled.
        if (name.equals("cite"))
            return getAttribute(name);
        else
            return super.getBuiltin(name);
    }

    /**
     * Copies a script assignment onto the underlying HTML tag.
     */
    void setDynamicValue(String name, ESValue value)
    {
        // If static HTML may not be modified, the assignment stays on the script side and the tag
        // is left untouched.
        if (!modifyStaticHTML)
            return;
        // A null value removes the attribute. Any non-string value, such as a number, is ignored
        // rather than converted.
        if (name.equals("cite"))
            if (value == null)
                tag.removeAttribute(name);
            else if (value instanceof ESString)
                tag.setAttribute(name, value.toString());
    }
}
