package webtool.messaging;

import com.ellelia.data.DataSourceChangedListener;
import com.ellelia.data.ToolControlDataSourceUser;
import com.ellelia.gui.Applyable;
import com.ellelia.property.PropertyDataUser;
import com.ellelia.swing.DisableableTitledBorder;
import com.ellelia.swing.SwingUtil;
import com.ellelia.util.AppLogger;
import com.ellelia.util.Branch;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import webtool.app.WebtoolConstants;
import webtool.data.NameValuePairControl;
import webtool.security.AuthenticationControl;

/**
 * Webtool JMSConnectionPropertiesControl is an interface for showing and editing JMSConnectionProperties.
 * 
 */
public class JMSConnectionPropertiesControl extends JPanel implements Branch, Applyable, DataSourceChangedListener {
  private static final String STR_AUTHENTICATION = WebtoolConstants.get ("queue.connection.authentication"); 
  private static final String STR_CONNECTION_FACTORY = WebtoolConstants.get ("connection.factory");
  private static final String STR_INITIAL_CONTEXT = WebtoolConstants.get ("initial.context");
  private static final String STR_PROVIDER_URL = WebtoolConstants.get ("provider.url");
  private static final String STR_CONNECTION_SETTINGS = WebtoolConstants.get ("connection.settings");
  private static final String STR_JNDI_INITIAL_CONTEXT = WebtoolConstants.get ("jndi.initial.context");
  private static final String STR_SETTINGS = WebtoolConstants.get ("settings");
  private static final String STR_PROPERTIES = WebtoolConstants.get ("properties2"); 
  private static final String OPTIONAL_PARAMETERS = WebtoolConstants.get ("optional.parameters"); 
  private static final String STR_KEEP_ALIVE = WebtoolConstants.get ("keep.alive.connection");
  
  
  private AuthenticationControl authControl;
  private NameValuePairControl providerURLField;
  private NameValuePairControl jndiFactoryField;
  private NameValuePairControl jmsFactoryField;
  private InitialContextPropertiesPanel initalContextPropertiesPanel;
  private JMSConnectionProperties connProperties;
  /**
   * Set only by the PropertyDataUser constructor. getData falls back to it when no connProperties
   * was given.
   */
  private PropertyDataUser jndiProperties;
  private Branch parentBranch;
  /**
   * Stays true for the PropertyDataUser constructor, so authentication is shown in that case.
   */
  private boolean authOption = true;
  private JLabel providerURLLabel;
  private JLabel initialContextBorder;
  private JLabel connectionFactoryLabel;
  private DisableableTitledBorder connectionSettingsBorder;
  /**
   * When true, setEnabled never enables the child components.
   */
  private boolean keepDisabled = false;
  private KeepAliveConnectionPanel keepAliveConnectionPanel;
 
  /**
   * Construct a new Control with the given JMSConnectionProperties data.
   *
   * @param connProperties The JMSConnectionProperties data that will be displayed and edited by this control.
   */
  public JMSConnectionPropertiesControl(JMSConnectionProperties connProperties) {
    this (connProperties, null);
  }
  
  
  /**
   * Construct a new Control with the given JMSConnectionProperties data.
   *
   * @param connProperties The JMSConnectionProperties data that will be displayed and edited by this control.
   * @param parent The parent Branch of this control.
   */
  public JMSConnectionPropertiesControl(JMSConnectionProperties connProperties, Branch parent) {
    this (connProperties, parent, true);
  }
  
  
  /**
   * Construct a new control with the given JMSConnectionProperties data.
   *
   * @param connProperties The JMSConnectionProperties data that will be edited by this control.
   * @param parent The parent Branch of this control.
   * @param authOption If authentication options are to be displayed or not.
   */   
  
  public JMSConnectionPropertiesControl(JMSConnectionProperties connProperties, Branch parent, boolean authOption) {
    super(new BorderLayout());
    this.parentBranch = parent;
    this.connProperties = connProperties;
    this.authOption = authOption;
    // Must run after the fields are assigned, because getData reads connProperties and
    // jndiProperties.
    construct();
  }
  
    
  /**
   * Create a new control with the given JMSConnectionProperties property in the <code>propertyData</code> argument. 
   * 
   * @param user PropertyDataUser for the JMSConnectionProperties to apply and edit.
   */
  public JMSConnectionPropertiesControl(PropertyDataUser user) {
      super(new BorderLayout());
      jndiProperties = user;
      // With this constructor parentBranch stays null and authOption keeps its default.
      construct();
  }
  
  
    /**
     * Get the parent branch.
     *
     * @return The parent branch.
     */
    public Branch getParentBranch() {
      return parentBranch;
    }
  
  
  /**
   * Create and add the components that make up this control.
   */
  public void construct() {
    // Resolves the data object before any child panel is built. The inner panels read
    // connProperties directly, so they need it set first.
    connProperties = getData();

    connectionSettingsBorder = new DisableableTitledBorder(STR_CONNECTION_SETTINGS);
    setBorder(connectionSettingsBorder);
    
    
    // This panel also creates providerURLField, jndiFactoryField and jmsFactoryField, which apply,
    // setEnabled and updateColumnNames use later.
    initalContextPropertiesPanel = new InitialContextPropertiesPanel();
    add(initalContextPropertiesPanel, BorderLayout.NORTH);
    
    
    // Created even when it is not added, because apply, setEnabled and updateColumnNames call it
    // without checking authOption.
    authControl = new AuthenticationControl(connProperties.getAuthentication(), this, STR_AUTHENTICATION, false);
    if (authOption) {
      add(authControl, BorderLayout.CENTER);
    }
    
    // Must be created after connProperties is resolved, because its constructor reads the
    // keep-alive flag.
    keepAliveConnectionPanel = new KeepAliveConnectionPanel();
    add(keepAliveConnectionPanel, BorderLayout.SOUTH);
  }
  
  /**
   * Bottom-tabbed panel with one tab for the three named settings and one for the extra initial
   * context properties.
   */
  private class InitialContextPropertiesPanel extends JPanel implements DataSourceChangedListener {
    
    private PropertiesControl initialContextProperties;
    private DisableableTitledBorder jndiInitialContextBorder;
    private JTabbedPane tab;
    
    public InitialContextPropertiesPanel() {
      super(new BorderLayout());
      setOpaque(false);
      
      jndiInitialContextBorder = new DisableableTitledBorder(STR_JNDI_INITIAL_CONTEXT);
      setBorder(jndiInitialContextBorder);
      
      tab = new JTabbedPane(JTabbedPane.BOTTOM);
      
      tab.add(getCommonJNDIPropsPanel (), STR_SETTINGS);
      
      // The control gets the live vector from the data object. apply() does not copy these
      // properties back.
      initialContextProperties = new PropertiesControl(JNDIProperties.INITIAL_CONTEXT_PROPERTIES, connProperties.getInitialContextProperties(), JMSConnectionPropertiesControl.this);
      initialContextProperties.adjustSize(new Dimension(100, 75));
      
      tab.add(initialContextProperties, STR_PROPERTIES);
      
      add(tab, BorderLayout.CENTER);
      
    }
    
    /**
     * Sets whether or not this component is enabled.
     *
     * @param enable true if this component should be enabled, false otherwise
     */
    public void setEnabled (boolean enable) {
      super.setEnabled (enable);  
      jndiInitialContextBorder.setEnabled (this, enable);
      initialContextProperties.setEnabled(enable);
      tab.setEnabled(enable);
    }
    
    
    /**
     * This function is called when the DataSourceManager is changed.
     *
     * @param user The ToolControlDataSourceUser which has been changed.
     * @see DataSourceChangedListener
     */
    public void updateColumnNames(ToolControlDataSourceUser user) {
      initialContextProperties.updateColumnNames(user);
    }
    
  }
  
  /**
   * Creates the GUI elements within the JMSConnectionPropertiesControl
   * which are inside the "Initial Context Properties" elements.
   */
  private JPanel getCommonJNDIPropsPanel() {
    
    
    // By this point construct has already set connProperties, so this returns the same object.
    connProperties = getData();
    GridBagConstraints c = new GridBagConstraints();
    GridBagLayout bag = new GridBagLayout();
    c.weightx = 1.0;
    c.insets = new Insets(4, 4, 4, 4);
    c.fill = GridBagConstraints.BOTH;
    
    JPanel commonPanel = new JPanel (bag);
    commonPanel.setOpaque (false);
    
    
    providerURLLabel = new JLabel(STR_PROVIDER_URL);
    // A weightx of 0 on labels and 1 on fields sends any extra width to the fields.
    c.weightx = 0.0;
    SwingUtil.addComponent (commonPanel, providerURLLabel, bag, c, 0, 0, 1, 1);
    
    
    c.weightx = 1.0;
    providerURLField = (NameValuePairControl)connProperties.getProviderURL().createControl (this, false, false);
    SwingUtil.addComponent (commonPanel, providerURLField, bag, c, 0, 1, 1, 1);
    
    
    initialContextBorder = new JLabel(STR_INITIAL_CONTEXT);
    c.weightx = 0.0;
    SwingUtil.addComponent (commonPanel, initialContextBorder, bag, c, 1, 0, 1, 1);
    
    c.weightx = 1.0;
    jndiFactoryField = (NameValuePairControl)connProperties.getJNDIFactory().createControl (this, false, false);
    SwingUtil.addComponent (commonPanel, jndiFactoryField, bag, c, 1, 1, 1, 1);
    
    
    connectionFactoryLabel = new JLabel(STR_CONNECTION_FACTORY);
    c.weightx = 0.0;
    SwingUtil.addComponent (commonPanel, connectionFactoryLabel, bag, c, 2, 0, 1, 1);
    
    
    c.weightx = 1.0;
    jmsFactoryField = (NameValuePairControl)connProperties.getJMSFactory().createControl (this, false, false);
    SwingUtil.addComponent (commonPanel, jmsFactoryField, bag, c, 2, 1, 1, 1);
    
    
    return commonPanel;
  }
  
  
  /**
   * Get the JMSConnectionProperties attached to this control.  This data is obtained
   * either from a connProperties variable if it is initialized, or from a property (if present).
   *
   * @return the JMSConnectionProperties this control represents.
   */
  
  private JMSConnectionProperties getData() {
    // Order of precedence is the explicit data object, then the property's data object, then a
    // fresh default.
    if (connProperties != null) {
      return connProperties;
    } else if (jndiProperties != null) {
      return (JMSConnectionProperties)jndiProperties.getDataObject();
    } else {
      // The fresh default belongs to no property, so edits applied to it are not kept anywhere
      // else.
      AppLogger.firewall("No JMS Connection Properties are available!");
      return new JMSConnectionProperties();
    }
  }
  
  
  /**
   * Apply the state of this control to the underlying JMSConnectionProperties object.
   */
  
  public void apply() {
    if (connProperties != null) {
      authControl.apply();
      // A null createValue result leaves the current pair in place, because the setters ignore
      // null.
      connProperties.setJMSFactory(jmsFactoryField.createValue());
      connProperties.setJNDIFactory(jndiFactoryField.createValue());
      connProperties.setProviderURL(providerURLField.createValue());
      connProperties.setKeepAliveConnection(keepAliveConnectionPanel.getValue());
    }
  }
  
  
  
  /**
   * Enables or disables all of the components
   * inside this control.
   *
   * @param enable A boolean, indicating the new enabled state.
   */
  public void setEnabled(boolean enable) {
    // keepDisabled overrides a request to enable. A request to disable always goes through.
    boolean adjustedEnabled = enable && !keepDisabled;
    
    authControl.setEnabled(adjustedEnabled);
    jmsFactoryField.setEnabled(adjustedEnabled);
    jndiFactoryField.setEnabled(adjustedEnabled);
    providerURLField.setEnabled(adjustedEnabled);
    initalContextPropertiesPanel.setEnabled(adjustedEnabled);
    providerURLLabel.setEnabled(adjustedEnabled);
    initialContextBorder.setEnabled(adjustedEnabled);
    connectionFactoryLabel.setEnabled(adjustedEnabled);
    connectionSettingsBorder.setEnabled(this, adjustedEnabled);
    keepAliveConnectionPanel.setEnabled(adjustedEnabled);
  }
  
  
  /**
   * Used when creating a JMSConnectionPropertiesProperty's control component.  
   * If true is passed in, this control will become permanently disabled.
   *
   * @param keepDisabled A boolean, indicating if all child components should be disabled.
   */
  public void setKeepDisabled(boolean keepDisabled) {
    // Only records the flag; nothing is disabled here. Callers first call setEnabled(false), as
    // createDataControl does.
    this.keepDisabled = keepDisabled;
  }
  
  
  /**
   * This function is called when the DataSourceManager is changed.
   *
   * @param user The ToolControlDataSourceUser which has been changed.
   * @see DataSourceChangedListener
   */
  public void updateColumnNames(ToolControlDataSourceUser user) {
    authControl.updateColumnNames(user);
    providerURLField.updateColumnNames(user);
    jndiFactoryField.updateColumnNames(user);
    jmsFactoryField.updateColumnNames(user);
    initalContextPropertiesPanel.updateColumnNames(user);
  }
  
  /**
   * Panel with one checkbox for the keep-alive flag.
   */
  private class KeepAliveConnectionPanel extends JPanel{
	  
	    private JCheckBox expectBox;
	    private DisableableTitledBorder keepAliveConnectionBorder;
	    
	    private KeepAliveConnectionPanel () {
	      super(new GridBagLayout ());
	      GridBagLayout bag = (GridBagLayout)getLayout();
	      GridBagConstraints c = new GridBagConstraints ();
	      c.weightx = 1.0;
	      c.weighty = 1.0;
	      c.insets = new Insets (4, 4, 4, 4);
	      c.fill = GridBagConstraints.BOTH;
	      
	      keepAliveConnectionBorder = new DisableableTitledBorder(OPTIONAL_PARAMETERS);
	      setBorder(keepAliveConnectionBorder);
	      
	      // The initial state comes from the data object. Its value is written back only in apply.
	      expectBox = new JCheckBox (getCheckBoxName(), connProperties.getKeepAliveConnection()); 
	      
	      bag.setConstraints (expectBox, c);
	      add (expectBox);
	    }
	    
	    private boolean getValue () {
	      return expectBox.isSelected ();
	    }
	    
	    private String getCheckBoxName () {
	      return STR_KEEP_ALIVE;
	    }
	    
	    
	    /**
	     * Sets whether or not this component is enabled.
	     *
	     * @param enable true if this component should be enabled, false otherwise
	     */
	    public void setEnabled (boolean enable) {
	      super.setEnabled (enable);  
	      keepAliveConnectionBorder.setEnabled (this, enable);
	      expectBox.setEnabled (enable);
	    }
	    
	  }
}
