package com.ellelia.gui;

import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import com.ellelia.preferences.ReportConfigPreferenceProvider;
import com.ellelia.preferences.ReportPreferenceProvider;
import com.ellelia.util.ParasoftExternalizable;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

/**
 * The report preferences: the report configurations, and the size above which a message is left
 * out of reports, in KB, 0 for no limit.
 */
public class ReportPreferences implements ParasoftExternalizable, ReportPreferenceProvider {
    /** The name of the configuration that structure reports fall back to. */
    public static final String NL_STRUCTURE = "Structure";

    private Vector configurations = new Vector();
    private long messageSizeCapKB;

    public ReportPreferences() {
        configurations.addElement(new ReportConfig(NL_STRUCTURE, false));
    }

    /** The configuration of that name, or null. */
    public ReportConfigPreferenceProvider getConfiguration(String name) {
        for (int i = 0; i < configurations.size(); i++) {
            ReportConfig config = (ReportConfig)configurations.elementAt(i);
            if (config.getName() != null && config.getName().equals(name)) {
                return config;
            }
        }
        return null;
    }

    public Iterator getConfigurations() {
        return new Vector(configurations).iterator();
    }

    public void setConfigurations(Vector configs) {
        configurations = new Vector(configs);
    }

    public long getMessageSizeCapKB() {
        return messageSizeCapKB;
    }

    public void setMessageSizeCap(long kb) {
        messageSizeCapKB = kb;
    }

    /** Whether the message is within the limit, so that it goes into reports as it is. */
    public boolean isReportable(String message) {
        return messageSizeCapKB <= 0 || message == null || message.length() <= messageSizeCapKB * 1024;
    }

    /** The text reported in place of a message over the limit. */
    public String getMessageLimitStr() {
        return GuiConstants.get("message.over.limit.compound", new Object[] {String.valueOf(messageSizeCapKB)});
    }

    public void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
        int version = in.readByteVersion();
        if (version != 1) {
            throw new UnsupportedVersion(version);
        }
        messageSizeCapKB = in.readLong("messageSizeCapKB");
        int size = in.readInt("configurationsSize");
        configurations.removeAllElements();
        for (int i = 0; i < size; i++) {
            ReportConfig config = new ReportConfig();
            config.readExternal(in);
            configurations.addElement(config);
        }
    }

    public void writeExternal(SerializationOutput out) throws IOException {
        out.writeByteVersion(1);
        out.writeLong(messageSizeCapKB, "messageSizeCapKB");
        out.writeInt(configurations.size(), "configurationsSize");
        for (int i = 0; i < configurations.size(); i++) {
            ((ReportConfig)configurations.elementAt(i)).writeExternal(out);
        }
    }
}
