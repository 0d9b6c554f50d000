package com.ellelia.data;

import java.io.IOException;
import java.io.Writer;

import com.ellelia.file.WriteContext;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.xml.XMLUtil;

/** The kind-specific part of a data source: where its rows come from and how its settings are saved. */
public abstract class DataSourceImpl {

    private static final String NL_CONFIGURATION_START = "<Configuration";
    private static final String NL_CONFIGURATION_END = "/>";

    /** One of DataSourceTypeConstants. */
    public abstract String getType();

    /** Reads all rows of the source. */
    public abstract Data load(DataSource source) throws DataSourceException;

    /** The settings shown in reports, as name and value pairs. */
    protected abstract String[] getConfiguration();

    protected abstract void writeExternal(SerializationOutput out) throws IOException;

    protected abstract void readExternal(SerializationInput in) throws IOException;

    /** The settings the source's control edits, as name and value pairs; the configuration unless a kind says more. */
    public String[] getSettings() {
        return getConfiguration();
    }

    /** Takes the values of the settings, in the order of getSettings. */
    public void setSettings(String[] values) {
    }

    /** True when tests may write values into the source. */
    public boolean isWritable() {
        return false;
    }

    /** Writes the settings as an XML element of a structure report. */
    public void writeConfiguration(Writer out, WriteContext wc, DataSource source) throws IOException {
        String[] config = getConfiguration();
        out.write(NL_CONFIGURATION_START);
        for (int i = 0; i + 1 < config.length; i += 2) {
            out.write(XMLUtil.getAttribute(config[i], config[i + 1] == null ? "" : config[i + 1]));
        }
        out.write(NL_CONFIGURATION_END);
    }
}
