/*
 * Swing panel for editing an RMIProperties object. construct asks each of the five properties
 * (host, port, binding, remote interface, method name) to create its own NameValuePairControl,
 * then lays them out beside labels in two bordered grids inside a scroll pane. apply copies each
 * control's value back into the same RMIProperties. setEnabled and updateColumnNames pass the call
 * on to every child control, so they need construct to have run first; the constructor does this.
 */
package webtool.messaging;

import com.ellelia.data.DataSourceChangedListener;
import com.ellelia.data.ToolControlDataSourceUser;
import com.ellelia.gui.Applyable;
import com.ellelia.swing.DisableableTitledBorder;
import com.ellelia.swing.SwingUtil;
import com.ellelia.util.Branch;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.BevelBorder;

import webtool.app.WebtoolConstants;
import webtool.data.NameValuePairControl;

/**
 * Control for the <code>RMIProperties</code> control.
 */
public class RMIPropertiesControl extends JPanel
        implements Branch, Applyable, DataSourceChangedListener {

    /**
     * Label texts are looked up once, when the class loads, through WebtoolConstants keys, so a
     * locale change needs a reload of the class to take effect.
     */
    private static final String STR_HOST = WebtoolConstants.get("host"); //$NON-NLS-1$

    private static final String STR_PORT = WebtoolConstants.get("port"); //$NON-NLS-1$

    private static final String STR_BINDING = WebtoolConstants.get("binding"); //$NON-NLS-1$

    private static final String STR_REMOTE_INTERFACE = WebtoolConstants
            .get("remote.interface"); //$NON-NLS-1$

    private static final String STR_METHOD_NAME = WebtoolConstants.get("method.name"); //$NON-NLS-1$

    private static final String STR_CONNECTION_SETTINGS = WebtoolConstants
            .get("connection.settings"); //$NON-NLS-1$

    private static final String STR_CALL_PROPERTIES = WebtoolConstants
            .get("call.properties"); //$NON-NLS-1$

    /**
     * The five editor controls are created only in construct. apply, setEnabled and
     * updateColumnNames use them without null checks.
     */
    private NameValuePairControl hostName;

    private NameValuePairControl portNumber;

    private NameValuePairControl binding;

    private NameValuePairControl remoteInterface;

    private NameValuePairControl methodName;

    /**
     * The two borders are kept so that setEnabled can grey out their titles together with the
     * fields they frame.
     */
    private DisableableTitledBorder connectionSettingsBorder;

    private DisableableTitledBorder callPropertiesBorder;

    private JLabel hostLabel;

    private JLabel portLabel;

    private JLabel bindingLabel;

    private JLabel remoteInterfaceLabel;

    private JLabel methodNameLabel;

    /**
     * This is the branch returned by getParentBranch. The constructor stores it unchanged, and it
     * may be null.
     */
    private Branch parentBranch;

    /**
     * This object supplies the starting values and receives the values written by apply. construct
     * dereferences it without a check, so a null here fails during construction even though apply
     * guards against null.
     */
    private RMIProperties connProperties;

    /**
     * Creates the control for the given properties.
     */
    public RMIPropertiesControl(RMIProperties connProperties, Branch parent) {
        super(new BorderLayout());
        // Both fields must be assigned before construct, because construct reads connProperties to
        // build each control.
        this.parentBranch = parent;
        this.connProperties = connProperties;
        construct();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ellelia.util.Branch#getParentBranch()
     */
    public Branch getParentBranch() {
        return this.parentBranch;
    }

    /**
     * Constructs this panel
     */
    public void construct() {

        // The outer bevel border frames the whole panel, including the call-properties grid nested
        // inside it.
        connectionSettingsBorder = new DisableableTitledBorder(new BevelBorder(
                BevelBorder.RAISED), STR_CONNECTION_SETTINGS);

        setBorder(connectionSettingsBorder);

        // layout components

        GridBagConstraints c = new GridBagConstraints();
        // One GridBagLayout instance serves propPanel, callPanel and the outer panel. Each
        // component gets its constraints through SwingUtil.addComponent, using the single
        // GridBagConstraints object c, which is changed in place between calls.
        GridBagLayout bag = new GridBagLayout();

        // weightx is set to 0 before each label and to 1 before each field, so any extra width
        // goes to the fields and the labels keep their preferred size.
        c.weightx = 1;
        c.insets = new Insets(4, 4, 4, 4);
        c.fill = GridBagConstraints.BOTH;

        JPanel propPanel = new JPanel(bag);
        JPanel callPanel = new JPanel(bag);
        // connection panel
        c.weightx = 0;
        hostLabel = new JLabel(STR_HOST);
        c.weightx = 0;
        // In each label/field pair, both calls share the first index and use 0 and 1 for the
        // second, which puts the label next to its field.
        SwingUtil.addComponent(propPanel, hostLabel, bag, c, 1, 0, 1, 1);
        c.weightx = 1;
        // Each property builds its own editor, and this panel passes itself as the parent branch.
        // The result is cast because createControl's declared return type is more general than
        // NameValuePairControl.
        hostName = (NameValuePairControl) connProperties.getHostName()
                .createControl(this, false, false);
        SwingUtil.addComponent(propPanel, hostName, bag, c, 1, 1, 1, 1);

        portLabel = new JLabel(STR_PORT);
        c.weightx = 0;
        SwingUtil.addComponent(propPanel, portLabel, bag, c, 2, 0, 1, 1);
        c.weightx = 1;
        portNumber = (NameValuePairControl) connProperties.getPortNumber()
                .createControl(this, false, false);
        SwingUtil.addComponent(propPanel, portNumber, bag, c, 2, 1, 1, 1);

        bindingLabel = new JLabel(STR_BINDING);
        c.weightx = 0;
        SwingUtil.addComponent(propPanel, bindingLabel, bag, c, 3, 0, 1, 1);
        c.weightx = 1;
        binding = (NameValuePairControl) connProperties.getBindingName()
                .createControl(this, false, false);
        SwingUtil.addComponent(propPanel, binding, bag, c, 3, 1, 1, 1);

        // Call properties panel
        callPropertiesBorder = new DisableableTitledBorder(new BevelBorder(
                BevelBorder.RAISED), STR_CALL_PROPERTIES);

        // The call properties get their own titled grid, nested below the connection fields.
        callPanel.setBorder(callPropertiesBorder);
        remoteInterfaceLabel = new JLabel(STR_REMOTE_INTERFACE);
        c.weightx = 0;
        SwingUtil.addComponent(callPanel, remoteInterfaceLabel, bag, c, 0, 0,
                1, 1);
        c.weightx = 1;
        remoteInterface = (NameValuePairControl) connProperties
                .getRemoteInterface().createControl(this, false, false);
        SwingUtil.addComponent(callPanel, remoteInterface, bag, c, 0, 1, 1, 1);

        methodNameLabel = new JLabel(STR_METHOD_NAME);
        c.weightx = 0;
        SwingUtil.addComponent(callPanel, methodNameLabel, bag, c, 1, 0, 1, 1);
        c.weightx = 1;
        methodName = (NameValuePairControl) connProperties.getMethodName()
                .createControl(this, false, false);
        SwingUtil.addComponent(callPanel, methodName, bag, c, 1, 1, 1, 1);

        // The outer panel stacks the connection grid and the call grid using the same shared
        // constraints. The scroll pane's border is emptied so that only this panel's bevel border
        // shows.
        JPanel panel = new JPanel(bag);
        SwingUtil.addComponent(panel, propPanel, bag, c, 0, 1, 1, 1);
        SwingUtil.addComponent(panel, callPanel, bag, c, 1, 1, 1, 1);
        JScrollPane pane = new JScrollPane(panel);
        pane.setBorder(BorderFactory.createEmptyBorder());
        add(pane, BorderLayout.CENTER);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ellelia.gui.Applyable#apply()
     */
    public void apply() {
        // Each control's createValue result is written through the matching setter. When
        // connProperties is null, apply does nothing.
        if (connProperties != null) {
            connProperties.setHostName(hostName.createValue());
            connProperties.setPortNumber(portNumber.createValue());
            connProperties.setBindingName(binding.createValue());
            connProperties.setRemoteInteface(remoteInterface.createValue());
            connProperties.setMethodName(methodName.createValue());
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ellelia.gui.Applyable#setEnabled(boolean)
     */
    public void setEnabled(boolean enable) {
        // Every field, label and border is toggled individually, since disabling this panel alone
        // does not propagate to its children.
        super.setEnabled(enable);
        this.hostName.setEnabled(enable);
        this.portNumber.setEnabled(enable);
        this.binding.setEnabled(enable);
        this.remoteInterface.setEnabled(enable);
        this.methodName.setEnabled(enable);
        this.connectionSettingsBorder.setEnabled(this, enable);
        this.callPropertiesBorder.setEnabled(this, enable);
        this.hostLabel.setEnabled(enable);
        this.portLabel.setEnabled(enable);
        this.bindingLabel.setEnabled(enable);
        this.remoteInterfaceLabel.setEnabled(enable);
        this.methodNameLabel.setEnabled(enable);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ellelia.data.DataSourceChangedListener#updateColumnNames(com.ellelia.data.ToolControlDataSourceUser)
     */
    public void updateColumnNames(ToolControlDataSourceUser user) {
        // The data-source user is forwarded to all five field controls so that each can refresh
        // the column names it offers.
        this.hostName.updateColumnNames(user);
        this.portNumber.updateColumnNames(user);
        this.binding.updateColumnNames(user);
        this.remoteInterface.updateColumnNames(user);
        this.methodName.updateColumnNames(user);
    }

}
