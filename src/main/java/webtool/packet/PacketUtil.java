/*
 * Prints packets to standard output for inspection, either one at a time or all the packets a
 * packetizer reads from standard input.
 */
package webtool.packet;

import java.io.BufferedReader;
import java.io.IOException;

/**
 * A Packet utlities class. 
 *
 */
public class PacketUtil
{
  private static final String PACKET_TYPE = "Packet type=";
  private static final String CONTENTS = "Contents:";

  public static void dumpPacket(CharPacket packet) throws IOException
  {
    System.out.println(PACKET_TYPE + packet.getType());
    System.out.println(CONTENTS);
    BufferedReader reader = new BufferedReader(packet.getReader());
    try
    {
	    while (reader.ready())
	    {
	      String line = reader.readLine();
	      // ready() alone need not turn false at the end of the text, so a null line ends the
	      // loop.
	      if (line == null) break;
	      System.out.println(line);
	    }
	    System.out.println("");    
    }
    finally
    {
      reader.close();
    }
  }

  public static void dumpPackets(CharPacketizer packetizer)
    throws IOException
  {
    packetizer.setInputStream(System.in);
    while (packetizer.ready())
    {
      dumpPacket(packetizer.getCharPacket());
    }
  }
}
