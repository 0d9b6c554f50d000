/*
 * Models a form button, either an input of type button or a button element with content, for use
 * in form tests. For a button element the constructor stores its inner text, and serialization
 * keeps that text from format version 2 on. getValue(ECMAConfiguration) turns either the value
 * attribute or that text into a fixed test value, depending on the configuration. The generated
 * and default tests are always null.
 */
package webtool.form;

import com.ellelia.html.BeginAnchor;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

import webtool.data.StringTestValue;
import webtool.ecmascript.interpret.ButtonTag;
import webtool.ecmascript.interpret.ECMAConfiguration;

/**
 * The button input tag:
 * <pre>
 * &lt;INPUT TYPE="button" ...&gt;
 *   or
 * &lt;BUTTON&gt;...&lt;/BUTTON&gt;
 * </pre>
 **/
public class InputButton extends Input implements OnClickInput {

    private static final String NL_BUTTON                    = "Button"; //$NON-NLS-1$
    private static final String NL_ON_CLICK                  = "onClick"; //$NON-NLS-1$
    private static final String NL_BU                        = "BU"; //$NON-NLS-1$

    /**
     * Written as the first byte by writeExternal. readExternal accepts 1 through this number, and
     * only version 2 data carries the value string.
     */
    private static final int VERSION = 2;

    /**
     * Text content of a button element. It stays null for other tags.
     */
    String value;

    InputButton() {
    }

    InputButton(BeginAnchor tag) {
        super(tag);
        // 31 is the tag id of <button>...</button>
        if (tag.getID() == 31) {
            // A button element with no closing tag has no content, so the text is empty rather
            // than null.
            if (tag.getEnd() == null) {
                value = ""; //$NON-NLS-1$
            } else {
                value = ButtonTag.createText(tag);
            }
        }
    }

    @Override
    public void writeExternal(SerializationOutput out) throws IOException {
        out.writeByteVersion(VERSION);
        // The order must match readExternal: version byte, then superclass fields, then value.
        super.writeExternal(out);
        out.writeString(value, "value"); //$NON-NLS-1$
    }

    @Override
    public void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
        int version = in.readByteVersion();
        if (version < 1 || version > VERSION) {
            throw new UnsupportedVersion(version);
        }
        super.readExternal(in);
        switch (version) {
            case 1:
                // Version 1 data has no value field, so value keeps its current content, which is
                // null on an instance built with the no-argument constructor.
                break;

            case 2:
                value = in.readString("value"); //$NON-NLS-1$
                break;

            default:
                throw new UnsupportedVersion(version);
        }
    }

    @Override
    protected int getExternalID() {
        return BUTTON;
    }

    public FormMultiValue getValue(ECMAConfiguration config) {
        String ret = null;
        // Only button elements yield a value; for any other tag ret stays null and the method
        // returns null.
        if (isButton()) {
            if (config.buttonValueIsAttribute()) {
                // Use the value attribute of the tag
                ret = getValueAttribute(tag);
                // A missing value attribute becomes an empty string, so a fixed test is still
                // created.
                if (ret == null) {
                    ret = ""; //$NON-NLS-1$
                }
            } else {
                ret = value; // Use value from <button>text</button>
            }
        }
        // With the text option, ret can still be null here when value was never set, for example
        // after reading version 1 data.
        if (ret != null) {
            return createFixedTest(new StringTestValue(ret));
        }
        return null;
    }

    @Override
    public void accept(InputVisitor visitor) {
        visitor.visit(this);
    }

    public void dump() {
        System.out.println(NL_BUTTON);
    }

    @Override
    public String onClick() {
        return BeginAnchor.getTokenValue(tag, NL_ON_CLICK);
    }

    @Override
    public FormMultiValue getMultiValue(int id) {
        // All three test factories return null, so a button gets a value only through
        // getValue(ECMAConfiguration).
        return null;
    }

    @Override
    public FormMultiValue createTest() {
        return null;
    }

    @Override
    public FormMultiValue createDefaultTest() {
        return null;
    }

    @Override
    public String getSignature() {
        return NL_BU;
    }

    @Override
    public Input getSignatureCopy() {
        InputButton b = new InputButton();
        b.copySignature(this);
        return b;
    }

    boolean isButton() {
        // Looks at the character after the opening bracket, so "<button" matches while "<input
        // type=button" gives 'i' and does not.
        if (tag != null && (tag.charAt(1) == 'B' || tag.charAt(1) == 'b')) {
            return true;
        }
        return false;
    }
}
