package com.ellelia.gui;

import java.awt.Component;
import java.util.List;
import java.util.Vector;

import com.ellelia.util.Branch;
import com.ellelia.util.ParasoftExternalizable;

/**
 * A settings object shown as a node of an ApplyableConfigurationPanel: its name, key, the
 * configurations under it, and the control that edits it.
 */
public interface ApplyableConfiguration {
    public String getName();
    public Object getKey();
    public Vector getApplyableConfigurations();
    public Component createControl(Branch parent);
    public List<ParasoftExternalizable> getExternalizables();
}
