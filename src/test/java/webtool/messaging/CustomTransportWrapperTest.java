/*
 * Runs messages through CustomTransportWrapper with a transport extension that is picked up from
 * the class path. The extension is expected to upper-case each body. Once keepAlive is set, it
 * must be asked for only one connection across two messages. It reports the connections it makes
 * through a static counter, because the wrapper creates it by class name and the test never holds
 * the instance.
 */
package webtool.messaging;

import com.ellelia.api.Context;
import com.ellelia.api.ICustomMessage;
import com.ellelia.api.transport.CustomTransportConfiguration;
import com.ellelia.api.transport.ICustomConnection;
import com.ellelia.api.transport.ICustomTransport;
import com.ellelia.app.App;
import com.ellelia.net.ByteStringWrapper;
import com.ellelia.test.TestCase;
import com.ellelia.tool.OutputRecorder;
import com.ellelia.tool.TopBatchContext;

import webtool.app.TestApp;
import webtool.packet.TextUsable;

/**
 * Sends a message through the user's transport extension found on the class path, reusing its
 * connection when the configuration keeps it alive.
 */
public class CustomTransportWrapperTest extends TestCase
{
	/**
	 * Counts createNewConnection calls on any EchoTransport instance; the test resets it just
	 * before it sends, so setup work is not counted.
	 */
	static int connections;

	/**
	 * The user's extension: answers each message with its body upper-cased, in a header-carrying reply.
	 */
	public static class EchoTransport implements ICustomTransport
	{
		public ICustomConnection createNewConnection(CustomTransportConfiguration config)
		{
			// Each new connection is counted here; the connection itself does nothing on connect
			// or on close.
			connections++;
			return new ICustomConnection() {
				public void connect(CustomTransportConfiguration config, Context context) {}
				public void close(Context context) {}
			};
		}

		public ICustomMessage<?> invoke(ICustomConnection connection, CustomTransportConfiguration config,
			ICustomMessage<?> request, Context context)
		{
			// The request object is changed in place and handed back as the reply, so the reply's
			// body is the upper-cased request body.
			request.setBodyString(request.getBodyString().toUpperCase());
			return request;
		}
	}

	public CustomTransportWrapperTest(String name)
	{
		super(name);
	}

	public void setUp()
	{
		TestApp.setUp(this);
	}

	public void tearDown()
	{
		App.getApp().exit();
	}

	public void testMessageGoesThroughExtension() throws Exception
	{
		CustomTransportProperties props = new CustomTransportProperties(null);
		// The selected configuration must already name EchoTransport, so the extension is found
		// without the test registering it.
		assertEquals(EchoTransport.class.getName(), props.getSelectedConfig().getClassName());
		props.getSelectedConfig().setValue("keepAlive", "true");
		CustomTransportWrapper wrapper = new CustomTransportWrapper(props, null);
		OutputRecorder tool = new OutputRecorder();
		TextUsable usable = new TextUsable("x");
		TopBatchContext top = TopBatchContext.create(tool, usable);
		MessagingToolContext bc = new MessagingToolContext(false, top, null, top, null, tool);
		connections = 0;
		assertEquals("<A/>", wrapper.invoke(new ByteStringWrapper("<a/>", "UTF-8"), bc).toString());
		assertEquals("<B/>", wrapper.invoke(new ByteStringWrapper("<b/>", "UTF-8"), bc).toString());
		assertEquals(1, connections);
	}
}
