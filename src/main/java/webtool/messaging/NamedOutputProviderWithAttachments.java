package webtool.messaging;

/**
 * Added additional abstraction to the OutputProviders.
 * Used to support all kinds of attachments.
 *
 */
public interface NamedOutputProviderWithAttachments {

	/**
	 * return number of attachments
	 * @return int
	 */
	public int getAttachmentsSize();
}
