/*
 * Saves a local copy of a web item so that its relative links still point at the remote site. The
 * raw bytes are read as ISO-8859-1 characters and parsed as HTML to find a base, head or html tag.
 * An existing base href is rewritten to an absolute URL resolved against the item's directory.
 * Otherwise a BASE HREF tag with the directory URL is inserted right after the opening head or
 * html tag. getTempFile picks a file name with the MIME type's first extension, links the temp
 * file to the item under the "ghost" key, and returns the file's canonical path.
 */
package webtool.site;

import com.ellelia.app.App;
import com.ellelia.html.BeginAnchor;
import com.ellelia.html.HTMLData;
import com.ellelia.html.HTMLDataReader;
import com.ellelia.util.AppLogger;
import com.ellelia.util.InputStreamConnection;
import com.ellelia.util.StringUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.Writer;
import java.net.URL;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.tfm.TempFile;

public class HttpTempFile
{
	private static final String NL_BASE = "base"; //NON NLS
	private static final String NL_HREF = "href"; //NON NLS
	private static final String NL_HEAD = "head"; //NON NLS
	private static final String NL_HTML = "html"; //NON NLS
	private static final String NL_BASE_HREF = "<BASE HREF=\""; //NON NLS

	public static String getTempFile(final WebItem link)
		throws IOException, InterruptedException
	{
		TempFile tfl;
		// The MIME type's first extension becomes the file suffix; a type with none gives a name
		// without one.
		String[] ext = link.getMIMEType().getExtensions();
		if (ext.length > 0)
			tfl = WebtoolApp.getWebtoolApp().getTempFilename(link.toString(), "." + ext[0]); //NON NLS
		else
			tfl = WebtoolApp.getWebtoolApp().getTempFilename(link.toString());

		File f = tfl.getFile();

		// The file is filled before it is linked to the item, so a failed write leaves the item
		// without a "ghost" entry.
		HttpTempFile.write(link, f);

		tfl.setItem(link);
		tfl.updateStatus();
		link.putData("ghost", new TransientInteger(tfl.getKey()));
		link.iconStateChanged();
		return f.getCanonicalPath();
	}

	static void write(final WebItem link, final File file)
		throws IOException, InterruptedException
	{
		InputStreamConnection conn = link.open(0);
		InputStream in = new BufferedInputStream(conn.getStream());

		StringBuffer sb = new StringBuffer();

		try
		{
			// Each byte becomes one char with no charset decoding. The writer below uses
			// ISO-8859-1, so each char is written back as the same byte.
			for (int c; (c = in.read()) != -1;)
				sb.append((char)c);
		}
		finally
		{
			try
			{
				in.close();
			}
			catch (IOException ioex)
			{
				AppLogger.logException(ioex);
			}
			conn.close();
		}

		String base;
		// Links resolve against the directory itself for a directory, and against the parent
		// directory for anything else. An item with no parent cannot be written.
		if (link instanceof WebDirectory)
			base = link.getURL();
		else
		{
			WebDirectory dir = link.getParent();
			if (dir == null)
				throw new IOException(WebtoolConstants.get("unable.to.create.compound8", link)); //NON NLS
			base = dir.getURL();
		}

		BeginAnchor aif = null;
		String base_href = null;

		int offset = -1;

		HTMLDataReader read = HTMLDataReader.getReader(App.getApp());
		String data = sb.toString();
		HTMLData html = read.parse(new StringReader(data), link.getName());
		aif = html.tag(NL_BASE);

		if (aif != null)
		{
			int line = 1;
			for (int k = 0; k < data.length(); k++)
			{
				if (line == aif.getLine())
				{
					int prts = StringUtil.indexOf(NL_BASE, data, k, false);
					base_href = aif.tokenValue(NL_HREF);
					int brts = aif.getBody().indexOf(base_href);

					// The offset adds the tag's position in the raw text to the href value's
					// position in the tag body, to land on the value to replace.
					if (prts >= 0 && brts >= 0)
						offset = prts + brts - 1;
					break;
				}

				if (data.charAt(k) == '\n')
					line++;
			}

		}
		else
		{
			aif = html.tag(NL_HEAD);
			if (aif == null)
				aif = html.tag(NL_HTML);
			if (aif != null)
			{
				int line = 1;
				for (int k = 0; k < data.length(); k++)
				{
					if (line == aif.getLine())
					{
						int hts = StringUtil.indexOf(aif.getTag(), data, k, false);
						// Points at the first '>' after the opening head or html tag, so the new
						// tag is inserted just after it.
						offset = data.indexOf(">", hts); //NON NLS
						break;
					}

					if (data.charAt(k) == '\n')
						line++;
				}
			}
		}

		if (base_href != null && offset != -1)
		{
			String newhref = new URL(new URL(base), base_href).toString();
			sb.replace(offset, offset + base_href.length(), newhref);
		}
		else
			sb.insert(offset + 1, NL_BASE_HREF + base + "\">"); //NON NLS

		Writer fw = new OutputStreamWriter(new FileOutputStream(file), "ISO-8859-1"); //NON NLS
		try
		{
			fw.write(sb.toString());
		}
		finally
		{
			fw.close();
		}
	}
}
