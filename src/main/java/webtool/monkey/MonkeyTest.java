/*
 * Stores one form test together with a snapshot of the value chosen for each form element. Values
 * are kept by position, so value i belongs to element i of the form they were copied from.
 * copyTest builds that snapshot, and applyValues and applyValue push it into a script form.
 * getSubmit, getValue and getTestProvider answer from the snapshot through valueAt, which falls
 * back to an input's default when the position is unknown. Script, event, action and data source
 * questions pass through to the wrapped FormTest, and writeOn and readFrom store the test, then
 * the value count, then the values, in that order.
 */
package webtool.monkey;

import FESI.Exceptions.EcmaScriptException;

import com.ellelia.data.DataSourceException;
import com.ellelia.util.Branch;
import com.ellelia.util.RelocatableBranch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.util.Vector;

import webtool.data.MultiValue;
import webtool.data.TestValue;
import webtool.ecmascript.interpret.ECMAForm;
import webtool.ecmascript.interpret.ECMAFormElement;
import webtool.form.Form;
import webtool.form.FormDescriptor;
import webtool.form.FormMultiValue;
import webtool.form.FormSignature;
import webtool.form.FormTest;
import webtool.form.FormTestDataProvider;
import webtool.form.FormTester;
import webtool.form.ImageTestValue;
import webtool.form.Input;
import webtool.form.InputCheckBox;
import webtool.form.InputImage;
import webtool.form.InputRadio;
import webtool.form.InputSubmit;
import webtool.form.Select;
import webtool.form.TestProvider;

/**
 * A form test that keeps its own input values, one per form element in element order.
 */
public class MonkeyTest implements FormTester, RelocatableBranch {
    private static final int VERSION = 1;

    private FormTest test;
    private Vector values = new Vector();
    private Branch parentBranch;

    private MonkeyTest() {
    }

    /**
     * Copies the values that the form holds for the given test.
     */
    public static MonkeyTest copyTest(Form form, FormTest test) {
        MonkeyTest mt = new MonkeyTest();
        mt.test = test;
        // The id selects which of the form's stored tests each element reports its value for.
        int id = form.lookupId(test);
        Vector elements = form.getElements();
        for (int i = 0; i < elements.size(); i++) {
            mt.values.addElement(((Input)elements.elementAt(i)).getMultiValue(id));
        }
        return mt;
    }

    /**
     * Puts the value chosen for an input into its element of the script form; of a radio group,
     * the button with the chosen value is checked and the others cleared, and a multiple select
     * gets all its chosen options.
     */
    public static void applyValue(ECMAForm eForm, Form form, Input input,
            FormMultiValue v, FormTestDataProvider provider)
        throws EcmaScriptException, DataSourceException {
        // Radio buttons are handled before any single element is looked up because one input
        // stands for a whole group; with chosen value "b" and buttons "a", "b", "c", only "b" ends
        // up checked, and a null value clears them all.
        if (input instanceof InputRadio) {
            String value = input.getValue(v, provider);
            Vector group = eForm.getElements(input);
            for (int i = 0; i < group.size(); i++) {
                ECMAFormElement button = (ECMAFormElement)group.elementAt(i);
                button.setChecked(value != null && value.equals(button.getValue()));
            }
            return;
        }
        ECMAFormElement element = eForm.getElement(form, input);
        // Submit and image inputs get no value here; getSubmit decides which of them submits.
        if (element == null || input instanceof InputSubmit || input instanceof InputImage)
            return;
        if (input instanceof Select && ((Select)input).isMultiple()) {
            element.setOptions(((Select)input).getValues(v, provider));
            return;
        }
        String value = input.getValue(v, provider);
        // A checkbox is checked exactly when a value was chosen, and its value is changed only
        // then; any other input keeps its current content when the value is null.
        if (input instanceof InputCheckBox) {
            element.setChecked(value != null);
            if (value != null)
                element.setValue(value);
        } else if (value != null) {
            if (input instanceof Select)
                element.setOption(value);
            else
                element.setValue(value);
        }
    }

    private FormMultiValue valueAt(FormDescriptor form, Input input) {
        // Lookup is by the input's position in the given form, so an input beyond the copied
        // count, or one not in the form (index -1), yields the input's default test instead of a
        // stored value.
        int index = form.getElements().indexOf(input);
        if (index < 0 || index >= values.size())
            return input.createDefaultTest();
        return (FormMultiValue)values.elementAt(index);
    }

    public boolean applyValues(Form form, ECMAForm ecmaForm, FormTestDataProvider provider)
        throws EcmaScriptException, DataSourceException {
        Vector elements = form.getElements();
        for (int i = 0; i < elements.size(); i++) {
            Input input = (Input)elements.elementAt(i);
            applyValue(ecmaForm, form, input, valueAt(form, input), provider);
        }
        // Every element is applied, and the result is true whenever no exception is thrown.
        return true;
    }

    public boolean isScripted() {
        return test.isScripted();
    }

    public String getScript() {
        return test.getScript();
    }

    /**
     * The event input of a scripted test if it submits, else the first submit input with a value
     * (for an image, a click position).
     */
    public Input getSubmit(FormDescriptor form) {
        // A scripted test's event input wins only when it is a submit or image input; otherwise
        // the elements are scanned in order.
        Input event = test.isScripted() ? test.getEventInput(form) : null;
        if (event instanceof InputSubmit || event instanceof InputImage)
            return event;
        Vector elements = form.getElements();
        for (int i = 0; i < elements.size(); i++) {
            Input input = (Input)elements.elementAt(i);
            if (input instanceof InputImage) {
                FormMultiValue mv = valueAt(form, input);
                if (mv != null && mv.getSelectedTestValue() instanceof ImageTestValue)
                    return input;
            } else if (input instanceof InputSubmit) {
                try {
                    // The value is read with no data provider; a DataSourceException is logged and
                    // the scan moves on to the next element instead of failing.
                    if (input.getValue(valueAt(form, input), null) != null)
                        return input;
                } catch (DataSourceException e) {
                    com.ellelia.util.AppLogger.logException(e);
                }
            }
        }
        return null;
    }

    public Input getEventInput(FormDescriptor form) {
        return test.getEventInput(form);
    }

    public TestProvider getTestProvider(final FormDescriptor form, FormTestDataProvider provider) {
        // The provider's values come from valueAt, so they follow the same position fallback as
        // getValue.
        return new TestProvider(provider) {
            public FormMultiValue getValue(Input input) {
                return valueAt(form, input);
            }
        };
    }

    public FormMultiValue getValue(FormDescriptor form, Input input) {
        return valueAt(form, input);
    }

    public String getEvent() {
        return test.getEvent();
    }

    public String getDataSourceName() {
        return test.getDataSourceName();
    }

    public void setDataSourceName(String testDataSource) {
        test.setDataSourceName(testDataSource);
    }

    public String getAction() {
        return test.getAction();
    }

    public String getTarget() {
        return test.getTarget();
    }

    public MultiValue getActionValue() {
        return test.getActionValue();
    }

    public boolean getProcessOnSubmit() {
        return test.getProcessOnSubmit();
    }

    /**
     * True when any input takes its value from a data source.
     */
    public boolean isParameterized() {
        for (int i = 0; i < values.size(); i++) {
            FormMultiValue v = (FormMultiValue)values.elementAt(i);
            // Positions holding no value are skipped.
            if (v != null && v.isParameterized())
                return true;
        }
        return false;
    }

    /**
     * Same event, script and selected input values.
     */
    public boolean matches(MonkeyTest other) {
        // The cheap checks run first, so differing counts fail before event and script are
        // compared. At each position two null values match, a single null fails, and otherwise the
        // selected test values must match; action, target and data source are not compared.
        if (other == null || values.size() != other.values.size())
            return false;
        if (!eq(getEvent(), other.getEvent()) || !eq(getScript(), other.getScript()))
            return false;
        for (int i = 0; i < values.size(); i++) {
            FormMultiValue a = (FormMultiValue)values.elementAt(i);
            FormMultiValue b = (FormMultiValue)other.values.elementAt(i);
            if (a == null || b == null) {
                if (a != b)
                    return false;
                continue;
            }
            TestValue ta = a.getSelectedTestValue();
            TestValue tb = b.getSelectedTestValue();
            if (ta == null ? tb != null : (tb == null || !ta.matches(tb)))
                return false;
        }
        return true;
    }

    private static boolean eq(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * The layout is class marker, version byte, the wrapped test, the value count, then each
     * value; readFrom reads them in this same order.
     */
    public void writeOn(SerializationOutput out) throws IOException {
        out.startClass(this);
        out.writeByteVersion(VERSION);
        test.writeOn(out);
        out.writeInt(values.size(), "count");
        for (int i = 0; i < values.size(); i++)
            ((FormMultiValue)values.elementAt(i)).writeOn(out);
        out.endClass();
    }

    /**
     * Reads a test written by writeOn; the values take the given parent as their branch.
     */
    public static MonkeyTest readFrom(SerializationInput in, FormSignature sig, Branch parent)
        throws IOException, ClassNotFoundException {
        // Any version other than VERSION is rejected before anything else is read.
        in.startClass();
        int version = in.readByteVersion();
        if (version != VERSION)
            throw new UnsupportedVersion(version);
        MonkeyTest mt = new MonkeyTest();
        mt.test = FormTest.readFrom(in);
        int count = in.readInt("count");
        for (int i = 0; i < count; i++)
            mt.values.addElement(MultiValue.readFrom(in, mt));
        in.endClass();
        mt.parentBranch = parent;
        return mt;
    }

    public Branch getParentBranch() {
        return parentBranch;
    }

    public void setParentBranch(Branch parentBranch) {
        this.parentBranch = parentBranch;
    }

    /**
     * The wrapped test's name is the display text.
     */
    public String toString() {
        return test.getName();
    }
}
