/*
 * Ties a form, kept by name and signature, to a monkey test with a test name and a path id, and
 * makes itself the test's parent branch. writeExternal writes version 5: signature and test first,
 * then form, test name and id. readExternal reads signature and test only for version 5; for
 * versions 1 and 2 it reads just the three strings. Ids from version 1 and from the three-string
 * constructor have backslashes turned into forward slashes.
 */
package webtool.path;

import com.ellelia.file.FileUtil;
import com.ellelia.util.Branch;
import com.ellelia.util.RelocatableBranch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

import webtool.app.WebtoolConstants;
import webtool.form.Form;
import webtool.form.FormSignature;
import webtool.monkey.MonkeyTest;
import webtool.site.AuxData;

public class AuxFormTest implements AuxData, RelocatableBranch {
    private final static int VERSION = 5;
    String form;
    String testName;
    String id;
    MonkeyTest test;
    /**
     * This is null after the three-string constructor. writeExternal calls writeOn on both sig and
     * test, so update must give them values before writing.
     */
    private FormSignature sig;

    private Branch parentBranch = null;

    /**
     * Public constructor.
     */
    public AuxFormTest() { }

    /**
     * Constructor.
     */
    public AuxFormTest(Form form, String id, String name, MonkeyTest test) {
        // Only the form's name and signature are kept, not the Form object. The test must be
        // non-null because it is reparented below.
        this.form = form.getName();
        this.sig = form.getSignature();
        this.test = test;
        this.testName = name;
        this.id = id;
        test.setParentBranch(this);
    }

    AuxFormTest(String formName, String testName, String id) {
        this.form = formName;
        this.sig = null;
        this.test = null;
        this.testName = testName;
        if (id != null) {
            // For example, "pages\\login.html" becomes "pages/login.html". readExternal applies
            // the same conversion to version-1 ids.
            id = id.replace('\\', '/'); // must use Unix-style file separators
        }
        this.id = id;
    }

    public void writeExternal (
        SerializationOutput out, boolean share
    ) throws IOException {
        // The order must match readExternal: version, signature, test, then the three strings.
        out.writeByteVersion(VERSION);
        sig.writeOn(out);
        test.writeOn(out);
        FileUtil.writeUTF(out, form, "form");
        FileUtil.writeUTF(out, testName, "testName");
        FileUtil.writeUTF(out, id, "id");
    }

    public int readExternal (
        SerializationInput in, boolean share
    ) throws IOException, ClassNotFoundException {
        int version = in.readByteVersion();

        switch (version) {
        case 5:
            this.sig = FormSignature.readFrom(in, this);
            // The signature is passed to the test reader, so it must be read before the test.
            this.test = MonkeyTest.readFrom(in, sig, this);
            break;
        // These versions hold only the strings, so sig and test keep their current values, which
        // are null on a new object. Any other version, including 3 and 4, throws.
        case 1:
        case 2:
            break;
        default:
            throw new UnsupportedVersion(version);
        }

        this.form = FileUtil.readUTF(in, "form");
        this.testName = FileUtil.readUTF(in, "testName");
        this.id = FileUtil.readUTF(in, "id");
        // Only version-1 ids are converted here.
        if (version == 1 && this.id != null) {
            this.id = id.replace('\\', '/');
        }

        return version;
    }

    public AuxData load (
        SerializationInput in, boolean share
    ) throws IOException, ClassNotFoundException {
        return null;
    }

    public boolean isTransient() {
        return false;
    }

    /**
     * String concatenation prints "null" when no test is set.
     */
    public String toString() {
        return form + ": " + test;
    }

    public String getForm() {
        return this.form;
    }

    public void setForm(String name) {
        this.form = name;
    }

    public MonkeyTest getTest() {
        return test;
    }

    public String getTestName() {
        return testName;
    }

    public void setTestName(String name) {
        this.testName = name;
    }

    public String getId() {
        return id;
    }

    public FormSignature getSignature() {
        return sig;
    }

    /**
     * The new test is reparented to this object, so mt must be non-null.
     */
    public void update(FormSignature signature, MonkeyTest mt) {
        this.sig = signature;
        this.test = mt;
        test.setParentBranch(this);
    }

    /**
     * This replaces only the signature and leaves the test unchanged.
     */
    void setSignature(FormSignature signature) {
        this.sig = signature;
    }

    /**
     * The text comes from the "form.formname.testname" message, filled with the form name and the
     * test name.
     */
    public String displayString() {
        return WebtoolConstants.get("form.formname.testname", form, testName);
    }

    public Branch getParentBranch() {
        return this.parentBranch;
    }

    public void setParentBranch(Branch parentBranch) {
        this.parentBranch = parentBranch;
    }
}
