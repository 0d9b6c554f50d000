package webtool.form;

import com.ellelia.html.BeginAnchor;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.StringUtil;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

import webtool.data.StringTestValue;
import webtool.data.TestValue;

/**
 * The hidden input tag:
 * <pre>
 * &lt;INPUT TYPE="hidden" ...&gt;
 * </pre>
 **/
public class InputHidden extends InputValue {

    private static final String NL_HI                        = "HI"; //$NON-NLS-1$

    private static final String NL_HI2                       = "HI-"; //$NON-NLS-1$

    private static final int VERSION = 1;

    // Instance creation ---------------------------------------------------

    InputHidden()  {
    }

    InputHidden(BeginAnchor tag) {
        super(tag);
    }

    // Serialization -------------------------------------------------------
    /**
     * Write this Object to the given SerializationOutput.
     * <p>The data must be restorable by {@link #readExternal readExternal(SerializationInput)}.
     * @param out the data destination.
     * @exception IOException Includes any I/O exceptions that may occur.
     * @see #readExternal
     */
    @Override
    public void writeExternal(SerializationOutput out) throws IOException {
        out.writeByteVersion(VERSION);
        super.writeExternal(out);
    }

    /**
     * Restores the contents of this Object from the given SerializationInput.
     * The data is assumed to have been previously serialized
     * using {@link #writeExternal writeExternal(SerializationOutput)}.
     * @param in the data source.
     * @exception IOException Includes any I/O exceptions that may occur.
     * @exception ClassNotFoundException Includes any class loading issue that may occur.
     * @see #writeExternal
     */
    @Override
    public void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
        int ver = in.readByteVersion();
        if (ver < 1 || ver > VERSION) {
            throw new UnsupportedVersion(ver);
        }
        super.readExternal(in);
        // Only version 1 is accepted. The range check above already rejects all others.
        switch (ver) {
            case VERSION:
                break;

            default:
                throw new UnsupportedVersion(ver);
        }
    }

    @Override
    protected int getExternalID() {
        return HIDDEN;
    }

    // Visitor pattern -----------------------------------------------------
    @Override
    public void accept(InputVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public String getValue() {
        // Never returns null. A missing value attribute becomes "".
        String ret = super.getValue();
        if (ret == null) {
            return ""; //$NON-NLS-1$
        }
        return ret;
    }

    // Operations ----------------------------------------------------------

    @Override
    public FormMultiValue createDefaultTest() {
        // Because getValue is never null, this always wraps a StringTestValue, never an
        // EmptyTestValue.
        return createDefaultTest(createTest(getValue()));
    }

    @Override
    public FormMultiValue createTest() {
        // Hidden fields are not varied. Every generated test is the default one, holding the tag's
        // value.
        return createDefaultTest();
    }

    public TestValue createTest(String value) {
        if (value == null) {
            return new EmptyTestValue();
        }
        return new StringTestValue(value);
    }

    @Override
    public String getSignature() {
        // "HI" without a name, otherwise "HI-" plus the name, e.g. "HI-token".
        if (name == null) {
            return NL_HI;
        }
        return NL_HI2+name;
    }

    @Override
    public Input getSignatureCopy() {
        InputHidden h = new InputHidden();
        h.copySignature(this);
        return h;
    }


    @Override
    public boolean supportsValue(String value) {
        // Only the current value matches. With no value attribute, "" matches.
        return StringUtil.equals(value, getValue());
    }
}
