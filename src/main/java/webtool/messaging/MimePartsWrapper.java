package webtool.messaging;

import com.ellelia.net.InputStreamDataSource;
import com.ellelia.util.AppLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import javax.activation.DataHandler;
import javax.mail.BodyPart;
import javax.mail.MessagingException;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMultipart;

/**
 * Wraps a MultiPart.
 *
 */
public class MimePartsWrapper
{

	private MimeMultipart multipart;

	private int count = 0;

	private HashMap parts;

	/**
	 * Constructor for MimePartsWrapper.
	 */
	public MimePartsWrapper(InputStreamDataSource dataSource) throws MessagingException
	{
		this.multipart = new MimeMultipart(dataSource);
		// The part count is fixed at construction and bounds every index below.
		this.count = this.multipart.getCount();

		this.parts = new HashMap();
	}

	public int getPartsCount() {
		return count;
	}

	/**
	 * getMimeBodyPart.
	 * @param index an index.
	 * @return MimeBodyPart.
	 * @throws MessagingException
	 */
	private MimeBodyPart getMimeBodyPart(int index) throws MessagingException {
		MimeBodyPart bodyPart = null;

		// Out-of-range indexes return null rather than throwing.
		if(index >= 0 && index < count) {
			Integer key = new Integer(index);

			bodyPart = (MimeBodyPart) parts.get(key);

			if(bodyPart == null) {
				BodyPart part = this.multipart.getBodyPart(index);

				// Only MimeBodyPart results are cached. Anything else is logged, returns null and
				// is looked up again on the next call.
				if(part instanceof MimeBodyPart) {
					bodyPart = (MimeBodyPart) part;

					parts.put(key, bodyPart);
				}
				else {
					AppLogger.firewall("Could not find body part");
				}
			}
		}

		return bodyPart;
	}

	/**
	 * getInputStreamForPart.
	 * Returns the data handler's input stream for the specified index.
	 * @param index an integer indicating the specific part to retrieve the input stream for.
	 * @return InputStream.
	 * @throws MessagingException
	 * @throws IOException
	 */
	public InputStream getInputStreamForPart(int index)
	throws MessagingException, IOException {
		InputStream ret = null;

		MimeBodyPart bodyPart = getMimeBodyPart(index);

		if(bodyPart != null) {
			DataHandler dataHandler = bodyPart.getDataHandler();

			ret = dataHandler.getInputStream();
		}

		return ret;
	}

	public MimeBodyPartToolUsable getAttachment(int index) {
		MimeBodyPartToolUsable ret = null;

		try {
			// Part 0 is the main message, so attachment 0 is part 1.
			MimeBodyPart bodyPart = getMimeBodyPart(index + 1);

			if(bodyPart != null) {
				DataHandler dataHandler = bodyPart.getDataHandler();

				ret = new MimeBodyPartToolUsable(dataHandler.getInputStream(),
											bodyPart.getAllHeaderLines(),
											dataHandler.getContentType());
			}
		} catch(Exception e) {
			// Any failure is logged and yields null.
			AppLogger.logException(e);
		}

		return ret;
	}

	/**
	 * getAllAttachments.
	 * Writes every part after the first one into a single byte array.
	 * @return byte[].
	 */
	public byte[] getAllAttachments() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		try {
			// Starts at 1 to leave out the main part. With a count of 0 or 1 the result is empty.
			for(int i = 1; i < count; ++i) {
				MimeBodyPart bodyPart = getMimeBodyPart(i);

				if(bodyPart != null) {
					bodyPart.writeTo(baos);
				}
			}
		} catch(Exception e) {
			// On failure, the bytes written before the error are still returned.
			AppLogger.logException(e);
		}

		return baos.toByteArray();
	}
}
