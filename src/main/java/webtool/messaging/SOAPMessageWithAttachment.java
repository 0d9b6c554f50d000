/*
 * Base class for SOAP messages that carry attachments. Subclasses expose the attachments by index,
 * by count and as one byte array, and this class reports that the entire message differs from the
 * envelope alone.
 */
package webtool.messaging;

import com.ellelia.tool.ToolUsable;

public abstract class SOAPMessageWithAttachment extends SOAPMessage
{

    public SOAPMessageWithAttachment(byte[] entireMessage)
    {
        super(entireMessage);
    }

    public abstract ToolUsable getAttachment(int index);

    public abstract int getNumberAttachments();

    public abstract byte[] getAllAttachments();

    public boolean hasDifferentEntireResponseMessage()
    {
        return true;
    }
}
