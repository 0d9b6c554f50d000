package webtool.messaging;

import com.ellelia.net.InputStreamDataSource;
import com.ellelia.net.InputStreamUtil;
import com.ellelia.util.AppLogger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.mail.MessagingException;

/**
 * The MIMEMessageDeconstructor class is used to deconstruct the MIME portion of a message 
 * and provide the individual MIME parts to the requesting object.
 */
public class MIMEMessageDeconstructor {
  /**
   * Matched as a substring, so a type carrying parameters such as a boundary still matches. The
   * match is case-sensitive.
   */
  private static final String NL_MULTIPART_RELATED = "multipart/related";
  private static final String NL_APPLICATION_DIME = "application/dime";
  
  /**
   * Given a byte array, creates an array of MIME Parts, from which
   * is obtained a single SOAP Envelope Body.
   */
  public static void deconstructRequest( byte[] mimeMessage, MessagingToolContext context ) {
    // For a non-multipart request nothing is set on the context.
    if( isMultipart( context.getRequestContentType() ) ) {
      ByteArrayInputStream bais = new ByteArrayInputStream( mimeMessage );
      InputStreamDataSource isds = new InputStreamDataSource( bais, context.getRequestContentType() );
      try {
        MimePartsWrapper mpw = new MimePartsWrapper( isds );
        deconstructRequest( mpw, context );
      } catch( javax.mail.MessagingException me ) {
          AppLogger.logException( me );
      } catch( IOException ioe ) {
          AppLogger.logException( ioe );
      }
    }
  }

  /**
   * Given a MimePartsWrapper object, creates an array of MIME Parts, from which is obtained
   * the first BodyPart, which is stored in <code>context</code> as the SOAP Envelope.
   */
  private static void deconstructRequest( MimePartsWrapper mpw, MessagingToolContext context ) throws IOException, MessagingException {
    int count = mpw.getPartsCount();

    for( int i = 0; i < count; i++ ) {
      // Every part is read fully, but only part 0 is kept.
      InputStream is = mpw.getInputStreamForPart( i );

      ByteArrayOutputStream baos = InputStreamUtil.readInputStream( is, false );

      // With zero parts no envelope is set.
      if( i == 0 ) {
        // In MIME case, the first part is the SOAP envelope...
        context.setRequestSOAPEnvelope( baos );
      }
    }
  }	
	/**
	 * Process the specified MIME response.
	 * 
	 * Given the response bytes and ContentType, determines what to do, based on the ContentType.
	 * If the response is multipart, this method creates a SOAPMessageWithMIMEAttachment.
	 * If the response is DIME, this method creates a SOAPMessageWithDIMEAttachment.
	 * Otherwise, or if parsing fails, this method simply creates a BasicSOAPMessage.
	 */
  public static void deconstructResponse(byte[] response, MessagingToolContext context, String responseContentType) {
    // Multipart is tested before DIME, so a type containing both strings is handled as MIME.
    if( isMultipart( responseContentType ) ) {
      ByteArrayInputStream is = new ByteArrayInputStream( response );
      InputStreamDataSource isds = new InputStreamDataSource( is, responseContentType);
      try {
        MimePartsWrapper mpw = new MimePartsWrapper( isds );
        context.setResponseSOAPMessage( new SOAPMessageWithMIMEAttachment(mpw, response) );
      } catch(javax.mail.MessagingException me) {
        AppLogger.logException( me );
        // Create a non-DIME, non-MIME SOAP Message
        context.setResponseSOAPMessage( new BasicSOAPMessage(response) );
      }
    } else if( isApplicationDime( responseContentType ) ){
      DimePartsWrapper dpw = AttachmentUtil.deconstructDIMEMessage(response);
      // When no DIME wrapper comes back, the raw bytes are still kept as a plain message.
      if( dpw != null ) {
        context.setResponseSOAPMessage( new SOAPMessageWithDIMEAttachment(dpw, response) );
      }
      else {
        context.setResponseSOAPMessage( new BasicSOAPMessage(response) );
      }
    } else {
      // Create a non-DIME, non-MIME SOAP Message
      context.setResponseSOAPMessage( new BasicSOAPMessage(response) );
    }
  }

  /**
   * A null content type counts as not multipart. The same holds for DIME below.
   */
  private static boolean isMultipart( String responseContentType ) {
    if ( responseContentType != null &&
         responseContentType.indexOf( NL_MULTIPART_RELATED) != -1) {
      return true;
    } else {
      return false;
    }
  }

  private static boolean isApplicationDime( String responseContentType ) {
    if ( responseContentType != null &&
         responseContentType.indexOf( NL_APPLICATION_DIME) != -1) {
      return true;
    } else {
      return false;
    }
  }

}
