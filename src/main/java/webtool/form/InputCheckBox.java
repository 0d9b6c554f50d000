package webtool.form;

import com.ellelia.data.DataSourceException;
import com.ellelia.file.FileUtil;
import com.ellelia.html.BeginAnchor;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.StringUtil;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.util.Vector;

import webtool.data.ParameterizedTestValue;
import webtool.data.TestValue;

/**
 * The checkbox input tag:
 * <pre>
 * &lt;INPUT TYPE="checkbox" ...&gt;
 * </pre>
 */
public class InputCheckBox extends InputValue implements OnClickInput {

    // Constants -------------------------------------------------

    private static final String NL_0                         = "0"; //$NON-NLS-1$
    private static final String NL_1                         = "1"; //$NON-NLS-1$
    private static final String NL_FALSE                     = "false"; //$NON-NLS-1$
    private static final String NL_TRUE                      = "true"; //$NON-NLS-1$
    private static final String NL_ON                        = "on"; //$NON-NLS-1$
    private static final String NL_CHECKBOX                  = "Checkbox ["; //$NON-NLS-1$
    private static final String NL_ONCLICK                   = "onclick"; //$NON-NLS-1$
    private static final String NL_CB                        = "CB"; //$NON-NLS-1$
    private static final String NL_CB2                       = "CB-"; //$NON-NLS-1$
    private static final String NL_CHECKED                   = "checked"; //$NON-NLS-1$

    private static final int VERSION = 5;

    // Instance creation -----------------------------------------

    InputCheckBox()  {}

    InputCheckBox(BeginAnchor tag) {
        super(tag);
    }

    // Serialization ---------------------------------------------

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

        // Layout after the superclass data, by version. 5 has nothing more. 4 has a test count and
        // one boolean per test. 3 has an onclick string, a default-state boolean, then the tests.
        // 2 has the default-state boolean, then the tests. 1 has the tests only. Skipped fields
        // are read and dropped.
        switch (ver) {
            case VERSION:
                break;

            case 4:
            case 3:
                // versions before 4 stored the onclick handler; skip it
                if (ver < 4) {
                    FileUtil.readUTF(in, NL_ONCLICK);
                }
                // fall through
            case 2:
                // versions before 4 stored the default state; skip it
                if (ver < 4) {
                    in.readBoolean("defaultValue"); //$NON-NLS-1$
                }
                // fall through
            case 1:
                int size = in.readInt("testsSize"); //$NON-NLS-1$
                // With a count of zero or less, tests is not assigned here.
                if (size > 0) {
                    tests = new Vector<webtool.data.MultiValue>();
                    while (size > 0) {
                        // Each stored boolean becomes one fixed test, in stored order.
                        tests.addElement(createTest(in.readBoolean("selected"))); //$NON-NLS-1$
                        size--;
                    }
                }
                break;

            default:
                throw new UnsupportedVersion(ver);
        }
    }

    @Override
    protected int getExternalID() {
        return CHECKBOX;
    }

    // Operations ------------------------------------------------

    public void setSelected(int id, boolean b) {
        // Replaces the test at id with a fixed checked or unchecked value.
        setValue(id, createTest(b));
    }

    public String getSelectedValue() {
        String value = super.getValue();
        // With no value attribute, a checked box submits "on", as HTML does.
        return (value == null) ? NL_ON : value;
    }

    @Override
    public String getValue(BooleanTestValue value) {
        // Unchecked maps to null, matching an HTML checkbox that is not submitted when unchecked.
        if (value.booleanValue()) {
            return getSelectedValue();
        }
        return null;
    }

    @Override
    public String getValue(ParameterizedTestValue value, FormTestDataProvider provider)
    throws DataSourceException {
        String strValue = super.getValue(value,provider);
        if (strValue != null ) {
            // Only exact, case-sensitive matches convert. "0" or "false" unchecks and "1" or
            // "true" checks. Anything else, e.g. "TRUE" or "yes", is returned unchanged.
            if (strValue.equals(NL_0) || strValue.equals(NL_FALSE)) {
                return null;
            } else if (strValue.equals(NL_1) || strValue.equals(NL_TRUE)) {
                return getSelectedValue();
            }
        }
        return strValue;
    }

    @Override
    public FormMultiValue createTest() {
        boolean selected= true;
        // Picks checked or unchecked with even odds, so repeated calls can differ.
        if (Math.random() < 0.5) {
            selected = false;
        }
        return createTest(selected);
    }

    @Override
    public FormMultiValue createDefaultTest() {
        return createDefaultTest(new BooleanTestValue(isDefaultChecked()));
    }

    public FormMultiValue createTest(boolean selected) {
        return createFixedTest(new BooleanTestValue(selected));
    }

    @Override
    public void accept(InputVisitor visitor) {
        visitor.visit(this);
    }

    /**
     * Useful for debugging persistence.
     * Prints "Checkbox [&lt;name&gt;][&lt;value&gt;]"
     */
    public void dump() {
        // A missing name or value prints as "null".
        System.out.println(NL_CHECKBOX + name + "][" + getValue() + "]"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    @Override
    public String onClick() {
        return BeginAnchor.getTokenValue(tag, NL_ONCLICK);
    }

    @Override
    public String getSignature() {
        // Without a name the signature is "CB". Name "agree" gives "CB-agree".
        if (name == null) {
            return NL_CB;
        }
        return NL_CB2 + name;
    }

    @Override
    public Input getSignatureCopy() {
        InputCheckBox b = new InputCheckBox();
        b.copySignature(this);
        return b;
    }

    public boolean isDefaultChecked() {
        return BeginAnchor.getBooleanTokenValue(tag, NL_CHECKED);
    }

    @Override
    public String getDefaultTestValue() {
        return isDefaultChecked() ? getSelectedValue() : null;
    }

    @Override
    public boolean addUserDefinedOption() {
        return true;
    }

    @Override
    public boolean addEnabledOption() {
        return false;
    }

    @Override
    public boolean supportsValue(String value) {
        // Accepts only the checked value ("on" by default) and null, which means unchecked.
        if (StringUtil.equals(value, getSelectedValue()) || value == null) {
            return true;
        }
        return false;
    }

    @Override
    public TestValue createTestValue(String value) {
        // Any non-null string checks the box, even "off" or "0". Only null unchecks it.
        return new BooleanTestValue(value != null);
    }

}
