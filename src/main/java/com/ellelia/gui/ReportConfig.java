/*
 * Holds a configuration's name, whether it is custom, and six flags for what a structure report
 * shows, each true by default. readExternal and writeExternal store these as a version-1 record:
 * the name, the custom flag and then the six flags in one fixed order that both methods must keep
 * in step. createControl wraps the object in a ReportConfigPanel. toString returns the name, so
 * lists display it.
 */
package com.ellelia.gui;

import java.io.IOException;

import com.ellelia.preferences.ReportConfigPreferenceProvider;
import com.ellelia.util.ParasoftExternalizable;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

/**
 * A named report configuration and what a structure report made with it shows; those the user
 * makes are custom ones and may be removed.
 */
public class ReportConfig implements ParasoftExternalizable, ReportConfigPreferenceProvider {
    private String name;
    /**
     * A new configuration is custom unless the two-argument constructor says otherwise; a read
     * replaces this with the stored value.
     */
    private boolean custom = true;
    private boolean showDataSources = true;
    private boolean showRegressionControls = true;
    private boolean showNotes = true;
    private boolean showRequestSetup = true;
    private boolean showTransport = true;
    private boolean showLoadTestConfig = true;

    /**
     * Leaves the name null until readExternal fills it in, as ReportPreferences does when it loads
     * its list.
     */
    public ReportConfig() {
    }

    public ReportConfig(String name) {
        this.name = name;
    }

    public ReportConfig(String name, boolean custom) {
        this.name = name;
        this.custom = custom;
    }

    public String getName() {
        return name;
    }

    public boolean isCustom() {
        return custom;
    }

    public boolean isShowDataSources() {
        return showDataSources;
    }

    public boolean isShowRegressionControls() {
        return showRegressionControls;
    }

    public boolean isShowNotes() {
        return showNotes;
    }

    public boolean isShowRequestSetup() {
        return showRequestSetup;
    }

    public boolean isShowTransport() {
        return showTransport;
    }

    public boolean isShowLoadTestConfig() {
        return showLoadTestConfig;
    }

    public ReportConfigPanel createControl() {
        return new ReportConfigPanel(this);
    }

    public void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
        int version = in.readByteVersion();
        // The version is checked before any field is assigned, so a record of another version
        // leaves the object unchanged.
        if (version != 1) {
            throw new UnsupportedVersion(version);
        }
        name = in.readUTF("name");
        custom = in.readBoolean("custom");
        showDataSources = in.readBoolean("showDataSources");
        showRegressionControls = in.readBoolean("showRegressionControls");
        showNotes = in.readBoolean("showNotes");
        showRequestSetup = in.readBoolean("showRequestSetup");
        showTransport = in.readBoolean("showTransport");
        showLoadTestConfig = in.readBoolean("showLoadTestConfig");
    }

    public void writeExternal(SerializationOutput out) throws IOException {
        out.writeByteVersion(1);
        out.writeUTF(name, "name");
        out.writeBoolean(custom, "custom");
        out.writeBoolean(showDataSources, "showDataSources");
        out.writeBoolean(showRegressionControls, "showRegressionControls");
        out.writeBoolean(showNotes, "showNotes");
        out.writeBoolean(showRequestSetup, "showRequestSetup");
        out.writeBoolean(showTransport, "showTransport");
        out.writeBoolean(showLoadTestConfig, "showLoadTestConfig");
    }

    /**
     * Returns null for an instance made with the no-argument constructor that has not been read
     * yet.
     */
    public String toString() {
        return name;
    }
}
