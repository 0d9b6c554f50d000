package webtool.xml;

import com.ellelia.file.FileUtil;
import com.ellelia.util.Branch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.awt.Component;
import java.io.IOException;
import java.util.Set;
import java.util.Vector;

import webtool.data.NameValuePair;

/**
 * Configuration class for selected XPath data source. The data omitted by the
 * selected xPath will be mixed to the data identified by XPath data source and
 * altered according to the alteration type.
 */
public class SelectedAlterXPath extends AbstractXPathConfiguration {

    /**
     * VERSION is the inner byte version written by writeExternal; readExternal accepts 1 to
     * VERSION. It is separate from the outer int version, which is always 1.
     */
    private static final int VERSION = 3;
    private static final String STR_VALUE = XMLConstants.get("value"); //$NON-NLS-1$

    public static final String NL_APPEND_PREFIX = "Append: "; //$NON-NLS-1$
    public static final String NL_PREPEND_PREFIX = "Prepend: "; //$NON-NLS-1$
    public static final String NL_REPLACE_PREFIX = "Replace value with: "; //$NON-NLS-1$

    private static final String NL_XPATH_EXTERNAL_NAME = "xPath";

    private int mode;
    private int alteration;

    private NameValuePair value;

    /**
     * Transient, and set just before writing or reading so the xPath is stored under this name;
     * null falls back to "xPath".
     */
    private transient String externalName;

    public SelectedAlterXPath() {
        super(null);
    }

    public SelectedAlterXPath(final String xPath, final int mode, final int alteration, final String value) {
        super(xPath);
        this.mode = mode;
        this.alteration = alteration;
        // default name for value
        this.value = new NameValuePair(STR_VALUE, value);
    }

    /* (non-Javadoc)
     * @see com.ellelia.util.Serializable#writeOn(com.ellelia.util.SerializationOutput)
     */
    public void writeOn(final SerializationOutput out) throws IOException {
        // Passing null resets any earlier externalName, so the default "xPath" name is used.
        writeOn(out, null);
    }

    public void writeOn(final SerializationOutput out, final String externalName) throws IOException {
        out.startClass(this);
        out.writeIntVersion(1);
        out.writeClassName();
        this.externalName = externalName;
        writeExternal(out);
        out.endClass();
    }

    /* (non-Javadoc)
     * @see com.ellelia.util.Serializable#writeExternal(com.ellelia.util.SerializationOutput)
     */
    public void writeExternal(final SerializationOutput out) throws IOException {
        // The field order is value, xPath, mode, alteration, and readExternal reads in the same
        // order for versions 2 and 3. Changing this order, or raising VERSION without a new case
        // there, breaks saved data.
        out.writeByteVersion(VERSION);
        value.writeOn(out);
        FileUtil.writeUTF(out, xPath, (externalName != null ? externalName : NL_XPATH_EXTERNAL_NAME));
        out.writeInt(mode, "mode"); //$NON-NLS-1$
        out.writeInt(alteration, "alteration"); //$NON-NLS-1$
    }

    /**
     * Reads an instance of the SelectedAlterXPath class from the stream.
     *
     * @param in the stream from which the SelectedAlterXPath will be read.
     * @return the new instance of the SelectedAlterXPath class read from the
     *         stream.
     */
    public static SelectedAlterXPath readFrom(final SerializationInput in) throws IOException,
            ClassNotFoundException {
        return readFrom(in, null);
    }

    /**
     * Reads an instance of the SelectedAlterXPath class from the stream.
     *
     * @param in the stream from which the SelectedAlterXPath will be read.
     * @param externalName a name of the xPath expression in external file.
     * @return the new instance of the SelectedAlterXPath class read from the
     *         stream.
     */
    public static SelectedAlterXPath readFrom(final SerializationInput in, final String externalName)
            throws IOException, ClassNotFoundException {
        in.startClass();
        final int tver = in.readIntVersion();
        // Only outer version 1 is accepted; the inner format is versioned separately in
        // readExternal.
        if (tver != 1)
            throw new UnsupportedVersion(tver);

        final String name = in.readClassName();
        final SelectedAlterXPath value;
        try {
            // The class named in the stream is built reflectively, so a subclass round-trips as
            // itself; it needs a public no-arg constructor, and a class that is not a
            // SelectedAlterXPath fails with ClassCastException.
            final Class valueClass = Class.forName(name);
            value = (SelectedAlterXPath) valueClass.newInstance();
        } catch (InstantiationException e) {
            throw new IOException(e.getMessage());
        } catch (IllegalAccessException e) {
            throw new IOException(e.getMessage());
        }
        // Set before readExternal because readExternal chooses the xPath name from this field.
        value.externalName = externalName;
        value.readExternal(in);
        in.endClass();
        return value;
    }

    /* (non-Javadoc)
     * @see com.ellelia.util.AbstractBranch#readExternal(com.ellelia.util.SerializationInput)
     */
    public void readExternal(final SerializationInput in) throws IOException, ClassNotFoundException {
        final int version = in.readByteVersion();
        if (version > VERSION || version < 1)
            throw new UnsupportedVersion(version);

        switch (version) {
            case 1:
                // will be handled at the end of the method
                break;

            case 2:
            case 3:
                value = NameValuePair.readFrom(in, null);
                break;

            default:
                throw new UnsupportedVersion(version);
        }

        // Before version 3 the xPath was always stored under "xPath", so a caller's name is
        // ignored for older data and the field is overwritten.
        if (externalName == null || version < 3) {
            externalName = NL_XPATH_EXTERNAL_NAME;
        }

        xPath = FileUtil.readUTF(in, externalName); //$NON-NLS-1$
        mode = in.readInt("mode"); //$NON-NLS-1$
        alteration = in.readInt("alteration"); //$NON-NLS-1$
        // Version 1 stored the value as a plain string after alteration; it is wrapped in a pair
        // with the default name, as the constructor does.
        if (version == 1) {
            final String oldValue = FileUtil.readUTF(in, "value"); //$NON-NLS-1$
            value = new NameValuePair(STR_VALUE, oldValue);
        }
    }

    /**
     * Gets the alteration type.
     * @return the alteration type (0 - append, 1 - prepend, 2 - replace).
     */
    public int getAlteration() {
        return alteration;
    }

    /**
     * Sets the alteration type.
     * @param alteration the alteration type (0 - append, 1 - prepend, 2 - replace).
     */
    public void setAlteration(final int alteration) {
        this.alteration = alteration;
    }

    /**
     * Gets the match mode (loose or strict).
     * @return the match mode (0 - loose, 1 - strict).
     */
    public int getMode() {
        return mode;
    }

    /**
     * Sets the match mode.
     * @param mode the match mode (0 - loose, 1 - strict).
     */
    public void setMode(final int mode) {
        this.mode = mode;
    }

    /**
     * Gets the alteration value.
     * @return the alteration value.
     */
    public NameValuePair getValue() {
        return value;
    }

    /**
     * Sets the alteration value.
     * @param value the alteration value.
     */
    public void setValue(final NameValuePair value) {
        this.value = value;
    }

    /**
     * Check this instance for equality with given instance (including xPath).
     *
     * @param obj the instance to compare with this SelectedAlterXPath
     * instance.
     * @return true if instances are equal otherwise false.

     */
    public boolean equals(final Object obj) {
        boolean ret = false;
        if (obj instanceof SelectedAlterXPath) {
            final SelectedAlterXPath other = (SelectedAlterXPath) obj;
            ret = super.equals(other) && mode == other.mode && alteration == other.alteration && value.equals(other.value);
        }
        return ret;
    }

    /**
     * Gets the hashCode value of this instance as mode + alteration.
     * @return the hashCode value.
     */
    public int hashCode() {
        // Uses only fields that equals compares, so equal objects hash alike; collisions are
        // common, for example mode 0 with alteration 2 and mode 1 with alteration 1 both give 2.
        return mode + alteration;
    }

    /* (non-Javadoc)
     * @see com.ellelia.util.AbstractBranch#getName()
     */
    public String getName() {
        // Same name as SelectedXPath, so both types return an equal getKey.
        return SelectedXPath.STR_SELECTED_XPATH;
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
    public Vector getApplyableConfigurations() {
        return null;
    }

    /* (non-Javadoc)
     * @see com.ellelia.util.Branch#createControl()
     */
    public Component createControl(Branch parentBranch) {
        return new SelectedAlterXPathControl(this, parentBranch);
    }

    /**
     * Gets the readable alteration type.
     * @return the alteration type.
     */
    public String getAlterationAsString() {
        // The codes match the radio buttons in SelectedAlterXPathControl; any other value returns
        // null.
        switch (alteration) {
            case 0:
                return NL_APPEND_PREFIX;

            case 1:
                return NL_PREPEND_PREFIX;

            case 2:
                return NL_REPLACE_PREFIX;

            default:
                return null;
        }
    }

    public boolean isUsingDataSource(Set<String> columnsSet) {
        return value.isUsingDataSource(columnsSet);
    }
}
