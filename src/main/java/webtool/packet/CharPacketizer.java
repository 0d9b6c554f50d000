package webtool.packet;

import java.io.IOException;
import java.io.InputStream;

/**
 * Converts an InputStream to a series of CharPackets.
 *
 */
public interface CharPacketizer {
	/**
	 * Must be called before ready and getCharPacket; dumpPackets does so.
	 */
	public void setInputStream(InputStream input) throws IOException;
	public boolean ready() throws IOException;
	public CharPacket getCharPacket() throws IOException;
}
