/*
 * Holds the bytes of a SOAP response together with its vector of attachment parts, and reads
 * attachment content out of those parts. getAllAttachments joins the data of every part into one
 * byte array in vector order. getAttachment reads a single part by index and wraps its bytes in a
 * DimeObjectUsable. A null vector counts as zero attachments, and read failures are logged rather
 * than thrown.
 */
package webtool.messaging;

import com.ellelia.net.InputStreamUtil;
import com.ellelia.tool.ToolUsable;
import com.ellelia.util.AppLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Vector;

import javax.xml.soap.SOAPException;

import org.apache.axis_mod.attachments.AttachmentPart;

import webtool.mime.MIMEType;

/**
 * This class is used to pass around the DIME attachment parts
 * and the response independent of the implementation used to
 * build the DIME response.
 */

public class DimePartsWrapper
{
	private byte[] soapResponse;
	/**
	 * Expected to hold AttachmentPart elements; both readers cast each element without checking
	 * its type.
	 */
	private Vector attachmentParts;
	public DimePartsWrapper(byte[] soapResponse, Vector attachmentParts)
	{
		this.soapResponse = soapResponse;
		this.attachmentParts = attachmentParts;
	}
	/**
	 * @return Returns the attachmentParts.
	 */
	public Vector getAttachmentParts() {
		return attachmentParts;
	}
	/**
	 * @return Returns the soapResponse.
	 */
	public byte[] getSoapResponse() {
		return soapResponse;
	}
	public int getNumberAttachments() {
		return attachmentParts != null ? attachmentParts.size() : 0;
	}
	
	public byte[] getAllAttachments() {
		ByteArrayOutputStream contentBuf = new ByteArrayOutputStream();
		if (attachmentParts != null) {
			for (Iterator it=attachmentParts.iterator(); it.hasNext();) {
				AttachmentPart ap = (AttachmentPart)it.next();
				
				// A part whose read fails is logged and the loop moves on to the next part, so the
				// result can lack that part's content.
				try {
					InputStream is = ap.getDataHandler().getInputStream();
					InputStreamUtil.readInputStream(contentBuf, is, false);
				} catch (IOException e) {
					AppLogger.logException(e);
				} catch (SOAPException e) {
					AppLogger.logException(e);
				}
			}
		}
		return contentBuf.toByteArray();	
	}
	
	public ToolUsable getAttachment(int index) {
		ToolUsable ret = null;
		// An index at or past the size gives null, and so does a read failure in the try block
		// below.
		if (attachmentParts != null && index < attachmentParts.size()) {
			AttachmentPart ap = (AttachmentPart)attachmentParts.elementAt(index); 
			try {
				InputStream is = ap.getDataHandler().getInputStream();
				
				byte[] bytes = InputStreamUtil.readInputStream(is, false).toByteArray();				
				// The name is empty and the content type unknown; the part itself is kept so
				// callers can still reach it.
				ret = new DimeObjectUsable(bytes, MIMEType.CONTENT_UNKNOWN, "", ap);
			} catch (IOException e) {
				AppLogger.logException(e);
			} catch (SOAPException e) {
				AppLogger.logException(e);
			}
		}
		return ret;
	}
}
