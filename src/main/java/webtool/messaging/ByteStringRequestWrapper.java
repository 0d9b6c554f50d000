package webtool.messaging;

import com.ellelia.net.ByteStringWrapper;

/**
 * The ByteStringRequestWrapper provides a container for a ByteStringWrapper object, allowing other classes to implement
 * it through composition and call the methods through the RequestWrapper interface.
 * 
 */
public class ByteStringRequestWrapper implements RequestWrapper {
	/**
	 * Can be replaced through setRequest. getByteLength and getBytes always read the current
	 * wrapper.
	 */
	private ByteStringWrapper bsWrapper;
	
	/**
	 * Constructs a new ByteStringRequestWrapper object with the given ByteStringWrapper.
	 * @param bsWrapper
	 */
	public ByteStringRequestWrapper (ByteStringWrapper bsWrapper) {
		// A null wrapper is stored as given, and getByteLength or getBytes then throws
		// NullPointerException.
		this.bsWrapper = bsWrapper;
	}
		
	/**
	 * @see webtool.messaging.RequestWrapper#getByteLength()
	 */
	public long getByteLength() {
		return bsWrapper.getByteLength();
	}
	
	/**
	 * @see webtool.messaging.RequestWrapper#getBytes()
	 */
	public byte[] getBytes() {
		return bsWrapper.getBytes();
	}
	
	/**
	 * Implements the <code>RequestWrapper</code>'s <code>getRequest()</code> method by returning the ByteStringWrapper.
	 * @see webtool.messaging.RequestWrapper#getRequest()
	 */
	public ByteStringWrapper getRequest () {
		return bsWrapper;
	}
	
	/**
	 * Implements the <code>RequestWrapper</code>'s <code>setRequest()</code> method by setting the ByteStringWrapper.
	 * @see webtool.messaging.RequestWrapper#setRequest(ByteStringWrapper)
	 */
	public void setRequest (ByteStringWrapper bsWrapper) {
		this.bsWrapper = bsWrapper;
	}
}
