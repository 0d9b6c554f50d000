/*
 * Plain TCP socket that connects as it is constructed and copies what is read from and written to
 * it to registered log streams. It uses the same lazy stream wrapping and pending log lists as the
 * SSL variant.
 */
package webtool.net;

import com.ellelia.net.InetAddressProvider;
import com.ellelia.net.LoggingInputStream;
import com.ellelia.net.LoggingOutputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Vector;

/**
 * Socket that copies the bytes it receives and sends to log streams.
 */
public class LoggingSocket extends Socket
{
	private Vector incomingLogs = new Vector();
	private Vector outgoingLogs = new Vector();
	private LoggingInputStream in;
	private LoggingOutputStream out;

	private LoggingSocket(String host, int port) throws UnknownHostException, IOException
	{
		super(host, port);
	}

	private LoggingSocket(String host, int port, InetAddress localAddress) throws UnknownHostException, IOException
	{
		// Local port 0 lets the system pick any free port, so only the local address is fixed.
		super(host, port, localAddress, 0);
	}

	/**
	 * Connects to the host, from the local address the provider gives when there is one.
	 */
	public static LoggingSocket createLoggingSocket(String host, int port, InetAddressProvider provider)
		throws UnknownHostException, IOException
	{
		// With no provider, or a provider that gives no address, the socket binds to whatever
		// local address the system chooses.
		InetAddress local = provider == null ? null : provider.getInetAddress();
		if (local == null)
			return new LoggingSocket(host, port);
		return new LoggingSocket(host, port, local);
	}

	public synchronized void addIncomingLog(OutputStream log)
	{
		incomingLogs.add(log);
		if (in != null)
			in.addLogStream(log);
	}

	public synchronized void addOutgoingLog(OutputStream log)
	{
		outgoingLogs.add(log);
		if (out != null)
			out.addLogStream(log);
	}

	public synchronized InputStream getInputStream() throws IOException
	{
		// On first use this wraps the socket's own stream taken from super, since calling this
		// class's getInputStream would recurse; logs added before then are attached in the loop.
		if (in == null)
		{
			in = new LoggingInputStream(super.getInputStream());
			for (int i = 0; i < incomingLogs.size(); i++)
				in.addLogStream((OutputStream)incomingLogs.elementAt(i));
		}
		return in;
	}

	public synchronized OutputStream getOutputStream() throws IOException
	{
		if (out == null)
		{
			out = new LoggingOutputStream(super.getOutputStream());
			for (int i = 0; i < outgoingLogs.size(); i++)
				out.addLogStream((OutputStream)outgoingLogs.elementAt(i));
		}
		return out;
	}
}
