package webtool.ecmascript.interpret;

import FESI.Data.ESString;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

import com.ellelia.html.BeginAnchor;

/**
 * Implements a BR element.
 * <p>
 * <b>Name Properties</b>
 * <code>clear</code>
 */
public class BrTag
    extends ECMATag
{

    /**
     * Create a BrTag instance.
     *
     * @param interpreter the current ECMA interpreter
     * @param parent the <code>ECMANode</code> that contains this element
     * @param tag the HTML element
     * @exception EcmaScriptException if the builtin elements in this
     *            element cannot be prototyped correctly
     */
    public BrTag(ECMAInterpreter interpreter, ECMANode parent, BeginAnchor tag)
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

        // clear is the only property BR adds. All other names go to the inherited lookup.
        if (name.equals("clear"))
            return getAttribute(name);
        else
            return super.getBuiltin(name);
    }

    /**
     * Copies a script assignment of clear onto the tag.
     */
    void setDynamicValue(String name, ESValue value)
    {
        // If static HTML may not be modified, the assignment is dropped here.
        if (!modifyStaticHTML)
            return;
        // A null value removes the attribute. Non-string values leave it unchanged.
        if (name.equals("clear"))
            if (value == null)
                tag.removeAttribute(name);
            else if (value instanceof ESString)
                tag.setAttribute(name, value.toString());
    }
}
