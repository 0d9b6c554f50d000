/*
 * Serves a DIME-packaged SOAP message by delegating the envelope, each attachment, the attachment
 * count and the combined attachment bytes to the DimePartsWrapper given at construction. The raw
 * message bytes are kept by the base class.
 */
package webtool.messaging;

import com.ellelia.tool.ToolUsable;

import java.io.IOException;

import javax.mail.MessagingException;

/**
 * Wraps a SOAP envelope with 1 or more DIME attachments.
 */
public class SOAPMessageWithDIMEAttachment extends SOAPMessageWithAttachment
{

    /**
     * Every accessor dereferences this wrapper without a null check.
     */
    private DimePartsWrapper dimePartsWrapper;

    public SOAPMessageWithDIMEAttachment(DimePartsWrapper dpw,
            byte[] entireMessage)
    {
        super(entireMessage);
        this.dimePartsWrapper = dpw;
    }

    public byte[] getResponseSOAPEnvelope() throws MessagingException,
            IOException
    {
        return dimePartsWrapper.getSoapResponse();
    }

    public ToolUsable getAttachment(int index)
    {
        return dimePartsWrapper.getAttachment(index);
    }

    public int getNumberAttachments()
    {
        return dimePartsWrapper.getNumberAttachments();
    }

    public byte[] getAllAttachments()
    {
        return dimePartsWrapper.getAllAttachments();
    }
}
