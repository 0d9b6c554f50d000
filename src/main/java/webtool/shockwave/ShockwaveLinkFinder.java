/*
 * Reads a Flash movie, decompressing it when its signature marks it as compressed, and walks its
 * tag list from just past the header. DoAction, DoInitAction and, recursively, DefineSprite tags
 * are scanned for GetURL actions. Each non-empty URL found is passed to the consumer as an other
 * link. The decoded bytes sit in the swf field only for the length of one process call, and the
 * reading helpers index into it.
 */
package webtool.shockwave;

import com.ellelia.file.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import webtool.link.LinkConsumer;
import webtool.link.LinkReader;
import webtool.link.OtherLink;
import webtool.mime.MIMEType;
import webtool.site.WebItem;
import webtool.tool.DataProvider;

/**
 * Finds the URLs that the actions of a Shockwave Flash movie go to.
 */
public class ShockwaveLinkFinder implements LinkReader
{
	private static final String NL_SHOCKWAVE = "application/x-shockwave-flash";
	private static final String NL_UTF8 = "UTF-8";

	/**
	 * Tag and action codes of the SWF format.
	 */
	private static final int TAG_END = 0;
	private static final int TAG_DO_ACTION = 12;
	private static final int TAG_DEFINE_SPRITE = 39;
	private static final int TAG_DO_INIT_ACTION = 59;
	private static final int ACTION_GET_URL = 0x83;

	/**
	 * Shared by the helpers during one process call; one instance must run one process call at a
	 * time.
	 */
	private byte[] swf;

	public boolean appliesTo(MIMEType type)
	{
		return type != null && type.toString().startsWith(NL_SHOCKWAVE);
	}

	public boolean appliesTo(WebItem item)
	{
		return appliesTo(item.getMIMEType());
	}

	public void process(LinkConsumer consumer, DataProvider provider) throws IOException, InterruptedException
	{
		process(consumer, provider, provider.getIdentifier(), provider.getInputStream(), null);
	}

	public void process(LinkConsumer consumer, Object context, String url, InputStream in, String enc)
		throws IOException, InterruptedException
	{
		byte[] data = FileUtil.getBytes(in);
		// The fixed header is 8 bytes: a 3-byte signature, a version byte and a 4-byte file
		// length.
		if (data.length < 8)
			return;
		// ISO-8859-1 maps each byte to one char, so the signature compares byte for byte.
		String signature = new String(data, 0, 3, "ISO-8859-1");
		if ("CWS".equals(signature))
			swf = inflate(data);
		else if ("FWS".equals(signature))
			swf = data;
		else
			return;
		try
		{
			// the frame size rectangle: 5 bits give the width of its 4 fields
			int nbits = (swf[8] & 0xFF) >> 3;
			// The RECT takes (5 + 4*nbits) bits, rounded up to bytes, followed by 4 bytes of frame
			// rate and frame count. With nbits 15 that is 65 bits, so 9 bytes, and pos = 8 + 9 + 4
			// = 21.
			int pos = 8 + (5 + 4 * nbits + 7) / 8 + 4;
			readTags(consumer, pos, swf.length);
		}
		finally
		{
			// Clears the buffer whether reading ends normally or throws.
			swf = null;
		}
	}

	private static byte[] inflate(byte[] data) throws IOException
	{
		Inflater inflater = new Inflater();
		// Only the bytes after the 8-byte header are zlib data.
		inflater.setInput(data, 8, data.length - 8);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The header is copied uncompressed, so offsets in the result match an uncompressed movie.
		out.write(data, 0, 8);
		byte[] buf = new byte[4096];
		try
		{
			while (!inflater.finished())
			{
				int n = inflater.inflate(buf);
				// Stops when no more output can come from the input given, so a truncated stream
				// yields what was decoded up to that point.
				if (n == 0 && (inflater.needsInput() || inflater.needsDictionary()))
					break;
				out.write(buf, 0, n);
			}
		}
		catch (DataFormatException e)
		{
			throw new IOException(e.getMessage());
		}
		finally
		{
			inflater.end();
		}
		return out.toByteArray();
	}

	private int u16(int pos)
	{
		// Little-endian, as in SWF.
		return (swf[pos] & 0xFF) | ((swf[pos + 1] & 0xFF) << 8);
	}

	private int u32(int pos)
	{
		// A value with the top bit set comes out negative, which readTags treats as the end.
		return u16(pos) | (u16(pos + 2) << 16);
	}

	private void readTags(LinkConsumer consumer, int pos, int end) throws IOException, InterruptedException
	{
		while (pos + 2 <= end)
		{
			// The upper 10 bits are the tag code and the lower 6 the length; 0x3F means a 32-bit
			// length follows. For example, 0x0305 is code 12 with length 5.
			int header = u16(pos);
			pos += 2;
			int code = header >> 6;
			int length = header & 0x3F;
			if (length == 0x3F)
			{
				if (pos + 4 > end)
					return;
				length = u32(pos);
				pos += 4;
			}
			// Stops at the end tag or at a length that would run past the enclosing bound.
			if (code == TAG_END || length < 0 || pos + length > end)
				return;
			// DoInitAction skips its 2-byte sprite id. DefineSprite skips its id and frame count,
			// then its nested tags are read within the sprite's own bound.
			if (code == TAG_DO_ACTION)
				readActions(consumer, pos, pos + length);
			else if (code == TAG_DO_INIT_ACTION && length >= 2)
				readActions(consumer, pos + 2, pos + length);
			else if (code == TAG_DEFINE_SPRITE && length >= 4)
				readTags(consumer, pos + 4, pos + length);
			pos += length;
		}
	}

	private void readActions(LinkConsumer consumer, int pos, int end) throws IOException, InterruptedException
	{
		// Codes below 0x80 are single bytes; higher codes carry a 16-bit payload length, and code
		// 0 ends the list.
		while (pos < end)
		{
			int code = swf[pos++] & 0xFF;
			if (code == 0)
				return;
			if (code < 0x80)
				continue;
			if (pos + 2 > end)
				return;
			int length = u16(pos);
			pos += 2;
			if (code == ACTION_GET_URL)
			{
				// A GetURL payload is the URL and then the target, each null-terminated;
				// readString stops at the first null, so only the URL is taken.
				String link = readString(pos, pos + length);
				if (link != null && link.length() > 0)
					consumer.useLink(link, OtherLink.type);
			}
			pos += length;
		}
	}

	private String readString(int pos, int end) throws UnsupportedEncodingException
	{
		int i = pos;
		// Bounded by the payload end and by the buffer, in case the string has no terminating
		// null.
		while (i < end && i < swf.length && swf[i] != 0)
			i++;
		return new String(swf, pos, i - pos, NL_UTF8);
	}
}
