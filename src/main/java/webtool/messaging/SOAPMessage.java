package webtool.messaging;

import java.io.IOException;

import javax.mail.MessagingException;

/**
 * Provides an easier way to access request/response messages when a normal SOAP
 * envelope has not been used. Especially useful when supporting things such as
 * attachments (DIME, MIME, and SwA).
 */
public abstract class SOAPMessage
{

    /**
     * The array given to the constructor is stored as is, and getEntireMessage returns that same
     * array.
     */
    private byte[] entireMessage;

    public SOAPMessage(byte[] message)
    {
        this.entireMessage = message;
    }

    /**
     * @return Returns the SOAP envelope in the response. This is only
     *         different from the entire response message when attachments/traces
     *         are included.
     */
    public abstract byte[] getResponseSOAPEnvelope() throws MessagingException,
            IOException;

    /**
     * @return Returns the entire message. If attachments/traces exist, this will
     *         return their content as well. To specifically get what could be
     *         considered the response message (without the
     *         traces/attachments), use getResponseSOAPEnvelope().
     */
    public byte[] getEntireMessage()
    {
        return this.entireMessage;
    }

    /**
     * False here, because the message has no parts beyond the envelope. Subclasses that carry
     * attachments return true.
     */
    public boolean hasDifferentEntireResponseMessage()
    {
        return false;
    }
}
