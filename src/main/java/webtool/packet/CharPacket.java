package webtool.packet;

import java.io.InputStream;
import java.io.Reader;

import webtool.mime.MIMEType;

/**
 * The data for one packet of text.
 *
 */
public interface CharPacket {
	/**
	 * Returns the mime type of this packet.
	 */
	public MIMEType getType();
	
	/**
	 * Returns a reader for the text of this packet.
	 */
	public Reader getReader();
	
	/**
	 * Returns an input stream for the binary of this packet.
	 */
	public InputStream getInputStream();
}
