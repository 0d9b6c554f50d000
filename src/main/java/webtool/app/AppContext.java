package webtool.app;

import com.ellelia.api.Context;
import com.ellelia.api.ScriptingContext;
import com.ellelia.app.App;
import com.ellelia.data.DataSourceException;
import com.ellelia.file.FileUtil;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import webtool.scripting.DefaultContext;

/**
 * AppContext defines the global application context.
 * <p/>
 * <p/>
 * The scripting engine is designed to access information from the application and
 * any of the contexts defined in the application.  It also allows setting values in the contexts.
 * This object extracts useful information from the application or puts value back in the application.
 * See {@link com.ellelia.app.App} for additional information.
 *
 * @see com.ellelia.api.ScriptingContext
 */
public class AppContext extends DefaultContext implements ScriptingContext {

    private static final String APPLICATION = WebtoolConstants.get("application");

    /**
     * Checks the equality of two AppContext objects.
     *
     * @see java.lang.Object#equals
     */
    public boolean equals(Object obj) {
        // equals and hashCode both use only the map, so they must stay in step.
        if (!(obj instanceof AppContext)) {
            return false;
        }
        AppContext other = (AppContext) obj;
        return map.equals(other.map);
    }

    /**
     * Gets the hashcode for this object.
     *
     * @see java.lang.Object#hashCode
     */
    public int hashCode() {
        return map.hashCode();
    }

    /**
     * Returns the context type (application in this case :-)
     *
     * @see com.ellelia.api.Context#getContextType
     */
    public String getContextType() {
        return APPLICATION;
    }

    /**
     * Returns the name (or label) of the current context.
     *
     * @see com.ellelia.api.Context#getContextName
     */
    public String getContextName() {
        return App.getAppName();
    }

    /**
     * @see com.ellelia.api.Context#getParentContext
     */
    public Context getParentContext() {
        // The application context is the root, so it has no parent.
        return null;
    }

    /**
     * @see com.ellelia.util.SerializableObject#readExternal
     */

    public void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
        // The version is read before the parent's data, matching the order used by writeExternal.
        int version = in.readByteVersion();

        // A newer version is rejected before any parent data is consumed.
        if (version > 1) {
            throw new UnsupportedVersion(version);
        }

        super.readExternal(in);

        // Only version 1 is accepted. Lower values are also rejected, but only after the parent's
        // data has been read.
        switch (version) {
        case 1:
            break;
        default:
            throw new UnsupportedVersion(version);
        }
    }

    /**
     * @see com.ellelia.util.SerializableObject#writeExternal
     */
    public void writeExternal(SerializationOutput out) throws IOException {
        // Writes the version first, then the parent's data, mirroring readExternal.
        out.writeByteVersion(version);
        super.writeExternal(out);
    }

    /**
     * @see com.ellelia.api.Context#getEnvironmentVariableValue
     */
    public String getEnvironmentVariableValue(String name) {
        // The application level supplies no environment, data source or variable values, so these
        // return null.
        return null;
    }

    /**
     * @see com.ellelia.api.Context#getValue()
     */
    public String getValue(String dataSourceName, String columnName) throws DataSourceException {
        return null;
    }

    /**
     * @see com.ellelia.api.Context#report(String)
     */
    public void report(String message) {
    }

    /**
     * @see com.ellelia.api.Context#getValue(String) .
     */
    public String getValue(String variableName) {
        return null;
    }

    public boolean setValue(String variableName, String value) {
        // Variables cannot be set at this level, so this always reports failure.
        return false;
    }

    /**
     * @see com.ellelia.api.Context#getAbsolutePathFile(String) .
     */
    public final File getAbsolutePathFile(String fileName) {
        // Relative names resolve against this context's base file.
        return FileUtil.getFileFromString(fileName, FileUtil.getBaseFile(this));
    }

    /**
     * @see com.ellelia.api.Context#getDataSourceRowIndex() .
     */
    public int getDataSourceRowIndex() {
        // There is no data source at the application level, so the row index is always 0.
        return 0;
    }

    public Map<String, String> getGeneratedDataSourceValues() {
        return null;
    }

    /**
     * Raising this requires a matching case in readExternal, or newly written data will fail to
     * load.
     */
    private static final int version = 1;
}
