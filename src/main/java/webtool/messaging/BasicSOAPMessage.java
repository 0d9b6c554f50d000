package webtool.messaging;

import java.io.IOException;

import javax.mail.MessagingException;

/**
 * Basic SOAP message consisting of a whole SOAP envelope.
 */
public class BasicSOAPMessage extends SOAPMessage {

	/**
	 * BasicSOAPMessage constructor.
	 * @param soapEnvelope the whole SOAP envelope byte array.
	 */
	public BasicSOAPMessage(byte[] soapEnvelope){
		super(soapEnvelope);
	}
	
	/**
	 * @return the entire message.
	 */
	public byte[] getResponseSOAPEnvelope() throws MessagingException, IOException{
		// The envelope is the whole message, so no attachment parts are stripped.
		return this.getEntireMessage();
	}
	
}
