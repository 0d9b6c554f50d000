package webtool.messaging;

import com.ellelia.util.Branch;
import com.ellelia.util.ReadyProvider;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;
import com.ellelia.xml.XMLUtil;

import java.io.IOException;
import java.io.Writer;
import java.util.Set;

import webtool.data.NameValuePair;

/**
 * The <code>TIBCOProperties</code> class models all of the configuration
 * options for a TIBCO stream and can be serialized as a whole.
 */
public class TIBCOProperties extends ProtocolProperties implements ReadyProvider
{
	/**
	 * Raise this value whenever writeExternal gains a field. Add a matching case above the newest
	 * one in readExternal so that older streams stay readable.
	 */
	private static final int VERSION = 3;

	// default values
	private static final String NL_SERVICE = "";
	private static final String NL_NETWORK = "";
	private static final String NL_DAEMON = "DAEMON";
	private static final String NL_SEND_SUBJECT = "Send Subject";
	private static final String NL_REPLY_SUBJECT = "Reply Subject";
	private static final String NL_SEND_FIELD_NAME =
		"Send Field Name";
	private static final String NL_REPLY_FIELD_NAME =
		"Reply Field Name";
	private static final String NL_TIME_LIMIT = "Time Limit";

	private static final String NL_DAEMON_ATTR = "daemon";
	private static final String NL_NETWORK_ATTR = "network";
	private static final String NL_SERVICE_ATTR = "service";
	private static final String NL_SEND_SUBJECT_ATTR = "sendSubject";
	private static final String NL_SEND_FIELD_NAME_ATTR = "sendFieldName";
	private static final String NL_CREATE_INBOX_ATTR = "createInbox";
	private static final String NL_REPLY_SUBJECT_ATTR = "replySubject";
	private static final String NL_REPLY_FIELD_NAME_ATTR = "replyFieldName";

	private static final String NL_DELIVERY = "messageDelivery";
	private static final String NL_RELIABLE = "Reliable";
	private static final String NL_CERTIFIED = "Certified";

	private static final String NL_TIME_LIMIT_PROP = "timeLimit";

	public static final int MESSAGE_DELIVERY_RELIABLE = 1;
	public static final int MESSAGE_DELIVERY_CERTIFIED = 2;

	private NameValuePair service = new NameValuePair(NL_SERVICE, NL_SERVICE);
	private NameValuePair network = new NameValuePair(NL_NETWORK, NL_NETWORK);
	private NameValuePair daemon = new NameValuePair(NL_DAEMON, NL_DAEMON);
	private NameValuePair sendSubject =
		new NameValuePair(NL_SEND_SUBJECT, NL_SEND_SUBJECT);
	private NameValuePair replySubject =
		new NameValuePair(NL_REPLY_SUBJECT, NL_REPLY_SUBJECT);
	private NameValuePair sendFieldName =
		new NameValuePair(NL_SEND_FIELD_NAME, NL_SEND_FIELD_NAME);
	private NameValuePair replyFieldName =
		new NameValuePair(NL_REPLY_FIELD_NAME, NL_REPLY_FIELD_NAME);
	/**
	 * The time limit is kept as text in a name/value pair, and its default value is "0".
	 */
	private NameValuePair timeLimit = new NameValuePair(NL_TIME_LIMIT, "0");
	private boolean inbox = true;
	/**
	 * Both directions start as reliable. This matches the default used when the delivery ints are
	 * read and written.
	 */
	private int sendMessageDelivery = MESSAGE_DELIVERY_RELIABLE;
	private int receiveMessageDelivery = MESSAGE_DELIVERY_RELIABLE;

	private boolean listenOnly = false;

	/**
	 * Create a default <code>TIBCOProperties</code> object. Used during
	 * deserialization.
	 */
	public TIBCOProperties()
	{
		// A null parent branch is passed on to the superclass unchanged. Deserialization then
		// overwrites the default fields.
		this(null);
	}

	/**
	 * Create a <code>TIBCOProperties</code> object.
	 * 
	 * @param parentBranch The parent tree branch.
	 */
	public TIBCOProperties(Branch parentBranch)
	{
		this(parentBranch, false);
	}

	/**
	 * Create a <code>TIBCOProperties</code> object.
	 * 
	 * @param parentBranch The parent tree branch.
	 * @param listenOnly true if the associated stream is listen-only, false
	 *        otherwise
	 */
	public TIBCOProperties(Branch parentBranch, boolean listenOnly)
	{
		super(parentBranch);
		this.listenOnly = listenOnly;
	}

	/**
	 * Get the TIBCO service connection property.
	 * 
	 * @return The TIBCO service connection property.
	 */
	public NameValuePair getService()
	{
		return service;
	}

	/**
	 * Set the TIBCO service connection property.
	 * 
	 * @param pair A <code>NameValuePair</code>.
	 */
	public void setService(NameValuePair pair)
	{
		// A null argument is ignored and the previous pair is kept, so the setters never replace a
		// pair with null.
		if (pair != null)
		{
			service = pair;
		}
	}

	/**
	 * Get the TIBCO network connection property.
	 * 
	 * @return The TIBCO network connection property.
	 */
	public NameValuePair getNetwork()
	{
		return network;
	}

	/**
	 * Set the TIBCO network connection property.
	 * 
	 * @param pair A <code>NameValuePair</code>.
	 */
	public void setNetwork(NameValuePair pair)
	{
		if (pair != null)
		{
			network = pair;
		}
	}

	/**
	 * Get the TIBCO daemon connection property.
	 * 
	 * @return The TIBCO daemon connection property.
	 */
	public NameValuePair getDaemon()
	{
		return daemon;
	}

	/**
	 * Set the TIBCO daemon connection property.
	 * 
	 * @param pair A <code>NameValuePair</code>.
	 */
	public void setDaemon(NameValuePair pair)
	{
		if (pair != null)
		{
			daemon = pair;
		}
	}

	/**
	 * Get the TIBCO send subject connection property.
	 * 
	 * @return The TIBCO send subject connection property.
	 */
	public NameValuePair getSendSubject()
	{
		return sendSubject;
	}

	/**
	 * Set the TIBCO send subject connection property.
	 * 
	 * @param pair A <code>NameValuePair</code>.
	 */
	public void setSendSubject(NameValuePair pair)
	{
		if (pair != null)
		{
			sendSubject = pair;
		}
	}
	
	/** 
	 * Get the TIBCO reply subject connection property.
	 * 
	 * @return The TIBCO reply subject connection property.
	 */
	public NameValuePair getReplySubject()
	{
		return replySubject;
	}
	
	/**
	 * Set the TIBCO reply subject connection property.
	 * 
	 * @param pair A <code>NameValuePair</code>.
	 */
	public void setReplySubject(NameValuePair pair)
	{
		if (pair != null)
		{
			replySubject = pair;
		}
	}

	/**
	 * Get the TIBCO send field name connection property.
	 * 
	 * @return The TIBCO send field name connection property.
	 */
	public NameValuePair getSendFieldName()
	{
		return sendFieldName;
	}

	/**
	 * Set the TIBCO send field name connection property.
	 * 
	 * @param pair A <code>NameValuePair</code>.
	 */
	public void setSendFieldName(NameValuePair pair)
	{
		if (pair != null)
		{
			sendFieldName = pair;
		}
	}

	/**
	 * Get the TIBCO reply field name connection property.
	 * 
	 * @return The TIBCO reply field name connection property.
	 */
	public NameValuePair getReplyFieldName()
	{
		return replyFieldName;
	}

	/**
	 * Set the TIBCO reply field name connection property.
	 * 
	 * @param pair A <code>NameValuePair</code>.
	 */
	public void setReplyFieldName(NameValuePair pair)
	{
		if (pair != null)
		{
			replyFieldName = pair;
		}
	}

	/**
	 * Get the TIBCO time limit connection property.
	 * 
	 * @return The TIBCO time limit connection property.
	 */
	public NameValuePair getTimeLimit()
	{
		return timeLimit;
	}

	/**
	 * Set the TIBCO time limit connection property.
	 * 
	 * @param pair A <code>NameValuePair</code>.
	 */
	public void setTimeLimit(NameValuePair pair)
	{
		if (pair != null)
		{
			timeLimit = pair;
		}
	}

	/**
	 * Get the TIBCO inbox flag.
	 * 
	 * @return true if the TIBCO inbox flag is set.
	 */
	public boolean usesInbox()
	{
		return inbox;
	}

	/**
	 * Set the TIBCO inbox flag.
	 * 
	 * @param inbox true if the TIBCO inbox flag is set.
	 * @return The value that was set.
	 */
	public boolean setInbox(boolean inbox)
	{
		// Returns the value just assigned, so a caller can set the flag and test it in one
		// expression.
		return this.inbox = inbox;
	}

	/**
	 * @see webtool.messaging.ProtocolProperties#isUsingDataSource(java.util.Set)
	 */
	public boolean isUsingDataSource(Set<String> sources)
	{
		if (service.isUsingDataSource(sources)
			|| network.isUsingDataSource(sources)
			|| daemon.isUsingDataSource(sources)
			|| sendSubject.isUsingDataSource(sources)
			|| replySubject.isUsingDataSource(sources)
			|| sendFieldName.isUsingDataSource(sources)
			|| replyFieldName.isUsingDataSource(sources))
		{
			return true;
		}
		return false;
	}
	
	/** 
	 * @see com.ellelia.util.ReadyProvider#isReady()
	 */
	 public boolean isReady()
	 {
	 	if (service.isReady() && network.isReady() && daemon.isReady() 
	 	  && sendSubject.isReady() && replySubject.isReady()
	 	  && sendFieldName.isReady())
	 	 {
	 		return true;
	 	 }
	 	return false;
	 }
	 
	 /**
	  * Get the TIBCO send message delivery property.
	  * 
	  * @return An <code>int</code>.
	  */
	 public int getSendMessageDelivery()
	 {
	 	return sendMessageDelivery;
	 }
	 
	 /**
	  * Set the TIBCO send message delivery property.
	  * 
	  * @param msgDelivery An <code>int</code>.
	  */
	 public void setSendMessageDelivery(int msgDelivery)
	 {
	 	// No range check is made, so values other than the two delivery constants are stored as
	 	// given.
	 	sendMessageDelivery = msgDelivery;
	 }
	 
	 /**
	  * Get the TIBCO receive message delivery property.
	  * 
	  * @return An <code>int</code>.
	  */
	 public int getReceiveMessageDelivery()
	 {
	 	return receiveMessageDelivery;
	 }
	 
	 /**
	  * Set the TIBCO receive message delivery property.
	  * 
	  * @param msgDelivery An <code>int</code>.
	  */
	 public void setReceiveMessageDelivery(int msgDelivery)
	 {
	 	receiveMessageDelivery = msgDelivery;
	 }
	 
	 /**
	  * Get the listen-only status of the stream.
	  * 
	  * @return true if the stream is listen-only, false otherwise
	  */
	 public boolean isListenOnly()
	 {
	 	return listenOnly;
	 }
	 
	 /**
	  * Set the listen-only status of the stream.
	  * 
	  * @param listenOnly true if the stream is listen-only, false otherwise
	  */
	 public void setListenOnly(boolean listenOnly)
	 {
	 	this.listenOnly = listenOnly;
	 }

	/**
	 * @see com.ellelia.util.Externalizable#readExternal(com.ellelia.util.SerializationInput)
	 */
	protected void readExternal(SerializationInput in) throws IOException, 
	  ClassNotFoundException
	{
		// The byte version selects which optional fields precede the common ones, so the reads
		// below must stay in exactly the order writeExternal writes them.
		int version = in.readByteVersion();
		// Only versions 1 to VERSION can be read. A stream from a newer writer, or a version of 0,
		// is rejected before any field is consumed.
		if (version > VERSION || version < 1)
		{
			throw new UnsupportedVersion(version);
		}

		switch (version)
		{
		// The cases fall through from newest to oldest, so a version 3 stream reads every optional
		// field. An older stream skips the fields it never had, and those keep the defaults they
		// were given at construction. For example, a version 2 stream leaves listenOnly false and
		// receiveMessageDelivery reliable.
		case 3:
			listenOnly = in.readBoolean("listenOnly");
			receiveMessageDelivery = in.readInt("receiveMessageDelivery",
			  MESSAGE_DELIVERY_RELIABLE);
			// fall through
		case 2:
			sendMessageDelivery = in.readInt("sendMessageDelivery",
			  MESSAGE_DELIVERY_RELIABLE);
			timeLimit = NameValuePair.readFrom(in, null);
			// fall through
		case 1:
			break;
		// The range check above already rejects these values, so this case only guards against a
		// case being removed.
		default:
			throw new UnsupportedVersion(version);
		}

		// The fields from here on are present in every version. Their default values are kept
		// equal to the ones passed to the matching write calls in writeExternal.
		inbox = in.readBoolean("inbox", true);
		service = NameValuePair.readFrom(in, null);
		network = NameValuePair.readFrom(in, null);
		daemon = NameValuePair.readFrom(in, null);
		sendSubject = NameValuePair.readFrom(in, null);
		replySubject = NameValuePair.readFrom(in, null);
		sendFieldName = NameValuePair.readFrom(in, null);
		replyFieldName = NameValuePair.readFrom(in, null);
	}

	/**
	 * @see com.ellelia.util.Externalizable#writeExternal(com.ellelia.util.SerializationOutput)
	 */
	protected void writeExternal(SerializationOutput out) throws IOException
	{
		// Always writes the newest layout. The field order below is the version 3 path of
		// readExternal: the version 3 fields first, then the version 2 fields, then the common
		// ones.
		out.writeByteVersion(VERSION);
		
		out.writeBoolean(listenOnly, "listenOnly");
		out.writeInt(receiveMessageDelivery, "receiveMessageDelivery",
		  MESSAGE_DELIVERY_RELIABLE);

		out.writeInt(sendMessageDelivery, "sendMessageDelivery",
		  MESSAGE_DELIVERY_RELIABLE);

		// Written before inbox because readExternal reads it inside the version 2 case, ahead of
		// the common fields.
		timeLimit.writeOn(out);

		out.writeBoolean(inbox, "inbox", true);

		service.writeOn(out);
		network.writeOn(out);
		daemon.writeOn(out);
		sendSubject.writeOn(out);
		replySubject.writeOn(out);
		sendFieldName.writeOn(out);
		replyFieldName.writeOn(out);
	}

	/**
	 * @see com.ellelia.util.XMLSerializable#writeXML(java.io.Writer)
	 */
	public void writeXML(Writer out) throws IOException 
	{
		out.write("<Configuration");
		out.write(
			XMLUtil.getAttribute(NL_DAEMON_ATTR, daemon.getStubbedValue()));

		out.write(XMLUtil.getAttribute(
			NL_NETWORK_ATTR, network.getStubbedValue()));
		
		out.write(XMLUtil.getAttribute(
			NL_SERVICE_ATTR, service.getStubbedValue()));
		
		out.write(XMLUtil.getAttribute(
			NL_SEND_SUBJECT_ATTR, sendSubject.getStubbedValue()));
		
		out.write(XMLUtil.getAttribute(
			NL_SEND_FIELD_NAME_ATTR, sendFieldName.getStubbedValue()));
		
		// Any value other than MESSAGE_DELIVERY_RELIABLE is written as Certified, so an unset or
		// unknown value such as 0 also appears as Certified.
		out.write(XMLUtil.getAttribute(NL_DELIVERY, 
		  sendMessageDelivery == MESSAGE_DELIVERY_RELIABLE ? 
		  NL_RELIABLE : NL_CERTIFIED));

		out.write(XMLUtil.getAttribute(
			NL_TIME_LIMIT_PROP, timeLimit.getStubbedValue()));
				
		// The receive delivery mode and the listen-only flag have no attribute in this element.
		out.write(XMLUtil.getAttribute(NL_CREATE_INBOX_ATTR, inbox));

		out.write(XMLUtil.getAttribute(
			NL_REPLY_SUBJECT_ATTR, replySubject.getStubbedValue()));
		
		out.write(XMLUtil.getAttribute(
			NL_REPLY_FIELD_NAME_ATTR, replyFieldName.getStubbedValue()));
		
		out.write("/>");
	}

	/**
	 * @see webtool.messaging.ProtocolProperties#getProtocol()
	 */
	public Protocol getProtocol()
	{
		return Protocol.TIBCO;
	}
}
