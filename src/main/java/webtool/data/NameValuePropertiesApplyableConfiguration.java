package webtool.data;

import com.ellelia.gui.ApplyableConfiguration;
import com.ellelia.util.Branch;
import com.ellelia.util.ParasoftExternalizable;

import java.awt.Component;
import java.util.List;
import java.util.Vector;

/**
 * An <code>ApplyableConfiguration</code> for editing
 * <code>NameValueProperties</code>.
 */
public class NameValuePropertiesApplyableConfiguration 
        implements ApplyableConfiguration {

    private NameValueProperties properties;
    private String name;
    private String label;
    
    /**
     * Creates a NameValuePropertiesApplyableConfiguration used
     * for a component configuration using NameValueProperties.
     * 
     * @param props The NameValueProperties to use.
     * @param name The name associated with the properties.
     */
    public NameValuePropertiesApplyableConfiguration(NameValueProperties props, 
                                                     String name) {
        // The label defaults to the name.
        this(props, name, name);
    }
    
    /**
     * Creates a NameValuePropertiesApplyableConfiguration used
     * for a component configuration using NameValueProperties.
     * 
     * @param props The NameValueProperties to use.
     * @param name The name associated with the properties.
     * @param label The label above the properties.
     */
    public NameValuePropertiesApplyableConfiguration(NameValueProperties props, 
                                                     String name, 
                                                     String label) {
        this.properties = props;
        this.name = name;
        this.label = label;
    }
    
    /** @inheritDoc */
    public Vector getApplyableConfigurations() {
        // This configuration has no nested configurations.
        return null;
    }
    
    /** @inheritDoc */
    @Override
    public Object getKey() {
        // The name doubles as the key, so two configurations with the same name share a key.
        return getName();
    }
    
    /**
     * Convenience method that returns the name used for the
     * ConfigurationSelection component.
     * 
     * @return The name.
     */
    public String getName() {
        return this.name;
    }
    
    /**
     * Convenience method that returns the label used within
     * this configuration
     * 
     * @return The label used in this configuration.
     */
    public String getLabel() {
        return this.label;
    }
    
    /** @inheritDoc */
    public Component createControl(Branch parent) {
        // The label becomes the title of the value column. No border is drawn.
        return this.properties.createControl(this.label, parent);
    }
    
    /**
     * Returns the NameValueProperties that are being
     * modified.
     * 
     * @return The NameValueProperties that are being
     *         modified.
     */
    public NameValueProperties getProperties() {
        return this.properties;
    }
    
    /** @inheritDoc */
    public List<ParasoftExternalizable> getExternalizables() {
        // Builds a new single-element list on each call. It holds the same properties object, not
        // a copy, so edits applied by the control are in it.
        List<ParasoftExternalizable> list = new Vector<ParasoftExternalizable>();
        list.add(this.properties);
        return list;
    }
}
