/*
 * Scans the parsed nodes of an HTML page and hands the attributes of each start tag to pluggable
 * actions that report links, form actions, base addresses and targets, anchor and map names,
 * applet and object code, param values and style links, while tracking whether text lies inside an
 * anchor. Inline script blocks, cached external scripts, scripts given to addJavaScriptLink and
 * event attributes are collected in page order. The second processHTML then loads the page into
 * the interpreter, replays those scripts for the set number of rounds and runs timers and
 * rewrites. Interpreter callbacks feed back: a changed location becomes a link, and written text
 * is parsed and scanned again through addHTML. The line, start and end fields hold the position of
 * the node being scanned; processHTML resets the per-page state and clear forgets it.
 */
package webtool.html;

import FESI.Data.ESObject;
import FESI.Exceptions.EcmaScriptException;
import FESI.Interpreter.FileEvaluationSource;
import FESI.Interpreter.UserEvaluationSource;

import com.ellelia.html.BeginAnchor;
import com.ellelia.html.EndAnchor;
import com.ellelia.html.HTMLData;
import com.ellelia.html.HTMLDataReader;
import com.ellelia.html.HTMLNode;
import com.ellelia.html.HTMLScript;
import com.ellelia.html.HTMLStyle;
import com.ellelia.html.HTMLText;
import com.ellelia.html.TagHandler;
import com.ellelia.util.AppLogger;
import com.ellelia.util.MessageStrategy;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

import webtool.browser.BrowserContainer;
import webtool.browser.BrowserContext;
import webtool.css.CSSLinkFinder;
import webtool.ecmascript.interpret.ECMAHandler;
import webtool.ecmascript.interpret.ECMAInterpreter;
import webtool.ecmascript.interpret.ECMAWindow;
import webtool.link.CodeLink;
import webtool.link.FormLink;
import webtool.link.FrameLink;
import webtool.link.ImageLink;
import webtool.link.LinkConsumer;
import webtool.link.LinkType;
import webtool.link.OtherLink;
import webtool.link.UserLink;
import webtool.site.HttpCache;
import webtool.site.WebItem;
import webtool.site.WebItemReference;

/**
 * Scans the tags of an HTML page for links, and optionally loads the page into the script emulation and fires its events to find the links scripts make.
 */
public class HTMLLinkReader implements LinkConsumer, ECMAHandler
{
    /**
     * Tag names are compared after lowering the parsed name, but the indexOf prefilters for
     * usemap, style and background search the raw tag text, so those three only match lowercase
     * attribute text.
     */
    private static final String NL_A = "a";
    private static final String NL_AREA = "area";
    private static final String NL_IMG = "img";
    private static final String NL_FORM = "form";
    private static final String NL_BASE = "base";
    private static final String NL_META = "meta";
    private static final String NL_FRAME = "frame";
    private static final String NL_IFRAME = "iframe";
    private static final String NL_APPLET = "applet";
    private static final String NL_PARAM = "param";
    private static final String NL_OBJECT = "object";
    private static final String NL_EMBED = "embed";
    private static final String NL_MAP = "map";
    private static final String NL_SCRIPT = "script";
    private static final String NL_LINK = "link";
    private static final String NL_HREF = "href";
    private static final String NL_SRC = "src";
    private static final String NL_URL = "url";
    private static final String NL_ACTION = "action";
    private static final String NL_TARGET = "target";
    private static final String NL_NAME = "name";
    private static final String NL_USEMAP = "usemap";
    private static final String NL_CODE = "code";
    private static final String NL_DATA = "data";
    private static final String NL_CLASSID = "classid";
    private static final String NL_STYLE = "style";
    private static final String NL_BACKGROUND = "background";

    /**
     * The event attributes whose scripts are recorded and run when events are simulated.
     */
    public static final String[] eventTags = {
        "onclick", "ondblclick", "onmousedown", "onmouseup", "onmouseover", "onmousemove", // NORES
        "onmouseout", "onkeypress", "onkeydown", "onkeyup", "onfocus", "onblur", "onchange", // NORES
        "onsubmit", "onreset", "onselect", "onload", "onunload" // NORES
    };

    /**
     * Receives most link reports, plus beginLink, endLink, processText and processImage around
     * anchors; while null, no link checks run in doBeginAnchor and anchor text is not tracked.
     */
    protected LinkAction links;
    protected TagAction baseLinks;
    /**
     * Reads the content attribute of meta tags through checkContent, alongside the url attribute
     * passed to the link action.
     */
    protected MetaTagAction metaRefresh = new MetaTagAction(this);
    protected CSSLinkFinder css;
    /** Scripts found on the page (inline, javascript: links and event attributes), in page order. */
    protected Vector scripts;

    /**
     * Given to HTMLDataReader when text written by a script is parsed.
     */
    protected MessageStrategy reporter;
    protected int limit;

    private TagAction formAction;
    private TagAction anchorAction;
    private TagAction mapUseAction;
    private TagAction mapNameAction;
    private TagAction baseTargetsAction;
    /**
     * Gets the whole tag text of frame and iframe tags, and only while logTargets is set.
     */
    private TagHandler framesAction;
    /**
     * Set together with objectAction by setCodeAction, so both are null or both wrap the same
     * consumer.
     */
    private CodeAction codeAction;
    private ObjectAction objectAction;
    private ParamAction paramAction = new ParamAction(this);
    private StyleAction styleAction = new StyleAction(this);
    /**
     * Source of external script text; without it, script tags with src add no script to the page.
     */
    private HttpCache cache;

    private boolean logTargets = false;
    private boolean loadJavaScript = true;
    /**
     * Number of rounds each recorded script is run; 0 turns simulation off, and 2 rounds over 3
     * scripts make 6 evaluations.
     */
    private int simulateJavaScriptEvents = 0;
    private boolean forceJavaScript = false;
    private boolean staticView = false;
    private boolean modify = false;

    /**
     * The page being scanned, used for its display name and as the base for resolving script src
     * values.
     */
    private WebItemReference current;
    /**
     * Position of the current node, readable through the getters while actions run.
     */
    private int line;
    private int start;
    /**
     * Computed as start plus body length: a node at offset 120 with body "<a href=x>" (10
     * characters) gives end 130.
     */
    private int end;
    /**
     * True from an a start tag until its end tag, the next a start tag or the end of the page.
     */
    private boolean inLink = false;

    public HTMLLinkReader(int limit, MessageStrategy reporter)
    {
        this.limit = limit;
        this.reporter = reporter;
    }

    /**
     * Returns a new array, so changes a caller makes to it leave eventTags as it was.
     */
    public static String[] getAllEventTags()
    {
        String[] copy = new String[eventTags.length];
        System.arraycopy(eventTags, 0, copy, 0, eventTags.length);
        return copy;
    }

    public void setLinkAction(LinkAction action)
    {
        links = action;
    }

    public void setBaseAction(TagAction action)
    {
        baseLinks = action;
    }

    public void setFormAction(TagAction action)
    {
        formAction = action;
    }

    public void setAnchorAction(TagAction action)
    {
        anchorAction = action;
    }

    public void setMapUseAction(TagAction action)
    {
        mapUseAction = action;
    }

    public void setMapNameAction(TagAction action)
    {
        mapNameAction = action;
    }

    public void setBaseTargetsAction(TagAction action)
    {
        baseTargetsAction = action;
    }

    public void setFramesAction(TagHandler handler)
    {
        framesAction = handler;
    }

    /**
     * Applet and object code links go to the consumer; null stops reporting them.
     */
    public void setCodeAction(LinkConsumer consumer)
    {
        // A null consumer clears both actions, so applet code and object classid are no longer
        // reported.
        codeAction = consumer == null ? null : new CodeAction(consumer);
        objectAction = consumer == null ? null : new ObjectAction(consumer);
    }

    public void setCSS(CSSLinkFinder css)
    {
        this.css = css;
    }

    public void setCache(HttpCache cache)
    {
        this.cache = cache;
    }

    /**
     * When set, base targets and frame tags are passed to their actions.
     */
    public void logTargets(boolean log)
    {
        logTargets = log;
    }

    public boolean getLoadJavaScript()
    {
        return loadJavaScript;
    }

    public void setLoadJavaScript(boolean load)
    {
        loadJavaScript = load;
    }

    public int getSimulateJavaScriptEvents()
    {
        return simulateJavaScriptEvents;
    }

    public void setSimulateJavaScriptEvents(int rounds)
    {
        simulateJavaScriptEvents = rounds;
    }

    public boolean getForceJavaScript()
    {
        return forceJavaScript;
    }

    public void setForceJavaScript(boolean force)
    {
        forceJavaScript = force;
    }

    public boolean getStaticView()
    {
        return staticView;
    }

    public void setStaticView(boolean view)
    {
        staticView = view;
    }

    public void setModify(boolean modify)
    {
        this.modify = modify;
    }

    public int getLine()
    {
        return line;
    }

    public int getStart()
    {
        return start;
    }

    public int getEnd()
    {
        return end;
    }

    /**
     * The name of the page being scanned, or null between scans.
     */
    public String getCurrentFile()
    {
        return current == null ? null : current.displayString();
    }

    /**
     * Forgets the page scanned last.
     */
    public void clear()
    {
        // Position fields go back to 0 and the anchor flag is dropped, so a later scan starts
        // outside any link.
        current = null;
        scripts = null;
        inLink = false;
        line = 0;
        start = 0;
        end = 0;
    }

    /**
     * Links found by the style action go to the link action.
     */
    public void useLink(String link, LinkType type) throws InterruptedException
    {
        if (links != null)
        {
            links.action(link, type);
        }
    }

    /**
     * Records the script of a javascript: link; cause names the tag and attribute it came from.
     */
    public void addJavaScriptLink(String cause, String script, LinkType type)
    {
        // The cause is used both as the source name for error reports and as the cause recorded
        // with the script.
        addScript(new Script(cause, new UserEvaluationSource(cause, null), script));
    }

    protected void addScript(Script script)
    {
        // The vector is made on first use, so scripts stays null for a page with none, which lets
        // the second processHTML skip the interpreter unless JavaScript is forced.
        if (scripts == null)
        {
            scripts = new Vector();
        }
        scripts.addElement(script);
    }

    /**
     * Scans the tags of the page for links.
     */
    public void processHTML(HTMLData data, WebItemReference item) throws InterruptedException
    {
        current = item;
        // Reset so the scripts of the previous page are not replayed with this one.
        scripts = null;
        inLink = false;
        for (HTMLNode node = data.top(); node != null; node = node.getNext())
        {
            line = node.getLine();
            start = node.getOffset();
            // Position is set before processNode so actions and recorded event scripts see the
            // node being handled.
            end = start + node.getBody().length();
            processNode(node);
        }
        // An anchor still open at the end of the page is closed, keeping the link action's
        // beginLink and endLink calls paired.
        if (inLink && links != null)
        {
            inLink = false;
            links.endLink();
        }
    }

    /**
     * Scans the page, then loads it into the interpreter in the given window and simulates its events, when
     * JavaScript is on and the page has scripts or JavaScript is forced.
     */
    public void processHTML(HTMLData data, WebItemReference item, ECMAInterpreter interpreter,
        BrowserContext context, BrowserContainer target) throws InterruptedException
    {
        processHTML(data, item);
        // For example, with JavaScript loading on, static view off and a page without scripts,
        // nothing is run unless forceJavaScript is set.
        if (interpreter == null || !loadJavaScript || staticView || (scripts == null && !forceJavaScript))
        {
            return;
        }
        current = item;
        if (context != null)
        {
            // Context is optional; without it the interpreter is loaded with whatever setup it
            // already has.
            interpreter.setup(context);
        }
        try
        {
            // A WebItem supplies its URL, other references their display string; a malformed
            // result is logged and no script runs.
            interpreter.load(new URL(item instanceof WebItem ? ((WebItem)item).getURL() : item.displayString()), data);
            if (simulateJavaScriptEvents > 0)
            {
                // Events are simulated before pending rewrites are handled, so text written during
                // events is included in those rewrites.
                simulateEvents(interpreter, target);
            }
            interpreter.handleRewrites();
        }
        catch (MalformedURLException e)
        {
            AppLogger.logException(e);
        }
        catch (EcmaScriptException e)
        {
            interpreter.report(e);
        }
    }

    /**
     * Runs each recorded script in the target window, as many rounds as set, then the due timers.
     */
    protected void simulateEvents(ECMAInterpreter interpreter, BrowserContainer target) throws InterruptedException
    {
        if (scripts == null)
        {
            return;
        }
        // scripts.size() is read on each pass, so scripts added during a round, for example
        // through documentRewrite and addHTML, also run in that same round.
        for (int round = 0; round < simulateJavaScriptEvents; round++)
        {
            for (int i = 0; i < scripts.size(); i++)
            {
                Script script = (Script) scripts.elementAt(i);
                // A failing script is reported and the remaining scripts still run.
                try
                {
                    interpreter.evaluate(target, script.getScript(), script.getSource());
                }
                catch (EcmaScriptException e)
                {
                    interpreter.report(e);
                }
            }
        }
        // Timers are run once, after all rounds.
        try
        {
            interpreter.handleTimeouts();
        }
        catch (EcmaScriptException e)
        {
            interpreter.report(e);
        }
    }

    /**
     * A location a script sets is reported as a link of the page.
     */
    public void locationChanged(ECMAWindow window, String base, String url, byte[] post, LinkType type)
        throws InterruptedException
    {
        if (url != null)
        {
            // A location change without a type is reported as OtherLink.
            useLink(url, type == null ? OtherLink.type : type);
        }
    }

    /**
     * Text a script writes into a document is scanned for links.
     */
    public void documentRewrite(ECMAWindow window, String base, String text) throws InterruptedException
    {
        try
        {
            // The written text is parsed with the base the script supplies, and its links and
            // scripts join this page's results.
            addHTML(HTMLDataReader.getReader(reporter).parse(new StringReader(text), base));
        }
        catch (IOException e)
        {
            AppLogger.logException(e);
        }
    }

    /**
     * HTML a script adds to the page is scanned for links, keeping the scripts found so far.
     */
    public void addHTML(HTMLData data) throws InterruptedException
    {
        // Unlike processHTML, this keeps the current position fields, the anchor flag and the
        // collected scripts, and does not close an anchor left open at the end.
        for (HTMLNode node = data.top(); node != null; node = node.getNext())
        {
            processNode(node);
        }
    }

    /**
     * Tags need no link to their script objects here.
     */
    public void associate(BeginAnchor tag, ESObject object)
    {
    }

    /**
     * Windows and frames a script opens are followed through their location changes.
     */
    public void openWindow(ECMAWindow window)
    {
    }

    public void closeWindow(ECMAWindow window)
    {
    }

    public void createFrame(ECMAWindow window)
    {
    }

    public void nestedLoad(URL url)
    {
    }

    /**
     * Start tags go to doBeginAnchor; end tags, text, style blocks and scripts are handled here.
     */
    private void processNode(HTMLNode node) throws InterruptedException
    {
        if (node instanceof BeginAnchor)
        {
            doBeginAnchor(node.getBody());
        }
        else if (node instanceof EndAnchor)
        {
            // Only an a end tag closes the open anchor; other end tags leave it open.
            if (inLink && NL_A.equalsIgnoreCase(node.getTag()) && links != null)
            {
                inLink = false;
                links.endLink();
            }
        }
        else if (node instanceof HTMLText)
        {
            if (inLink && links != null)
            {
                // Anchor text is passed trimmed to the link action.
                links.processText(node.getBody().trim());
            }
        }
        else if (node instanceof HTMLStyle)
        {
            if (css != null)
            {
                try
                {
                    // Style blocks are scanned with the page name, and the links found come back
                    // through useLink.
                    css.processFragment(this, getCurrentFile(), node.getBody());
                }
                catch (IOException e)
                {
                    AppLogger.logException(e);
                }
            }
        }
        else if (node instanceof HTMLScript)
        {
            // Inline script bodies are stripped of HTML comment markers and recorded under the
            // cause "script".
            addScript(new Script(NL_SCRIPT, new UserEvaluationSource(getCurrentFile(), null),
                ECMAInterpreter.removeHTMLComments(node.getBody())));
        }
    }

    /**
     * Checks the tag held in the buffer, found at the given line and offset.
     */
    protected void doBeginAnchor(StringBuffer text, int line, int offset) throws InterruptedException
    {
        // Sets the position for callers that check a tag outside processHTML, so recorded event
        // scripts and actions see the right place.
        this.line = line;
        this.start = offset;
        this.end = offset + text.length();
        doBeginAnchor(text);
    }

    /**
     * Always returns null after checking the tag.
     */
    protected HTMLNode doBeginAnchor(StringBuffer text) throws InterruptedException
    {
        doBeginAnchor(text.toString());
        return null;
    }

    /**
     * Passes the attributes of one tag to the actions that want them.
     */
    protected void doBeginAnchor(String text) throws InterruptedException
    {
        // The tag name runs from after an optional '<' to the first whitespace, '>' or '/': "<IMG
        // src=a.gif>" gives i=1, j=4, tag "img" and off 4.
        int i = text.startsWith("<") ? 1 : 0;
        int j = i;
        while (j < text.length() && !Character.isWhitespace(text.charAt(j)) && text.charAt(j) != '>'
            && text.charAt(j) != '/')
        {
            j++;
        }
        String tag = text.substring(i, j).toLowerCase();
        int off = j;

        if (links != null)
        {
            // The sniffer is used for a and area href and frame src, while other attributes go
            // straight to the link action.
            ScriptSniffer sniffer = new ScriptSniffer(this, links);
            if (tag.equals(NL_A))
            {
                // A new a tag with one still open closes the old link first, so links never nest.
                if (inLink)
                {
                    links.endLink();
                }
                inLink = true;
                links.beginLink();
                sniffer.check(text, off, NL_HREF, UserLink.A_HREF);
            }
            else if (tag.equals(NL_AREA))
            {
                sniffer.check(text, off, NL_HREF, UserLink.AREA_HREF);
            }
            else if (tag.equals(NL_IMG))
            {
                // An image inside an anchor is passed to processImage before its src is checked as
                // an image link.
                if (inLink)
                {
                    links.processImage(text);
                }
                links.check(text, off, NL_SRC, ImageLink.type);
            }
            else if (tag.equals(NL_FRAME) || tag.equals(NL_IFRAME))
            {
                sniffer.check(text, off, NL_SRC, FrameLink.type);
            }
            else if (tag.equals(NL_SCRIPT) || tag.equals(NL_EMBED))
            {
                links.check(text, off, NL_SRC, OtherLink.type);
            }
            // A separate chain from the one above, so a script tag sends its src both as a link
            // and to addCachedScript.
            if (tag.equals(NL_SCRIPT))
            {
                addCachedScript(BeginAnchor.getTokenValue(text, NL_SRC));
            }
            else if (tag.equals(NL_LINK))
            {
                links.check(text, off, NL_HREF, OtherLink.type);
            }
            else if (tag.equals(NL_META))
            {
                links.check(text, off, NL_URL, OtherLink.type);
                // Meta tags report their url attribute and also have their content attribute
                // checked.
                metaRefresh.checkContent(text, off);
            }
            else if (tag.equals(NL_OBJECT))
            {
                links.check(text, off, NL_DATA, OtherLink.type);
            }
            // The background attribute is checked on any tag whose text contains "background"
            // after the first character, including inside attribute values.
            if (text.indexOf(NL_BACKGROUND) > 0)
            {
                links.check(text, off, NL_BACKGROUND, ImageLink.type);
            }
        }
        // These actions run even while links is null; as an else-if chain, at most one of them
        // handles a tag.
        if (tag.equals(NL_FORM) && formAction != null)
        {
            formAction.check(text, off, NL_ACTION, FormLink.FORM_ACTION);
        }
        else if (tag.equals(NL_BASE))
        {
            if (baseLinks != null)
            {
                baseLinks.check(text, off, NL_HREF);
            }
            if (logTargets && baseTargetsAction != null)
            {
                baseTargetsAction.check(text, off, NL_TARGET);
            }
        }
        else if ((tag.equals(NL_FRAME) || tag.equals(NL_IFRAME)) && logTargets && framesAction != null)
        {
            framesAction.handleTag(text);
        }
        else if (tag.equals(NL_A) && anchorAction != null)
        {
            anchorAction.check(text, off, NL_NAME);
        }
        else if (tag.equals(NL_MAP) && mapNameAction != null)
        {
            mapNameAction.check(text, off, NL_NAME);
        }
        else if (tag.equals(NL_APPLET))
        {
            doApplet(text);
        }
        else if (tag.equals(NL_PARAM))
        {
            doParam(text);
        }
        else if (tag.equals(NL_OBJECT) && objectAction != null)
        {
            // Object tags report data to the link action above and classid to the object action
            // here.
            objectAction.check(text, off, NL_CLASSID, CodeLink.type);
        }
        if (mapUseAction != null && text.indexOf(NL_USEMAP) > 0)
        {
            mapUseAction.check(text, off, NL_USEMAP);
        }
        if (css != null && text.indexOf(NL_STYLE) > 0)
        {
            styleAction.check(text, off, NL_STYLE);
        }
        // Event attributes are recorded for every tag, whatever its name.
        recordEvents(text, off);
    }

    /**
     * Reports the code of an applet tag.
     */
    public void doApplet(String text) throws InterruptedException
    {
        if (codeAction != null)
        {
            // The offset 7 is the length of "<applet", so the search starts just past the tag name
            // when the text begins with '<'.
            codeAction.check(text, NL_APPLET.length() + 1, NL_CODE, CodeLink.type);
        }
    }

    /**
     * Reports the link in the value of a param tag.
     */
    public void doParam(String text) throws InterruptedException
    {
        // The offset 6 is the length of "<param", skipping the tag name in the same way.
        paramAction.checkContent(text, NL_PARAM.length() + 1);
    }

    /**
     * The text of an external script already in the cache joins the page's scripts.
     */
    private void addCachedScript(String src)
    {
        // A src value, a cache and a current page are all needed to find and resolve the script.
        if (src == null || cache == null || current == null)
        {
            return;
        }
        try
        {
            // The trimmed src is resolved against the page URL, so " lib.js " on a page in folder
            // dir resolves to dir/lib.js.
            URL url = new URL(new URL(current instanceof WebItem ? ((WebItem)current).getURL() : current.displayString()), src.trim());
            Reader in = cache.getReader(url);
            // A script not in the cache adds nothing; the src is still reported as a link by
            // doBeginAnchor.
            if (in == null)
            {
                return;
            }
            StringBuffer sb = new StringBuffer();
            try
            {
                char[] buf = new char[4096];
                // Reads until read returns 0 or -1 at the end of the stream.
                for (int n; (n = in.read(buf)) > 0;)
                {
                    sb.append(buf, 0, n);
                }
            }
            finally
            {
                // The reader is closed even when reading fails; the failure is then logged and no
                // script is added.
                in.close();
            }
            // Cached scripts are recorded under the cause "script" with their URL as the source
            // name, in page order with the rest.
            addScript(new Script(NL_SCRIPT, new FileEvaluationSource(url.toString(), null), sb.toString()));
        }
        catch (IOException e)
        {
            AppLogger.logException(e);
        }
    }

    private void recordEvents(String text, int off) throws InterruptedException
    {
        // Skips the attribute scan when the text contains neither "on" nor "ON".
        if (text.indexOf("on") < 0 && text.indexOf("ON") < 0)
        {
            return;
        }
        // The tag is parsed again with the current line and start, so each event script carries
        // the position of its tag.
        BeginAnchor tag = new BeginAnchor(null, text, line, start);
        for (int k = 0; k < eventTags.length; k++)
        {
            String body = tag.tokenValue(eventTags[k]);
            if (body != null && body.length() > 0)
            {
                // The cause names the tag and event, for example "a:onclick".
                String cause = tag.getTag() + ":" + eventTags[k];
                addScript(new EventScript(tag, cause, new UserEvaluationSource(cause, null), body));
            }
        }
    }
}
