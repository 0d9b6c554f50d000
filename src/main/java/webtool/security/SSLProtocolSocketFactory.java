package webtool.security;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.ssl.SSLSocketFactory;

import org.apache.commons.httpclient.ConnectTimeoutException;
import org.apache.commons.httpclient.params.HttpConnectionParams;
import org.apache.commons.httpclient.protocol.Protocol;
import org.apache.commons.httpclient.protocol.SecureProtocolSocketFactory;

/**
 * HttpClient's https socket factory over the SSL socket factory that the security preferences set up.
 */
public class SSLProtocolSocketFactory implements SecureProtocolSocketFactory {

    /** Scheme for HTTPS protocol */
    private static final String HTTPS_SCHEME = "https";

    /** Default port number for HTTPS protocol */
    private static final int DEFAULT_PORT = 443;
    
    private SSLSocketFactory socketFactory;
    
    /**
     * Constructor uses specified SSL socket factory.
     * @param socketFactory Preferred SSL socket factory.
     */
    public SSLProtocolSocketFactory(SSLSocketFactory socketFactory) {
    	this.socketFactory = socketFactory;
    }
    
    /* (non-Javadoc)
     * @see org.apache.commons.httpclient.protocol.ProtocolSocketFactory#createSocket(java.lang.String, int)
     */
    public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
    	Logger.getLogger().debug("SSLProtocolSocketFactory.createSocket(" + host + ", " + port + ")");
    	
        return this.socketFactory.createSocket(host, port);
    }

    /* (non-Javadoc)
     * @see org.apache.commons.httpclient.protocol.ProtocolSocketFactory#createSocket(java.lang.String, int, java.net.InetAddress, int)
     */
    public Socket createSocket(String host, int port, InetAddress localAddress, int localPort) 
    		throws IOException, UnknownHostException {
    	
    	Logger.getLogger().debug("SSLProtocolSocketFactory.createSocket(" + host + ", " + port + ", " + localAddress + ", " + localPort + ")");
    	
        return this.socketFactory.createSocket(host, port, localAddress, localPort);
    }

    /* (non-Javadoc)
     * @see org.apache.commons.httpclient.protocol.ProtocolSocketFactory#createSocket(java.lang.String, int, java.net.InetAddress, int, org.apache.commons.httpclient.params.HttpConnectionParams)
     */
    public Socket createSocket(String host, int port, InetAddress localAddress, int localPort, HttpConnectionParams params) 
    	throws IOException, UnknownHostException, ConnectTimeoutException {
    	
    	Socket ret = null;
    	
    	if (params != null) {
    		int timeout = params.getConnectionTimeout();
    		if (timeout > 0) {
    			
    			Logger.getLogger().debug("SSLProtocolSocketFactory: creating SSL socket");
    			
    			ret = this.socketFactory.createSocket();	// allocate but don't bind
    			boolean connected = false;
    			try {
    			InetSocketAddress remoteAddress = new InetSocketAddress(InetAddress.getByName(host), port);
    			InetSocketAddress finalLocalAddress = new InetSocketAddress(localAddress, localPort);
    			
    			Logger.getLogger().debug("SSLProtocolSocketFactory: binding socket to local address " + finalLocalAddress);
    			ret.bind(finalLocalAddress);
    			
    			Logger.getLogger().debug("SSLProtocolSocketFactory: connecting socket to " + remoteAddress + " with timeout " + timeout);
    			ret.connect(remoteAddress, timeout);
    			connected = true;
    			} finally {
    				if (!connected) {
    					try {
    						ret.close();
    					} catch (IOException ignored) {
    					}
    				}
    			}
    		}
    	}
    	
    	// without a usable timeout, fall back to the plain createSocket
    	if (ret == null) {
    		
			ret = createSocket(host, port, localAddress, localPort);
    	}
        
        return ret;
    }
    
    /* (non-Javadoc)
     * @see org.apache.commons.httpclient.protocol.SecureProtocolSocketFactory#createSocket(java.net.Socket, java.lang.String, int, boolean)
     */
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
    		throws IOException, UnknownHostException {
    	
    	Logger.getLogger().debug("SSLProtocolSocketFactory.createSocket(" + socket + ", " + host + ", " + port + ", " + autoClose + ")");
    	
        return this.socketFactory.createSocket(socket, host, port, autoClose);
    }
    
    /**
     * Registers the HTTPS protocol with HttpClient using a socket factory
     *	backed by the supplied SSLSocketFactory.
     * @param socketFactory SSLSocketFactory used for HTTPS connections
     */
    public static void setSSLSocketFactory(SSLSocketFactory socketFactory) {
    	
        Logger.getLogger().debug("Protocol.registerProtocol(\"" + HTTPS_SCHEME + "\")");
    	
		Protocol.registerProtocol(HTTPS_SCHEME,
				new Protocol(
						HTTPS_SCHEME, new SSLProtocolSocketFactory(socketFactory), DEFAULT_PORT));
		
    }
}
