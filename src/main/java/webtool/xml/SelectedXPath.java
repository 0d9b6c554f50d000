package webtool.xml;

import com.ellelia.file.FileUtil;
import com.ellelia.gui.ApplyableConfiguration;
import com.ellelia.util.Branch;
import com.ellelia.util.RelocatableBranch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;
import com.ellelia.util.VariableResolverUtil;
import com.ellelia.xml.xpath.XPathUtil;

import java.awt.Component;
import java.io.IOException;
import java.util.Set;
import java.util.Vector;

import webtool.app.WebtoolConstants;

/**
 * Configuration class for selected XPath data source. The data omitted by the
 * selected xPath will be appended to the data identified by XPath data source.
 */
public class SelectedXPath extends AbstractXPathConfiguration implements RelocatableBranch {

    /**
     * Package-private so SelectedAlterXPath can return the same name.
     */
    static final String STR_SELECTED_XPATH = WebtoolConstants.get("selected.xpath"); //$NON-NLS-1$

    private static final String NL_TEXT_FUNCTION = "text()";
    private static final String NL_SLASH_TEXT_FUNCTION = "/text()";
    private static final String NL_CHILD_NODE_FUNCTION = "/child::node()";

    private static final String NL_XPATH_EXTERNAL_NAME = "xPath";

    /**
     * Inner byte version; readExternal accepts 1 to 3. A new version needs its own case there.
     */
    private static final int VERSION = 3;

    protected int target;
    protected int mode;
    protected int elementOption;
    protected int contentOption;
    /**
     * Defaults to 1, the same default written and read for "nthElement"; version 1 data keeps it.
     */
    protected int nthElement = 1;

    private transient Branch parentBranch = null;

    /**
     * Creates a new instance of the SelectedXPath.
     */
    public SelectedXPath() {
        super(null);
    }

    /**
     * Creates a new instance of the SelectedXPath with given parameters.
     *
     * @param xPath the data value identifier compliant with the XPath
     *            expression.
     * @param target the collection of data for which this XPath is defined (see
     *            <code>XPath.TARGET_*</code>).
     * @param mode the match mode (loose or strict, see
     *            <code>XPath.MODE_*</code>).
     */
    public SelectedXPath(final String xPath, final int target, final int mode) {
        super(xPath);
        this.target = target;
        this.mode = mode;
        // Mode 0 uses options 0 and 0. Any other mode uses element option 1 and content option 2,
        // except target 0, which uses content option 1 and gains a text step, so "/a/b" becomes
        // "/a/b/text()".
        if (mode == XPathAdder.LOOSE_XPATH) {
            this.elementOption = 0;
            this.contentOption = 0;
        } else {
            this.elementOption = 1;
            this.contentOption = 2;
            if (target == XPathAdder.CONTENT_ONLY) {
                this.contentOption = 1;
                if (shouldAppendTextStep(xPath)) {
                    this.xPath = this.xPath + NL_SLASH_TEXT_FUNCTION;
                }
            }
        }
    }

    /**
     * Tells whether a text() step should be appended to the given XPath.
     *
     * @param xpath the XPath expression to check
     * @return true if the current XPath is not an attribute and the given one
     *         does not contain text() yet
     */
    protected boolean shouldAppendTextStep(String xpath) {
        // The attribute check uses the stored field and the text() check uses the argument; the
        // constructor passes the same string. Any text() anywhere blocks the suffix, so
        // "/a[text()='x']/b" is left as is.
        return !XPathUtil.isAttribute(getXPath()) && xpath != null && xpath.trim().indexOf(NL_TEXT_FUNCTION) == -1;
    }

    /**
     * Creates a new instance of the SelectedXPath with given parameters.
     *
     * @param xPath the data value identifier compliant with the XPath
     *            expression.
     * @param target the collection of data for which this XPath is defined (see
     *            <code>XPath.TARGET_*</code>).
     * @param mode the match mode (loose or strict, see
     *            <code>XPath.MODE_*</code>).
     * @param elementOption determines which elements will be used.
     * @param contentOption determines how content will be interpreted (see
     *            <code>XPath.CONTENT_OPTION_*</code>).
     * @param nthElement the index of the element to use.
     */
    public SelectedXPath(final String xPath, final int target, final int mode, int elementOption, int contentOption, int nthElement) {
        super(xPath);
        this.target = target;
        this.mode = mode;
        this.elementOption = elementOption;
        this.contentOption = contentOption;
        this.nthElement = nthElement;
    }

    /**
     * Check this instance for equality with given instance (including xPath).
     *
     * @param obj the instance to compare with this SelectedXPath instance.
     * @return true if instances are equal otherwise false.
     */
    public boolean equals(final Object obj) {
        boolean ret = false;
        // The exact class must match, so a subclass instance never equals a plain SelectedXPath.
        // Equality ignores elementOption, contentOption and nthElement.
        if (obj != null && getClass().equals(obj.getClass())) {
            final SelectedXPath other = (SelectedXPath) obj;
            ret = super.equals(other) && target == other.target && mode == other.mode;
        }
        return ret;
    }

    /**
     * Gets the hashCode value of this instance.
     *
     * @return the hashCode value.
     */
    public int hashCode() {
        // Uses only target and mode, which equals also compares, so equal objects hash alike.
        return target + mode;
    }

    /**
     * Gets the match mode (loose or strict).
     *
     * @return the match mode (see <code>XPath.MODE_*</code>).
     */
    public int getMode() {
        return mode;
    }

    /**
     * Sets the match mode.
     *
     * @param mode the match mode (see <code>XPath.MODE_*</code>).
     */
    public void setMode(final int mode) {
        this.mode = mode;
    }

    /**
     * Gets the number of target collection of data.
     *
     * @return the target collection of data (see <code>XPath.TARGET_*</code>).
     */
    public int getTarget() {
        return target;
    }

    /**
     * Set the number of target collection of data.
     *
     * @param target the target collection of data (see
     *            <code>XPath.TARGET_*</code>).
     */
    public void setTarget(final int target) {
        this.target = target;
    }

    public int getElementOption() {
        return elementOption;
    }

    public void setElementOption(int elementOption) {
        this.elementOption = elementOption;
    }

    public int getContentOption() {
        return contentOption;
    }

    public void setContentOption(int contentOption) {
        this.contentOption = contentOption;
    }

    public int getNthElement() {
        return nthElement;
    }

    public void setNthElement(int nthElement) {
        this.nthElement = nthElement;
    }

    /* (non-Javadoc)
     * @see com.ellelia.util.Serializable#writeOn(com.ellelia.util.SerializationOutput)
     */
    public final void writeOn(final SerializationOutput out) throws IOException {
        writeOn(out, null);
    }

    /* (non-Javadoc)
     * @see com.ellelia.util.Serializable#writeOn(com.ellelia.util.SerializationOutput)
     */
    public final void writeOn(final SerializationOutput out, final String externalName) throws IOException {
        out.startClass(this);
        // The outer int version is always 1 and is checked in readFrom; the inner format is
        // versioned by VERSION.
        out.writeIntVersion(1);
        out.writeClassName();
        writeExternal(out, externalName);
        out.endClass();
    }

    /* (non-Javadoc)
     * @see com.ellelia.util.AbstractBranch#writeExternal(com.ellelia.util.SerializationOutput)
     */
    protected void writeExternal(final SerializationOutput out, final String externalName) throws IOException {
        // The field order is elementOption, nthElement, contentOption, xPath, target, mode;
        // readExternal must read in the same order. Version 1 data has no first three fields.
        out.writeByteVersion(VERSION);
        out.writeInt(elementOption, "elementOption"); //$NON-NLS-1$
        out.writeInt(nthElement, "nthElement", 1); //$NON-NLS-1$
        out.writeInt(contentOption, "contentOption"); //$NON-NLS-1$
        FileUtil.writeUTF(out, xPath, (externalName != null ? externalName : NL_XPATH_EXTERNAL_NAME));
        out.writeInt(target, "target"); //$NON-NLS-1$
        out.writeInt(mode, "mode"); //$NON-NLS-1$
    }

    /**
     * Reads an instance of the SelectedXPath class from the stream.
     *
     * @param in the stream from which the SelectedXPath will be read.
     * @param parentBranch the parent branch of the new instance.
     * @return the new instance of the SelectedXPath class read from the stream.
     */
    public static SelectedXPath readFrom(final SerializationInput in, Branch parentBranch) throws IOException,
            ClassNotFoundException {
        return readFrom(in, parentBranch, null);
    }

    /**
     * Reads an instance of the SelectedXPath class from the stream.
     *
     * @param in the stream from which the SelectedXPath will be read.
     * @param parentBranch the parent branch of the new instance.
     * @param externalName a name of the xPath expression in external file.
     * @return the new instance of the SelectedXPath class read from the stream.
     */
    public static SelectedXPath readFrom(final SerializationInput in, Branch parentBranch, final String externalName)
            throws IOException, ClassNotFoundException {
        in.startClass();
        final int tver = in.readIntVersion();
        if (tver != 1)
            throw new UnsupportedVersion(tver);

        final String name = in.readClassName();

        final SelectedXPath value;
        try {
            final Class valueClass = Class.forName(name);
            // The class named in the stream is built reflectively, so subclasses round-trip as
            // themselves; it needs a public no-arg constructor.
            value = (SelectedXPath) valueClass.newInstance();
        } catch (InstantiationException e) {
            throw new IOException(e.getMessage());
        } catch (IllegalAccessException e) {
            throw new IOException(e.getMessage());
        }
        // The parent is set before readExternal, so it is already available while the fields are
        // read.
        value.setParentBranch(parentBranch);
        value.readExternal(in, externalName);
        in.endClass();
        return value;
    }

    /* (non-Javadoc)
     * @see com.ellelia.util.AbstractBranch#readExternal(com.ellelia.util.SerializationInput)
     */
    protected void readExternal(final SerializationInput in, final String externalName) throws IOException,
            ClassNotFoundException {
        final int version = in.readByteVersion();
        if (version > VERSION || version < 1)
            throw new UnsupportedVersion(version);
        switch (version) {
            case 1:
                break;

            case 2:
            case 3:
                elementOption = in.readInt("elementOption"); //$NON-NLS-1$
                nthElement = in.readInt("nthElement", 1); //$NON-NLS-1$
                contentOption = in.readInt("contentOption"); //$NON-NLS-1$
                break;

            default:
                throw new UnsupportedVersion(version);
        }

        String xPathExternalName = externalName;
        // Before version 3 the xPath was always stored under "xPath", so a caller's name is used
        // only for version 3 data.
        if (xPathExternalName == null || version < 3) {
            xPathExternalName = NL_XPATH_EXTERNAL_NAME;
        }

        xPath = FileUtil.readUTF(in, xPathExternalName); //$NON-NLS-1$
        target = in.readInt("target"); //$NON-NLS-1$
        mode = in.readInt("mode"); //$NON-NLS-1$
        // Version 1 data has no options; both are reset to 0, as in the loose-mode constructor.
        if (version < 2) {
            elementOption = 0;
            contentOption = 0;
        }
    }

    /* (non-Javadoc)
     * @see com.ellelia.util.AbstractBranch#getName()
     */
    public String getName() {
        return STR_SELECTED_XPATH;
    }

    /* (non-Javadoc)
     * @see com.ellelia.util.AbstractBranch#getKey()
     */
    public Object getKey() {
        return getName();
    }

    /* (non-Javadoc)
     * @see com.ellelia.util.AbstractBranch#getApplyableConfigurations()
     */
    public Vector<ApplyableConfiguration> getApplyableConfigurations() {
        return null;
    }

    /* (non-Javadoc)
     * @see com.ellelia.util.Branch#createControl()
     */
    public Component createControl(Branch parentBranch) {
        return new SelectedXPathControl(this);
    }

    /**
     * Returns result of appending the given suffix to the provided XPath string.
     * Previous suffixes will be removed before, if they are present.
     * This might clash with trailing wildcard or axis specification.
     * Attribute xpaths and xpaths ending with text() are returned unchanged.
     * 
     * @param xpath string
     * @param contentOption type of suffix to be appended
     * @return the XPath with the content suffix
     */
    public static String appendContentSuffixToXPath(String xpath, int contentOption) {
        String result = xpath;
        // Null input, attribute paths and paths already ending with text() are returned unchanged.
        // Otherwise suffixes are removed first: "/a/b" with option 1 gives "/a/b/text()", with 2
        // gives "/a/b/child::node()", and any other option only strips.
        if (xpath != null && !XPathUtil.isAttribute(xpath) && !xpath.endsWith(NL_TEXT_FUNCTION)) {
            result = XPathUtil.removeContentSuffixes(result);
            if (contentOption == 1) {
                result += NL_SLASH_TEXT_FUNCTION;
            } else if (contentOption == 2) {
                result += NL_CHILD_NODE_FUNCTION;
            }
        }
        return result;
    }

    public Branch getParentBranch() {
        return parentBranch;
    }

    public void setParentBranch(Branch parentBranch) {
        this.parentBranch  = parentBranch;
    }

    /* (non-Javadoc)
     * @see com.ellelia.util.RelocatableBranch#readExternal(com.ellelia.util.SerializationInput)
     */
    public final void readExternal(SerializationInput input) throws IOException, ClassNotFoundException {
        // Passing null reads the xPath under the default "xPath" name.
        readExternal(input, null);
    }

    /* (non-Javadoc)
     * @see com.ellelia.util.RelocatableBranch#writeExternal(com.ellelia.util.SerializationOutput)
     */
    public final void writeExternal(SerializationOutput output) throws IOException {
        // Passing null writes the xPath under the default "xPath" name.
        writeExternal(output, null);
    }

    public boolean isUsingDataSource(Set<String> columnsSet) {
        // Only the xPath string is checked for column accessors.
        return VariableResolverUtil.isUsingAccessorForColumns(columnsSet, getXPath());
    }

}
