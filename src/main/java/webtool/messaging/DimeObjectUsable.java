/*
 * Wraps a request object, MIME type and name as an ObjectUsable, and also keeps the DIME
 * attachment part they came from so callers can reach it through getAttachmentPart.
 */
package webtool.messaging;

import org.apache.axis_mod.attachments.AttachmentPart;

import webtool.mime.MIMEType;
import webtool.tool.ObjectUsable;

public class DimeObjectUsable extends ObjectUsable
{
	private AttachmentPart attachmentPart;
	public DimeObjectUsable(Object inRequestObject, MIMEType mimeType, String name, AttachmentPart ap)
	{
		super(inRequestObject, mimeType, name);
		attachmentPart = ap;
	}
	
	public AttachmentPart getAttachmentPart()
	{
		return attachmentPart;
	}
}
