/*
 * Builds a Swing panel for editing a TIBCOProperties object and writes the edits back to it on
 * apply(). construct() reads each property, creates its editor control and lays out three groups:
 * daemon, network and service, then a send panel and a receive panel inside a message-properties
 * box. Whether the reply subject, the receive delivery and the time limit are enabled follows from
 * the inbox checkbox, the send delivery choice and the listen-only and oneWay flags. Listeners on
 * the checkbox and on the send combo recompute these states whenever they change. In listen-only
 * mode the send panel and the inbox checkbox are never placed on screen.
 */
package webtool.messaging;

import com.ellelia.data.DataSourceChangedListener;
import com.ellelia.data.ToolControlDataSourceUser;
import com.ellelia.gui.Applyable;
import com.ellelia.swing.DisableableTitledBorder;
import com.ellelia.swing.SwingUtil;
import com.ellelia.util.AppLogger;
import com.ellelia.util.Branch;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.BevelBorder;

import webtool.app.WebtoolConstants;
import webtool.data.NameValuePairControl;

/**
 * The panel implements ItemListener for the send delivery combo only. It implements
 * DataSourceChangedListener so it can pass column-name updates on to its editor controls.
 */
public class TIBCOPropertiesControl
	extends JPanel
	 implements Branch, Applyable, ItemListener, DataSourceChangedListener {	 	
	// strings
	private static final String STR_SERVICE = WebtoolConstants.get("service");
	private static final String STR_NETWORK = WebtoolConstants.get("network");
	private static final String STR_DAEMON = WebtoolConstants.get("daemon");
	private static final String STR_SEND_SUBJECT = WebtoolConstants.get("send.subject");
	private static final String STR_REPLY_SUBJECT = WebtoolConstants.get("reply.subject");
	private static final String STR_SEND_FIELD_NAME = WebtoolConstants.get("send.field.name");
	private static final String STR_REPLY_FIELD_NAME = WebtoolConstants.get("reply.field.name");
	private static final String STR_SEND = WebtoolConstants.get("send2");
	private static final String STR_RECEIVE = WebtoolConstants.get("receive");
	private static final String STR_CREATE_INBOX = WebtoolConstants.get("create.inbox");	
	private static final String STR_CONNECTION_SETTINGS = WebtoolConstants.get("connection.settings");
	private static final String STR_MESSAGE_PROPERTIES = WebtoolConstants.get("message.properties");
	private static final String STR_MESSAGE_DELIVERY = WebtoolConstants.get("message.delivery");		
	
	/**
	 * These are the items of both delivery combos. Index 0 means reliable and index 1 means
	 * certified, the mapping used by getMessageDeliveryBoxIndex and apply.
	 */
	private static final String NL_RELIABLE = "Reliable";
	private static final String NL_CERTIFIED = "Certified";
	
	// controls
	private NameValuePairControl service;
	private NameValuePairControl network;
	private NameValuePairControl daemon;
	private NameValuePairControl sendSubject;
	private NameValuePairControl replySubject;
	private NameValuePairControl sendFieldName;
	private NameValuePairControl replyFieldName;
	private NameValuePairControl timeLimit;

	// border controls
	private DisableableTitledBorder connectionSettingsBorder;
	private DisableableTitledBorder messagePropertiesBorder;
	private DisableableTitledBorder sendBorder;
	private DisableableTitledBorder receiveBorder;
	
	// label controls
	private JLabel daemonLabel;
	private JLabel networkLabel;
	private JLabel serviceLabel;
	private JLabel sendSubjectLabel;
	private JLabel sendFieldNameLabel;
	private JLabel replySubjectLabel;
	private JLabel replyFieldNameLabel;				
	
	
	private JCheckBox inbox;
	private JLabel sendMsgDeliveryLabel;
	private JComboBox sendMsgDeliveryBox;
	private JLabel receiveMsgDeliveryLabel;
	private JComboBox receiveMsgDeliveryBox;
		
	private JLabel timeLimitLabel;
	
	// data
	private Branch parentBranch;
	/**
	 * Set by the constructor and by updateGUI. During construction a true value disables the reply
	 * subject and the reply field name.
	 */
	private boolean oneWay = false;
	/**
	 * construct replaces a null value with an empty instance, so this field is non-null once the
	 * constructor returns.
	 */
	private TIBCOProperties connProperties;

	/**
	 * @param connProperties TIBCOProperties
	 */
	public TIBCOPropertiesControl (TIBCOProperties connProperties, Branch parent, boolean oneWay) {		
		// Both fields must be assigned before construct() runs, because construct reads
		// connProperties and oneWay.
		super(new BorderLayout());
		
		this.oneWay = oneWay;
		
		parentBranch = parent;
		this.connProperties = connProperties;
		construct();
	}
	
	//-----------------------------------
	// PUBLIC METHODS
	//-----------------------------------
	/**
	 * @see Branch#getParentBranch
	 */
	@Override
	public Branch getParentBranch() {
		return parentBranch;
	}
	
	/**
	 * Initialize gui elements
	 */
	public void construct() {
		    		    
	    // Substituting empty properties here lets every getter call below run on a real object
	    // instead of null.
	    connProperties = getData(); 
		
		connectionSettingsBorder = new DisableableTitledBorder(new BevelBorder(BevelBorder.RAISED), STR_CONNECTION_SETTINGS);
		this.setBorder(connectionSettingsBorder);
		
		// One constraints object is reused for every add, and its weightx and fill are changed
		// between adds. A change carries over to all later adds until it is set again. The same
		// GridBagLayout instance is also handed to every panel built below.
		GridBagConstraints c = new GridBagConstraints();
		GridBagLayout bag = new GridBagLayout();
		c.weightx = 1.0d;
		c.insets = new Insets(4,4,4,4);
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.LINE_START;
		
		JPanel propPanel = new JPanel(bag);
		JPanel msgPanel = new JPanel(bag);
		
		JPanel sendPanel 	 = new JPanel(bag);
		JPanel receivePanel = new JPanel(bag);	
			
		// inbox
		c.weightx = 0.0d;
		// The checkbox has to exist before the enable rules further down, because they read
		// inbox.isSelected(). It is created even in listen-only mode, when it is never placed on
		// screen.
		inbox = new JCheckBox(STR_CREATE_INBOX, connProperties.usesInbox()); //NOTE: must be initialized here
	        	
		c.weightx = 0.0d;
		// Fires on both checking and unchecking, so inboxChanged recomputes the reply-side state
		// on every toggle.
		inbox.addItemListener (new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent event) {
				inboxChanged();
			}
		});		
		
		bag.setConstraints(inbox, c);
		
		//DAEMON GUI		
		daemonLabel = new JLabel(STR_DAEMON);		
		c.weightx = 0.0d;
		SwingUtil.addComponent(propPanel, daemonLabel,bag, c, 1, 0, 1, 1 );
		
		c.weightx = 1.0d;
		// Each property object builds its own editor with this panel as owner. The result is cast
		// to NameValuePairControl because apply later calls createValue on it.
		daemon = (NameValuePairControl)connProperties.getDaemon().createControl(this,false, false);
		SwingUtil.addComponent(propPanel, daemon, bag, c, 1, 1, 1, 1);	
		
		// NETWORK GUI
		
		networkLabel = new JLabel(STR_NETWORK);		
		c.weightx = 0.0d;
		SwingUtil.addComponent(propPanel,networkLabel, bag, c, 2, 0, 1, 1);
		
		c.weightx = 1.0d;
		network = (NameValuePairControl)connProperties.getNetwork().createControl(this,false, false);
		SwingUtil.addComponent(propPanel,network, bag, c, 2, 1, 1, 1);
		
		// SERVICE GUI
		
		serviceLabel = new JLabel(STR_SERVICE);
		c.weightx = 0.0d;
		SwingUtil.addComponent(propPanel,serviceLabel, bag, c, 3, 0, 1, 1);		

		c.weightx = 1.0d;
		service = (NameValuePairControl)connProperties.getService().createControl(this,false, false);
		SwingUtil.addComponent(propPanel,service, bag, c, 3, 1, 3, 1);
		
		// MESSAGE PROPERTIES BORDER
	    messagePropertiesBorder = new DisableableTitledBorder(new BevelBorder(BevelBorder.RAISED), STR_MESSAGE_PROPERTIES);
	    msgPanel.setBorder(messagePropertiesBorder);
	    
		/* SEND PANEL */
		
		// SEND BORDER
		sendBorder = new DisableableTitledBorder(STR_SEND);
		sendPanel.setBorder(sendBorder);
		
		// SEND SUBJECT GUI		
		sendSubjectLabel = new JLabel(STR_SEND_SUBJECT);		
		c.weightx = 0.0d;
		SwingUtil.addComponent(sendPanel, sendSubjectLabel,bag, c, 0, 0, 1, 1 );
		
		c.weightx = 1.0d;
		sendSubject = (NameValuePairControl)connProperties.getSendSubject().createControl(this,false, false);
		SwingUtil.addComponent(sendPanel, sendSubject,bag, c, 0, 1, 3, 1 );
		
		// SEND FIELD NAME GUI
		sendFieldNameLabel = new JLabel(STR_SEND_FIELD_NAME);
		c.weightx = 0.0d;
		SwingUtil.addComponent(sendPanel,sendFieldNameLabel, bag, c, 1, 0, 1, 1);
		
		c.weightx = 1.0d;
		sendFieldName = (NameValuePairControl)connProperties.getSendFieldName().createControl(this,false, false);
		SwingUtil.addComponent(sendPanel,sendFieldName, bag, c, 1, 1, 3, 1);
		
		// SEND DELIVERY GUI
		sendMsgDeliveryLabel= new JLabel(STR_MESSAGE_DELIVERY);
		c.weightx = 0.0d;
		SwingUtil.addComponent(sendPanel, sendMsgDeliveryLabel,bag, c, 2, 0, 1, 1 );
		
		// The send combo and the time-limit control are built even in listen-only mode, because
		// setEnabled, apply and the end of construct all use them.
		sendMsgDeliveryBox = new JComboBox(new Object[] {NL_RELIABLE, NL_CERTIFIED});
		timeLimitLabel = new JLabel(WebtoolConstants.get("time.limit"));
		timeLimit = (NameValuePairControl)connProperties.getTimeLimit().createControl(this, false, false);
		
		// In listen-only mode the send delivery combo and the time limit are not laid out, and no
		// listener is registered on the combo.
		if (!connProperties.isListenOnly()) {
			c.fill = GridBagConstraints.NONE;
			SwingUtil.addComponent(sendPanel, sendMsgDeliveryBox, bag, c, 2, 1, 1, 1);
			SwingUtil.addComponent(sendPanel, timeLimitLabel, bag, c, 2, 2, 1, 1);
			SwingUtil.addComponent(sendPanel, timeLimit, bag, c, 2, 3, 1, 1);
			
			sendMsgDeliveryBox.addItemListener(this);
			c.fill = GridBagConstraints.BOTH;
		}
					
			
		/* RECEIVE PANEL */
		
		// RECEIVER BORDER
		receiveBorder = new DisableableTitledBorder(STR_RECEIVE);
		receivePanel.setBorder(receiveBorder);	
		
		// REPLY SUBJECT GUI
		replySubjectLabel = new JLabel(STR_REPLY_SUBJECT);		
		c.weightx = 0.0d;
		SwingUtil.addComponent(receivePanel, replySubjectLabel,bag, c, 0, 0, 1, 1 );
		
		c.weightx = 1.0d;		
		
		// inbox panel		
		JPanel inboxPanel = new JPanel(bag);
		// In listen-only mode only the reply subject goes into the inbox panel.
		if (!connProperties.isListenOnly()) {
			SwingUtil.addComponent(inboxPanel, inbox, bag, c, 0, 0, 1, 1);		
		}
		replySubject = (NameValuePairControl)connProperties.getReplySubject().createControl(this,false, false);
		SwingUtil.addComponent(inboxPanel, replySubject,bag, c, 1, 0, 1, 1 );
				
		SwingUtil.addComponent(receivePanel, inboxPanel, bag, c, 0, 1, 1, 1);
		// && binds tighter than ||, so listen-only always enables the field. Otherwise the field
		// needs the inbox unchecked and oneWay false. For example, inbox checked, oneWay false and
		// not listen-only gives false.
		replySubject.setEnabled(!inbox.isSelected() && !oneWay || connProperties.isListenOnly());
		
		// REPLY FIELD GUI
		replyFieldNameLabel = new JLabel(STR_REPLY_FIELD_NAME);
		c.weightx = 0.0d;
		SwingUtil.addComponent(receivePanel,replyFieldNameLabel, bag, c, 1, 0, 1, 1);
		
		c.weightx = 1.0d;
		replyFieldName = (NameValuePairControl)connProperties.getReplyFieldName().createControl(this,false, false);
		replyFieldName.setEnabled(!oneWay);
		SwingUtil.addComponent(receivePanel,replyFieldName, bag, c, 1, 1, 1, 1);
		
		// RECEIVE DELIVERY GUI
		receiveMsgDeliveryLabel= new JLabel(STR_MESSAGE_DELIVERY);
		// A checked inbox starts the receive delivery label and combo disabled, matching the rule
		// in inboxChanged.
		receiveMsgDeliveryLabel.setEnabled(!inbox.isSelected());
		c.weightx = 0.0d;
		SwingUtil.addComponent(receivePanel, receiveMsgDeliveryLabel,bag, c, 2, 0, 1, 1 );
		
		c.weightx = 1.0d;
		receiveMsgDeliveryBox = new JComboBox(new Object[] {NL_RELIABLE, NL_CERTIFIED});
		receiveMsgDeliveryBox.setSelectedIndex(TIBCOPropertiesControl.getMessageDeliveryBoxIndex(
			connProperties.getReceiveMessageDelivery()));
		receiveMsgDeliveryBox.setEnabled(!inbox.isSelected());
		c.fill = GridBagConstraints.NONE;
		SwingUtil.addComponent(receivePanel, receiveMsgDeliveryBox,bag, c, 2, 1, 1, 1);
		c.fill = GridBagConstraints.BOTH;		
		
		// In listen-only mode msgPanel holds only the receive panel.
		if (!connProperties.isListenOnly()) {
			SwingUtil.addComponent(msgPanel,sendPanel,bag,c,0,1,1,1);
		}
		SwingUtil.addComponent(msgPanel,receivePanel,bag,c,1,1,1,1);
					
		JPanel panel = new JPanel(bag);
		SwingUtil.addComponent(panel,propPanel,bag,c,0,1,1,1);
		// weighty is set just before the message scroll pane, so extra vertical space goes to the
		// message properties and not to the connection rows.
		c.weighty = 1.0d;
		SwingUtil.addComponent(panel,new JScrollPane(msgPanel),bag,c,1,1,1,1);
		
		// add components
		JScrollPane pane = new JScrollPane(panel);
		pane.setBorder(BorderFactory.createEmptyBorder());
		add(pane, BorderLayout.CENTER);
		
		sendMsgDeliveryBox.setSelectedIndex(
			TIBCOPropertiesControl.getMessageDeliveryBoxIndex(
				connProperties.getSendMessageDelivery()));
		boolean certified = sendMsgDeliveryBox.getSelectedIndex() == 1;
		timeLimitLabel.setEnabled(certified);
		timeLimit.setEnabled(certified);
	}	
	
	/**
	 * Returns the connection properties, or empty ones if none were given.
	 */
	private TIBCOProperties getData() {
	    // Returns the injected properties when present. Otherwise it logs and hands back a new
	    // empty instance, which construct stores in connProperties.
	    if (connProperties != null) {
    		return connProperties;
	    }
	    AppLogger.firewall("No SMTP Connection Properties are available!");
		
	    return new TIBCOProperties();
	}
	
	//-----------------------------------
	// INTERFACE: Applyable 
	//-----------------------------------
	/**
	 * @see Applyable#apply
	 */
	@Override
	public void apply() {	
		// Every editor's current value is copied into the model. Both combos map index 0 to
		// reliable and any other index to certified, the reverse of getMessageDeliveryBoxIndex.
		if (connProperties != null) {	
			connProperties.setInbox(inbox.isSelected());
			
			connProperties.setService(service.createValue());
			connProperties.setNetwork(network.createValue());
			connProperties.setDaemon(daemon.createValue());			
									
			connProperties.setSendSubject(sendSubject.createValue());
			connProperties.setReplySubject(replySubject.createValue());
			
			connProperties.setSendFieldName(sendFieldName.createValue());
			connProperties.setReplyFieldName(replyFieldName.createValue());						
						
			connProperties.setSendMessageDelivery(sendMsgDeliveryBox.getSelectedIndex() == 0 ? TIBCOProperties.MESSAGE_DELIVERY_RELIABLE : TIBCOProperties.MESSAGE_DELIVERY_CERTIFIED);			
			connProperties.setTimeLimit(timeLimit.createValue());
			connProperties.setReceiveMessageDelivery(receiveMsgDeliveryBox.getSelectedIndex() == 0 ? TIBCOProperties.MESSAGE_DELIVERY_RELIABLE : TIBCOProperties.MESSAGE_DELIVERY_CERTIFIED);
		}		
	}
	
	//-----------------------------------
	// PUBLIC METHODS
	//-----------------------------------
	/**
	 * @see Component#setEnabled
	 */
	@Override
	public void setEnabled(boolean enable) {                
		// Each child control, label and border follows the panel's state. The derived states are
		// then recomputed, so enabling the panel does not re-enable parts the inbox or delivery
		// rules keep disabled.
		super.setEnabled(enable);
		
		service.setEnabled(enable);
		network.setEnabled(enable);
		daemon.setEnabled(enable);
		sendSubject.setEnabled(enable);
		sendFieldName.setEnabled(enable);
		setReplyEnabled(enable);
		
		connectionSettingsBorder.setEnabled(this, enable);
		messagePropertiesBorder.setEnabled(this, enable);
		sendBorder.setEnabled(this, enable);
		receiveBorder.setEnabled(this, enable);
		
		daemonLabel.setEnabled(enable);
		networkLabel.setEnabled(enable);
		serviceLabel.setEnabled(enable);
		sendSubjectLabel.setEnabled(enable);
		sendFieldNameLabel.setEnabled(enable);
		replySubjectLabel.setEnabled(enable);
		replyFieldNameLabel.setEnabled(enable);
		inbox.setEnabled(enable);			
		
		sendMsgDeliveryLabel.setEnabled(enable);
		sendMsgDeliveryBox.setEnabled(enable);		
		// A checked inbox keeps the receive delivery disabled even when the panel is enabled.
		receiveMsgDeliveryLabel.setEnabled(enable && !inbox.isSelected());
		receiveMsgDeliveryBox.setEnabled(enable && !inbox.isSelected());	
		
		// The time limit is enabled only when the panel is enabled and send delivery is certified
		// (index 1).
		boolean certified = sendMsgDeliveryBox.getSelectedIndex() == 1;
		timeLimitLabel.setEnabled(enable && certified);
		timeLimit.setEnabled(enable && certified);
	}
	
	private void setReplyEnabled(boolean enable) {
		// The reply subject needs enable together with either an unchecked inbox or listen-only.
		// The reply field name and the receive delivery follow enable directly.
		replySubject.setEnabled(enable && (!inbox.isSelected() || connProperties.isListenOnly()));

		replyFieldName.setEnabled(enable);
		
		receiveMsgDeliveryBox.setEnabled(enable);
		receiveMsgDeliveryLabel.setEnabled(enable);		
	}	
	
	//-----------------------------------
	// PUBLIC METHODS
	//-----------------------------------
	/**
	 * The inbox box has changed.
	 */
	public void inboxChanged() {		
		// The reply subject and the receive delivery are editable when the inbox is unchecked or
		// the panel is listen-only.
		boolean enabled = !inbox.isSelected() || connProperties.isListenOnly();
		replySubject.setEnabled(enabled);						
		receiveMsgDeliveryBox.setEnabled(enabled);
		receiveMsgDeliveryLabel.setEnabled(enabled);		
		
		if (!enabled) {
			// While they are locked, receive delivery copies send delivery. For example, with send
			// set to certified (1), checking the inbox sets receive to index 1. No listener is
			// registered on the receive combo here, so this call does not re-enter this class.
			receiveMsgDeliveryBox.setSelectedIndex(sendMsgDeliveryBox.getSelectedIndex());
		}			
	}	
	
	/**
	 * Stores the one-way setting and enables the inbox and reply controls accordingly.
	 */
	public void updateGUI(boolean oneWay) {
	    	// The flag is stored for later use. The inbox checkbox is disabled in one-way mode,
	    	// and the reply controls are enabled or disabled through setReplyEnabled.
	    	this.oneWay = oneWay;
	        inbox.setEnabled(!oneWay);
		setReplyEnabled(!oneWay);
	}	
	
	/**
	 * @see java.awt.event.ItemListener#itemStateChanged
	 */
	@Override
	public void itemStateChanged(ItemEvent e) {
		// A combo change fires DESELECTED for the old item and then SELECTED for the new one.
		// Filtering on SELECTED makes this body run once per change.
		if (e.getStateChange() == ItemEvent.SELECTED) {						
			// Index 1 is certified, the only choice that uses a time limit.
			boolean enabled = (sendMsgDeliveryBox.getSelectedIndex() == 1);
			timeLimitLabel.setEnabled(enabled);
			timeLimit.setEnabled(enabled);			
			// If the inbox is checked, this copies the new send delivery onto the receive combo.
			inboxChanged();
		}
	}
	
	/**
	 * Any value other than reliable, including unexpected ones, maps to index 1, which is
	 * certified.
	 */
	private static int getMessageDeliveryBoxIndex(int messageDelivery) {
		if (messageDelivery == TIBCOProperties.MESSAGE_DELIVERY_RELIABLE) {
			return 0;
		}
		
		return 1;
	}
	
	//------------------------------------
	// INTERFACE: DataSourceChangedListener
	//------------------------------------
	@Override
	public void updateColumnNames(ToolControlDataSourceUser user) {
		// Updates all eight name/value editors, including the time limit and the send-side
		// controls, even in listen-only mode where they are not shown.
		service.updateColumnNames(user);
		network.updateColumnNames(user);
		daemon.updateColumnNames(user);
		sendSubject.updateColumnNames(user);
		replySubject.updateColumnNames(user);
		sendFieldName.updateColumnNames(user);
		replyFieldName.updateColumnNames(user);
		timeLimit.updateColumnNames(user);
	}	
}
