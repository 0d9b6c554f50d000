/*
 * Wraps a multipart MIME message whose part 0 is the SOAP envelope and whose later parts are
 * attachments, all read through the shared MimePartsWrapper. The raw bytes of the whole message go
 * to the superclass.
 */
package webtool.messaging;

import com.ellelia.net.InputStreamUtil;
import com.ellelia.tool.ToolUsable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.mail.MessagingException;

public class SOAPMessageWithMIMEAttachment extends SOAPMessageWithAttachment {
  private MimePartsWrapper mimePartsWrapper;
  
  public SOAPMessageWithMIMEAttachment(final MimePartsWrapper mimeParts, final byte[] entireMessage) {
    super(entireMessage);
    
    this.mimePartsWrapper= mimeParts;
  }
  
  public byte[] getResponseSOAPEnvelope() throws MessagingException, IOException {
    byte[] bytes= null;
        
    java.io.InputStream is= mimePartsWrapper.getInputStreamForPart(0);
    
    java.io.ByteArrayOutputStream baos= InputStreamUtil.readInputStream(is, false);
    // readInputStream may return null, and then this method returns null rather than an empty
    // array.
    if (baos != null) { bytes= baos.toByteArray(); }
    
    return bytes;
  }

  public ToolUsable getAttachment(final int index) { 
    return mimePartsWrapper.getAttachment(index);
  }

  public int getNumberAttachments() {
    // Part 0 is the envelope, so it is not counted; for example, 3 MIME parts give 2 attachments.
    return  mimePartsWrapper.getPartsCount() - 1;
  }
  
  public byte[] getAllAttachments() {
    return mimePartsWrapper.getAllAttachments();
  }
}
