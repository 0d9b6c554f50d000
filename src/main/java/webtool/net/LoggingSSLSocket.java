/*
 * Wraps an already created SSL socket so that whatever the program reads and writes through it is
 * also copied to any number of log streams. The two stream getters build a logging wrapper around
 * the inner socket's stream on the first call and hand back that same wrapper afterwards. Log
 * streams registered before then wait in a list and are attached at that moment, while ones
 * registered later are attached at once. Connection, handshake, cipher, protocol and timeout calls
 * go straight to the inner socket, while host and port come from the values given to the
 * constructor.
 */
package webtool.net;

import com.ellelia.net.LoggingInputStream;
import com.ellelia.net.LoggingOutputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.SocketAddress;
import java.net.SocketException;
import java.util.Vector;

import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

/**
 * SSL socket around another one that copies the plain bytes it receives and sends to log streams.
 */
public class LoggingSSLSocket extends SSLSocket
{
	/**
	 * The inner socket that does all network and TLS work; the streams handed out read and write
	 * through it.
	 */
	private SSLSocket socket;
	private String host;
	private int port;
	/**
	 * Every incoming log ever added, kept so that a stream made later still gets them all;
	 * addIncomingLog appends here even after the stream exists.
	 */
	private Vector incomingLogs = new Vector();
	private Vector outgoingLogs = new Vector();
	private LoggingInputStream in;
	private LoggingOutputStream out;

	public LoggingSSLSocket(SSLSocket socket, String host, int port)
	{
		this.socket = socket;
		this.host = host;
		this.port = port;
	}

	public String getHost()
	{
		return host;
	}

	/**
	 * Synchronized with getInputStream, so a log added while the stream is being made is attached
	 * exactly once: either it is already in the list when the copy loop runs, or it finds in set
	 * and attaches itself.
	 */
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
		// The wrapper is made lazily so that logs added earlier are attached to it; later calls
		// return the same wrapper, so every reader shares one logging stream over the inner
		// socket's stream.
		if (in == null)
		{
			in = new LoggingInputStream(socket.getInputStream());
			for (int i = 0; i < incomingLogs.size(); i++)
				in.addLogStream((OutputStream)incomingLogs.elementAt(i));
		}
		return in;
	}

	public synchronized OutputStream getOutputStream() throws IOException
	{
		if (out == null)
		{
			out = new LoggingOutputStream(socket.getOutputStream());
			for (int i = 0; i < outgoingLogs.size(); i++)
				out.addLogStream((OutputStream)outgoingLogs.elementAt(i));
		}
		return out;
	}

	public void connect(SocketAddress endpoint, int timeout) throws IOException
	{
		socket.connect(endpoint, timeout);
	}

	public void close() throws IOException
	{
		socket.close();
	}

	public boolean isConnected()
	{
		return socket.isConnected();
	}

	public boolean isClosed()
	{
		return socket.isClosed();
	}

	public InetAddress getInetAddress()
	{
		return socket.getInetAddress();
	}

	public InetAddress getLocalAddress()
	{
		return socket.getLocalAddress();
	}

	/**
	 * Answers the port given to the constructor rather than asking the inner socket, so it keeps
	 * that value even before any connect.
	 */
	public int getPort()
	{
		return port;
	}

	public int getLocalPort()
	{
		return socket.getLocalPort();
	}

	public void setSoTimeout(int timeout) throws SocketException
	{
		socket.setSoTimeout(timeout);
	}

	public int getSoTimeout() throws SocketException
	{
		return socket.getSoTimeout();
	}

	public void setTcpNoDelay(boolean on) throws SocketException
	{
		socket.setTcpNoDelay(on);
	}

	public boolean getTcpNoDelay() throws SocketException
	{
		return socket.getTcpNoDelay();
	}

	public void setKeepAlive(boolean on) throws SocketException
	{
		socket.setKeepAlive(on);
	}

	public void shutdownInput() throws IOException
	{
		socket.shutdownInput();
	}

	public void shutdownOutput() throws IOException
	{
		socket.shutdownOutput();
	}

	public String[] getSupportedCipherSuites()
	{
		return socket.getSupportedCipherSuites();
	}

	public String[] getEnabledCipherSuites()
	{
		return socket.getEnabledCipherSuites();
	}

	public void setEnabledCipherSuites(String[] suites)
	{
		socket.setEnabledCipherSuites(suites);
	}

	public String[] getSupportedProtocols()
	{
		return socket.getSupportedProtocols();
	}

	public String[] getEnabledProtocols()
	{
		return socket.getEnabledProtocols();
	}

	public void setEnabledProtocols(String[] protocols)
	{
		socket.setEnabledProtocols(protocols);
	}

	public SSLSession getSession()
	{
		return socket.getSession();
	}

	public void addHandshakeCompletedListener(HandshakeCompletedListener listener)
	{
		socket.addHandshakeCompletedListener(listener);
	}

	public void removeHandshakeCompletedListener(HandshakeCompletedListener listener)
	{
		socket.removeHandshakeCompletedListener(listener);
	}

	public void startHandshake() throws IOException
	{
		socket.startHandshake();
	}

	public void setUseClientMode(boolean mode)
	{
		socket.setUseClientMode(mode);
	}

	public boolean getUseClientMode()
	{
		return socket.getUseClientMode();
	}

	public void setNeedClientAuth(boolean need)
	{
		socket.setNeedClientAuth(need);
	}

	public boolean getNeedClientAuth()
	{
		return socket.getNeedClientAuth();
	}

	public void setWantClientAuth(boolean want)
	{
		socket.setWantClientAuth(want);
	}

	public boolean getWantClientAuth()
	{
		return socket.getWantClientAuth();
	}

	public void setEnableSessionCreation(boolean flag)
	{
		socket.setEnableSessionCreation(flag);
	}

	public boolean getEnableSessionCreation()
	{
		return socket.getEnableSessionCreation();
	}
}
