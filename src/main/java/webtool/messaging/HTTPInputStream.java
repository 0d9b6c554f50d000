package webtool.messaging;

import com.ellelia.net.LoggingInputStream;

import java.io.IOException;
import java.io.InputStream;

import webtool.app.WebtoolConstants;

/**
 * This class acts as a wrapper around {@link InputStream input streams}
 * returned from HTTP connections. When a content length is given,
 * this class reads exactly that many bytes. When 
 * chunked encoding is used, this class 
 * behaves as a blocking input stream that will parse the
 * content sent back through the HTTP connection and maintain the 
 * requested chunked encoding.
 * 
 */
public class HTTPInputStream extends InputStream
{
	private static final String STR_CONTENT_LENGTH_CANNOT = WebtoolConstants.get( "content.length.cannot.be" );
	private static final String STR_STREAM_CANNOT_BE_NULL = WebtoolConstants.get( "stream.cannot.be.null" );
	
    /** Flag to indicate if the stream is closed */
	private boolean			m_closed;
	/** Input buffer used to read chunks */
	private byte			m_buffer[];
	/** Position in the buffer */
	private int				m_bufferOffset;
	/** Chunk size */
	private int				m_chunkSize;
	/** Bytes of the current chunk not yet read into the buffer */
	private int				m_chunkRemaining;
	/** The HTTP input stream */
	private InputStream		m_stream;
	/** The expected size of the content (from Content-length header) */
	private int				m_contentLength;
	/** The offset into the content of the expected size (from Content-length header) */
	private int				m_contentOffset;

	/**
	 * Creates a new HTTPInputStream for the given chunked stream.
	 * @param stream A HTTP-based input stream (whether it be
	 * a chunked or not) that must be properly tokenized to
	 * represent a single response.
	 * @exception IllegalArgumentException Thrown if the given
	 * stream is <code>null</code>.
	 */
	public HTTPInputStream( InputStream stream ) 
	{
		// Passes 0 to get through the length check, then sets both fields to -1, which fill treats
		// as chunked mode.
		this( stream, 0 );
		this.m_contentLength = -1;
		this.m_contentOffset = -1;
	}

	/**
	 * Creates a new HTTPInputStream for the given stream.
	 * @param stream A HTTP-based input stream (whether it be
	 * a chunked or not) that must be properly tokenized to
	 * represent a single response.
	 * @param contentLength Content-length for the single 
	 * response represented by the given input stream.
	 * @exception IllegalArgumentException Thrown if the given
	 * stream is <code>null</code>; or if <code>contentLength</code>
	 * is less than 0.
	 */
	public HTTPInputStream( InputStream stream, int contentLength )
	{
        if ( stream == null )
        	throw new IllegalArgumentException( STR_STREAM_CANNOT_BE_NULL );
        if ( contentLength < 0 )
        	throw new IllegalArgumentException( STR_CONTENT_LENGTH_CANNOT + " " + contentLength );
        
		this.m_closed = false;
		this.m_bufferOffset = 0;
		this.m_chunkSize = 0;
		this.m_chunkRemaining = 0;
		this.m_buffer = null;
		this.m_contentLength = contentLength;
		this.m_contentOffset = 0;
		this.m_stream = stream;
	}

	/**
	 * Resets this HTTPInputStream with the given content length.
	 * Use this method when the input stream associated with this
	 * HTTPInputStream instance in question requires new behavior.
	 * This method is useful for when a HTTPInputStream is being reused.
	 * @param contentLength Content-length for the single 
	 * response represented by the given input stream.
	 * @exception IOException If an I/O error occurs.
	 */
	public void reset( int contentLength ) throws IOException
	{
		// close first drains what is left of the current response, so a shared stream is
		// positioned at the next one. The underlying stream stays open and the buffer is kept for
		// reuse. Any negative length selects chunked mode.
		close();
		this.m_closed = false;
		this.m_bufferOffset = 0;
		this.m_chunkSize = 0;
		this.m_chunkRemaining = 0;
		this.m_contentLength = contentLength;
		this.m_contentOffset = 0;
	}
		
	/**
	 * Close the stream, consuming any remaining content.
	 * @exception IOException If an I/O error occurs.
	 */
	public void close() throws IOException 
	{
		if ( !m_closed ) {
			IOException e = null;
			try {
				// Reads byte by byte until the end of the content. The underlying stream itself is
				// never closed here.
				for (int i = 0; ( !m_closed && i >= 0 ); ) {
					i = read();
				}
			} catch ( IOException ex ) {
				e = ex;
			} finally {
				// The stream is marked closed and the log is flushed even when draining fails. The
				// IOException is then rethrown.
				m_closed = true;
				flushLoggingStream();
				if ( e != null ) {
					throw e;
				}
			}
		}
	}

	/**
	 * Read the specified number of bytes into an array.
	 * @param b the array to be filled
	 * @param off Offset into the destination array
	 * @param len the size of the chunk to read
	 * @return the number of characters actually read
	 * @exception IOException If an I/O error occurs.
	 */
	public int read( byte[] b, int off, int len ) throws IOException 
	{
		// At most what is left of the buffered piece is returned, so a call may give fewer than
		// len bytes before the end.
		int available = m_chunkSize - m_bufferOffset;
		if (available <= 0) {
			if (fill() == false) {
				return -1;
			}
		}
		available = m_chunkSize - m_bufferOffset;
		if (available <= 0) {
			return -1;
		}
		int read = Math.min( available, len );
		System.arraycopy( m_buffer, m_bufferOffset, b, off, read );
		m_bufferOffset += read;
		return read;
	}

	/**
	 * Read the next byte from the stream.
	 * @return the byte or -1 if the end of stream
	 * @exception IOException If an I/O error occurs.
	 */
	public int read() throws IOException {
		// m_chunkSize is 0 before the first fill, so the first call always fills.
		if ((m_bufferOffset >= m_chunkSize) && (fill() == false)) {
			return -1;
		}
		// Masking gives 0..255, so byte 0xFF is not confused with -1 for end of stream.
		return (m_buffer[m_bufferOffset++] & 0xff);
	}
	

	/**
	 * Flushes the logging stream.
	 * @exception IOException If an I/O error occurs.
	 */
	protected void flushLoggingStream() throws IOException {
    	if( m_stream instanceof LoggingInputStream ) {
       	    ((LoggingInputStream)m_stream).finish();
    	}
	}

	/**
	 * Fills the byte buffer with the next chunk of content.
	 * @return <code>false</code> if the end of the content was reached.
	 * @exception IOException If an I/O error occurs.
	 */
	protected boolean fill() throws IOException {
		if (m_closed) {
			return false;
		}
		m_chunkSize = 0;
		String chunkSizeStr = null;
		String trailing;
		// Fixed-length mode hands out the content in pieces of at most 8 KB. For example, 20000
		// bytes gives 8192, 8192 and 3616. A length of 0 ends at once.
		if (m_contentLength >= 0) {
			if (m_contentLength > m_contentOffset &&
			         m_contentLength != 0) {
				m_chunkSize = Math.min( 8 * 1024,
				                        m_contentLength - m_contentOffset );
				m_contentOffset += m_chunkSize;
			} else {
				m_closed = true;
				flushLoggingStream();
				return false;
			}
		} else {
			// Chunked mode reads a new hex size line only after the previous chunk is used up. For
			// example, "1a" means 26 bytes. A missing, unparsable or negative size ends the stream
			// instead of throwing.
			if (m_chunkRemaining <= 0) {
				try {
					chunkSizeStr = readLine();
					if (chunkSizeStr == null) {
						throw new NumberFormatException();
					}
					m_chunkRemaining = Integer.parseInt( chunkSizeStr.trim(),
					                                     16 );
					if (m_chunkRemaining < 0) {
						throw new NumberFormatException();
					}
				} catch (NumberFormatException e) {
					m_chunkRemaining = 0;
					m_chunkSize = 0;
					m_closed = true;
					flushLoggingStream();
					return false;
				}
			}
			m_chunkSize = Math.min( 8 * 1024, m_chunkRemaining );
			m_chunkRemaining -= m_chunkSize;
		}
		// Only reached in chunked mode: size 0 is the last chunk. readLine returns null for a
		// blank line and at end of stream, so the loop skips trailer lines up to the first of
		// those.
		if (m_chunkSize == 0) {
			do {
				trailing = readLine();
				if (trailing == null) {
					break;
				}
			} while (trailing.equals( "" ) == false);

			m_closed = true;
			flushLoggingStream();
			return false;
		} else {
			// The buffer grows only when a bigger piece is needed and is reused otherwise.
			if (m_buffer == null || m_chunkSize > m_buffer.length) {
				m_buffer = new byte[m_chunkSize];
			}
			int offset = 0;
			int read = 0;
			m_bufferOffset = 0;
			// Loops until the piece is full or the underlying stream ends; an early end leaves only
			// the bytes that came.
			while (offset < m_chunkSize && read >= 0) {
				read = m_stream.read( m_buffer,
				                      offset,
				                      m_chunkSize - offset );
				if (read > 0) {
					offset += read;
				}
			}
			m_chunkSize = offset;
			if (offset == 0) {
				m_closed = true;
				flushLoggingStream();
				return false;
			}
			// Once a chunk is fully read, the line break that follows its data is consumed.
			if (m_contentLength < 0) {
				if (read < 0) {
					m_chunkRemaining = 0;
				}
				if (m_chunkRemaining == 0) {
					readLine();
				}
			}
			return true;
		}
	}

	/**
	 * Read a line of text.
	 * A line is considered to be terminated by a new line (char \n).
	 * Carriage return (char \r) characters are silently discarded.
	 * @exception IOException If an I/O error occurs.
	 */
	protected String readLine() throws IOException{
		// An empty line and end of stream both yield null. Each byte is appended as one char.
		StringBuffer strbuffer = null;
		for (int i = m_stream.read();
		     i >= 0 && i != (int)'\n';
		     i = m_stream.read()) {
			if (i != (int)'\r') {
				if (strbuffer == null) {
					strbuffer = new StringBuffer();
				}
				strbuffer.append( (char)i );
			}
		}
		String result = ( strbuffer == null || strbuffer.length() <= 0 )
		                ? null
		                : strbuffer.toString();

		return result;
	}

	/**
	 * @return Returns the contentLength.
	 */
	int getContentLength() {
		return m_contentLength;
	}
	
	/**
	 * @return Returns the contentOffset.
	 */
	int getContentOffset() {
		return m_contentOffset;
	}

	/**
	 * Tests if this HTTPInputStream instance
	 * is in its initial state.
	 * @return <code>true</code> Indicates this HTTPInputStream instance
	 * is in its initial state. <code>false</code> Indicates otherwise.
	 */
	boolean isInitialized()
	{
		// Only the read state is checked, not the length fields, so this holds in both modes.
		if ( !this.m_closed &&
			 this.m_bufferOffset == 0 &&
			 this.m_chunkSize == 0 &&
			 this.m_buffer == null ) {
			return true;
		} else {
			return false;
		}		
	}

}
