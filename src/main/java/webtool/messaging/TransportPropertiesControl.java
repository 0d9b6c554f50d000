/*
 * Swing panel that lets the user pick a message transport from a combo box and shows that
 * transport's settings control beneath it, all backed by one shared TransportProperties object.
 * The constructor builds the transport list from the modes bit mask. Each selection change then
 * runs four steps: it commits the outgoing control, rebuilds controlPanel through changeSelection,
 * updates the JMS enable state, notifies the single transport listener and writes the choice back
 * through apply. The integer type from getTransport() decides which settings control and whether a
 * message-exchange panel is placed. setEnabled pushes the enabled state down to every child that
 * exists, and lock and unlock simply toggle it.
 */
package webtool.messaging;

import com.ellelia.app.Lockable;
import com.ellelia.data.DataSourceChangedListener;
import com.ellelia.data.ToolControlDataSourceUser;
import com.ellelia.gui.Applyable;
import com.ellelia.gui.ApplyableStringEnumerationConfigurationControl;
import com.ellelia.gui.EnableIndicator;
import com.ellelia.gui.TransportDisabler;
import com.ellelia.gui.TransportDisablerListener;
import com.ellelia.util.AppLogger;
import com.ellelia.util.Branch;
import com.ellelia.util.BranchUtil;
import com.ellelia.util.Util;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import webtool.app.SOAPConstantsInterface;
import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;

public class TransportPropertiesControl extends JPanel
  implements Applyable, SOAPConstantsInterface, Branch, TransportDisabler, Lockable
{
  /**
   * Both strings are looked up once, when the class loads. The second one becomes the checkbox
   * name for non-HTTP transports.
   */
  private static final String STR_TRANSPORT     = WebtoolConstants.get("transport");
  private static final String STR_GET_RESPONSE  = WebtoolConstants.get("get.response");
  
  private JLabel                  transportLabel;
  private JComboBox               transportBox;
  private JPanel                  controlPanel;
  /**
   * The transport-specific control now in controlPanel. It is applied before it is replaced, so
   * edits made in it reach properties when the user switches transport.
   */
  private JComponent              currentControl;
  /**
   * Rebuilt on every changeSelection unless bit value 4 is set in the effective modes. It stays
   * null until the first deferred rebuild runs.
   */
  private MessageExchangePatternPanel mepp;

  private TransportProperties     properties;
  private Branch                  parentBranch;
  /**
   * Bit mask supplied by the caller. Each tested bit either removes one transport from the list or
   * changes the rebuilt controls, and getModes adds 8 on top when the enclosing branch says
   * disable.
   */
  private int                     modes;
  /**
   * Holds a single listener, so a later addTransportChangeListener call replaces the earlier one.
   */
  private TransportDisablerListener transportChangeListener;
  private boolean                 showHttpPropertiesControl = true;
  
  public TransportPropertiesControl(TransportProperties properties, Branch parent, int modes)
  {
    this.properties = properties;
    this.parentBranch = parent;
    this.modes = modes;
    
    GridBagLayout bag = new GridBagLayout();
    setLayout(bag);

    GridBagConstraints c = new GridBagConstraints();
    c.anchor = GridBagConstraints.NORTHWEST;
    c.weightx = 0;
    c.weighty = 0;
    c.fill = GridBagConstraints.BOTH;
    c.insets = new Insets(2, 2, 2, 2);

    transportLabel = new JLabel(STR_TRANSPORT);
    c.gridwidth = 1;
    c.weightx = 0;
    bag.setConstraints(transportLabel, c);
    add(transportLabel);

    Vector transports = new Vector();
    
    // A set bit hides its transport. With 0x10 set, HTTP 1.0 is left out, while HTTP 1.1 is added
    // unconditionally.
    if ((modes & 0x10) == 0)
    {
      transports.add("HTTP 1.0");
    }
    
    transports.add("HTTP 1.1");
    
    // The remaining transports are listed only when WebtoolApp.isSOAtest() is true, and each is
    // again filtered by its own bit in modes.
    if (WebtoolApp.isSOAtest())
    {
      if ((modes & 1) == 0)
      {
        transports.add("JMS");
      }
      
      if ((modes & 0x40) == 0)
      {
        transports.add("WebSphere MQ");
      }
      
      if ((modes & 0x80) == 0)
      {
        transports.add("RMI");
      }
      
      if ((modes & 0x100) == 0)
      {
        transports.add("SMTP");
      }
      
      if ((modes & 0x200) == 0)
      {
        transports.add("TIBCO");
      }
      
      if ((modes & 0x10000) == 0)
      {
        transports.add(".NET WCF HTTP");
      }
      
      if ((modes & 0x8000) == 0)
      {
        transports.add(".NET WCF TCP");
      }
    }
    
    transportBox = new JComboBox(transports);
    // The row count equals the list size, so the drop-down shows every transport without
    // scrolling.
    transportBox.setMaximumRowCount(transports.size());
    // If the stored transport string is not in the filtered list, a non-editable JComboBox keeps
    // its current selection, which is the first entry.
    transportBox.setSelectedItem(properties.getTransportAsString());
    // Registered after setSelectedItem, so the initial selection does not fire a change.
    // updateEnableStatus compares the stored JMS state with the new choice before apply writes the
    // transport through setTransport.
    transportBox.addActionListener(
      new ActionListener()
      {
        public void actionPerformed(ActionEvent event)
        {
          changeSelection();
          updateEnableStatus();
          alertTransportChanged();
          apply();
        }
      }
      );

    // A 1x4 grid with three empty labels keeps the combo box at a quarter of the row width.
    JPanel transportPanel = new JPanel(new GridLayout(1, 4));
    transportPanel.add(transportBox);
    transportPanel.add(new JLabel());
    transportPanel.add(new JLabel());
    transportPanel.add(new JLabel());
    
    c.weightx = 1;
    c.gridwidth = GridBagConstraints.REMAINDER;
    bag.setConstraints(transportPanel, c);
    add(transportPanel);

    controlPanel = new JPanel(new BorderLayout());
    // c still carries REMAINDER and weightx 1 from the row above. Only this row gets vertical
    // weight, so extra height goes to the transport settings.
    c.weighty = 1;
    bag.setConstraints(controlPanel, c);
    add(controlPanel);

    showSelection();
  }

  /**
   * Accounts for global disablement when determining
   * the modes.
   */
  private int getModes()
  {
    int guiModes = modes;
    
    if (!getShouldEnable())
    {
      guiModes |= 8;
    }
   
    return guiModes;
  }
  
  /**
   * Defers the first build to the Swing event queue, so the settings control is created after the
   * constructor returns. setEnabled(isEnabled()) then pushes the panel's current state to the
   * freshly built children.
   */
  private void showSelection()
  {
    SwingUtilities.invokeLater(
      new Runnable()
      {
        public void run()
        {
          changeSelection();
          setEnabled(isEnabled());
        }
      }
      );
  }
    
  /**
   * Acts only on a move into or out of JMS: true when switching to JMS from another transport,
   * false when leaving JMS. Staying on the same side does nothing.
   */
  private void updateEnableStatus()
  {
    if (properties.isJMSTransport() && getTransport() != Protocol.JMS)
    {
      properties.updateEnableStatus(false);
    }
    else if (!properties.isJMSTransport() && getTransport() == Protocol.JMS)
    {
      properties.updateEnableStatus(true);
    }
  }
  
  /**
   * Applies the old control, clears the panel, optionally builds the message-exchange panel, then
   * asks the matching properties object for a new control, passing the effective modes where the
   * factory takes them.
   */
  private void changeSelection()
  {
    int thisMode = getModes();
    
    // Applying before removeAll keeps edits in the outgoing control from being lost when it is
    // replaced.
    if (currentControl instanceof Applyable)
    {
      ((Applyable) currentControl).apply();
    }
    
    controlPanel.removeAll();

    // transport types: 0/1 HTTP, 2 JMS, 3 MQ, 4 SMTP, 5 TIBCO, 6 RMI, 7 WCF TCP, 8 WCF HTTP
    int mode = getTransport().getType();
    
    boolean httpTransport = mode == 0 || mode == 1;
    
    // Bit value 4 in the effective modes suppresses the message-exchange panel entirely.
    if ((thisMode & 4) == 0) 
    {
      if (httpTransport)
      {
        mepp = new MessageExchangePatternPanel(properties.getOneWay(), this);
      }
      else
      {
        // Non-HTTP transports get a subclass whose checkbox is named with the get-response text.
        mepp = new MessageExchangePatternPanel(properties.getOneWay(), this)
        {
          public String getCheckBoxName() 
          {
            return STR_GET_RESPONSE;
          }
        };
      }
     
      // The panel is built for every transport but placed only for types not excluded here, which
      // by the type list above means TIBCO (5) and RMI (6).
      if (
        mode != 4 && 
        mode != 3 && 
        !httpTransport && 
        mode != 2 &&
        mode != 7 &&
        mode != 8)
      {
        controlPanel.add(mepp, BorderLayout.NORTH);
      }
    }
    	    
    // With showHttpPropertiesControl false, no HTTP branch is taken. Types 2 to 8 each build their
    // own control.
    if (showHttpPropertiesControl && httpTransport)
    {
    	HTTPProperties httpProperties = properties.getSelectedHTTPProperties();
      
      if (mode == 0)
      {
        // For HTTP 1.0, bit 0x10 is added to the modes passed to the HTTP control. This is the
        // same bit the constructor tests to drop HTTP 1.0 from the list.
        thisMode |= 0x10;
      }
    
      currentControl = httpProperties.createControl(thisMode, this);
    }
    else if (mode == 2)
    {
      JNDIProperties jndiProperties = properties.getJNDIProperties();
      currentControl = jndiProperties.createControl(thisMode, this);
    }
    else if (mode == 3)
    {
      MQProperties mqProperties = properties.getMQProperties();
      currentControl = mqProperties.createControl(this);
    }
    else if (mode == 4)
    {
      SMTPConnectionProperties smtpConnectionProperties = properties.getSMTPProperties();
      currentControl = new SMTPConnectionPropertiesControl(smtpConnectionProperties, this);
    }
    else if (mode == 5)
    {
      TIBCOProperties tibcoProperties = properties.getTIBCOProperties();
      // TIBCO receives the one-way choice from the message-exchange panel built above.
      currentControl = new TIBCOPropertiesControl(tibcoProperties, this, mepp.getOneWay());
    }
    else if (mode == 6)
    {
    	RMIProperties rmiProperties = properties.getRMIProperties();
    	currentControl = new RMIPropertiesControl(rmiProperties, this);
    }
    else if (mode == 7)
    {
      currentControl = properties.getWcfTcpProperties().createControl(this);
    }
    else if (mode == 8)
    {
      currentControl = properties.getWcfHttpProperties().createControl(this);
    }
    
    // revalidate and repaint are needed because components are swapped after the panel may already
    // be showing.
    if (currentControl != null)
    {
      controlPanel.add(currentControl, BorderLayout.CENTER);
      controlPanel.revalidate();
      controlPanel.repaint();
    }
  }
  
  /**
   * Returns true only for a JMS transport. It prefers the live selection in the message type
   * control and falls back to the stored flag when that control is not found.
   */
  public boolean isSendingMapMessageType()
	{
    boolean ret = false;
    
    if (properties.isJMSTransport())
    {
      ApplyableStringEnumerationConfigurationControl msgTypePanel = (ApplyableStringEnumerationConfigurationControl) getApplyableConfigurationControl(JNDIProperties.STR_MSG_TYPE);

      if (msgTypePanel != null)
      {
        ret = "javax.jms.MapMessage".equals(msgTypePanel.getSelectedItem());
      }
      else
      {
        ret = properties.isMapMessageType();
      }
    }
		
		return ret;
	}

  public Branch getParentBranch()
  {
    return parentBranch;
  }
  
  /**
   * Overridden so the enabled state reaches the label, combo box, current control and
   * message-exchange panel, since a JPanel does not pass setEnabled to its children.
   */
  public void setEnabled(boolean enabled)
  {
    super.setEnabled(enabled);
    controlPanel.setEnabled(enabled);
    transportLabel.setEnabled(enabled);
    transportBox.setEnabled(enabled);
    
    if (currentControl != null)
    {
      currentControl.setEnabled(enabled);
    }

    if (mepp != null)
    {
      mepp.setEnabled(enabled);
    }
  }
  
  /**
   * Stores the selected transport first, then lets the current control commit its own fields. A
   * control that is not Applyable is reported through AppLogger.firewall instead.
   */
  public void apply()
  {
    properties.setTransport(getTransport());
    
    if (currentControl instanceof Applyable)
    {
      ((Applyable) currentControl).apply();
    }
    else if (currentControl != null)
    {
      AppLogger.firewall("Must implement Applyable! " + Util.debug(currentControl));
    }
    
    int mode = getTransport().getType();
    
    boolean httpTransport = mode == 0 || mode == 1;
    
    // The one-way flag is stored only for the same types whose message-exchange panel is placed,
    // and only when that panel exists.
    if (!httpTransport && mepp != null &&
        mode != 2 &&
        mode != 3 && 
        mode != 4 &&
        mode != 7 &&
        mode != 8)
    {
      properties.setOneWay(mepp.getOneWay());
    }
  }
  
  /**
   * Parsed from the combo box text on each call, so it reflects the UI choice even before apply
   * has stored it.
   */
  public Protocol getTransport()
  {
    return TransportProperties.getStringAsTransport((String) transportBox.getSelectedItem());
  }
  
  /**
   * Looks up the nearest EnableIndicator branch through BranchUtil. Without one, the answer
   * defaults to true.
   */
  private boolean getShouldEnable()
  {
    boolean ret = true;

    Branch b = BranchUtil.getBranch(this, EnableIndicator.class);
  
    if (b instanceof EnableIndicator)
    {
      ret = ((EnableIndicator) b).shouldEnable();
    }
  
    return ret;
  }
  
  /**
   * Since these component types may be nested we dig the component here 
   */
  public Component getApplyableConfigurationControl(Object key)
  {
    // Only HTTP, JNDI and WCF controls are searched; any other current control, or none, yields
    // null.
    Component ret = null;
    
    if (currentControl instanceof HTTPPropertiesPanel)
    {
      ret = ((HTTPPropertiesPanel) currentControl).getApplyableConfigurationControl(key);
    }
    else if (currentControl instanceof JNDIPropertiesControl)
    {
      ret = ((JNDIPropertiesControl) currentControl).getApplyableConfigurationControl(key);
    }
    else if (currentControl instanceof WcfPropertiesControl)
    {
      ret = ((WcfPropertiesControl) currentControl).getApplyableConfigurationControl(key);
    }
    
    return ret;
  }

  /** @see com.ellelia.gui.TransportDisabler#addTransportChangeListener(TransportDisablerListener) */
  public void addTransportChangeListener(TransportDisablerListener listener)
  {
    transportChangeListener = listener;
  }

  /**
   * Called from the combo box listener after the new control is built but before apply stores the
   * transport.
   */
  public final void alertTransportChanged()
  {
    if (transportChangeListener != null)
    {
      transportChangeListener.transportChanged();
    }
  }

  public void lock()
  {
    setEnabled(false);
  }

  public void unlock()
  {
    setEnabled(true);
  }

  /**
   * Takes effect on the next changeSelection; a control already shown is not rebuilt.
   */
  public void setShowHttpPropertiesControl(boolean show)
  {
    showHttpPropertiesControl = show;
  }
  
  public void updateColumnNames(ToolControlDataSourceUser user)
  {
    // Forwards a column-name update only when the current control listens for data source changes;
    // otherwise the call is ignored.
    if (currentControl instanceof DataSourceChangedListener)
    {
      ((DataSourceChangedListener)currentControl).updateColumnNames(user);
    }
  }
}
