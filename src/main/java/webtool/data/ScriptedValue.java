/*
 * Produces a test value at run time by invoking a user script method and converting the result to
 * text, except that a Boolean is kept and bytes can stay raw. Each instance is paired with a
 * ScriptedOption as its default option; readExternal pushes the newly read method into that option
 * so both hold the same object. The expected argument shape comes from the nearest
 * ExpectedArgsProvider up the parent branch chain, falling back to zero or one argument. The stub
 * methods render the method name and, for scripted code, its body, escaped as XML.
 */
package webtool.data;

import com.ellelia.api.UserMethodException;
import com.ellelia.scripting.EmptyUserCodeArguments;
import com.ellelia.scripting.ExpectedArgs;
import com.ellelia.scripting.ExpectedArgsProvider;
import com.ellelia.scripting.ScriptedUserCode;
import com.ellelia.scripting.ScriptingUtil;
import com.ellelia.scripting.UserCode;
import com.ellelia.scripting.UserCodeArguments;
import com.ellelia.scripting.UserMethod;
import com.ellelia.tool.BatchContext;
import com.ellelia.util.AppLogger;
import com.ellelia.util.Branch;
import com.ellelia.util.BranchUtil;
import com.ellelia.util.RelocatableBranch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;
import com.ellelia.xml.XMLUtil;

import java.io.IOException;
import java.util.Set;

import webtool.util.WebtoolCommonUtil;

public class ScriptedValue extends TestValue implements RelocatableBranch, ExpectedArgsProvider {

    private static final int VERSION = 1;

    private static final String NL_SCRIPT = "Script";

    protected static final String STR_NO_METHOD_SPECIFIED = DataConstants.get("no.method.specified");

    private static final String NL_SCRIPTED = "Scripted: ";

    private static final String NL_ARG_LIST = "()";

    /**
     * The method that is currently selected.
     */
    protected UserMethod method;

    /**
     * The parent branch of this ScriptedValue.
     */
    private Branch parentBranch = null;

    /**
     * With a batch context the failure is also reported as fatal; the message is shown to the user
     * in every case.
     */
    public static void reportUserMethodException(BatchContext bc, UserMethodException ume) {
        if (bc != null) {
            bc.reportFatalError(ume);
        }
        AppLogger.showMessage(ume.getMessage());
    }

    public ScriptedValue() {
        this(null);
    }

    /**
     * The method is created before the option because the ScriptedOption constructor builds its
     * copy from this value's method.
     */
    public ScriptedValue(Branch branch) {
        this.parentBranch = branch;
        this.method = new UserMethod(this);
        defaultOption = new ScriptedOption(this);
    }

    public void setDefaultOption(ScriptedOption defaultOption) {
        this.defaultOption = defaultOption;
    }

    /**
     * Two values match when both are ScriptedValues whose methods are equal by UserMethod.equals.
     */
    public boolean matches(TestValue value) {
        if (!(value instanceof ScriptedValue)) {
            return (false);
        }

        ScriptedValue other = (ScriptedValue) value;
        return (this.method.equals(other.method));
    }

    /**
     * Null args are replaced by empty arguments, and no method or a null return gives an empty
     * string. A byte[] is encoded through WebtoolCommonUtil when convertBytesToString is true and
     * otherwise returned as the array; a Boolean is returned as is; anything else becomes its
     * toString. Exceptions from invoke reach the caller.
     */
    public Object getScriptValue(UserCodeArguments args, BatchContext bc, boolean convertBytesToString) throws UserMethodException {
        if (args == null) {
            args = new EmptyUserCodeArguments();
        }

        Object result = "";
        if (method != null) {
            Object retObj = method.invoke(args, getExpectedArgs(), bc);
            if (retObj instanceof byte[]) {
                result = convertBytesToString ? WebtoolCommonUtil.getEncodedString((byte[]) retObj) : retObj;
            } else if (retObj instanceof Boolean) {
                result = retObj;
            } else if (retObj != null) {
                result = retObj.toString();
            }
        } else {
            AppLogger.showMessage(STR_NO_METHOD_SPECIFIED);
        }

        return result;
    }

    public Object getScriptValue(UserCodeArguments args, BatchContext bc) throws UserMethodException {
        return getScriptValue(args, bc, true);
    }

    public Object getScriptValue(BatchContext bc) throws UserMethodException {
        return getScriptValue(null, bc, true);
    }

    /**
     * A failure is reported through reportUserMethodException and becomes an empty string, so
     * callers never see the exception; a Boolean result becomes "true" or "false".
     */
    public String getValue(BatchContext bc) {
        try {
            return getScriptValue(bc).toString();
        } catch (UserMethodException ume) {
            reportUserMethodException(bc, ume);
            return "";
        }
    }

    /**
     * Unlike getValue, a failure here is silent and the fixed text Script is shown instead.
     */
    public String getDisplayString(BatchContext bc) {
        try {
            return getScriptValue(bc).toString();
        } catch (UserMethodException e) {
            return NL_SCRIPT;
        }
    }

    public UserMethod getUserMethod() {
        return method;
    }

    public void setMethod(UserMethod method) {
        this.method = method;
    }

    @Override
    public String getStubbedValueWithMarker() {
        StringBuffer buf = new StringBuffer();
        // The marker wraps "Scripted: name()", so a method named foo gives "Scripted: foo()"; the
        // CRLF separates it from the code body.
        buf.append(WebtoolCommonUtil.makeStubMarker(NL_SCRIPTED + method.getName() + NL_ARG_LIST));
        buf.append("\r\n");

        UserCode code = method.getUserCode();
        if (code instanceof ScriptedUserCode) {
            buf.append(((ScriptedUserCode) code).getCodeBody());
        }
        // replace < and > and quote with escape characters
        return XMLUtil.toXML(buf.toString(), true);
    }

    /**
     * Builds exactly the same text as getStubbedValueWithMarker.
     */
    @Override
    public String getStubbedValue() {
        StringBuffer buf = new StringBuffer();
        buf.append(WebtoolCommonUtil.makeStubMarker(NL_SCRIPTED + method.getName() + NL_ARG_LIST));
        buf.append("\r\n");

        UserCode code = method.getUserCode();
        if (code instanceof ScriptedUserCode) {
            buf.append(((ScriptedUserCode) code).getCodeBody());
        }
        // replace < and > and quote with escape characters
        return XMLUtil.toXML(buf.toString(), true);
    }

    /**
     * Only the bare label, such as "Scripted: foo()", with no marker, no code body and no XML
     * escaping.
     */
    @Override
    public String getStubbedValueAsURI() {
        StringBuffer buf = new StringBuffer();
        buf.append(NL_SCRIPTED);
        buf.append(method.getName());
        buf.append(NL_ARG_LIST);
        return buf.toString();
    }

    protected void readExternal(SerializationInput in, String externalName) throws IOException, ClassNotFoundException {
        int version = in.readByteVersion();

        if (version < VERSION || version > VERSION) {
            throw new UnsupportedVersion(version);
        }

        super.readExternal(in, externalName);

        switch (version) {
            case VERSION:
                // Reading replaces the method, so the default option is given the same object to
                // keep the two in step.
                method = UserMethod.readFrom(in, this);
                ((ScriptedOption) defaultOption).setMethod(method);
                break;
            default: {
                throw new UnsupportedVersion(version);
            }
        }
    }

    protected void writeExternal(SerializationOutput out, String externalName) throws IOException {
        out.writeByteVersion(VERSION);

        super.writeExternal(out, externalName);

        // The method follows the version byte and superclass data, matching the order readExternal
        // reads.
        this.method.writeOn(out);
    }

    public boolean isScripted() {
        return true;
    }

    /**
     * Sets the parent branch.
     *
     * @param parentBranch Branch
     */
    public void setParentBranch(Branch parentBranch) {
        this.parentBranch = parentBranch;
    }

    public Branch getParentBranch() {
        return this.parentBranch;
    }

    /**
     * Delegates to ScriptingUtil with this value's method, which decides whether any of the given
     * columns is used.
     */
    public boolean isUsingDataSource(Set columns) {
        return ScriptingUtil.isUsingDataSource(columns, method);
    }

    /**
     * Return Method arg environment.
     *
     * @return User Method arg environment: that of the ExpectedArgsProvider
     * found from the parent branch if there is one, else zero or one arg by
     * default.
     */
    public ExpectedArgs getExpectedArgs() {
        // Searches upward from the parent branch; when no provider is found the default
        // ZERO_OR_ONE applies.
        ExpectedArgsProvider provider = (ExpectedArgsProvider) BranchUtil.getBranch(this.parentBranch, ExpectedArgsProvider.class);
        if (provider != null) {
            return provider.getExpectedArgs();
        }
        return ExpectedArgs.ZERO_OR_ONE;
    }

}
