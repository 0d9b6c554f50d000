/*
 * Starts a TestApp and looks up the packetizing output stream registered under the new-lines key.
 * It searches that stream's possible outputs for the descriptor whose text is "XML beautifier" and
 * checks that createOutput turns it into a CharPacketConsumer. The test fails if no such
 * descriptor is offered, and the application is shut down on every path.
 */
package com.ellelia.tool;

import com.ellelia.test.TestCase;

import java.util.Iterator;
import java.util.Vector;

import webtool.app.TestApp;
import webtool.app.WebtoolConstants;
import webtool.packet.CharPacketConsumer;
import webtool.packet.CharPacketizingStream;
import webtool.stream.OutputStreamManager;

/**
 * A packetizer offers the tool descriptors of the program as its outputs, and one picked becomes
 * a consumer of the packets.
 */
public class ToolDescriptorTest extends TestCase
{
	public ToolDescriptorTest(String name)
	{
		super(name);
	}

	public void testDescriptorBecomesPacketConsumer() throws Exception
	{
		TestApp app = TestApp.setUp(this);
		try
		{
			CharPacketizingStream packetizer = (CharPacketizingStream)OutputStreamManager.getOutputStream(
				WebtoolConstants.get("packetize.by.new.lines"), "out");
			for (Iterator it = packetizer.getPossibleOutputs(new Vector()); it.hasNext();)
			{
				Object descriptor = it.next();
				if (descriptor.toString().equals("XML beautifier"))
				{
					assertTrue(packetizer.createOutput(descriptor) instanceof CharPacketConsumer);
					// Returning here skips the fail below; the finally block still exits the
					// application.
					return;
				}
			}
			fail();
		}
		finally
		{
			app.exit();
		}
	}
}
