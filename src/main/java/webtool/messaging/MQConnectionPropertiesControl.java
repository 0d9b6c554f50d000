package webtool.messaging;

import com.ellelia.data.DataSourceChangedListener;
import com.ellelia.data.ToolControlDataSourceUser;
import com.ellelia.gui.Applyable;
import com.ellelia.swing.SwingUtil;
import com.ellelia.util.AppLogger;
import com.ellelia.util.Branch;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;

import webtool.app.WebtoolConstants;
import webtool.data.NameValuePairControl;
import webtool.security.AuthenticationControl;

/**
 * Class which can gather user information required to create an
 * MQConnectionProperties object.
 */
public class MQConnectionPropertiesControl extends JPanel
  implements
    Branch,
    Applyable,
    DataSourceChangedListener {

  // Messages
  private static final String STR_CHANNEL = WebtoolConstants.get("channel");
  private static final String STR_HOST = WebtoolConstants.get("host");
  private static final String STR_PORT = WebtoolConstants.get("port");
  private static final String STR_QUEUE_MANAGER = WebtoolConstants.get("queue.manager");
  private static final String STR_PUT_QUEUE = WebtoolConstants.get("put.queue");
  private static final String STR_GET_QUEUE = WebtoolConstants.get("get.queue");
  private static final String STR_AUTHENTICATION = WebtoolConstants.get("authentication");
  private static final String STR_CONNECTION_SETTINGS = WebtoolConstants.get("connection.settings");

  // Window element
  private AuthenticationControl authControl;
  private NameValuePairControl channelField;
  private NameValuePairControl hostField;
  private NameValuePairControl portField;
  private NameValuePairControl qManagerField;
  private NameValuePairControl getQueueField;
  private NameValuePairControl putQueueField;

  // Configuration
  private MQConnectionProperties connProperties;
  private Branch parentBranch;
  // Change authentication option. Default to true (show authentication panel)
  // unless otherwise indicated.
  private boolean authOption = false;

  /**
   * Constructor.
   * Creates window which can gather MQConnectionProperties info using null parent window.
   * @param properties MQConnectionProperties representing properties to be created.
   */
  public MQConnectionPropertiesControl(MQConnectionProperties properties) {
    // Uses a null parent branch.
    this(properties, null);
  }

  /**
   * Constructor.
   * Creates window which can gather MQConnectionProperties info.
   * @param properties MQConnectionProperties representing properties to be created.
   */
  public MQConnectionPropertiesControl(MQConnectionProperties properties,
                                       Branch parent) {

    // This and the one-argument constructor always show the authentication panel; only the
    // three-argument form can hide it.
    this(properties, parent, true);
  }

  /**
   * Constructor.
   * Creates window which can gather MQConnectionProperties info.
   * @param properties MQConnectionProperties representing properties to be created.
   * @param authenticationPanelOption Indicates if authentication panel is shown.
   */
  public MQConnectionPropertiesControl(MQConnectionProperties properties,
                                       Branch parent, boolean authenticationPanelOption) {
    super(new BorderLayout());

    // Set parent
    parentBranch = parent;

    connProperties = properties;
    authOption = authenticationPanelOption;

    // Construct
    construct();
  }


  @Override
  public Branch getParentBranch() {
    return parentBranch;
  }

  /**
   * Constructs window.
   */
  public void construct() {

    // Get config data
    connProperties = getData();

    // Create and set title
    TitledBorder border = new TitledBorder(new BevelBorder(BevelBorder.RAISED), STR_CONNECTION_SETTINGS);
    setBorder(border);

    // Create layout
    GridBagConstraints constraints = new GridBagConstraints();
    GridBagLayout bag = new GridBagLayout();

    // Do basics
    constraints.weightx = 1.0;
    constraints.insets = new Insets(4, 4, 4, 4);
    constraints.fill = GridBagConstraints.BOTH;

    // Each row pairs a label with weightx 0 and a field with weightx 1, so the fields take the
    // extra width. The shared constraints object is changed before every add because each
    // component needs its own weight.
    JPanel propPanel = new JPanel(bag);

    JLabel label = new JLabel(STR_HOST);
    constraints.weightx = 0.0;
    SwingUtil.addComponent(propPanel, label, bag, constraints, 0, 0, 1, 1);
    constraints.weightx = 1.0;
    hostField = (NameValuePairControl)connProperties.getHost().createControl(this, false, false);
    SwingUtil.addComponent(propPanel, hostField, bag, constraints, 0, 1, 1, 1);

    label = new JLabel(STR_PORT);
    constraints.weightx = 0.0;
    SwingUtil.addComponent(propPanel, label, bag, constraints, 1, 0, 1, 1);
    constraints.weightx = 1.0;
    portField = (NameValuePairControl)connProperties.getPort().createControl(this, false, false);
    SwingUtil.addComponent(propPanel, portField, bag, constraints, 1, 1, 1, 1);

    label = new JLabel(STR_QUEUE_MANAGER);
    constraints.weightx = 0.0;
    SwingUtil.addComponent(propPanel, label, bag, constraints, 2, 0, 1, 1);
    constraints.weightx = 1.0;
    qManagerField = (NameValuePairControl)connProperties.getQueueManager().createControl(this, false, false);
    SwingUtil.addComponent(propPanel, qManagerField, bag, constraints, 2, 1, 1, 1);

    label = new JLabel(STR_CHANNEL);
    constraints.weightx = 0.0;
    SwingUtil.addComponent(propPanel, label, bag, constraints, 3, 0, 1, 1);
    constraints.weightx = 1.0;
    channelField = (NameValuePairControl)connProperties.getChannel().createControl(this, false, false);
    SwingUtil.addComponent(propPanel, channelField, bag, constraints, 3, 1, 1, 1);

    // In listen-only mode the put-queue row is left out and putQueueField stays null. That is why
    // apply, setEnabled and updateColumnNames check it, and why the model's put queue is left
    // unchanged.
    if (!connProperties.isListenOnly()) {
      // Put queue only if not just listening
      label = new JLabel(STR_PUT_QUEUE);
      constraints.weightx = 0.0;
      SwingUtil.addComponent(propPanel, label, bag, constraints, 4, 0, 1, 1);
      constraints.weightx = 1.0;
      putQueueField = (NameValuePairControl)connProperties.getPutQueue().createControl(this, false, false);
      SwingUtil.addComponent(propPanel, putQueueField, bag, constraints, 4, 1, 1, 1);
    }

    label = new JLabel(STR_GET_QUEUE);
    constraints.weightx = 0.0;
    SwingUtil.addComponent(propPanel, label, bag, constraints, 5, 0, 1, 1);
    constraints.weightx = 1.0;
    getQueueField = (NameValuePairControl)connProperties.getGetQueue().createControl(this, false, false);
    SwingUtil.addComponent(propPanel, getQueueField, bag, constraints, 5, 1, 1, 1);

    add(propPanel, BorderLayout.CENTER);

    // Add authentication window
    authControl = new AuthenticationControl(connProperties.getAuthentication(), this, STR_AUTHENTICATION, false);

    // Add if desired
    if (authOption) {
      add(authControl, BorderLayout.SOUTH);
    }
  }

  /**
   * Returns MQConnectionProperties being used by this window.
   * @return MQConnectionProperties gathered user data will be applied to. An error is logged if null.
   */
  private MQConnectionProperties getData() {

    // Check
    if (connProperties != null) {
      return connProperties;
    }

    // Send axiom
    AppLogger.firewall("No MQ Connection Properties are available!");

    // Return new object
    return new MQConnectionProperties(this, false);
  }

  /**
   * Implementation of Applyable's apply method. Should apply any settings
   * to appropriate objects.
   */
  @Override
  public void apply() {

    // Check
    if (connProperties != null) {

      // Apply authentication settings
      authControl.apply();

      // Apply connection properties settings
      connProperties.setChannel(channelField.createValue());
      connProperties.setHost(hostField.createValue());
      connProperties.setPort(portField.createValue());
      connProperties.setQueueManager(qManagerField.createValue());

      if (putQueueField != null) {
        connProperties.setPutQueue(putQueueField.createValue());
      }

      connProperties.setGetQueue(getQueueField.createValue());
    }
  }

  @Override
  public void setEnabled(boolean enable) {
    // Only the child controls are toggled; the panel's own enabled state is not changed here.
    authControl.setEnabled(enable);
    channelField.setEnabled(enable);
    hostField.setEnabled(enable);
    portField.setEnabled(enable);
    qManagerField.setEnabled(enable);

    if (putQueueField != null) {
      putQueueField.setEnabled(enable);
    }
    getQueueField.setEnabled(enable);
  }

  @Override
  public void updateColumnNames(ToolControlDataSourceUser user) {
    hostField.updateColumnNames(user);
    portField.updateColumnNames(user);
    qManagerField.updateColumnNames(user);
    channelField.updateColumnNames(user);
    if (putQueueField != null) {
      putQueueField.updateColumnNames(user);
    }
    getQueueField.updateColumnNames(user);
    authControl.updateColumnNames(user);
  }
}
