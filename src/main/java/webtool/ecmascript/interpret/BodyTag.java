package webtool.ecmascript.interpret;

import FESI.Data.ESString;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

import com.ellelia.html.BeginAnchor;

/**
 * Implements a BODY element.
 * <p>
 * <b>Name Properties</b>
 * <code>aLink</code>
 * <code>background</code>
 * <code>bgColor</code>
 * <code>link</code>
 * <code>text</code>
 * <code>vLink</code>
 * <b>Other Properties</b>
 * <code>createTextRange</code>
 */
public class BodyTag
    extends ECMATag
{
    /**
     * Fixed colours reported for the colour properties.
     */
    private static final String BLUE = "#0000ff";
    private static final String WHITE = "#ffffff";
    private static final String BLACK = "#000000";
    private static final String PURPLE = "#800080";

    /**
     * Create a BodyTag instance.
     *
     * @param interpreter the current ECMA interpreter
     * @param parent the <code>ECMANode</code> that contains this element
     * @param tag the HTML element
     * @exception EcmaScriptException if the builtin elements in this
     *            element cannot be prototyped correctly
     */
    public BodyTag(ECMAInterpreter interpreter, ECMANode parent, BeginAnchor tag)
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

        ECMAInterpreter interpreter = (ECMAInterpreter)evaluator;

        // The five colour properties always return these fixed values, not the tag's attributes,
        // so a colour written through setDynamicValue is not read back here. Only background comes
        // from the tag.
        if (name.equals("aLink"))
            return new ESString(BLUE);
        else if (name.equals("bgColor"))
            return new ESString(WHITE);
        else if (name.equals("link"))
            return new ESString(BLUE);
        else if (name.equals("text"))
            return new ESString(BLACK);
        else if (name.equals("vLink"))
            return new ESString(PURPLE);
        else if (name.equals("background"))
            return getAttribute(name);
        else if (name.equals("createTextRange"))
            return ECMATextRange.getCreateTextRange(interpreter);
        else
            return super.getBuiltin(name);
    }

    /**
     * Writes colour and background assignments onto the BODY tag when static HTML may be modified.
     */
    void setDynamicValue(String name, ESValue value)
    {
        if (!modifyStaticHTML)
            return;
        // A null value removes the attribute, and only string values are written. createTextRange
        // is not in this list and never reaches the tag.
        if (name.equals("aLink") || name.equals("background")
                || name.equals("bgColor") || name.equals("link")
                || name.equals("text") || name.equals("vLink"))
            if (value == null)
                tag.removeAttribute(name);
            else if (value instanceof ESString)
                tag.setAttribute(name, value.toString());
    }
}
