/*
 * Holds the settings of one WebSphere MQ protocol branch as a set of applyable configuration
 * objects, each built in the constructor with this object as parent where its constructor takes
 * one. getApplyableConfigurations arranges them for the editing panel, dropping the exchange
 * pattern, the RFH2 group and the put group when listenOnly is set, while the many getters read
 * current values straight through to the matching configuration. listenOnly is mirrored into the
 * connection properties by the constructor, by both setters and, for stream version 8 or later, by
 * readExternal. readExternal and writeExternal share one field order, and readExternal also
 * accepts eleven older stream versions by falling through a switch.
 */
package webtool.messaging;

import com.ellelia.gui.AbstractApplyableConfiguration;
import com.ellelia.gui.ApplyableBooleanConfiguration;
import com.ellelia.gui.ApplyableConfiguration;
import com.ellelia.gui.ApplyableConfigurationPanel;
import com.ellelia.gui.ApplyableIntConfiguration;
import com.ellelia.scripting.ExpectedArgs;
import com.ellelia.scripting.ExpectedArgsProvider;
import com.ellelia.scripting.ScriptedUserCode;
import com.ellelia.scripting.ScriptingInput;
import com.ellelia.scripting.UserCode;
import com.ellelia.scripting.UserMethod;
import com.ellelia.util.AppLogger;
import com.ellelia.util.Branch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.io.Writer;
import java.util.Set;
import java.util.Vector;

import javax.swing.JComponent;

import webtool.app.WebtoolConstants;
import webtool.data.NameValuePair;
import webtool.gui.ApplyableMethodConfiguration;
import webtool.messaging.mq.ApplyableGMOConfiguration;
import webtool.messaging.mq.ApplyableJmsFolderConfiguration;
import webtool.messaging.mq.ApplyableMDReportConfiguration;
import webtool.messaging.mq.ApplyableMQQueueManagerPropertiesConfiguration;
import webtool.messaging.mq.ApplyableMQRFH2Configuration;
import webtool.messaging.mq.ApplyableMQRFH2FieldsConfiguration;
import webtool.messaging.mq.ApplyableMQRFH2MiscOptionsConfiguration;
import webtool.messaging.mq.ApplyableMQSSLConfiguration;
import webtool.messaging.mq.ApplyableMcdFolderConfiguration;
import webtool.messaging.mq.ApplyableMiscGMConfiguration;
import webtool.messaging.mq.ApplyableMiscPMConfiguration;
import webtool.messaging.mq.ApplyableOOGetConfiguration;
import webtool.messaging.mq.ApplyableOOPutConfiguration;
import webtool.messaging.mq.ApplyablePMOConfiguration;
import webtool.messaging.mq.ApplyablePscFolderConfiguration;
import webtool.messaging.mq.ApplyableQueueManagerConfiguration;
import webtool.messaging.mq.ApplyableUsrFolderConfiguration;
import webtool.messaging.mq.GMOMatchConfiguration;
import webtool.messaging.mq.MQScriptingHookExpectedArgs;

public class MQProperties extends ProtocolProperties implements ExpectedArgsProvider {

	/**
	 * Stream version that writeExternal writes; readExternal accepts 1 through this value, so
	 * raising it needs a new top case in the switch that reads the new field before the older
	 * ones.
	 */
	private static final int VERSION = 12;
	/**
	 * Label and check box text handed to the parent's exchange pattern configuration in
	 * getApplyableConfigurations.
	 */
	private static final String STR_MESSAGING_EXCHANGE_PATTERN = WebtoolConstants.get("message.exchange.pattern");
	private static final String STR_EXPECT_SYNC_RESPONSE = WebtoolConstants.get("expect.sync.response");
	
	/**
	 * The whole output of writeXML, whatever the field values are.
	 */
	private static final String NL_CONFIGURATION = "<Configuration/>";
	/**
	 * Kept outside the configuration objects, so it has no entry in the editing panel; it is the
	 * last value writeExternal writes.
	 */
	private boolean useSync;
	/**
	 * Replaced wholesale by setMQConnectionProperties and by readExternal; the setter always
	 * re-applies listenOnly, readExternal only for stream version 8 or later.
	 */
	private MQConnectionProperties connProperties;
	
	/**
	 * These RFH2 fields and the four folders below, together with mqrfh2opts, are shown through
	 * one ApplyableMQRFH2Configuration, and only when the parent is a TransportProperties and
	 * listenOnly is false.
	 */
	private ApplyableMQRFH2FieldsConfiguration mqrfh2fields;
	
	private ApplyableMcdFolderConfiguration mcd;
	
	private ApplyablePscFolderConfiguration psc;
	
	private ApplyableUsrFolderConfiguration usr;
	
	private ApplyableJmsFolderConfiguration jms; 
	
	private ApplyableMQRFH2MiscOptionsConfiguration mqrfh2opts;
	
	/**
	 * Plain int option sets whose current values the Mq getters return; the first two and
	 * mqroReport go into the put group, the GMO, get-open and match sets into the get group, and
	 * mqcnoOptions is listed on its own.
	 */
	private ApplyableIntConfiguration mqpmoOptions;
	private ApplyableIntConfiguration mqooPutOptions;
	private ApplyableIntConfiguration mqgmoOptions;
	private ApplyableIntConfiguration mqooGetOpenOptions;
	private ApplyableIntConfiguration mqgmoMatchOptions;
	private ApplyableIntConfiguration mqcnoOptions;
	private ApplyableIntConfiguration mqroReport;
	private ApplyableMiscPMConfiguration mqpmMiscOptions;
	private ApplyableMiscGMConfiguration mqgmMiscOptions;
	private ApplyableMQQueueManagerPropertiesConfiguration mqQueueManagerProperties;
	private ApplyableMQSSLConfiguration mqSSLOptions;
	
	/**
	 * Wraps the user-defined method; getUserMethod and getScriptingInput read through it.
	 */
	private ApplyableMethodConfiguration method;
	
	/**
	 * The three-argument constructor, which the other two reach, assigns this again at its end.
	 */
	private boolean listenOnly = false;
	
	
	public MQProperties() {
	  this(null);
	}
	
	
	public MQProperties(Branch parent) {
	  this(parent, false);	
	}
	
	/**
	 * Builds a fresh default for every configuration; readExternal later replaces some or all of
	 * them with deserialized objects, depending on the stream version. The connection properties
	 * get listenOnly through their constructor argument, because the field itself is only set on
	 * the last line.
	 */
	public MQProperties(Branch parent, boolean listenOnly) {
		super(parent);
		
		connProperties = new MQConnectionProperties(this, listenOnly);
		mqrfh2fields = new ApplyableMQRFH2FieldsConfiguration(this);		
		mcd = new ApplyableMcdFolderConfiguration(this);
		psc = new ApplyablePscFolderConfiguration(this);
		usr = new ApplyableUsrFolderConfiguration(this);
		jms = new ApplyableJmsFolderConfiguration(this);
		mqrfh2opts = new ApplyableMQRFH2MiscOptionsConfiguration();
		method = new ApplyableMethodConfiguration(this);
		mqpmoOptions = new ApplyablePMOConfiguration();
		mqooPutOptions = new ApplyableOOPutConfiguration();
		mqgmoOptions = new ApplyableGMOConfiguration();
		mqgmoMatchOptions = new GMOMatchConfiguration();
		mqooGetOpenOptions = new ApplyableOOGetConfiguration();
		mqcnoOptions = new ApplyableQueueManagerConfiguration();
		mqroReport = new ApplyableMDReportConfiguration();
		mqpmMiscOptions = new ApplyableMiscPMConfiguration(this);
		mqgmMiscOptions = new ApplyableMiscGMConfiguration(this);
		mqQueueManagerProperties = new ApplyableMQQueueManagerPropertiesConfiguration(this);
		mqSSLOptions = new ApplyableMQSSLConfiguration(this);
		
		this.listenOnly = listenOnly;
        
    }

    /**
     * Builds a new panel from a freshly assembled list, so a change to listenOnly or to the parent
     * branch shows up the next time a control is created.
     */
    public JComponent createControl(Branch parent) {
        return new ApplyableConfigurationPanel(getApplyableConfigurations(), parent);
    }

    /**
     * The list order is the panel order. Example: with a TransportProperties parent and listenOnly
     * false the list has nine entries (connection, exchange pattern, RFH2 group, put group, get
     * group, connection options, queue manager properties, SSL, method); with listenOnly true it
     * has six. The group wrappers are new objects per call but hold this object's fields, so edits
     * land here.
     */
    public Vector<ApplyableConfiguration> getApplyableConfigurations() {
        Vector<ApplyableConfiguration> ret = new Vector<ApplyableConfiguration>();
        ret.add(connProperties);
        if(_parentBranch instanceof TransportProperties && !listenOnly) {
            ApplyableBooleanConfiguration exchangePattern = ((TransportProperties) _parentBranch).getMessageExchangePattern();
            // The exchange pattern configuration belongs to the parent transport and is
            // re-initialised with this class's label and check box text on every call.
            exchangePattern.init(STR_MESSAGING_EXCHANGE_PATTERN, STR_EXPECT_SYNC_RESPONSE, null);
            ret.add(exchangePattern);
            ret.add(new ApplyableMQRFH2Configuration(mqrfh2fields, mcd, psc, usr, jms, mqrfh2opts));
        }
        else if(_parentBranch == null) {
            AppLogger.firewall("Branch not connected!");
        }
        if(!listenOnly) {
          ret.add(new MQPutMessagesConfiguration(mqpmoOptions, mqooPutOptions, mqroReport, mqpmMiscOptions));
        }
        ret.add(new MQGetMessagesConfiguration(mqgmoOptions, mqgmoMatchOptions, mqooGetOpenOptions, mqgmMiscOptions));
        ret.add(mqcnoOptions);
        ret.add(mqQueueManagerProperties);
        ret.add(mqSSLOptions);
        ret.add(method);
        return ret;
    }

	public MQConnectionProperties getMQConnectionProperties() {
		return connProperties;
	}
	
	/**
	 * props must be non-null; it is reparented to this object and given this object's listenOnly
	 * so that it matches what the constructor would have built.
	 */
	public void setMQConnectionProperties(MQConnectionProperties props) {
		connProperties = props;
		connProperties.setParentBranch(this);
		connProperties.setListenOnly(listenOnly);
	}
	
	
	/**
	 * @return true if the message transport should be synchronous.
	 */
	public boolean getUseSync() {
		return useSync;
	}
	
	public void setUseSync(boolean sync) {
		useSync = sync;
	}
	

	/**
	 * @return the user-defined MQ method object
	 */
	public UserMethod getUserMethod() {
		// Returns whatever the method configuration holds, which may be null, as getScriptingInput
		// allows for.
		return method.getMethod();
	}

	/**
	 * Each of these int getters returns the value its option configuration holds at the time of
	 * the call; getMqooPutOpenOptions reads mqooPutOptions.
	 */
	public int getMqcnoOptions() {
		return mqcnoOptions.getInt();
	}
	
	public int getMqgmoMatchOptions() {
		return mqgmoMatchOptions.getInt();
	}
	
	public int getMqgmoOptions() {
		return mqgmoOptions.getInt();
	}
	
	public int getMqooGetOpenOptions() {
		return mqooGetOpenOptions.getInt();
	}
	
	public int getMqooPutOpenOptions() {
		return mqooPutOptions.getInt();
	}
	
	public int getMqpmoOptions() {
		return mqpmoOptions.getInt();
	}
	
	public int getMqroReport() {
		return mqroReport.getInt();
	}
	
	/**
	 * Expiry, correlation id and the other put-side message fields come from mqpmMiscOptions; wait
	 * interval and the match values come from mqgmMiscOptions.
	 */
	public NameValuePair getExpiry() {
		return mqpmMiscOptions.getExpiry();
	}
	
	public NameValuePair getCorreationID() {
		return mqpmMiscOptions.getCorrelationID();
	}
	public NameValuePair getWaitInterval() {
		return mqgmMiscOptions.getWaitInterval();
	}
	
	public boolean getMatchRespCorrelIdToReqMsgId() {
		return mqgmMiscOptions.getMatchRespCorrelIdToReqMsgId();
	}
	
	/**
	 * Reads the get-side correlation id used for matching, not the put-side one returned by
	 * getCorreationID.
	 */
	public NameValuePair getMatchCorrelationID() {
		return mqgmMiscOptions.getCorrelationID();
	}
	
	public NameValuePair getApplicationOriginData() {
		return mqpmMiscOptions.getApplicationOriginData();
	}
	
	public NameValuePair getMessageSequenceNumber() {
		return mqpmMiscOptions.getMessageSequenceNumber();
	}
	
	public NameValuePair getPutApplicationName() {
		return mqpmMiscOptions.getPutApplicationName();
	}
	
	public NameValuePair getApplicationIdData() {
		return mqpmMiscOptions.getApplicationIdData();
	}
	
	public NameValuePair getReplyToQueueName() {
		return mqpmMiscOptions.getReplyToQueueName();
	}
	
	public NameValuePair getReplyToQueueManagerName() {
		return mqpmMiscOptions.getReplyToQueueManagerName();
	}
	
	public NameValuePair getUserId() {
		return mqpmMiscOptions.getUserId();
	}
	
	/**
	 * SSL values come from mqSSLOptions, while getCCSID reads the queue manager properties.
	 */
	public NameValuePair getSSLCipherSuite() {	  
		return mqSSLOptions.getCipherSuite();
	}
	
	public NameValuePair getSSLPeerName() {
		return mqSSLOptions.getPeerName();
	}
	
	public NameValuePair getCCSID() {
		return mqQueueManagerProperties.getCCSID();
	}
	
	public ApplyableMQRFH2FieldsConfiguration getMQRFH2FieldsConfiguration() {
		return mqrfh2fields;
	}
	
	public ApplyableMcdFolderConfiguration getMcdFolderConfiguration() {
		return mcd;
	}
	
	public ApplyablePscFolderConfiguration getPscFolderConfiguration() {
		return psc;
	}
	
	public ApplyableUsrFolderConfiguration getUsrFolderConfiguration() {
		return usr;
	}
	
	public ApplyableJmsFolderConfiguration getJmsFolderConfiguration() {
		return jms;
	}
	
	public ApplyableMQRFH2MiscOptionsConfiguration getMQRFH2MiscOptionsConfiguration() {
		return mqrfh2opts;
	}
	
	public boolean getTransformMessage() {
	  return mqrfh2opts.getTransformMessage();
	}
	
	public MQMessageType getMessageType() {
	  return mqpmMiscOptions.getMessageType();
	}
	
	/**
	 * True as soon as any of ten component configurations reports using one of the given column
	 * names, stopping at the first true. The int option sets, mqrfh2opts and method are not asked.
	 */
	public boolean isUsingDataSource(Set<String> columns) {
	    return 
	        connProperties.isUsingDataSource(columns) ||	
	        mqpmMiscOptions.isUsingDataSource(columns) ||
	        mqgmMiscOptions.isUsingDataSource(columns) ||
	        mqQueueManagerProperties.isUsingDataSource(columns) ||
	        mqSSLOptions.isUsingDataSource(columns) ||
	        mqrfh2fields.isUsingDataSource(columns) ||
	        mcd.isUsingDataSource(columns) ||
	        psc.isUsingDataSource(columns) ||
	        usr.isUsingDataSource(columns) ||
	        jms.isUsingDataSource(columns);
			
	}
	
	
	public boolean isListenOnly() {
	  return this.listenOnly;
	}
	
	/**
	 * Updates the connection properties too, but does not rebuild any existing panel; the next
	 * getApplyableConfigurations call reflects the new value.
	 */
	public void setListenOnly(boolean listenOnly) {
	  this.listenOnly = listenOnly;
	  connProperties.setListenOnly(listenOnly);
	}
	
	/**
	 * Readiness is decided by the connection properties alone.
	 */
	public boolean isReady() {
	    return connProperties.isReady();
	}
	

    /**
     * Example: version 9 enters at case 9 and reads queue manager properties, listenOnly, SSL,
     * connection properties and the ten objects of case 5, then the version < 5 guards skip cases
     * 4 to 2; the RFH2 fields and folders added in versions 10 to 12 keep their constructor
     * defaults. After the switch come useSync and, for versions below 6 or 5, the legacy
     * connection and method data.
     */
    protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
        
        int version = in.readByteVersion();
        // Versions outside 1 to VERSION are rejected before any field is read.
        if (version > VERSION || version < 1)
            throw new UnsupportedVersion(version);
        
        if(version < 1) {
          connProperties = new MQConnectionProperties(this, false);
        }
        
        // newer versions fall through to read the fields introduced by older ones
        switch (version) {
        case VERSION:
          mqrfh2fields = (ApplyableMQRFH2FieldsConfiguration) AbstractApplyableConfiguration.readFrom(in, this);
            
        case 11: 
            mqrfh2opts = (ApplyableMQRFH2MiscOptionsConfiguration) AbstractApplyableConfiguration.readFrom(in, this);
            
        case 10: 
          mcd = (ApplyableMcdFolderConfiguration) AbstractApplyableConfiguration.readFrom(in, this);
          
          psc = (ApplyablePscFolderConfiguration) AbstractApplyableConfiguration.readFrom(in, this);
          
          usr = (ApplyableUsrFolderConfiguration) AbstractApplyableConfiguration.readFrom(in, this);
          
          jms = (ApplyableJmsFolderConfiguration) AbstractApplyableConfiguration.readFrom(in, this);
         
        case 9: 
            mqQueueManagerProperties = (ApplyableMQQueueManagerPropertiesConfiguration) AbstractApplyableConfiguration.readFrom(in, this);
        
        case 8:
          // Versions 1 to 7 hold no listenOnly, so those streams keep the value set by the
          // constructor.
          listenOnly = in.readBoolean("listenOnly");
          
        case 7:
          mqSSLOptions = (ApplyableMQSSLConfiguration) AbstractApplyableConfiguration.readFrom(in, this);
          
        case 6:
          connProperties = (MQConnectionProperties) AbstractApplyableConfiguration.readFrom(in, this); 
          
          // connProperties was just replaced, so the flag read above is pushed into it; streams of
          // version 6 or 7 carry no flag and leave the deserialized connection properties as read.
          if(version >= 8)
            connProperties.setListenOnly(listenOnly);
          
        // From version 5 on, every option set and misc configuration is a self-describing object
        // read in this fixed order, matching writeExternal.
        case 5:
            mqpmoOptions = (ApplyableIntConfiguration) AbstractApplyableConfiguration.readFrom(in, this);
	        mqooPutOptions = (ApplyableIntConfiguration) AbstractApplyableConfiguration.readFrom(in, this);
	        mqgmoOptions = (ApplyableIntConfiguration) AbstractApplyableConfiguration.readFrom(in, this);
	        mqooGetOpenOptions = (ApplyableIntConfiguration) AbstractApplyableConfiguration.readFrom(in, this);
	        mqgmoMatchOptions = (ApplyableIntConfiguration) AbstractApplyableConfiguration.readFrom(in, this);
	        mqcnoOptions = (ApplyableIntConfiguration) AbstractApplyableConfiguration.readFrom(in, this);
	        mqroReport = (ApplyableIntConfiguration) AbstractApplyableConfiguration.readFrom(in, this);
	        mqpmMiscOptions = (ApplyableMiscPMConfiguration) AbstractApplyableConfiguration.readFrom(in, this);
	        mqgmMiscOptions = (ApplyableMiscGMConfiguration) AbstractApplyableConfiguration.readFrom(in, this);
	        method = (ApplyableMethodConfiguration) AbstractApplyableConfiguration.readFrom(in, this);
	        
        case 4:
        	// Version 4 stored the wait interval as a bare pair; the guard stops streams of
        	// version 5 or later, which fall through to here, from reading it.
        	if(version < 5) {
        		mqgmMiscOptions.setWaitInterval(NameValuePair.readFrom(in, this));
        	}
        
        case 3:
	    	// Versions 3 and 4 stored these values raw; they are copied into the configurations
	    	// created by the constructor.
	    	if(version < 5) {
				mqcnoOptions.setInt(in.readInt("mqcnoOptions"));
				mqroReport.setInt(in.readInt("mqroReport"));
				mqpmMiscOptions.setExpiry(NameValuePair.readFrom(in, this));
				mqpmMiscOptions.setMessageSequenceNumber(NameValuePair.readFrom(in, this));
				mqpmMiscOptions.setReplyToQueueManagerName(NameValuePair.readFrom(in, this));
				mqpmMiscOptions.setReplyToQueueName(NameValuePair.readFrom(in, this));
				mqpmMiscOptions.setPutApplicationName(NameValuePair.readFrom(in, this));
				mqpmMiscOptions.setApplicationOriginData(NameValuePair.readFrom(in, this));
				mqpmMiscOptions.setUserId(NameValuePair.readFrom(in, this));
	    	}
      
        case 2:
	   	  	// Versions 2 to 4 stored the six option ints raw, after whatever cases 4 and 3 read.
	   	  	if(version < 5) {
	   	  		mqpmoOptions.setInt(in.readInt("mqpmoOptions"));
	   	  		mqooPutOptions.setInt(in.readInt("mqooPutOptions"));
	   	  		mqgmoOptions.setInt(in.readInt("mqgmoOptions"));
	   	  		mqooGetOpenOptions.setInt(in.readInt("mqooGetOpenOptions"));
	   	  		mqgmoMatchOptions.setInt(in.readInt("mqgmoMatchOptions"));
	   	  		mqcnoOptions.setInt(in.readInt("mqcnoOptions"));
	   	  	}	   
        // Version 1 has no fields before useSync.
        case 1: 
	         break;
        default:
          throw new UnsupportedVersion(version);
        }

        // useSync follows the switch in every version; below version 6 it is followed by
        // connection properties in the format readFrom2 reads, and below version 5 by the user
        // method.
        useSync = in.readBoolean("useSync");		
        if(version < 6) {
        	connProperties = MQConnectionProperties.readFrom2(in, this);
        }
        if(version < 5) {
		  // The old method is attached to the constructor-created method configuration instead of
		  // replacing that configuration.
		  method.setMethod(UserMethod.readFrom(in, method));
	    }
      
    }

	/**
	 * Writes only version VERSION, in exactly the field order readExternal reads from case VERSION
	 * down to case 5, then useSync; the two orders must change together.
	 */
	protected void writeExternal(SerializationOutput out) throws IOException {
      
		out.writeByteVersion(VERSION);
		mqrfh2fields.writeOn(out);
		mqrfh2opts.writeOn(out);
		mcd.writeOn(out);
		psc.writeOn(out);
		usr.writeOn(out);
		jms.writeOn(out);
		mqQueueManagerProperties.writeOn(out);
		out.writeBoolean(listenOnly, "listenOnly");
        mqSSLOptions.writeOn(out);
        connProperties.writeOn(out);
        mqpmoOptions.writeOn(out);
        mqooPutOptions.writeOn(out);
		mqgmoOptions.writeOn(out);
		mqooGetOpenOptions.writeOn(out);
		mqgmoMatchOptions.writeOn(out);
		mqcnoOptions.writeOn(out);
		mqroReport.writeOn(out);
		mqpmMiscOptions.writeOn(out);
		mqgmMiscOptions.writeOn(out);
		method.writeOn(out);
        out.writeBoolean(useSync, "useSync");
	}
	
	public void writeXML(Writer out) throws IOException {
		// there are no relevant properties to serialize
		out.write(NL_CONFIGURATION);
	}
	
	/**
	 * Returns null unless a user method is set and its code is a ScriptedUserCode; other code
	 * types give no scripting input.
	 */
	public ScriptingInput getScriptingInput() {
	    ScriptingInput scriptInput = null;
        UserMethod userMethod = method.getMethod();
        if (userMethod != null) {
            UserCode userCode = userMethod.getUserCode();
            if(userCode != null && userCode instanceof ScriptedUserCode){
            	scriptInput = ((ScriptedUserCode) userCode).getScriptingInput();
            }
        }        
        return scriptInput;
	}	


	/**
	 * Returns MQScriptingHookExpectedArgs.getInstance() whatever this object's settings are.
	 */
	public ExpectedArgs getExpectedArgs() {
        return MQScriptingHookExpectedArgs.getInstance();
    }
  

	public Protocol getProtocol() {
		return Protocol.WEBSPHEREMQ;
	}

}
