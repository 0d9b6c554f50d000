package webtool.html;

import com.ellelia.file.FileUtil;
import com.ellelia.help.HtmlViewer;
import com.ellelia.html.BeginAnchor;
import com.ellelia.html.BeginAnchorOL;
import com.ellelia.html.EndAnchor;
import com.ellelia.html.HTMLComment;
import com.ellelia.html.HTMLData;
import com.ellelia.html.HTMLDataReader;
import com.ellelia.html.HTMLNode;
import com.ellelia.html.HTMLScript;
import com.ellelia.html.HTMLStyle;
import com.ellelia.html.HTMLText;
import com.ellelia.html.HTMLUtil;
import com.ellelia.net.URLUtil;
import com.ellelia.util.AppLogger;
import com.ellelia.util.StringUtil;
import com.ellelia.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.browser.BrowserContainer;
import webtool.browser.BrowserContext;
import webtool.browser.BrowserFrame;
import webtool.browser.BrowserWindow;
import webtool.tfm.TempFile;

/**
 *  Constructs the renderable HTML pages for a window.
 *  <p>This class is intended to create a bridge between the window (context)
 *  and the temporary files (tfm) which are used by the visual renderer to
 *  display the content.</p>
 *
 * @see webtool.tfm.TempFile
 */
public abstract class ContextReconstructor {

    /** The message text value. */
    private static final String IOEXCEPTION_NAME = "IOException";

    /** The HTML <code>HREF</code> attribute name.  */
    private static final String HREF_ATTR = "href";

    /** The HTTP protocol prefix. */
    private static final String HTTP_PREFIX = "http://";

    /** The HTTPS protocol prefix. */
    private static final String HTTPS_PREFIX = "https://";

    /** The HTML <code>IFRAME</code> tag name. */
    protected static final String IFRAME_TAG = "iframe";

    /** The HTML <code>SRC</code> attribute name.  */
    private static final String SRC_ATTR = "src";

    /** The HTML <code>TARGET</code> attribute name.  */
    private static final String TARGET_ATTR = "target";

    /** The HTML <code>BASE HREF</code> tag. */
    private static final String BASE_HREF_TAG_START = "<BASE href='";

    /** The HTML <code>ORIGINAL FILE</code> comment. */
    private static final String ORIGINAL_FILE_COMMENT_START = "<!-- Original file: ";

    /** The HTML <code>window.open('file</code> prefix. */
    private static final String WINDOW_OPEN_FILE_PREFIX = "window.open('file://";

    /** The HTML <code>&lt;SCRIPT LANGUAGE='javascript'&gt;</code> tag. */
    private static final String SCRIPT_JAVASCRIPT_TAG = "<SCRIPT LANGUAGE='javascript'>";

    /** The HTML <code>&lt;SCRIPT&gt;</code> tag. */
    private static final String SCRIPT_TAG = "<SCRIPT>";

    /** The HTML <code>&lt;/SCRIPT&gt;</code> tag. */
    private static final String END_SCRIPT_TAG = "</SCRIPT>";

    /** The HTML <code>&lt;meta http-equiv="Content-Type" content="text/html; charset=</code> tag. */
    private static final String META_CONTENT_TYPE_TAG =
        "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=";

    /** The HTML <code>Content-Type</code> tag. */
    private static final String CONTENT_TYPE_NAME = "Content-Type";

    /** The <code>style</code> attribute. */
    private static final String STYLE_ATTR = "style";

    /** The <code>overflow</code> value. */
    private static final String OVERFLOW_VALUE = "overflow";

    /** The <code>overflow-y</code> value. */
    private static final String OVERFLOW_Y_VALUE = "overflow-y";

    /** The style <code>url(</code> value. */
    private static final String URL_OPEN = "url(";

    /** The style <code>)</code> value. */
    private static final String CLOSE_PAREN = ")";

    /** The <code>about:blank</code> keyword. */
    private static final String ABOUT_BLANK = "about:blank";

    /** The codebase attribute name. */
    private static final String CODEBASE_ATTR = "codebase";

    /** The data attribute name. */
    private static final String DATA_ATTR = "data";

    /** the DISABLED attribute name. */
    private static final String DISABLED_ATTR = "disabled";

    /** the READONLY attribute name. */
    private static final String READONLY_ATTR = "readonly";

    /** The value "true". */
    private static final String TRUE_VALUE = "true";

    /** the TYPE attribute name. */
    private static final String TYPE_ATTR = "type";

    /** the MIME value for Cascading Style Sheets. */
    private static final String MIME_CSS = "text/css";

    /** The <code>&lt;/head&gt;</code> HTML tag. */
    private static final String HEAD_END_TAG = "</head>";

    /**
     * If true, resource URLs of pages containing iframes are made
     * absolute instead of adding a base tag.
     */
    public static boolean useAbsoluteURL = true;

    /** The browser context. */
    BrowserContext context;

    /**
     * If true, allow <code>reconstruct</code> to write HTML
     * to multiple top-level windows.  This variable may be
     * set to false by subclasses to disable writing multiple
     * top-level windows.
     */
    protected boolean allowMultipleTops = true;

    /**
     * Create a temporary file to store the results.
     * @param container The container (window or frame).
     * @return The temporary file (tfm).
     * @throws IOException If an I/O error occurs.
     */
    protected abstract TempFile createTempFile(BrowserContainer container) throws IOException;

    /**
     * Get the HTML data for this container.
     * @param container The window or frame to get the HTML data for.
     * @return The desired HTML data.
     * @throws InterruptedException if calling thread is suspended.
     */
    protected abstract HTMLData getHTML(BrowserContainer container) throws InterruptedException;

    /**
     * Get the URL for this container.
     * @param container The container (window or frame) to get the URL for.
     * @return The desired URL.
     */
    protected abstract String getURL(BrowserContainer container);

    /**
     * Return true if the text is prepared for visual rendering. For
     * non-visual implementations, such as an analyzer, this should
     * return false.
     * @return True if prepared for visual rendering.
     *         False for internal processing only.
     */
    protected abstract boolean isForRendering();
   
    /**
     * Create a begin tag from the given string
     * @param tagName The tag string
     * @return The modified string
     */
    private static String createBeginTag(String tagName) {
    	return "<" + tagName + ">";
    }

    /**
     * Create an end tag from the given string
     * @param tagName The tag string
     * @return The modified string
     */
    private static String createEndTag(String tagName) {
    	return "</" + tagName + ">";
    }
    
    /**
     * Creates a temp file in our temp file system.
     * <p>This creates a temp file in the WebtoolApp's selected
     * tempFileSystem.</p>
     *
     * @param prefix    The filename prefix.
     * @param suffix    The file extension.
     * @return          The temp file (File-like).
     * @throws IOException if the file cannot be created.
     */
    protected TempFile createTempFile(String prefix, String suffix) throws IOException {
        // A non-null suffix gets a leading dot, so "html" becomes ".html". A null suffix uses the
        // overload that takes only the prefix.
        TempFile temp;
        if (suffix != null) {
            temp = WebtoolApp.getWebtoolApp().getTempFilename(prefix, "." + suffix);
        } else {
            temp = WebtoolApp.getWebtoolApp().getTempFilename(prefix);
        }
        return temp;
    }

    /**
     * Creates a URL that points to the specified temporary file.
     *
     * @param tmpFile  The temporary file we want to display.
     * @return         The URL string for the temporary file.
     */
    protected static String createTempFileUrl(File tmpFile) {
        // The file URL is turned into its ASCII form before it is used as a frame's SRC.
        String fileUrl = FileUtil.toURLString(tmpFile);
        return URLUtil.toAsciiUrl(fileUrl);
    }

    /**
     * Reconstruct a top-level window. Copies the current window
     * to a temporary file system and if there are children frames,
     * copies frames to separate temporary files, stored in the
     * BrowserFrame objects.
     * <p>Upon completion, returns the file name of the top-level window.</p>
     *
     * @param context    The context to reconstruct.
     * @return           The reconstructed file.
     * @throws InterruptedException if thread is interrupted.
     */
    public String reconstruct(BrowserContext context) throws InterruptedException {
        return reconstruct(context, null);
    }

    /**
     * Reconstruct a top-level window. Copies the current window
     * to a temporary file system and if there are children frames,
     * copies frames to separate temporary files, stored in the
     * BrowserFrame objects.
     * <p>Upon completion, returns the file name of the top-level window.</p>
     *
     * @param context    The context to reconstruct.
     * @param showWindow The top-level window to display in the browser.
     * @return           The reconstructed file.
     * @throws InterruptedException if thread is interrupted.
     */
    public String reconstruct(BrowserContext context, BrowserContainer showWindow)
        throws InterruptedException {
        // Kept in a field because modify() later compares the window against context.getTop() and
        // reads the other top-level windows.
        this.context = context;
        // First pass: every container gets an empty temp file before any HTML is written. Frame
        // tags in a parent page are pointed at their child's temp file, so that file must already
        // be assigned when the parent is dumped.
        Enumeration<BrowserContainer> enumr = context.getContainers();
        while (enumr.hasMoreElements()) {
            BrowserContainer win = enumr.nextElement();
            // Always initialize first:
            try {
                TempFile temp = createTempFile(win);
                if (temp != null) {
                    // The temp file is marked so it is always deleted, whatever the outcome.
                    temp.setAlwaysDelete(true);
                    File file = temp.getFile();
                    OutputStream out = null;
                    try {
                        // Opening and then closing the stream creates the file, or truncates it to
                        // zero length, so no earlier content stays in it.
                        out = new FileOutputStream(file);
                    } finally {
                        if (out != null) {
                            out.close();
                        }
                    }
                    win.setTempFile(file);
                } else {
                    // A container whose temp file could not be created gets a null file. dumpHTML
                    // then returns null for it and skips its frames.
                    win.setTempFile(null);
                }
            } catch (IOException io) {
                AppLogger.logException(io);
                // One I/O failure stops the whole reconstruction. Containers handled before the
                // failure keep the files already assigned to them.
                return null;
            }
        }
        String ret = null;
        // Second pass over the top-level windows only. dumpHTML recurses into their frames.
        for (int i = 0; i < context.size(); i++) {
            BrowserWindow win = context.elementAt(i);
            String file = dumpHTML(win);
            if (i == 0) {
                // Only the file of the first top-level window is returned:
                ret = file;
            }
            if (!allowMultipleTops) {
                // Only allow writing of main top-level window html to temp file:
                break;
            }
        }
        // showWindow replaces the first window's path only if it is one of the context's
        // containers and has a temp file. Otherwise the first window's path is returned.
        if (showWindow != null) {
            // Check for existence and return the initial window
            Enumeration<BrowserContainer> windows = context.getContainers();
            while (windows.hasMoreElements()) {
                if (windows.nextElement() == showWindow) {
                    File file = showWindow.getTempFile();
                    if (file != null) {
                        try {
                            ret = file.getCanonicalPath();
                        } catch (IOException e) {
                            AppLogger.logException(e);
                        }
                    }
                }
            }
            return ret;
        }
        return ret;
    }

    /**
     * Dump HTML for the specified container and, recursively,
     * for its child frames.
     *
     * @param win    The container to make the frame of.
     * @return       The temporary file name.
     * @throws InterruptedException if thread calling thread is interrupted.
     */
    String dumpHTML(BrowserContainer win) throws InterruptedException {
        // A null result from getHTML stops here, so the frames of this container are not dumped
        // either.
        HTMLData data = getHTML(win);
        if (data == null) {
            return null;
        }
        try {
            InputStream htmlStream = data.getStream();
            // When parsing succeeds, the edits below apply to the reparsed data. When it fails,
            // they apply to the object getHTML returned.
            data = reparse(htmlStream, data);
            File tmp = win.getTempFile();
            if (tmp == null) {
                return null;
            } else {
                // updateWindowItem sees the data before modify() strips scripts and event
                // attributes and rewrites links.
                updateWindowItem(win, data);
                modify(data, win);
                data.reconstruct(new FileOutputStream(tmp));
                // Recursively expand all frames:
                Enumeration<BrowserFrame> enumr = win.getChildren();
                while (enumr.hasMoreElements()) {
                    BrowserContainer child = enumr.nextElement();
                    // The child's return value is not needed. The parent's frame tags already
                    // point at the child files assigned in the first pass.
                    dumpHTML(child);
                }
                // Return the canonical path (e.g. no .. characters):
                return tmp.getCanonicalPath();
            }
        } catch (IOException e) {
            AppLogger.logException(e);
            if (showMessages()) {
                String msg = e.getMessage();
                // Some IOExceptions carry no message, so the exception name is shown in its place.
                if (msg == null) {
                    msg = IOEXCEPTION_NAME;
                }
                AppLogger.showMessage(WebtoolConstants.get("error.recreating.page.compound",
                    msg), 0);
            }
            return null;
        }
    }

    /**
     * Return false to turn off error messages.
     *
     * @return True if we should show messages.
     */
    protected boolean showMessages() {
        return true;
    }

    /**
     * Hook for subclasses to update the window item from the HTML data.
     * Does nothing by default.
     *
     * @param win     The browser window or frame to query.
     * @param data    The HTML data to use to generate the tokens.
     */
    protected void updateWindowItem(BrowserContainer win, HTMLData data) {
    }

    /**
     * Removes every occurrence of the given attribute, with its value,
     * from the tag.
     * @param tag   The tag that we should strip the event script from.
     * @param field The field we are stripping.
     * @return      True if the field was stripped.
     */
    protected static boolean strip(BeginAnchor tag, String field) {
        // Loops until the attribute no longer occurs, so repeated copies are all removed. With "<a
        // onfocus onfocus=\"x\"" and field "onfocus", the first pass gives "<a onfocus=\"x\"" and
        // the second gives "<a".
        boolean dirty = false;
        String body = tag.getBody();
        while (true) {
            // The returned index is used as the position just after the attribute name. The search
            // starts at offset 1.
            int x = HTMLUtil.indexOfHTMLTokenIgnoreCase(body, 1, field);
            if (x < 0) {
                if (dirty) {
                    tag.setBody(body);
                }
                return dirty;
            }
            // b is where the attribute name starts. For "<a onfocus ..." that gives x = 10 and b =
            // 3.
            int b = x - field.length();
            while (Character.isWhitespace(body.charAt(x))) {
                x++;
            }
            // No '=' follows, so the attribute has no value. It is removed together with the
            // whitespace that follows it.
            if (body.charAt(x) != '=') {
                dirty = true;
                body = body.substring(0, b) + body.substring(x);
            } else {
                x++;
                while (Character.isWhitespace(body.charAt(x))) {
                    x++;
                }
                // A quoted value runs up to and including the matching quote. An unterminated
                // quote takes the rest of the body.
                if (body.charAt(x) == '"') {
                    x++;
                    while (x < body.length() && body.charAt(x) != '"') {
                        x++;
                    }
                    if (x < body.length()) {
                        x++;
                    }
                } else if (body.charAt(x) == '\'') {
                    x++;
                    while (x < body.length() && body.charAt(x) != '\'') {
                        x++;
                    }
                    if (x < body.length()) {
                        x++;
                    }
                } else {
                    // An unquoted value ends at '>', whitespace or a quote character.
                    while (x < body.length()
                        && body.charAt(x) != '>'
                        && !Character.isWhitespace(body.charAt(x))
                        && body.charAt(x) != '"'
                        && body.charAt(x) != '\'') {
                        x++;
                    }
                }
                dirty = true;
                // Trimming the part before the attribute also removes the whitespace that
                // separated it from the previous token.
                body = body.substring(0, b).trim() + body.substring(x);
            }
        }
    }

    /**
     * Modify the HTML for reconstruction: update its tags, add a comment
     * with the original URL and, when not rendering, a script that opens
     * the other top-level windows.
     *
     * @param data   The HTML data to update.
     * @param win    The window to dump the HTML for (may be null).
     */
    public void modify(HTMLData data, BrowserContainer win) {
        modify(data, win, getURL(win));
    }

    /**
     * Modify the HTML for reconstruction: update its tags, add a comment
     * with the original URL and, when not rendering, a script that opens
     * the other top-level windows.
     * @param url         The url of the window (document.location)
     * @param data        The HTML data to update.
     * @param windowItem  The window to dump the HTML for (may be null).
     */
    public void modify(HTMLData data, BrowserContainer windowItem, String url) {
        updateHTMLTags(data, windowItem, url);
        // Without a URL, no original-file comment is added.
        if (url != null) {
            HTMLComment warning =
                new HTMLComment(null, ORIGINAL_FILE_COMMENT_START + url + " -->\r\n", 0, 0);
            addToTop(data, warning);
        }
        // The window.open script is only built for non-rendering output, when several top-level
        // windows are allowed and this window is the context's top.
        if (!isForRendering()
            && allowMultipleTops
            && windowItem != null
            && windowItem == context.getTop()
            && context.size() > 0) {
            StringBuffer scriptBuffer = new StringBuffer("<!--\r\n");
            boolean hit = false;
            // Index 0 is skipped. Each later window that has a temp file gets one window.open
            // call.
            for (int i = 1; i < context.size(); i++) {
                BrowserWindow top = context.elementAt(i);
                File file = top.getTempFile();
                if (file != null) {
                    try {
                        String name = top.getName();
                        if (name == null) {
                            scriptBuffer.append(WINDOW_OPEN_FILE_PREFIX
                                + file.getCanonicalPath().replace('\\', '/')
                                + "');");
                        } else {
                            // Escape the window name for a single-quoted script string:
                            String escapedName = name.replace("\\", "\\\\")
                                .replace("'", "\\'").replace("<", "\\x3C");
                            scriptBuffer.append(WINDOW_OPEN_FILE_PREFIX
                                + file.getCanonicalPath().replace('\\', '/')
                                + "','" + escapedName + "');");
                        }
                        // The script is added only if at least one call was written.
                        hit = true;
                    } catch (IOException e) {
                        AppLogger.logException(e);
                    }
                }
            }
            if (hit) {
                scriptBuffer.append("\r\n// -->");
                // The script is wrapped in "<!--" and "// -->". It is set as the new top node, so
                // it comes before the original-file comment and any leading text node.
                HTMLNode beginTag =
                    new BeginAnchor(null, SCRIPT_JAVASCRIPT_TAG, 0, 0);
                HTMLNode scriptNode = new HTMLScript(null, scriptBuffer.toString(), 0, 0);
                HTMLNode endTag = new EndAnchor(null, END_SCRIPT_TAG, 0, 0);
                beginTag.setNext(scriptNode);
                scriptNode.setNext(endTag);
                endTag.setNext(data.top());
                data.setTop(beginTag);
            }
        }
    }

    /**
     * Update the tags of the HTML for reconstruction: strip event handlers,
     * targets and scripts, point frames at their temporary files, make
     * links absolute if needed and add the content type, base, custom
     * script and custom style tags.
     *
     * @param data       The HTML that we want to parse through.
     * @param win        The BrowserContainer to examine for page URLs.
     * @param pageURL    The window/frame URL, from document.location
     */
    public void updateHTMLTags(HTMLData data, BrowserContainer win, String pageURL) {
        HTMLNode node = data.top();
        BeginAnchor base = null;
        BeginAnchor head = null;
        BeginAnchor metacontenttype = null;
        BeginAnchor body = null;
        boolean hasFrameset = false;
        // Resource links are made absolute only when the page has an iframe and useAbsoluteURL is
        // set. In that case no base tag is added.
        boolean replaceURL = data.elements(IFRAME_TAG).hasMoreElements() && useAbsoluteURL;
        // Counts the frame tags matched so far. Only tags with a SRC that is not about:blank take
        // the next child frame, in document order.
        int frame = 0;
        while (node != null) {
            if (node instanceof BeginAnchor) {
                BeginAnchor tag = (BeginAnchor) node;

                switch (tag.getID()) {
                    case 19 :
                        // An existing href is kept. One is only added when the tag has none and
                        // the page URL is known.
                        if ((tag.tokenValue(HREF_ATTR, null) == null) && (pageURL != null)) {
                            tag.setAttribute(HREF_ATTR, pageURL);
                        }
                        // If several tags have this ID, the last one seen is kept.
                        base = tag;
                        break;
                        
                    case 27 :
                        // Only the first tag of this ID is kept. The same holds for head below.
                        if (body == null) {
                            body = tag;
                        }
                        break;
                        
                    case 11 :
                        data.removeTag(tag);
                        break;
                    case 3 :
                        strip(tag, TARGET_ATTR);
                        break;
                    case 67 :
                        if (head == null) {
                            head = tag;
                        }
                        break;
                        
                    case 108 :
                        // Any tag of this ID whose body contains "Content-Type", in any case,
                        // stops the meta tag from being added.
                        if (StringUtil.indexOfIgnoreCase(
                            tag.getBody(),
                            CONTENT_TYPE_NAME)
                            > -1) {
                            metacontenttype = tag;
                        }
                        break;

                    case 52 :
                    case 76 :
                    case 82 :
                        if (replaceURL) {
                            modifyLink(SRC_ATTR, tag, pageURL);
                        }
                        break;

                    case 100 :
                        if (replaceURL) {
                            modifyLink(HREF_ATTR, tag, pageURL);
                        }
                        break;

                    case 77 :
                    case 83 :
                    case 87 :
                        updateTextInputs(tag);
                        break;
                    	
                    case 137 :
                        strip(tag, SRC_ATTR);
                        break;
                    case 59 :
                    case 73 :
                        String src = tag.getAttribute(SRC_ATTR);
                        
                        // A frame with no SRC, or with about:blank, does not take up a child
                        // frame.
                        if (src != null 
                        		&& !src.trim().equals(ABOUT_BLANK)) {
                            if (win != null && frame < win.size()) {
                                BrowserFrame childFrame = win.elementAt(frame++);
                                if (childFrame != null) {
                                    // Point the frame at its reconstructed temp file:
                                    File file = childFrame.getTempFile();
                                    if (file != null) {
                                        updateFrame(tag, file);
                                    }
                                }
                            }
                        }
                        break;

                    case 118 :
                        if (replaceURL) {
                            String codebase = tag.getAttribute(CODEBASE_ATTR);
                            modifyLink(DATA_ATTR, tag, pageURL, codebase);
                        }
                        break;
                        
                    case 60 :
                        hasFrameset = true;
                        break;
                }
                // Remove all possible event tokens:
                String[] eventTags = HTMLLinkReader.getAllEventTags();
                for (int i = 0; i < eventTags.length; i++) {
                    strip(tag, eventTags[i]);
                }
                updateStyle(tag, replaceURL, pageURL);
            } else if (node instanceof HTMLScript) {
                // Script contents are emptied but the surrounding tags are kept.
                node.setBody("");
            } else if (node instanceof HTMLStyle && replaceURL) {
                String cssBody = node.getBody();
                StringBuffer newBody = new StringBuffer();
                int idx = cssBody.indexOf(URL_OPEN);
                int start = 0;
                while (idx > -1) {
                    int idxCP = cssBody.indexOf(CLOSE_PAREN, idx);
                    if (idxCP > -1) {
                        newBody.append(cssBody.substring(start, idx + URL_OPEN.length()));
                        String urlText = cssBody.substring(idx + URL_OPEN.length(), idxCP);
                        urlText = makeURLAbsolute(pageURL, urlText);
                        newBody.append(urlText);
                        // start is set to the ')' so that it is copied along with the next
                        // segment.
                        start = idxCP;
                        idx = cssBody.indexOf(URL_OPEN, start);
                    } else {
                        // skip the rest of this tag
                        idx = -1;
                    }
                }
                // append the rest of the tag content, if anything is left
                newBody.append(cssBody.substring(start));
                node.setBody(newBody.toString());
            }
            node = node.getNext();
        }
        // Add the <meta http-equiv="Content-Type".../> tag, if necessary
        if (metacontenttype == null) {
            // The charset comes from the data's encoding, so "UTF-8" gives content="text/html;
            // charset=UTF-8".
            HTMLNode tag = new BeginAnchorOL(null,
                META_CONTENT_TYPE_TAG+data.getEncoding()+"\"/>", 0, 0);
            addToHead(tag, head, data);
        }
        
        // If this is not a frameset and there is no base tag in the head, add one.
        if (!hasFrameset && pageURL != null && (base == null || head == null
                    || !base.isChildOfTag(head.getID())) && !replaceURL) {
            HTMLNode tag = new BeginAnchor(null,
                BASE_HREF_TAG_START + pageURL.replace("'", "&#39;") + "'>", 0, 0);
            addToHead(tag, head, data);
        }
        if (body != null) {
            updateBody(body);
        }
        // Inside head, each added node goes just before "</head>", so the order is meta, base,
        // script, style. Without a head, each one goes to the top, which reverses that order.
        addCustomScriptTag(data, head);
        addCustomStyleTag(data, head);
    }

    /**
     * Add a <style> tag with a custom style, if overriden.  Callers
     * should override getCustomStyleContent() to provide the style to
     * add.
     * @param data The HTML data to include the style in.
     * @param head The head tag to add the style into.
     */
    private void addCustomStyleTag(HTMLData data, HTMLNode head) {
        String content = getCustomStyleContent();
        if (content != null) {
            BeginAnchor styleBeginTag =
                new BeginAnchor(null, createBeginTag(STYLE_ATTR), 0, 0);
            styleBeginTag.setAttribute(TYPE_ATTR, MIME_CSS);
            HTMLText styleBody =
                new HTMLText(null, content, 0, 0);
            HTMLNode styleEndTag =
                new EndAnchor(null, createEndTag(STYLE_ATTR), 0, 0);
            styleBeginTag.setNext(styleBody);
            styleBody.setNext(styleEndTag);
            addToHead(styleBeginTag, styleEndTag, head, data);
        }
    }

    /**
     * Return custom CSS to append to the HTML document.
     * This method should be overridden by sublclasses that need to add
     * custom CSS.
     * @return  Custom CSS to add to the HTML document, or null.
     */
    protected String getCustomStyleContent() {
        return null;
    }

    /**
     * Add a &lt;script&gt; tag to the html, if necessary.
     * Callers should override getCustomScriptContent() to provide the new script.
     * @param data  The html data.
     * @param head  The head tag to append the script to.
     */
    private void addCustomScriptTag(HTMLData data, HTMLNode head) {
        String content = getCustomScriptContent();
        if (content != null) {
            HTMLNode scriptTag = new BeginAnchor(null, SCRIPT_TAG, 0, 0);
            HTMLScript scriptBody = new HTMLScript(null, content, 0, 0);
            HTMLNode endScriptTag = new EndAnchor(null, END_SCRIPT_TAG, 0, 0);
            scriptTag.setNext(scriptBody);
            scriptBody.setNext(endScriptTag);
            addToHead(scriptTag, endScriptTag, head, data);
        }
    }

    /**
     * Return JavaScript script content to add to the HTML document.
     * This method should be overridden by sublclasses that need to add
     * custom JavaScript.
     * @return  Content of a script to add, or null for no added script.
     */
    protected String getCustomScriptContent() {
        return null;
    }

    /**
     * Make sure style attrs are not using the deprecated overflow-y
     * attr. If replaceURL is true, make sure the style img urls are absolute.
     * @param tag        The tag to update the style attribute on.
     * @param replaceURL True if the style attr img urls should be absolute.
     * @param contextURL The URL to use to make the url absolute.
     */
    private void updateStyle(BeginAnchor tag, boolean replaceURL, String contextURL) {
        // Style attributes are only changed when rendering.
        if (isForRendering()) {
            String style = tag.getAttribute(STYLE_ATTR);
            if (style != null) {
                int idx = StringUtil.indexOfIgnoreCase(style, OVERFLOW_Y_VALUE);
                if (idx > -1) {
                    // replace the overflow-y value with overflow
                    style = StringUtil.replaceIgnoreCase(style, OVERFLOW_Y_VALUE, OVERFLOW_VALUE);
                }
                if (replaceURL) {
                    // Only the first "url(" in the style is rewritten.
                    int idxOP = style.indexOf(URL_OPEN);
                    if (idxOP > -1) {
                        int idxCP = style.indexOf(CLOSE_PAREN, idxOP);
                        if (idxCP > -1) {
                            String imgURLText = style.substring(idxOP + URL_OPEN.length(), idxCP);
                            imgURLText = makeURLAbsolute(contextURL, imgURLText);
                            style =
                                style
                                .substring(0, idxOP + URL_OPEN.length())
                                .concat(imgURLText)
                                .concat(style.substring(idxCP));
                        }
                    }
                }
                tag.setAttribute(STYLE_ATTR, style);
            }
        }
    }

    /**
     * Make the specified attribute used as a link absolute.
     * @param attr       The attr to use to make an absolute link (src, data, etc)
     * @param tag        The tag
     * @param contextURL The context URL to use to make the link absolute.
     */
    private void modifyLink(String attr, BeginAnchor tag, String contextURL) {
        modifyLink(attr, tag, contextURL, null);
    }

    /**
     * Update the link to be absolute, based on the context URL and the codebase,
     * if present.
     * @param attr        The attribute to update.
     * @param tag         The tag.
     * @param contextURL  The URL of the document (document.location)
     * @param codebaseURL The codebase URL, if present.
     */
    private void modifyLink(
        String attr,
        BeginAnchor tag,
        String contextURL,
        String codebaseURL) {
        String src = tag.getAttribute(attr);
        // A codebase, when present, is used as the base instead of the page URL.
        src = makeURLAbsolute(codebaseURL != null ? codebaseURL : contextURL, src);
        // A missing attribute is not added.
        if (src != null) {
            tag.setAttribute(attr, src);
        }
    }

    /**
     * Resolve the URL text against the context URL unless it already
     * contains an <code>http://</code> or <code>https://</code> prefix.
     * The text is left unchanged if the URLs are malformed.
     * @param contextURL the window context URL.
     * @param urlText    The URL text to make absolute.
     * @return the url text
     */
    private String makeURLAbsolute(String contextURL, String urlText) {
        if (urlText != null
            && (urlText.indexOf(HTTP_PREFIX) == -1)
            && (urlText.indexOf(HTTPS_PREFIX) == -1)) {
            try {
                // A null or malformed context URL throws MalformedURLException, and the text is
                // returned unchanged.
                URL oldURL = new URL(contextURL);
                URL newURL = new URL(oldURL, urlText);
                urlText = newURL.toString();
            } catch (MalformedURLException mex) {
            }
        }
        return urlText;
    }

    /**
     * Add newNode to head (if not null).
     * If head is null, add to top.
     *
     * @param newNode    The new BeginAnchor to add to the head element.
     * @param head       The head BeginAnchor.
     * @param data       The Parser data.
     */
    private void addToHead(HTMLNode newNode, HTMLNode head, HTMLData data) {
        addToHead(newNode, newNode, head, data);
    }

    /**
     * Add the specified nodes to head (if not null).
     * If head is null, add to top.
     *
     * @param startTag    Starting node of the nodes to add to the head element.
     * @param endTag      Ending noded of the nodes to add to the head element.
     * @param head        The head BeginAnchor.
     * @param data        The Parser data.
     */
    private void addToHead(HTMLNode startTag, HTMLNode endTag, HTMLNode head, HTMLData data) {
        if (head == null) {
            addToTop(data, startTag, endTag);
        } else {
            addToEndOfHead(startTag, endTag, head);
        }
    }

    /**
     * Add the given nodes to the end of head.
     * @param startTag Starting node of the nodes to add to the head element.
     * @param endTag   Ending node of the nodes to add to the head element.
     * @param head     The head BeginAnchor.
     */
    private void addToEndOfHead(HTMLNode startTag, HTMLNode endTag, HTMLNode head) {
        HTMLNode currentNode = head;
        HTMLNode previousNode = head;
        // Walks from head to the node whose toString() equals "</head>". If none does, the new
        // nodes are appended after the last node.
        while (currentNode != null
                && !Util.equals(currentNode.toString(), HEAD_END_TAG)) {
            previousNode = currentNode;
            currentNode = currentNode.getNext();
        }
        // The new run is linked in between previousNode and the "</head>" node. startTag must
        // already lead to endTag.
        endTag.setNext(currentNode);
        previousNode.setNext(startTag);
    }
    
    /**
     * Add newNode to the top of the data.  If the first node
     * is a text node, add newNode to succeed the text node.
     * @param data    The data.
     * @param newNode The node to add.
     */
    private void addToTop(HTMLData data, HTMLNode newNode) {
    	addToTop(data, newNode, newNode);
    }

    /**
     * Add the given nodes to the top of the data.  If the first node
     * is a text node, add the startNode to succeed the text node.
     * @param data      The HTMLData
     * @param startNode Starting node of the nodes to add to the top of the HTMLData.
     * @param endNode   Ending node of the nodes to add to the top of the HTMLData.
     */
    private void addToTop(HTMLData data, HTMLNode startNode, HTMLNode endNode) {
        HTMLNode top = data.top();
        // A leading text node stays first, and the new nodes follow it.
        if (top instanceof HTMLText) {
            HTMLNode next = top.getNext();
            endNode.setNext(next);
            top.setNext(startNode);
        } else {
            endNode.setNext(data.top());
            data.setTop(startNode);
        }
    }

    /**
     * Display pages corresponding to the context.
     *
     * @param context    The context to render.
     * @param browser    The receiver of the HTML text.
     * @return           True if URL is rendered (visually).
     * @throws InterruptedException if calling thread is interrupted.
     */
    protected boolean display(BrowserContext context, HtmlViewer browser)
        throws InterruptedException {
        String file = reconstruct(context);
        // A failed reconstruction shows nothing and returns false.
        if (file == null) {
            return false;
        }
        browser.show(file);
        return true;
    }

    /**
     * Parse the HTML data corresponding to the specified
     * input stream and encoding.
     * @param stream   A stream to provide HTML content to reparse.
     * @param data     The data.
     * @return         The new data, or the given data if parsing fails.
     */
    protected HTMLData reparse(InputStream stream, HTMLData data) {
        // Convert the HTML back to HTML source here.
        HTMLData retData = null;
        try {
            // Any exception while parsing leaves the original data in use.
            retData =
            	HTMLDataReader.getReader(null).parse(
                    FileUtil.createReader(stream, data.getEncoding()), null);
        } catch (Exception e) {
        	// return old data if we couldn't create a new one
            return data;
        }
        return retData;
    }

    /**
     * Update the specified frame tag with the given file name.
     * <p>Used by the reconstruct code to reset the frameset
     * based on the saved frame pages.</p>
     *
     * @param frame      The frame tag to reset the SRC attribute on.
     * @param tmpFile    The temporary file to use as the new SRC.
     */
    protected void updateFrame(BeginAnchor frame, File tmpFile) {
        String url = createTempFileUrl(tmpFile);
        frame.setAttribute(SRC_ATTR, url);
    }

    /**
     * Update the body attributes, if needed.
     * @param body The body tag.
     */
    protected void updateBody(BeginAnchor body) {
    }

    /**
     * When rendering, replace the DISABLED attribute of an input tag
     * with READONLY (unless READONLY is already set) so the field stays
     * readable.  Make no changes if not for rendering.
     */
    private void updateTextInputs(BeginAnchor input) {
        // Not rendering, or no DISABLED attribute, leaves the tag unchanged. An existing READONLY
        // value is kept.
        if (isForRendering() && (input.getAttribute(DISABLED_ATTR) != null)) {            
            input.removeAttribute(DISABLED_ATTR);
            if (input.getAttribute(READONLY_ATTR) == null) {
                input.setAttribute(READONLY_ATTR, TRUE_VALUE);
            }
        }
    }
}
