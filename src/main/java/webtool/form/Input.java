/*
 * Represents one HTML form control read from a tag. It keeps the raw tag text, the control's
 * source line span, a disabled flag and a vector of per-test value sets, indexed by test id.
 * Building an input from a BeginAnchor captures the tag and lines, then derives the name and the
 * disabled state. getValue picks a per-kind overload by the runtime class of the selected
 * TestValue, and the post* methods write the resolved string into a FormBuffer in one of three
 * formats: URL-encoded pairs, name=value lines or multipart parts. writeOn writes an external ID
 * byte and then versioned fields; readFrom uses that byte to choose the subclass, and afterwards
 * setForm fills the transient form reference.
 */
package webtool.form;

import com.ellelia.data.DataSourceException;
import com.ellelia.file.FileUtil;
import com.ellelia.html.BeginAnchor;
import com.ellelia.html.EndAnchor;
import com.ellelia.html.HTMLUtil;
import com.ellelia.net.URLUtil;
import com.ellelia.tool.BatchContext;
import com.ellelia.util.AppLogger;
import com.ellelia.util.Branch;
import com.ellelia.util.RelocatableBranch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.StringUtil;
import com.ellelia.util.UnsupportedVersion;
import com.ellelia.util.Util;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Vector;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.app.WebtoolPreferences;
import webtool.data.ExtractedTestValue;
import webtool.data.IntegerTestValue;
import webtool.data.MultiValue;
import webtool.data.ParameterizedTestValue;
import webtool.data.ScriptedValue;
import webtool.data.StringTestValue;
import webtool.data.TestValue;
import webtool.util.WebtoolCommonUtil;

/**
 * Subclasses supply the external ID, the test factories, visitor dispatch and the signature
 * methods. RelocatableBranch adds the parent branch link.
 */
public abstract class Input implements RelocatableBranch {
    
    /**
     * Message for the IOException thrown when a stored tag reads back as null.
     */
    private static final String STR_NULL_TAG_IN = WebtoolConstants.get("null.tag.in.input");
    
    /**
     * Display labels that getDisplayName picks by external ID.
     */
    private static final String STR_BUTTON = WebtoolConstants.get("button");
    private static final String STR_RESET = WebtoolConstants.get("reset");
    private static final String STR_SUBMIT = WebtoolConstants.get("submit");
    private static final String STR_CHECKBOX = WebtoolConstants.get("checkbox");
    private static final String STR_FILE = WebtoolConstants.get("file");
    private static final String STR_HIDDEN = WebtoolConstants.get("hidden");
    private static final String STR_IMAGE = WebtoolConstants.get("image");
    private static final String STR_PASSWORD = WebtoolConstants.get("password");
    private static final String STR_RADIO = WebtoolConstants.get("radio");
    private static final String STR_TEXT = WebtoolConstants.get("text");
    private static final String STR_TEXTAREA = WebtoolConstants.get("textarea");
    private static final String STR_MULTIPLE_SELECT = WebtoolConstants.get("multiple.select");
    private static final String STR_SELECT = WebtoolConstants.get("select");
    private static final String STR_TEXT2 = WebtoolConstants.get("text2");
        
    /**
     * Field keys passed to SerializationOutput and SerializationInput. writeExternal and
     * readInputExternal must use the same key for each field.
     */
    private static final String NL_NAME = "name";
    private static final String NL_VALUE = "value";
    private static final String NL_TEST = "test";
    private static final String NL_TAG = "tag";
    private static final String NL_BEGIN_LINE = "beginLine";
    private static final String NL_END_LINE = "endLine";
    private static final String NL_EXTERNAL_ID = "externalID";
    
    /**
     * Multipart header prefix. postActualFormData appends the field name to it and, optionally,
     * the closing quote.
     */
    private static final String NL_CONTENT_DISPOSITION_FORM = "Content-Disposition: form-data; name=\"";
    private static final String NL_UNEXPECTED_NULL_VALUE = "Unexpected null value!";
    private static final String NL_INPUT_TYPE = "<input type=\"";
    private static final String NL_NAME2 = " name=\"";
    private static final String NL_ON_BLUR = " onBlur=\"";
    private static final String NL_ON_FOCUS = " onFocus=\"";
    private static final String NL_CODE = "Code=";
    private static final String NL_ON_BLUR2 = "onBlur";
    private static final String NL_ON_FOCUS2 = "onFocus";
    private static final String NL_UNEXPECTED = "Unexpected: ";
    private static final String NL_UNEXPECTED_TYPE = "Unexpected type: ";
    private static final String NL_SUBMIT_QUERY = "Submit Query";
    private static final String NL_ANONYMOUS = ": \"Anonymous\"";
    
    /**
     * Uppercase type names returned by getType. They are also used to rebuild the tag for streams
     * older than version 3.
     */
    private static final String NL_BUTTON = "BUTTON";
    private static final String NL_RESET = "RESET";
    private static final String NL_SUBMIT = "SUBMIT";
    private static final String NL_CHECKBOX = "CHECKBOX";
    private static final String NL_FILE = "FILE";
    private static final String NL_HIDDEN = "HIDDEN";
    private static final String NL_IMAGE = "IMAGE";
    private static final String NL_PASSWORD = "PASSWORD";
    private static final String NL_RADIO = "RADIO";
    private static final String NL_TEXT = "TEXT";
    private static final String NL_TEXTAREA = "TEXTAREA";
    private static final String NL_SELECT = "SELECT";
    
    private static final String NL_DISABLED = "disabled";
    
    /**
     * Written first by writeExternal. readInputExternal accepts 1 through 8 and throws
     * UnsupportedVersion for any other value, so a new format needs a matching case there.
     */
    private static final int VERSION = 8;
    
    /**
     * External IDs. writeOn stores them as a byte, and readFrom, getDisplayName and getType switch
     * on them, so the numbers must stay stable.
     */
    protected static final int BUTTON = 0; 
    protected static final int CHECKBOX = 1; 
    protected static final int FILE = 2; 
    protected static final int HIDDEN = 3; 
    protected static final int IMAGE = 4; 
    protected static final int PASSWORD = 5; 
    protected static final int RADIO = 6; 
    protected static final int RESET = 7; 
    protected static final int SUBMIT = 8; 
    protected static final int TEXT = 9; 
    protected static final int TEXTAREA = 10; 
    protected static final int SELECT = 11; 
    /**
     * readFrom builds an InputText through readUnspecified for this ID, getDisplayName shows
     * STR_TEXT2, and getType returns null.
     */
    protected static final int UNSPECIFIED = 12; 
    
    /**
     * Raw tag body. The name, value, onBlur, onFocus and disabled attributes are all parsed from
     * it.
     */
    String tag;
    /**
     * Source lines of the begin and end anchors. Both are 0 when the input was read from a stream
     * older than version 3.
     */
    int beginLine;
    int endLine;
    boolean disabled;
    
    /**
     * Not written by writeExternal. form is set by setForm after reading, name is recomputed from
     * the tag, and index comes from setIndex or copySignature.
     */
    transient FormDescriptor form;
    transient String name;
    private transient int index;
    /**
     * Not serialized. readFrom sets it before readExternal runs.
     */
    private Branch parentBranch = null;
    
    /**
     * One entry per test id, and an entry may be null after reading. The vector is null while
     * there are no tests.
     */
    Vector<MultiValue> tests;
    
    /**
     * Used by readFrom, which then fills the fields through readExternal.
     */
    Input() {
    }
    
    Input(BeginAnchor beginAnchor) {
        
        EndAnchor endTag = beginAnchor.getEnd();
        if (endTag != null) {
            endLine = endTag.getLine();
        }else{
            endLine = beginAnchor.getLine();
        }
        tag = beginAnchor.getBody();
        beginLine = beginAnchor.getLine();
        // Must follow the assignment of tag, because the name is parsed from it.
        setTokens();
        
        disabled = getDisabled(beginAnchor);
    }
    
    /**
     * The control's own disabled attribute wins. Otherwise ancestors are checked, but only when an
     * app instance exists and its configuration reports IE. The loop then returns true for the
     * first ancestor that has an end anchor and a disabled attribute, skipping ancestors without
     * an end anchor.
     */
    private boolean getDisabled(BeginAnchor tag) {
        boolean disabled = tag.booleanTokenValue(NL_DISABLED);
        if ((!disabled) && WebtoolApp.getWebtoolApp() != null) {
            WebtoolPreferences prefs = WebtoolApp.getWebtoolApp().getWebtoolPreferences();
            if (prefs.getConfiguration().isIE()) {
                for (BeginAnchor parent = tag.getParent(); parent != null; parent = parent.getParent()) {
                    if (parent.getEnd() != null) {
                        if (parent.booleanTokenValue(NL_DISABLED)) {
                            return true;
                        }
                    }
                }
            }
        }
        return disabled;
    }
    
    /**
     * Recomputes the transient name from the current tag. Call it whenever tag is replaced.
     */
    void setTokens() {
        name = BeginAnchor.getTokenValue(tag, NL_NAME);
    }
    
    /**
     * Sends "value" through getValueAttribute so that character entities are processed. All other
     * attributes are returned exactly as found in the tag.
     */
    public String getTokenValue(String attr) {
        if (attr.equals(NL_VALUE)) {
            return getValueAttribute(tag);
        }else{
            return BeginAnchor.getTokenValue(tag, attr);
        }
    }
    
    /**
     * Returns null when the tag has no value attribute. Otherwise the value is passed through
     * HTMLUtil.processCharacterEntities.
     */
    public static String getValueAttribute(String tag) {
        String s = BeginAnchor.getTokenValue(tag, NL_VALUE);
        if (s != null) {
            s = HTMLUtil.processCharacterEntities(s);
        }
        return s;
    }
    
    public String getTag() {
        return tag;
    }
    
    public int getBeginLine() {
        return beginLine;
    }
    
    public int getEndLine() {
        return endLine;
    }
    
    /**
     * An id outside the stored tests resolves against a fresh default test, through getMultiValue.
     */
    public final String getValue(int id, FormTestDataProvider provider) throws DataSourceException {
        return getValue(getMultiValue(id), provider);
    }
    
    /**
     * A null value stores a null entry. A non-null value is wrapped as a fixed test.
     */
    public final void setValue(int id, TestValue value)  {
        FormMultiValue mv = null;
        if (value != null) {
            mv = createFixedTest(value);
        }
        setValue(id, mv);
    }
    
    /**
     * Vector.setElementAt needs id < size, and creating an empty vector here adds no slots. The
     * slot must therefore exist already, normally through addTest.
     */
    public final void setValue(int id, FormMultiValue value) {
        if (tests == null) {
            tests = new Vector<MultiValue>();
        }
        tests.setElementAt(value, id);
    }
    
    /**
     * Later ids shift down by one. The vector goes back to null once it is empty.
     */
    void removeTest(int id) {
        if (tests != null) {
            tests.removeElementAt(id);
            if (tests.size() == 0) {
                tests = null;
            }
        }
    }
    
    /**
     * Appends at the end, so the new test id equals the previous size.
     */
    void addTest() {
        if (tests == null) {
            tests = new Vector<MultiValue>();
        }
        tests.addElement(createDefaultTest());
    }
    
    /**
     * getMultiValue can return a stored null entry, so the check is needed before reading the
     * selection.
     */
    public TestValue getTestValue(int id) {
        FormMultiValue mv = getMultiValue(id);
        if (mv != null) {
            return mv.getSelectedTestValue();
        }
        return null;
    }
    
    /**
     * For a valid id this returns the stored entry, which may be null. For an out-of-range id it
     * returns a new default test that is not stored: with two tests, ids -1 and 3 both get one.
     */
    public FormMultiValue getMultiValue(int id) {
        if (id >= 0 && tests != null && id < tests.size()) {
            return (FormMultiValue)tests.elementAt(id);
        }
        return createDefaultTest();
    }
    
    public abstract FormMultiValue createTest();
    
    public abstract FormMultiValue createDefaultTest();
    
    /**
     * Resolves the string to post by the runtime type of the selected TestValue. A null mv or a
     * null selection gives null, EmptyTestValue gives null, and any other unknown type is logged
     * through firewall and also gives null.
     */
    public final String getValue(MultiValue mv, FormTestDataProvider provider) throws DataSourceException {
        
        if (mv == null) {
            return null;
        }
        
        TestValue value = mv.getSelectedTestValue();
        if (value instanceof DefaultTestValue) {
            // Only default values are suppressed for disabled inputs. Explicit string,
            // parameterized and other values are still returned.
            if (!isDisabled()) {
                return getValue((DefaultTestValue)value);
            }
        } else if (value instanceof StringTestValue) {
            return getValue((StringTestValue)value, mv.isFixed());
        } else if (value instanceof BooleanTestValue) {
            return getValue((BooleanTestValue)value);
        } else if (value instanceof IntegerTestValue) {
            return getValue((IntegerTestValue)value);
        } else if (value instanceof EmptyTestValue) {
            // nothing to be done
        } else if (value instanceof ParameterizedTestValue) {
            return getValue((ParameterizedTestValue)value, provider);
        } else if (value instanceof ExtractedTestValue) {
            return getValue((ExtractedTestValue)value, provider);
        } else if (value instanceof EnabledTestValue) {
            return getValue((EnabledTestValue)value);
        } else if (value instanceof ScriptedValue) {
            return getValue((ScriptedValue)value, provider);
        } else if (value != null) {
            AppLogger.firewall(NL_UNEXPECTED + Util.debug(value));
        }
        return null;
    }
    
    /**
     * isFixed is not used here, but overriding subclasses receive it.
     */
    public String getValue(StringTestValue value, boolean isFixed) {
        return value.getValue();
    }

    public String getValue(DefaultTestValue value) {
        return getDefaultTestValue();
    }

    /**
     * Boolean and integer values have no generic meaning. This logs and returns null unless a
     * subclass overrides it.
     */
    public String getValue(BooleanTestValue value) {
        AppLogger.firewall("Should be implemented in subclass!");
        return null;
    }

    public String getValue(IntegerTestValue value) {
        AppLogger.firewall("Should be implemented in subclass!");
        return null;
    }

    /**
     * Without a provider, parameterized data cannot be looked up. The result is null and the post*
     * methods leave the field out.
     */
    public String getValue(ParameterizedTestValue value, FormTestDataProvider provider) throws DataSourceException {
        if (provider != null) {
            return provider.getValue(value);
        }else{
            return null;
        }
    }
    
    /**
     * The origin HTML is null when there is no provider, and it is passed to the extracted value
     * either way.
     */
    public String getValue(ExtractedTestValue value, FormTestDataProvider provider) {
        String originHTML = null;
        if (provider != null) {
            originHTML = provider.getOriginHTML();
        }
        
        return value.getValue(originHTML);
    }        
    
    /**
     * A disabled selection returns null, so the field is omitted. An enabled one sends the default
     * test value.
     */
    public String getValue(EnabledTestValue value) {
        if (value.getEnabled()) {
            return getDefaultTestValue();
        }else{
            return null;
        }
    }        
    
    /**
     * The batch context is null when no provider is given.
     */
    public String getValue(ScriptedValue value, FormTestDataProvider provider) {
        BatchContext context = null;
        if (provider != null) {
            context = provider.getBatchContext();
        }
        return value.getValue(context);
    }

    /**
     * Skips unnamed inputs and null value sets. A value that resolves to null is also dropped by
     * the string overload.
     */
    void postEncoded(FormBuffer buffer, MultiValue value, FormTestDataProvider provider) throws DataSourceException {
        
        if (name != null && name.length() > 0 && value != null) {
            postEncoded(buffer, getValue(value, provider));
        }
        
    }
    
    /**
     * Every pair ends with '&', so two inputs give, for example, "a=1&b=2&".
     */
    void postEncoded(FormBuffer buffer, String value) {
        
        if (name == null || name.length() == 0 || value == null) {
            return;
        }

        buffer.append(encode(name));
        buffer.append("=");
        buffer.append(encode(value.toString()));
        buffer.append("&");
    }
    
    /**
     * Uses the owning Form's encoding when there is one. Any other descriptor class is logged and
     * then uses URLEncoder.encode(String). A form that was never set reaches the same call without
     * logging.
     */
    String encode(String name) {
        if (form instanceof Form) {
            return URLUtil.encode(name, ((Form)form).getEncoding(), true);
        } else {
            if (form != null) {
                AppLogger.firewall("Unexpected class: " + form.getClass().getName());
            }
            return URLEncoder.encode(name);
        }
    }
    
    final void postFormMail(FormBuffer buffer, int id, FormTestDataProvider provider) throws DataSourceException {
        postFormMail(buffer, getMultiValue(id), provider);
    }

    void postFormMail(FormBuffer buffer, MultiValue value, FormTestDataProvider provider) throws DataSourceException {
        
        if (name != null && name.length() > 0 && value != null) {
            postFormMail(buffer, getValue(value, provider));
        }
        
    }
    
    /**
     * Writes the name and value as plain text, one line per field, without encoding.
     */
    void postFormMail(FormBuffer buffer, String value) {
        
        if (name == null || name.length() == 0 || value == null) {
            return;
        }

        buffer.append(name);
        buffer.append("=");
        buffer.append(value);
        buffer.append("\n");
    }
    
    void postFormData(FormBuffer buffer, MultiValue value, FormTestDataProvider provider) throws DataSourceException {
        
        if (name != null && name.length() > 0 && value != null) {
            postFormData(buffer, getValue(value, provider));
        }
        
    }
    
    /**
     * Posts under this input's own name. The public three-argument overload lets callers supply a
     * different name.
     */
    final void postFormData(FormBuffer buffer, String value) {
        postFormData(buffer, name, value);
    }
    
    public void postFormData(FormBuffer buffer, String name, String value) {
        
        if (name == null || name.length() == 0 || value == null) {
            return;
        }

        postActualFormData(buffer, name, value);
    }
    
    public static void postActualFormData(FormBuffer buffer, String name, String value) {
        postActualFormData(buffer, name, value, true);
    }
    
    /**
     * Converts the string to bytes with WebtoolCommonUtil.getEncodedBytes before writing the part.
     */
    public static void postActualFormData(FormBuffer buffer, String name, String value, boolean useNameQuote) {
        postActualFormData(buffer, name, WebtoolCommonUtil.getEncodedBytes(value), useNameQuote);
    }
    
    /**
     * Writes one multipart part: boundary, header, a CRLF CRLF blank line, the raw bytes, then
     * CRLF. With useNameQuote false, the closing quote after the name is not written.
     */
    public static void postActualFormData(FormBuffer buffer, String name, byte[] value, boolean useNameQuote) {
        
        buffer.appendBoundary();
        buffer.append(NL_CONTENT_DISPOSITION_FORM);
        buffer.append(name);
        if (useNameQuote) {
            buffer.append("\"");
        }
        buffer.append("\r\n\r\n");
        buffer.append(value);
        buffer.append("\r\n");
        
    }
    
    /**
     * Field order: version, the tests list with a presence flag per item, disabled, the encrypted
     * tag, beginLine, endLine. This must match the version 8 path of readInputExternal. A null
     * entry is logged and written with its flag set to false.
     */
    public void writeExternal(SerializationOutput out) throws IOException {
        out.writeByteVersion(VERSION);
        
        int size = tests != null ? tests.size() : 0;
        out.startList(NL_TEST, size);
        if (tests != null) {
            
            for (MultiValue value : tests) {
                out.prepareForListItem();
                out.writeBoolean(value != null, NL_VALUE);
                if (value != null) {
                    value.writeOn(out);
                } else {
                    AppLogger.firewall(NL_UNEXPECTED_NULL_VALUE);
                }
            }
        }
        out.endList();
        
        out.writeBoolean(disabled, NL_DISABLED);
        out.writeEncryptedString(tag, NL_TAG);
        out.writeInt(beginLine, NL_BEGIN_LINE);
        out.writeInt(endLine, NL_END_LINE);
        
    }
    
    protected abstract int getExternalID();
    
    /**
     * The external ID byte comes before the body, because readFrom reads it first to choose the
     * subclass.
     */
    public void writeOn(SerializationOutput out) throws IOException {
        out.startClass(this);
        out.startBufferingWrites();
        out.writeByte(getExternalID(), NL_EXTERNAL_ID);
        out.stopBufferingWrites();
        writeExternal(out);
        out.endClass();
    }
    
    /**
     * The switch reads the fields that come before the tag in each version. The code after it
     * reads the tests of versions 5 to 7 and the shared tag and line fields, then settles the
     * disabled flag.
     */
    protected void readInputExternal(SerializationInput in)  throws IOException, ClassNotFoundException {      
        
        int version = in.readByteVersion();
        String onblur = null;
        String onfocus = null;
        switch (version) {
        case 1:
            break;
        case 2:
            onblur = FileUtil.readUTF(in, "onblur");
            onfocus = FileUtil.readUTF(in, "onfocus");
            break;
        case 3:
        case 4:
        case 5:
        case 6:
            break;
        case 7:
            disabled = in.readBoolean(NL_DISABLED);
            break;
        case 8: {
            // The vector is created only for a non-empty list, so size 0 leaves tests as it was.
            // Entries written with a false flag are kept as null.
            int size = in.startList(NL_TEST);
            if (size > 0) {
                tests = new Vector<MultiValue>();
            }
            for (int i = 0; i < size; i++) {
                in.prepareForListItem();
                MultiValue value = null;
                if (in.readBoolean(NL_VALUE)) {
                    value = MultiValue.readFrom(in, this);
                }
                tests.addElement(value);
            }
            in.endList();
            disabled = in.readBoolean(NL_DISABLED);
            break;
        }
        default:
            throw new UnsupportedVersion(version);
        }
        
        // These streams kept only the name, so the lines are zeroed and a tag is rebuilt.
        if (version < 3) {
            // only the name was stored, so the tag is rebuilt from it
            name = FileUtil.readUTF(in, NL_NAME);
            beginLine = 0;
            endLine = 0;
            
            StringBuffer genTag = new StringBuffer();
            // For example, a version 2 text input named q with no handlers becomes <input
            // type="TEXT" name="q">.
            genTag.append(NL_INPUT_TYPE + getType() + "\"");
            if (name != null && name.length() > 0) {
                genTag.append(NL_NAME2 + name + "\"");
            }
            if (onblur != null && onblur.length() > 0) {
                genTag.append(NL_ON_BLUR + onblur + "\"");
            }
            if (onfocus != null && onfocus.length() > 0) {
                genTag.append(NL_ON_FOCUS + onfocus + "\"");
            }
            genTag.append('>');
            tag = genTag.toString();
        } else {
            // Versions 6 and 7 store the tests as a count plus flagged items, after the switch
            // fields and before the tag.
            if (version >= 6 && version < 8) {
                int size = in.readInt("testsSize");
                if (size > 0) {
                    tests = new Vector<MultiValue>();
                    while (size > 0) {
                        if (in.readBoolean(NL_VALUE)) {
                            tests.addElement(MultiValue.readFrom(in, this));
                        } else {
                            tests.addElement(null);
                        }
                        size--;
                    }
                }
            }
            
            // A parameterized value is wrapped through the parameterized FormMultiValue
            // constructor. Any other value becomes a fixed selection.
            if (version == 5) {
                // tests were stored as plain test values
                int size = in.readInt("testsSize");
                if (size > 0) {
                    tests = new Vector<MultiValue>();
                    while (size > 0) {
                        if (in.readBoolean(NL_VALUE)) {
                            TestValue tv = TestValue.readFrom(in, null);
                            FormMultiValue value = null;
                            if (tv instanceof ParameterizedTestValue) {
                                value = new FormMultiValue(null, (ParameterizedTestValue)tv, true, null, this);
                            } else {
                                value = new FormMultiValue(tv, null, this);
                                value.selectFixedValue();
                            }
                            tests.addElement(value);
                        } else {
                            tests.addElement(null);
                        }
                        size--;
                    }
                }
            }
            
            // Tags were plain UTF before version 4. Later versions use the encrypted string form
            // that writeExternal writes.
            if (version < 4) {
                tag = FileUtil.readUTF(in, NL_TAG);
            } else {
                tag = in.readEncryptedString(NL_TAG);
            }
            // The name and every token lookup depend on the tag, so a null tag fails the read.
            if (tag == null) {
                throw new IOException(STR_NULL_TAG_IN);
            }

            beginLine = in.readInt(NL_BEGIN_LINE);
            endLine = in.readInt(NL_END_LINE);
            // Recomputes the transient name, which is not stored in these versions.
            setTokens();
        }
        
        // These versions did not store the flag. Only the tag's own attribute is checked, with
        // none of the ancestor walk the constructor does.
        if (version < 7) {
            // set disabled according to tag
            disabled = BeginAnchor.getBooleanTokenValue(tag, NL_DISABLED);
        }
        
    }

    public void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
        
        readInputExternal(in);
    }
    
    /**
     * Sets the transient form after reading, so that encode can use that form's encoding.
     */
    public static Input readFrom(SerializationInput in, FormDescriptor form, Branch parent) throws IOException, ClassNotFoundException {
        Input input = readFrom(in, parent);
        input.setForm(form);
        return input;
    }
    
    /**
     * For UNSPECIFIED, the result of readUnspecified is returned directly: the parent branch is
     * not set, and readExternal and endClass are not called here. An unknown code throws an
     * IOException naming the code.
     */
    public static Input readFrom(SerializationInput in, Branch parent) throws IOException, ClassNotFoundException {
        
        Input input;
        in.startClass();
        int code = in.readByte(NL_EXTERNAL_ID);
        switch (code) {
        case BUTTON: input = new InputButton(); 
            break;
        case CHECKBOX: input = new InputCheckBox();
            break;
        case FILE: input = new InputFile();
            break;
        case HIDDEN: input = new InputHidden();
            break;
        case IMAGE: input = new InputImage();
            break;
        case PASSWORD: input = new InputPassword();
            break;
        case RADIO: input = new InputRadio();
            break;
        case SUBMIT: input = new InputSubmit();
            break;
        case TEXT: input = new InputText();
            break;
        case TEXTAREA: input = new TextArea();
            break;
        case SELECT: input = new Select();
            break;
        case UNSPECIFIED: { 
                InputText inputText = new InputText();
                inputText.readUnspecified(in);
                return inputText;
            }
        default:
            throw new IOException(NL_CODE + code);
        }
        input.setParentBranch(parent);
        input.readExternal(in);
        in.endClass();
        return input;
        
    }
    
    void setForm(FormDescriptor form) {
        this.form = form;
    }

    FormDescriptor getForm() {
        return form;
    }
    
    /**
     * Re-parses the tag on every call, so it does not depend on the transient name field.
     */
    public String getName() {
        return BeginAnchor.getTokenValue(tag, NL_NAME);
    }
    
    public abstract void accept(InputVisitor visitor);

    /**
     * Assigns the same vector, not a copy, so later changes through either input show in both. It
     * returns true in every case.
     */
    boolean copyTests(Input in) {
        tests = in.tests;
        return true;
    }
    
    /**
     * Raw handler attribute values, or null when the attribute is absent.
     */
    String onBlur() {
        return BeginAnchor.getTokenValue(tag, NL_ON_BLUR2);
    }
    
    String onFocus() {
        return BeginAnchor.getTokenValue(tag, NL_ON_FOCUS2);
    }    
    
    /**
     * Builds the type label plus a quoted name. For example, a text input named q gives STR_TEXT
     * followed by : "q". A submit input shows its value, or "Submit Query" when it has none, and
     * an input with no name shows "Anonymous". The SELECT case casts to Select.
     */
    public String getDisplayName() {
        String s = "";
        switch (getExternalID()) {
        case BUTTON: s = STR_BUTTON; 
            break;
        case CHECKBOX: s = STR_CHECKBOX;
            break;
        case FILE: s = STR_FILE;
            break;
        case HIDDEN: s = STR_HIDDEN;
            break;
        case IMAGE: s = STR_IMAGE;
            break;
        case PASSWORD: s = STR_PASSWORD;
            break;
        case RADIO: s = STR_RADIO;
            break;
        case RESET: s = STR_RESET;
            break;
        case SUBMIT: s = STR_SUBMIT;
            break;
        case TEXT: s = STR_TEXT;
            break;
        case TEXTAREA: s = STR_TEXTAREA;
            break;
        case SELECT: s = ((Select)this).isMultiple() ? STR_MULTIPLE_SELECT : STR_SELECT;
            break;
        case UNSPECIFIED: s = STR_TEXT2;
            break;
        default:
            AppLogger.firewall(NL_UNEXPECTED_TYPE + getExternalID());
        }
        if (this instanceof InputSubmit) {
            String value = ((InputSubmit)this).getValue();
            if (value == null) {
                value = NL_SUBMIT_QUERY;
            }
            s += ": \"" + value + "\""; 
        } else if (name != null) {
            s += ": \"" + name + "\"";
        } else {
            s += NL_ANONYMOUS;
        }
        return s;
    } 
    
    /**
     * Returns null for UNSPECIFIED and for any unknown ID.
     */
    public String getType() {
        switch (getExternalID()) {
        case BUTTON: return NL_BUTTON; 
        case CHECKBOX: return NL_CHECKBOX;
        case FILE: return NL_FILE;
        case HIDDEN: return NL_HIDDEN;
        case IMAGE: return NL_IMAGE;
        case PASSWORD: return NL_PASSWORD;
        case RADIO: return NL_RADIO;
        case RESET: return NL_RESET;
        case SUBMIT: return NL_SUBMIT;
        case TEXT: return NL_TEXT;
        case TEXTAREA: return NL_TEXTAREA;
        case SELECT: return NL_SELECT;
        default: return null;
        }
    } 
    
    public abstract String getSignature();

    /**
     * Copies only the identifying fields. Tests, line numbers and the disabled flag are not
     * copied.
     */
    protected void copySignature(Input from) {
        name = from.name;
        tag = from.tag;
        index = from.index;
    }
    
    public abstract Input getSignatureCopy();
    
    /**
     * Object's toString, giving the class name and identity hash.
     */
    public String address() {
        return super.toString();
    }
    
    public int getIndex() {
        return index;
    }

    void setIndex(int idx) {
        index = idx;
    }
    
    public boolean isDisabled() {
        return disabled;
    }

    /** Returns the default HTML value, or an empty string if there is none */
    public String getDefaultValue() {
        String defaultValue = getValueAttribute(tag);
        return ((defaultValue == null) ? "" : defaultValue);
    }

    /**
     * Returns the default TestValue string. In most cases, this is
     * just the default HTML value, but this method accounts for exceptions.
     */
    public String getDefaultTestValue() {
        return getDefaultValue();
    }
    
    /**
     * Builds a test around the default value, then switches its selection to the given fixed
     * value.
     */
    public final FormMultiValue createFixedTest(TestValue value) {
        FormMultiValue mv = createDefaultTest(value);
        mv.selectFixedValue();
        return mv;
    }
    
    public final FormMultiValue createDefaultTest(TestValue test) {
        return new FormMultiValue(test, getDefaultTestValue(), this);
    }

    public void setAsDefaultTest(int id) {
        setValue(id, createDefaultTest());
    }
    
    /**
     * A string equal to the default stores a default test. A supported value stores a fixed test
     * from createTestValue. Otherwise the value is stored as a user-defined option when
     * addUserDefinedOption allows it, and nothing is stored when it does not. In this class
     * supportsValue always returns true, so any non-default string takes the second branch.
     */
    public void setValue(int id, String value) {
        if (StringUtil.equals(value, getDefaultTestValue())) {
            setAsDefaultTest(id);
        }else if (supportsValue(value)) {
            setValue(id, createTestValue(value));
        }else if (addUserDefinedOption()) {
            FormMultiValue mv = createDefaultTest();
            mv.setUserDefinedValue(value, true);
            setValue(id, mv);
        }
    }
    
    public boolean supportsValue(String value) {
        return true;
    }

    /**
     * A null string becomes an EmptyTestValue, which getValue turns into null, so the field is not
     * posted.
     */
    public TestValue createTestValue(String value) {
        if (value == null) {
            return new EmptyTestValue();
        }else{
            return new StringTestValue(value);
        }
    }
    
    /**
     * Capability defaults. Subclasses override them to offer user-defined, index or enabled
     * options.
     */
    public boolean addUserDefinedOption() {
        return false;
    }

    public boolean addIndexOption() {
        return false;
    }
    
    public boolean addEnabledOption() {
        return true;
    }

    @Override
    public Branch getParentBranch() {
        return parentBranch;
    }

    @Override
    public void setParentBranch(Branch parentBranch) {
        this.parentBranch = parentBranch;
    }
}
