/*
 * Repairs the tag structure of HTML pages and, for the XHTML document types, rewrites each tag in
 * XML form. doApply turns a parsed page, site item, file or URL into HTMLData plus a reference
 * that names it. cleanup then walks the page's linked node list once, keeping a stack of open
 * start tags, linking in generated end tags, blanking unmatched ones and setting the document type
 * header. Each repair is reported to the ErrorOutputBatchContext made by createBatchContext, and
 * endBatch writes those messages to the message outputs. writeExternal saves the settings and both
 * output providers in the order readExternal reads them back.
 */
package webtool.html.cleanup;

import com.ellelia.api.Context;
import com.ellelia.api.html.Attribute;
import com.ellelia.gui.Console;
import com.ellelia.gui.ResultWindow;
import com.ellelia.html.BeginAnchor;
import com.ellelia.html.EndAnchor;
import com.ellelia.html.HTMLData;
import com.ellelia.html.HTMLDataReader;
import com.ellelia.html.HTMLNode;
import com.ellelia.html.HTMLText;
import com.ellelia.net.URLUtil;
import com.ellelia.reporting.Test;
import com.ellelia.tool.BatchContext;
import com.ellelia.tool.BatchUsable;
import com.ellelia.tool.OutputProvider;
import com.ellelia.tool.OutputProviderProvider;
import com.ellelia.tool.ToolOutputProvider;
import com.ellelia.tool.ToolUsable;
import com.ellelia.util.AppFeatureProvider;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.swing.MenuElement;

import webtool.app.WebtoolConstants;
import webtool.errview.ErrorOutputFactory;
import webtool.errview.ErrorProducer;
import webtool.errview.ErrorView;
import webtool.errview.ErrorViewOutputProvider;
import webtool.errview.ExceptionError;
import webtool.errview.MiscError;
import webtool.mime.MIMEType;
import webtool.packet.SourceProvidingTextUsable;
import webtool.packet.TextUsable;
import webtool.site.FileReference;
import webtool.site.NamedReference;
import webtool.site.URLReference;
import webtool.site.WebItem;
import webtool.site.WebItemReference;
import webtool.tool.ErrorOutputBatchContext;
import webtool.tool.MIMESpecificNamedToolOutputProvider;
import webtool.tool.WebTool;

/**
 * Tool that repairs the markup of HTML pages for a document type: it closes and balances the
 * elements and, for XHTML, writes every tag in XML form. Parsed pages are repaired in place; the
 * repaired source goes to the tool's outputs.
 */
public class HTMLCleanup extends WebTool implements ErrorProducer, OutputProviderProvider
{
	/**
	 * Icon name given to the WebTool constructor.
	 */
	public static final String DEFAULT_ICON = "DefaultTool";

	/**
	 * Localized texts: the names of the two output providers and the message for each kind of
	 * repair.
	 */
	private static final String STR_MESSAGES = WebtoolConstants.get("messages");
	private static final String STR_TRANSFORMED_SOURCE = WebtoolConstants.get("transformed.source");
	private static final String STR_TAG_REWRITTEN = WebtoolConstants.get("tag.rewritten.for.doctype");
	private static final String STR_END_TAG_ADDED = WebtoolConstants.get("missing.end.tag.added");
	private static final String STR_END_TAG_REMOVED = WebtoolConstants.get("unmatched.end.tag.removed");

	/**
	 * Fixed texts: the tool's name and the reference name for parsed pages that come without an
	 * item of their own.
	 */
	private static final String NL_HTML_CLEANUP = "HTML Cleanup";
	private static final String NL_ANONYMOUS = "<anonymous>";

	/** Document types, by number; the XHTML ones start at FIRST_XHTML. */
	public static final String[] DOCTYPES = {
		"<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01//EN\" \"http://www.w3.org/TR/html4/strict.dtd\">",
		"<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3.org/TR/html4/loose.dtd\">",
		"<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Frameset//EN\" \"http://www.w3.org/TR/html4/frameset.dtd\">",
		"<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Strict//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-strict.dtd\">",
		"<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">",
		"<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Frameset//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-frameset.dtd\">",
		"<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.1//EN\" \"http://www.w3.org/TR/xhtml11/DTD/xhtml11.dtd\">"
	};
	/**
	 * Index of the first XHTML entry in DOCTYPES; isXHTML compares docType against it, so the
	 * XHTML entries must stay at the end of the table.
	 */
	private static final int FIRST_XHTML = 3;

	/**
	 * Highest stream version readExternal accepts; only version 2 streams carry the source
	 * outputs.
	 */
	private static final int VERSION = 2;

	/**
	 * Index into DOCTYPES, default 1, the HTML 4.01 Transitional entry. A number outside the table
	 * still selects HTML or XHTML repair through isXHTML, but no header is written.
	 */
	private int docType = 1;
	private boolean addVersionHeader = true;
	private boolean reportErrors = true;
	private boolean showMessages = false;
	/**
	 * readExternal replaces the message outputs, and the source outputs as well for version 2
	 * streams.
	 */
	private ErrorViewOutputProvider messageOutputs;
	private ToolOutputProvider sourceOutputs;

	public HTMLCleanup()
	{
		super(NL_HTML_CLEANUP, DEFAULT_ICON);
		messageOutputs = new ErrorViewOutputProvider(STR_MESSAGES, this);
		sourceOutputs = new MIMESpecificNamedToolOutputProvider(STR_TRANSFORMED_SOURCE, MIMEType.TEXT_HTML, this);
	}

	public int getDocType()
	{
		return docType;
	}

	/** Sets the document type by its number in DOCTYPES. */
	public void setDocType(int docType)
	{
		this.docType = docType;
	}

	public boolean getAddVersionHeader()
	{
		return addVersionHeader;
	}

	public void setAddVersionHeader(boolean b)
	{
		addVersionHeader = b;
	}

	public boolean getReportErrors()
	{
		return reportErrors;
	}

	public void setReportErrors(boolean b)
	{
		reportErrors = b;
	}

	/**
	 * Any number from FIRST_XHTML up counts as XHTML, including numbers past the end of DOCTYPES.
	 */
	private boolean isXHTML()
	{
		return docType >= FIRST_XHTML;
	}

	public boolean accepts(ToolUsable item)
	{
		return super.accepts(item) && getType(item).isHTML();
	}

	protected BatchContext createBatchContext(BatchUsable batch, boolean isRecursive, int setupFlags,
											  Context context, Test test, BatchContext parent)
		throws InterruptedException
	{
		// The batch context collects what report and doApply report, and endBatch writes it out.
		return new ErrorOutputBatchContext(isRecursive, context, test, parent, this, this);
	}

	/**
	 * Repairs a parsed page in place, or the page of a site item, file or URL; what is repaired is
	 * reported and the repaired source handed to the source outputs.
	 */
	public boolean doApply(ToolUsable input, BatchContext batchContext, Context context)
		throws InterruptedException
	{
		// createBatchContext makes an ErrorOutputBatchContext, which this cast expects; ct is the
		// error count before this item and goes on to isSuccess.
		ErrorOutputBatchContext bc = (ErrorOutputBatchContext)batchContext;
		int ct = bc.getErrors();
		Object item = input.getSpecific();
		HTMLData data = null;
		WebItemReference ref = null;
		boolean failed = false;
		try
		{
			if (item instanceof HTMLData)
			{
				// A parsed page has no site item, file or URL, so its reports and output name use
				// the fixed anonymous name.
				ref = new NamedReference(NL_ANONYMOUS);
				data = (HTMLData)item;
			}
			else if (item instanceof WebItem)
			{
				ref = (WebItem)item;
				data = ((WebItem)item).getHTML(batchContext);
			}
			else if (item instanceof File)
			{
				ref = FileReference.create((File)item, input, this);
				data = HTMLDataReader.getReader(null).parse((File)item);
			}
			else if (item instanceof URL)
			{
				ref = new URLReference((URL)item);
				data = HTMLDataReader.getReader(null).parse(URLUtil.createReader((URL)item), item.toString());
			}
		}
		catch (IOException e)
		{
			// A read failure is reported as an error and marks the item failed; data stays null,
			// so cleanup is skipped.
			bc.report(new ExceptionError(e));
			failed = true;
		}
		// success starts false only when reading failed; an item of any other type leaves data
		// null, so nothing is repaired.
		boolean success = !failed;
		if (data != null)
		{
			// cleanup changes the nodes of data in place before getData is read below; a parsed
			// page given as the item is itself changed.
			cleanup(data, ref, bc);
			// The text is built only when a source output is configured; doFileOutputs receives
			// the running success flag and its answer replaces it.
			if (!sourceOutputs.isEmpty())
			{
				TextUsable textUsable = new SourceProvidingTextUsable(ref, data.getData(), MIMEType.TEXT_HTML);
				textUsable.setIdentifier(WebtoolConstants.get("transformed.compound", getName(), ref.getName()));
				success = bc.doFileOutputs(sourceOutputs, textUsable, context, success);
			}
		}
		// The answer combines both providers' outputs, the success and failure flags and the error
		// count taken before this item.
		return bc.isSuccess(sourceOutputs.getOutputs(), messageOutputs.getOutputs(), success, failed, ct);
	}

	/**
	 * Balances the elements of the page and, for XHTML, rewrites its tags; each repair is reported
	 * when errors are to be reported.
	 */
	void cleanup(HTMLData data, WebItemReference ref, ErrorOutputBatchContext bc)
	{
		// open is a stack of start tags not yet closed, outermost first; prev trails node so that
		// generated tags can be linked in right before the current node.
		Vector open = new Vector();
		HTMLNode prev = null;
		BeginAnchor doctype = null;
		// The loop update sets prev to node, so a step that inserts nodes must leave prev on the
		// node just before the current one.
		for (HTMLNode node = data.top(); node != null; prev = node, node = node.getNext())
		{
			// Whitespace-only text implies nothing and passes through without closing any element.
			if (node instanceof HTMLText && node.getBody().trim().length() > 0)
				prev = implyEnds(open, node, prev, ref, bc);
			else if (node instanceof BeginAnchor)
			{
				BeginAnchor tag = (BeginAnchor)node;
				// The doctype is remembered before the skip below so that its text can be replaced
				// at the end.
				if (tag.getID() == BeginAnchor.ID_DOCTYPE)
					doctype = tag;
				// Declarations, processing instructions and tags without a name are neither
				// rewritten nor pushed on the stack.
				if (tag.getTag() == null || tag.getTag().startsWith("!") || tag.getTag().startsWith("?"))
					continue;
				prev = implyEnds(open, tag, prev, ref, bc);
				// canNest decides both whether the tag stays on the stack until its end tag and
				// whether its XHTML form ends with ">" or " />".
				boolean nests = tag.canNest();
				if (isXHTML())
				{
					String body = toXHTML(tag, nests);
					// Only a tag whose text actually changes is reported, with its old text as the
					// detail.
					if (!body.equals(tag.getBody()))
					{
						report(bc, ref, tag, STR_TAG_REWRITTEN, tag.getBody());
						tag.setBody(body);
					}
				}
				// Only a start tag with ID 27 is looked up on the stack, by name without regard to
				// case, innermost first.
				int implied = tag.getID() == 27 ? indexOfOpen(open, tag.getTag()) : -1;
				// A match whose text is exactly "<body>", such as the tag implyEnds inserts, takes
				// the text of this tag.
				if (implied >= 0 && ((BeginAnchor)open.elementAt(implied)).getBody().equals("<body>"))
				{
					// the page's own body start tag stands where the body its head's content implied begins
					((BeginAnchor)open.elementAt(implied)).setBody(tag.getBody());
					// Unlinking the tag and setting node back to prev makes the loop update go on
					// to the node after the tag with prev unchanged; the stack keeps its old
					// entry.
					prev.setNext(tag.getNext());
					node = prev;
				}
				else if (nests)
					open.add(tag);
			}
			else if (node instanceof EndAnchor && node.getTag() != null && node.getTag().length() > 0)
			{
				// An end tag that matches nothing on the stack is reported and its text emptied,
				// while the node stays in the list.
				int idx = indexOfOpen(open, node.getTag());
				if (idx < 0)
				{
					report(bc, ref, node, STR_END_TAG_REMOVED, node.getBody());
					node.setBody("");
					continue;
				}
				// close the elements opened inside the one this tag ends
				for (int i = open.size() - 1; i > idx; i--)
				{
					// Example: with p, b and i open and the tag "</p>", idx is 0; "</i>" and then
					// "</b>" are inserted before "</p>", each reported, and the stack ends empty.
					// Generated tags take the end tag's line and offset.
					BeginAnchor inner = (BeginAnchor)open.remove(i);
					report(bc, ref, inner, STR_END_TAG_ADDED, inner.getBody());
					prev = insertAfter(prev, createEnd(inner, node.getLine(), node.getOffset()));
				}
				open.remove(idx);
				// XHTML needs lower case names, so the end tag is rewritten whatever its spelling.
				if (isXHTML())
					node.setBody("</" + node.getTag().toLowerCase(Locale.ENGLISH) + ">");
			}
		}
		// Only XHTML closes the elements still open at the end of the page, innermost first, each
		// end tag appended after the last node; for HTML they stay open.
		if (isXHTML())
		{
			for (int i = open.size() - 1; i >= 0; i--)
			{
				BeginAnchor inner = (BeginAnchor)open.elementAt(i);
				report(bc, ref, inner, STR_END_TAG_ADDED, inner.getBody());
				HTMLNode end = createEnd(inner, prev == null ? 0 : prev.getLine(), 0);
				if (prev == null)
					data.setTop(end);
				else
					prev.setNext(end);
				prev = end;
			}
		}
		// A header is set only when asked for and when docType indexes DOCTYPES.
		if (addVersionHeader && docType >= 0 && docType < DOCTYPES.length)
		{
			// With no doctype in the page, a new one followed by a newline text node goes to the
			// top, so the header stands on its own line.
			if (doctype == null)
			{
				HTMLNode header = new HTMLText(null, "\n", 0, 0);
				header.setNext(data.top());
				doctype = new BeginAnchor(null, DOCTYPES[docType], 0, 0);
				doctype.setNext(header);
				data.setTop(doctype);
			}
			// An existing doctype is overwritten too, so the page carries the chosen type whether
			// or not it had one.
			doctype.setBody(DOCTYPES[docType]);
		}
	}

	/**
	 * Closes the open elements whose end the node implies, with their end tags before it, and
	 * begins the body that content ending the head implies; answers the node now before it.
	 */
	private HTMLNode implyEnds(Vector open, HTMLNode node, HTMLNode prev, WebItemReference ref, ErrorOutputBatchContext bc)
	{
		// The stack is copied first; entries of the copy past the stack's size after
		// HTMLDataReader.implyEnds are taken as closed by the node.
		Vector was = (Vector)open.clone();
		HTMLDataReader.implyEnds(open, node.getID());
		BeginAnchor body = null;
		// Example: with three open elements and one left after the call, the inner two get end
		// tags, innermost first, each inserted after prev so that they come in order before node.
		// When a closed element has ID 67 and node's ID is neither 27 nor 60, a "<body>" start tag
		// follows that element's end tag.
		for (int i = was.size() - 1; i >= open.size(); i--)
		{
			BeginAnchor inner = (BeginAnchor)was.elementAt(i);
			report(bc, ref, inner, STR_END_TAG_ADDED, inner.getBody());
			prev = insertAfter(prev, createEnd(inner, node.getLine(), node.getOffset()));
			if (inner.getID() == 67 && node.getID() != 27 && node.getID() != 60)
				prev = insertAfter(prev, body = new BeginAnchor(inner.getParent(), "<body>", node.getLine(), node.getOffset()));
		}
		// The inserted start tag is pushed after the loop, so it ends up innermost on the stack,
		// where a later tag with ID 27 finds it.
		if (body != null)
			open.add(body);
		return prev;
	}

	private static int indexOfOpen(Vector open, String tag)
	{
		// Searching from the top makes the innermost element of that name win; -1 when none is
		// open.
		for (int i = open.size() - 1; i >= 0; i--)
		{
			if (((BeginAnchor)open.elementAt(i)).getTag().equalsIgnoreCase(tag))
				return i;
		}
		return -1;
	}

	private EndAnchor createEnd(BeginAnchor tag, int line, int offset)
	{
		// XHTML end tags are lower case; HTML keeps the start tag's spelling.
		String name = isXHTML() ? tag.getTag().toLowerCase(Locale.ENGLISH) : tag.getTag();
		return new EndAnchor(tag, "</" + name + ">", line, offset);
	}

	/** Puts the node after prev, before the node that followed it; answers the node. */
	private static HTMLNode insertAfter(HTMLNode prev, HTMLNode node)
	{
		// The node must take prev's successor before prev points at it, or the rest of the list is
		// lost; prev must not be null.
		node.setNext(prev.getNext());
		prev.setNext(node);
		return node;
	}

	/**
	 * The tag in XML form: lower case names, every value quoted, minimized attributes written out
	 * and empty elements closed.
	 */
	static String toXHTML(BeginAnchor tag, boolean nests)
	{
		// Example: a non-nesting tag written <INPUT TYPE=checkbox CHECKED> becomes <input
		// type="checkbox" checked="checked" /> when CHECKED comes with a null or empty value.
		StringBuffer sb = new StringBuffer("<");
		sb.append(tag.getTag().toLowerCase(Locale.ENGLISH));
		List<Attribute> attrs = tag.getAttributes();
		for (int i = 0; i < attrs.size(); i++)
		{
			Attribute a = attrs.get(i);
			String name = a.getName().trim().toLowerCase(Locale.ENGLISH);
			// Empty names and a bare "/" are dropped; the closing form comes from nests alone.
			if (name.length() == 0 || name.equals("/"))
				continue;
			String value = a.getValue();
			// A null value, or an empty one where the tag text shows no "name=" for it, marks a
			// minimized attribute, which gets its own name as value; an explicit checked="" keeps
			// its empty value.
			if (value == null || (value.length() == 0 && isMinimized(tag.getBody(), a.getName())))
				value = name;
			sb.append(' ').append(name).append("=\"").append(escape(value)).append('"');
		}
		sb.append(nests ? ">" : " />");
		return sb.toString();
	}

	private static boolean isMinimized(String body, String name)
	{
		// Searches the tag text, ignoring case, for the name at a word start followed by optional
		// spaces and "="; quoting makes regex characters in the name literal.
		return !Pattern.compile("(?i)\\b" + Pattern.quote(name) + "\\s*=").matcher(body).find();
	}

	private static String escape(String value)
	{
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			// Quotes and "<" are always escaped, while "&" is escaped only when it does not begin
			// an entity reference, so existing references are not escaped twice; ">" is kept.
			if (c == '"')
				sb.append("&quot;");
			else if (c == '<')
				sb.append("&lt;");
			else if (c == '&' && !isEntity(value, i))
				sb.append("&amp;");
			else
				sb.append(c);
		}
		return sb.toString();
	}

	private static boolean isEntity(String s, int amp)
	{
		// Example: in "a&amp;b" the ";" follows "amp", which matches, so it is an entity; "a&b"
		// has no ";" and "&;" has nothing between, so both get escaped.
		int semi = s.indexOf(';', amp);
		return semi > amp + 1 && s.substring(amp + 1, semi).matches("#?[A-Za-z0-9]+");
	}

	private void report(ErrorOutputBatchContext bc, WebItemReference ref, HTMLNode node, String msg, String detail)
	{
		// Nothing is reported when reporting is off or there is no batch context, so cleanup can
		// run without one.
		if (reportErrors && bc != null)
			bc.report(MiscError.create(ref, node.getLine(), msg, detail, null));
	}

	public boolean endBatch(BatchContext b, Context context, boolean toolResult) throws InterruptedException
	{
		ErrorOutputBatchContext rec = (ErrorOutputBatchContext)b;
		// finish's result is ANDed in before the messages are written, and a failed endBatches
		// makes the answer false.
		toolResult &= rec.finish();
		boolean success = messageOutputs.writeToOutputs(rec, context, toolResult);
		if (!rec.endBatches(context, success))
			success = false;
		return success;
	}

	public ErrorView createErrorView(Console console)
	{
		// The view comes from the application's ErrorOutputFactory, named after the tool;
		// createResultWindow answers the same kind of view.
		ErrorOutputFactory factory = AppFeatureProvider.getAppFeature(ErrorOutputFactory.class);
		return factory.createErrorView(name);
	}

	public ResultWindow createResultWindow(Console console)
	{
		return createErrorView(console);
	}

	public int hasErrorOutput()
	{
		// Answers 1 when messages are hidden and at least one message output is configured, else
		// 2.
		if (!showMessages && messageOutputs.getOutputs().hasNext())
			return 1;
		return 2;
	}

	public boolean hasNonErrorOutput()
	{
		return false;
	}

	public OutputProvider getMessageOutputs()
	{
		return messageOutputs;
	}

	public Iterator<OutputProvider> getOutputProviders()
	{
		// The message outputs come first, then the source outputs.
		Vector<OutputProvider> providers = new Vector<OutputProvider>();
		providers.addElement(messageOutputs);
		providers.addElement(sourceOutputs);
		return providers.iterator();
	}

	public boolean getShowMessages()
	{
		return showMessages;
	}

	public void setShowMessages(boolean b)
	{
		showMessages = b;
	}

	public void addSpecificPopupMenuItems(MenuElement menu)
	{
		addSpecificPopupMenuItems(this, menu);
	}

	public boolean equals(Object obj)
	{
		// toolEquals decides before the cast; every setting and the source outputs must match,
		// while the message outputs are not compared.
		if (!toolEquals(obj))
			return false;
		HTMLCleanup other = (HTMLCleanup)obj;
		return docType == other.docType && addVersionHeader == other.addVersionHeader
			&& reportErrors == other.reportErrors && showMessages == other.showMessages
			&& sourceOutputs.equals(other.sourceOutputs);
	}

	public int hashCode()
	{
		// Hashes only the name, or gives 0 when there is none.
		return getName() == null ? 0 : getName().hashCode();
	}

	protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException
	{
		// Streams outside 1 to VERSION are refused; version 1 streams have no source outputs, so
		// the ones made by the constructor stay.
		int version = in.readByteVersion();
		if (version < 1 || version > VERSION)
			throw new UnsupportedVersion(version);
		super.readExternal(in);
		docType = in.readInt("docType", 1);
		addVersionHeader = in.readBoolean("addVersionHeader", true);
		reportErrors = in.readBoolean("reportErrors", true);
		showMessages = in.readBoolean("showMessages", false);
		messageOutputs = (ErrorViewOutputProvider)ToolOutputProvider.readFrom(in, this);
		if (version > 1)
			sourceOutputs = ToolOutputProvider.readFrom(in, this);
	}

	protected void writeExternal(SerializationOutput out) throws IOException
	{
		// Written in the order readExternal reads, with the same defaults; the source outputs are
		// always written, so new streams are version 2.
		out.writeByteVersion(VERSION);
		super.writeExternal(out);
		out.writeInt(docType, "docType", 1);
		out.writeBoolean(addVersionHeader, "addVersionHeader", true);
		out.writeBoolean(reportErrors, "reportErrors", true);
		out.writeBoolean(showMessages, "showMessages", false);
		messageOutputs.writeOn(out);
		sourceOutputs.writeOn(out);
	}
}
