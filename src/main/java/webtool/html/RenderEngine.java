package webtool.html;

import com.ellelia.html.BeginAnchor;
import com.ellelia.html.EndAnchor;
import com.ellelia.html.HTMLData;
import com.ellelia.html.HTMLNode;
import com.ellelia.html.HTMLText;
import com.ellelia.html.HTMLUtil;

import java.io.IOException;
import java.io.Writer;
import java.util.Locale;

import webtool.app.WebtoolConstants;
import webtool.errview.ErrorOutput;
import webtool.errview.MiscError;
import webtool.site.WebItem;

/**
 * Renders the nodes of a page as plain text lines of the renderer's width, as a text browser reads
 * the page.
 */
class RenderEngine
{
	private static final String STR_IMAGE_NO_ALT = WebtoolConstants.get("image.has.no.alt.text");
	private static final String NL_NEW_LINE = "\n";
	private static final String NL_BLOCK_TAGS =
		" p div br h1 h2 h3 h4 h5 h6 li ul ol dl dt dd tr td th table blockquote pre form title address center ";

	/** The page rendered in test mode, or null. */
	WebItem page;

	/** Where test mode reports images that a reader cannot read, or null. */
	ErrorOutput logOutput;

	private SimpleHTMLRenderer renderer;
	private Writer out;
	private StringBuffer line = new StringBuffer();
	private boolean pendingSpace = false;

	RenderEngine(SimpleHTMLRenderer renderer)
	{
		this.renderer = renderer;
	}

	/**
	 * Renders the page to the writer; with no writer, the text is made and dropped and only the
	 * reports count.
	 */
	void render(HTMLData data, Writer out) throws IOException
	{
		this.out = out;
		for (HTMLNode node = data.top(); node != null; node = node.getNext())
		{
			if (node instanceof HTMLText)
				text(HTMLUtil.processCharacterEntities(node.getBody()));
			else if (node instanceof BeginAnchor)
				beginTag((BeginAnchor)node);
			else if (node instanceof EndAnchor && isBlock(node.getTag()))
				newLine();
		}
		newLine();
		if (out != null)
			out.flush();
	}

	private static boolean isBlock(String tag)
	{
		return tag != null && NL_BLOCK_TAGS.indexOf(" " + tag.toLowerCase(Locale.ENGLISH) + " ") >= 0;
	}

	private void beginTag(BeginAnchor tag) throws IOException
	{
		String name = tag.getTag() == null ? "" : tag.getTag().toLowerCase(Locale.ENGLISH);
		if (name.equals("hr"))
		{
			newLine();
			StringBuffer rule = new StringBuffer();
			for (int i = 0; i < renderer.width; i++)
				rule.append('-');
			write(rule.toString());
		}
		else if (name.equals("img"))
		{
			String alt = tag.getAttribute("alt");
			if (alt == null)
			{
				if (logOutput != null && renderer.showAlt)
					logOutput.report(MiscError.create(page, tag.getLine(), STR_IMAGE_NO_ALT, tag.getBody(), null));
			}
			else if (renderer.showAlt && alt.trim().length() > 0)
			{
				text("[" + HTMLUtil.processCharacterEntities(alt.trim()) + "]");
			}
		}
		else if (isBlock(name))
		{
			newLine();
		}
	}

	/** Adds the words of a text run, wrapping at the width. */
	private void text(String s) throws IOException
	{
		if (renderer.hr != null && s.trim().equals(renderer.hr))
			return;
		int i = 0;
		int len = s.length();
		while (i < len)
		{
			if (Character.isWhitespace(s.charAt(i)))
			{
				pendingSpace = line.length() > 0;
				i++;
				continue;
			}
			int start = i;
			while (i < len && !Character.isWhitespace(s.charAt(i)))
				i++;
			String word = s.substring(start, i);
			if (line.length() > 0 && line.length() + 1 + word.length() > renderer.width)
			{
				newLine();
			}
			else if (pendingSpace)
			{
				line.append(' ');
			}
			line.append(word);
			pendingSpace = false;
		}
	}

	private void newLine() throws IOException
	{
		if (line.length() > 0)
			write(line.toString());
		line.setLength(0);
		pendingSpace = false;
	}

	private void write(String s) throws IOException
	{
		if (out != null)
		{
			out.write(s);
			out.write(NL_NEW_LINE);
		}
	}
}
