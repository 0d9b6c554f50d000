package webtool.ecmascript.interpret;

import FESI.Data.ESBoolean;
import FESI.Data.ESString;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

import com.ellelia.html.BeginAnchor;
import com.ellelia.html.EndAnchor;
import com.ellelia.html.HTMLNode;
import com.ellelia.html.HTMLText;
import com.ellelia.util.StringUtil;

import webtool.form.Option;

/**
 * Implements the HTML element BUTTON.
 * <p>
 * <b>Name Properties</b>
 * <code>accessKey</code>
 * <code>disabled</code>
 * <code>tabIndex</code>
 * <b>Other Properties</b>
 * <code>createTextRange</code>
 */
public class ButtonTag
    extends ECMAFormElement
{
    /**
     * Compared ignoring case, so both </BUTTON> and </button> end the body text.
     */
    private static final String BUTTON_TAG = "button";

    /**
     * Create a ButtonTag instance.
     *
     * @param interpreter the current ECMA interpreter
     * @param parent the <code>ECMATag</code> that contains this element
     * @param form the <code>ECMAForm</code> that contains this element
     * @param tag the HTML element
     * @exception EcmaScriptException if the builtin elements in this
     *            element cannot be prototyped correctly
     */
    public ButtonTag(ECMAInterpreter interpreter, ECMATag parent, ECMAForm form, BeginAnchor tag)
        throws EcmaScriptException
    {

        super(interpreter, parent, form, tag);
        // With no configuration, or when the configuration does not say the value is an attribute,
        // value is the text between the button's tags. Otherwise it is the value attribute.
        ECMAConfiguration config = interpreter.getConfiguration();
        if (config == null || !config.buttonValueIsAttribute())
            putProperty("value", new ESString(createText(tag)));
        else {
            String value = tag.tokenValue("value");
            // A missing value attribute gives an empty string, never null.
            if (value == null)
                value = "";
            putProperty("value", new ESString(value));
        }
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

        // disabled is read as a boolean attribute. accessKey and tabIndex come back as the raw
        // attribute text.
        if (name.equals("accessKey") || name.equals("tabIndex"))
            return getAttribute(name);
        else if (name.equals("disabled"))
            return getBooleanAttribute(name);
        else if (name.equals("createTextRange"))
            return ECMATextRange.getCreateTextRange(interpreter);
        else
            return super.getBuiltin(name);
    }

    /**
     * Get the body text of this button.
     *
     * @param tag the BeginAnchor element for this button
     * @return the text of the button value.
     */
    public static String createText(BeginAnchor tag)
    {
        // A button with no matching end tag has no body, so its text is empty.
        if (tag.getEnd() == null)
            return "";
        StringBuffer buffer = new StringBuffer();
        // Collects text nodes up to the first end tag named button. Start tags and other end tags
        // are skipped, so text inside nested elements is kept. For example, <button>Go
        // <b>now</b></button> collects "Go now" before Option.fixString is applied.
        HTMLNode node = tag.getNext();
        while (node != null) {
            if (!(node instanceof BeginAnchor))
                if (node instanceof EndAnchor) {
                    if (StringUtil.equalsIgnoreCase(((EndAnchor)node).getTag(), BUTTON_TAG))
                        break;
                }
                else if (node instanceof HTMLText)
                    buffer.append(node.getBody());
            node = node.getNext();
        }
        return Option.fixString(buffer.toString());
    }

    /**
     * Set a dynamic value for this button.
     *
     */
    void setDynamicValue(String name, ESValue value)
    {
        if (!modifyStaticHTML)
            return;
        // disabled accepts only booleans. True adds the bare attribute, false removes it, and any
        // other value is ignored.
        if (name.equals("disabled")) {
            if (value instanceof ESBoolean)
                if (((ESBoolean)value).booleanValue())
                    tag.setAttribute(name);
                else
                    tag.removeAttribute(name);
        }
        else if (name.equals("accessKey") || name.equals("name")
                || name.equals("tabIndex") || name.equals("type")
                || name.equals("value"))
            if (value == null)
                tag.removeAttribute(name);
            else if (value instanceof ESString)
                tag.setAttribute(name, value.toString());
    }
}
