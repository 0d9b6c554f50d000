package webtool.messaging;

import com.ellelia.net.ByteStringWrapper;
import com.ellelia.preferences.PreferencesDependentUtil;
import com.ellelia.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import org.apache.axis_mod.AxisFault;
import org.apache.axis_mod.SOAPPart;
import org.apache.axis_mod.attachments.AttachmentPart;
import org.apache.axis_mod.attachments.AttachmentsImpl;

/**
 * Utility class to help deal with Attachments.
 * 
 */
public class AttachmentUtil {

	private static final String NL_APPLICATION_DIME = "application/dime";
	private static final String NL_MULTIPART_RELATED = "multipart/related";
	private static final String NL_CONTENT_TYPE = "Content-Type: ";
	private static final String NL_BOUNDARY = "boundary=\"";
	
	public static final int MIME = 1;
	public static final int DIME = 2;
	/**
	 * OTHER (0) is also the result for a null or unrecognised content type.
	 */
	public static final int OTHER = 0;
	

	public static String extractXMLResponse(ByteStringWrapper body, String contentType) {
		int attachmentType = AttachmentUtil.getAttachmentContentType(contentType);
		return extractXMLResponse(body, contentType, attachmentType);
	}

	protected static String extractXMLResponse(String body, int attachmentType) {
		// No content type is passed, so a MIME body is split on the first "\r\n--" rather than on
		// a named boundary.
		return extractXMLResponse(new ByteStringWrapper(body, PreferencesDependentUtil.getPreferencesEncoding()), null, attachmentType);
	}

	private static String extractXMLResponse(ByteStringWrapper body, String contentType, int attachmentType) {
		String ret = null;
		switch (attachmentType) {
			case OTHER:
				// Only plain bodies are trimmed. A MIME part is trimmed inside removeMIMEContent.
				ret = body.getString().trim();
				break;
				// MIME
			case MIME:
				String mimeBoundary = getMIMEBoundary(contentType);
				// try to find the XML content
				ret = removeMIMEContent(body.getString(), mimeBoundary);
				break;
				// DIME
			case DIME:
				ret = removeDIMEContent(body);
				break;
			default:
				// An unknown type returns the body unchanged and logs the value as a warning.
				ret = body.getString();
				Logger.getLogger().warnTrace(new IllegalArgumentException(String.valueOf(attachmentType)));
				break;
		}
		return ret;
	}

	protected static String getMIMEBoundary(String contentType) {
		String ret = null;

		// try to find the MIME boundary
		if (contentType != null) {
			// Only a quoted value counts. For `boundary="abc"; x` the result is "abc"; an unquoted
			// value or a missing closing quote gives null.
			int index = contentType.indexOf(NL_BOUNDARY);
			if (index != -1) {
				String temp = contentType.substring(index + NL_BOUNDARY.length());
				index = temp.indexOf("\"");
				if (index != -1) {
					ret = temp.substring(0, index);
				}
			}
		}

		return ret;
	}

	/**
	 * Returns the content of the first MIME part: the text between its blank header line and the
	 * next delimiter. If either cannot be found, the body comes back without that cut.
	 */
	private static String removeMIMEContent(String body, String boundary) {
		// trim the body
		if (boundary != null) {
			// try to find the boundary
			int index = body.indexOf(boundary);
			// only if boundary is not at the very beginning
			if (index > 0) {
				// Keeps the text from the boundary on. A boundary at index 0 leaves the body as it
				// is.
				body = body.substring(index, body.length());
			}
		} else {
			// start looking for "\r\n--" which should be at the beginning of
			// the boundary
			int index = body.indexOf("\r\n--");
			// only if boundary is not at the very beginning
			if (index > 0) {
				body = body.substring(index, body.length());
			}
		}

		// look for the end of the part headers (if we can find it)
		int beginning = body.indexOf("\r\n\r\n");
		if (beginning >= 0) {
			// default ending if we don't have a boundary
			String lookFor = "--";

			if (boundary != null) {
				lookFor += boundary;
			}

			// The search starts at the end of the headers, so the opening delimiter is skipped and
			// end is the next one.
			int end = body.indexOf(lookFor, beginning);
			if (end > beginning) {
				// The +4 skips "\r\n\r\n". With beginning = 10 and end = 50, characters 14 to 49
				// are kept, then trimmed.
				body = body.substring(beginning + 4, end).trim();
			}
		}
		return body;
	}

	/**
	 * Removes dime content from a message
	 * 
	 * @param body
	 *            the dime message
	 * @return the SOAP root part as a String, or the whole body if it can't be found
	 */
	public static String removeDIMEContent(ByteStringWrapper body) {
		String ret = null;
		try {
			AttachmentsImpl attachment = createAttachmentsImpl(body.getBytes(), DIME);
			Object root = attachment.getRootPart();
			if (root instanceof SOAPPart) {
				ret = ((SOAPPart) root).getAsString();
			}
		} catch (AxisFault fault) {
		}

		// Falls back to the whole body when parsing fails or the root is not a SOAPPart.
		if (ret == null) {
			ret = body.getString();
		}

		return ret;
	}
	
	/**
	 * Deconstructs a DIME message into one SOAP Message and an AttachmentPart
	 * Vector, all returned in a DimePartsWrapper object
	 * 
	 * @param body dime message
	 * 
	 * @return DimePartsWrapper, null if problems occur
	 */
	public static DimePartsWrapper deconstructDIMEMessage(byte[] body) {
		// Stays null for a null body, a parse failure, or a root that is not a SOAPPart.
		DimePartsWrapper ret = null;
		if (body != null) {
			try {
				AttachmentsImpl attachment = createAttachmentsImpl(body, DIME);
				Object root = attachment.getRootPart();
				if (root instanceof SOAPPart) {
					byte[] soapResponse = ((SOAPPart) root).getAsBytes();
					Vector<AttachmentPart> v = new Vector<AttachmentPart>();
					Collection<?> c = attachment.getAttachments();
					if (c != null) {
						Iterator<?> it = c.iterator();
						while (it.hasNext()) {
							Object obj = it.next();
							// Entries that are not AttachmentPart are dropped.
							if (obj instanceof AttachmentPart) {
								v.add((AttachmentPart) obj);
							}
						}
					}
					ret = new DimePartsWrapper(soapResponse, v);
				}
			} catch (AxisFault fault) {
			}
		}
		return ret;
	}
	
	/**
	 * Returns the Vector of AttachmentParts contained in the
	 * input body of type contentType. Returns null if it can't
	 * be found.
	 * 
	 * @param body mime or dime message
	 * @param contentType mime or dime
	 * @return Vector 
	 */
	public static Vector<AttachmentPart> getMessageAttachments(byte[] body, String contentType) {
		Vector<AttachmentPart> ret = null;
		try {
			// Any type other than DIME, including OTHER, is parsed as multipart/related. Returns
			// null on AxisFault.
			AttachmentsImpl attachment = createAttachmentsImpl(body, getAttachmentContentType(contentType));
			ret = new Vector<AttachmentPart>(attachment.getAttachments());
		} catch (AxisFault fault) {
		}
		return ret;
	}

	/**
	 * Returns the attachment content type (MIME, DIME, or OTHER)
	 * for the input String response
	 * 
	 * @param responseString
	 * @return the attachment content type
	 */
	public static int getContentTypeFromResponse(String responseString) {
		int type = OTHER;
		String contentType = getContentType(responseString);
		if (contentType != null) {
			type = getAttachmentContentType(contentType);
		}
		return type;
	}

	/**
	 * Gets the content type of the response String
	 * 
	 * @param responseString
	 * @return the content type
	 */
	public static String getContentType(String responseString) {
		String contentType = null;
		int beginIndex = StringUtil.indexOfIgnoreCase(responseString, NL_CONTENT_TYPE);
		// The result keeps the "Content-Type: " prefix and ends before the CRLF. A header on the
		// last line with no CRLF gives null.
		if (beginIndex != -1 && responseString != null) {
			int endIndex = responseString.indexOf("\r\n", beginIndex);
			if (endIndex != -1 && beginIndex < endIndex) {
				contentType = responseString.substring(beginIndex, endIndex);
			}
		}
		return contentType;
	}

	/**
	 * Gets the attachment content type
	 * 
	 * @param contentType
	 * @return one of MIME, DIME, OTHER
	 */
	public static int getAttachmentContentType(String contentType) {
		int type = OTHER;
		if (contentType != null) {
			// DIME is checked first, so a value containing both markers counts as DIME.
			if (contentType.indexOf(NL_APPLICATION_DIME) != -1) {
				type = DIME;
			} else if (contentType.indexOf(NL_MULTIPART_RELATED) != -1) {
				type = MIME;
			}
		}
		return type;
	}

	/**
	 * Returns if the content type header contains an attachment flag.
	 * 
	 * @param contentType
	 * @return true if the content type is MIME or DIME
	 */
	public static boolean containsAttachmentHeader(String contentType) {
		if (getAttachmentContentType(contentType) != OTHER) {
			return true;
		}
		return false;
	}

	/**
	 * Returns an AttachmentsImpl constructed from an input byte array body
	 * @param body mime or dime message
	 * @param contentType mime or dime
	 * @return AttachmentsImpl
	 * @throws AxisFault
	 */
	private static AttachmentsImpl createAttachmentsImpl(byte[] body, int contentType) throws AxisFault {
		ByteArrayInputStream bais = new ByteArrayInputStream(body);
		// Everything except DIME is read as multipart/related.
		String messageType = NL_MULTIPART_RELATED;
		if (contentType == DIME) {
			messageType = NL_APPLICATION_DIME;
		}
		return new AttachmentsImpl(bais, messageType, null);
	}

}
