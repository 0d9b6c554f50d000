package webtool.util;

import com.ellelia.net.URLConnectionHandle;
import com.ellelia.net.URLUtil;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Decode a GIF image to determine if it is an animated GIF.
 * 
 */
public class AnimatedGifTest {
	
	private static final String GIF_SIGNATURE = "GIF";
	private static final String DEFAULT_FILE_NAME = "File";

	public static boolean isAnimated(URL gif) throws IOException {
		URLConnectionHandle connection = URLUtil.openConnection(gif);
		return isAnimated(connection);
	}
	
	/**
	 * The stream is closed even when the header check throws.
	 */
	public static boolean isAnimated(URLConnectionHandle connection) throws IOException {
		BufferedInputStream in = null;
		try {
			in = new BufferedInputStream(connection.getInputStream());
			readHeader(in, connection.getURL().toString());
			return hasMultipleFrames(in);
		} finally {
			if (in != null) {
				in.close();
			}
		}
	}
	
	/**
	 * Closes the caller's stream in every case, whether it returns or throws.
	 */
	public static int getFrameCount(InputStream in) throws IOException {
		try {
			int frameCount = 0;
			readHeader(in, null);
			boolean done = false;
			while(!done) {
				int code = in.read();
				switch(code) {
					case 44: { 
						// image block
						// skip left/top and width/height
						skip(in, 8);
						int packed = in.read();
						if ((packed & 0x80) != 0) {
							// Example: packed 0x87 gives bits 8, so 256 colors and 768 bytes of
							// table are skipped.
							int bits = (packed & 0x7) + 1;
							int colors = 1 << bits; 
							// skip local color table 
							skip(in, colors * 3);
						}
						// skip LZW minimum code size
						in.read();
						skip(in);
						frameCount++;
						break;
					}
					case 33: {
						// extension block
						// skip control byte
						in.read();
						skip(in);
						break;					
					}
					case 59: {
						// end block
						done = true;
						break;
					}
					// A read at end of stream returns -1, which lands here, so a truncated file
					// throws instead of looping.
					default: throw new IOException("Unexpected code: " + code);
				}
			}
			return frameCount;
		} finally {
			if (in != null) {
				in.close();
			}
		}
	}
	
	private static void readHeader(InputStream in, String url) throws IOException {
		StringBuffer id = new StringBuffer();
		// Only the first three of the six header bytes are checked; the version is ignored.
		for(int i = 0; i < 6; i++) {
			id.append((char)in.read());
		}
		if (!id.toString().startsWith(GIF_SIGNATURE)) {
			if (url == null) {
				url = DEFAULT_FILE_NAME;
			}
			throw new IOException(url + " is not a GIF file.");
		}
		// skip logical screen width/height
		skip(in, 4);
		// read packed
		int packed = in.read();
		if ((packed & 0x80) != 0) {
			int gctSize = (packed & 0x7) + 1;
			// skip global color table
			skip(in, 3 * (1 << gctSize));
		}
		// skip bg color index/pixel aspect ratio
		skip(in, 2);
	}

	/**
	 * Returns as soon as a second image is found, without reading the rest of the stream.
	 */
	private static boolean hasMultipleFrames(InputStream in) throws IOException {
		int frameCount = 0;
		boolean done = false;
		while(!done) {
			int code = in.read();
			switch(code) {
				case 44: { 
					// image block
					// skip left/top and width/height
					skip(in, 8);
					int packed = in.read();
					if ((packed & 0x80) != 0) {
						int bits = (packed & 0x7) + 1;
						int colors = 1 << bits;
						// skip local color table 
						skip(in, colors * 3);
					}
					// skip LZW minimum code size
					in.read();
					skip(in);
					frameCount++;
					if (frameCount > 1) {
						return true;
					}
					break;
				}
				case 33: {
					// extension block
					// skip control byte
					in.read();
					skip(in);
					break;					
				}
				case 59: {
					// end block
					done = true;
					break;
				}
				default: throw new IOException("Unexpected code: " + code);
			}
		}
		return false;
	}
	
	private static long skip(InputStream in, long bytes) throws IOException {
		long n = 0;
		// Stops when skip returns 0, so a short stream cannot spin forever; callers ignore the
		// count returned.
		while (n < bytes) {
			long count = 0;
			count = in.skip(bytes - n);
			n += count;
			if (count == 0) break;
		}
		return n;
	}
	
	/**
	 * Skips a sequence of data sub-blocks up to the block terminator.
	 */
	private static void skip(InputStream in) throws IOException {
		// Ends at the zero-length terminator block or at end of stream (-1).
		for (int blockSize = in.read(); blockSize > 0; blockSize = in.read()) {
			skip(in, blockSize);
		}
	}
}
