/*
 * Keeps the script view of one page: addTag turns each parsed tag into an element object, and
 * recordElement enters it in document.all, in the tag's collection and, as the configuration
 * allows per tag, under its name and id on the document and the window. setURL either records the
 * address and base URL quietly or hands navigation to the interpreter's handler. write sends
 * script output to inlineOutput while the page loads and to DocumentOutput afterwards. getBuiltin
 * and putProperty supply computed properties such as URL, title, cookie and body.
 */
package webtool.ecmascript.interpret;

import FESI.Data.ESNull;
import FESI.Data.ESNumber;
import FESI.Data.ESObject;
import FESI.Data.ESString;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;
import FESI.Exceptions.EcmaScriptInterruptedException;

import com.ellelia.html.BeginAnchor;
import com.ellelia.html.HTMLNode;
import com.ellelia.net.Cookie;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

import webtool.browser.BrowserContainer;
import webtool.form.Form;
import webtool.site.CookieJar;

/**
 * The document object of a window: the element tree of the page, its collections (all, forms, images, links,
 * ...), its address and the text scripts write into it.
 */
public class ECMADocument extends ECMANode implements ECMAConstants, NodeProvider {

    /**
     * setURL records this address as url but neither changes DocumentBase nor updates the window's
     * location for it.
     */
    private static final String NL_ABOUT_BLANK = "about:blank";

    /**
     * The constructor makes an empty array for each name here. recordElement and unrecordElement
     * cast getProperty of the name getCollection returns, so every name getCollection can return
     * must be in this list.
     */
    private static final String[] COLLECTIONS = { "forms", "images", "links", "anchors", "applets", "embeds" };

    /**
     * The URL that relative addresses in the page resolve against.
     */
    URL DocumentBase = null;

    /**
     * Text written by scripts after the page was loaded; it replaces the page when handleRewrites runs.
     */
    WriteOutput DocumentOutput = null;

    /**
     * Text written by scripts while the page loads; it is parsed in place after the script that wrote it.
     */
    StringBuffer inlineOutput = null;

    private final ECMAWindow window;

    /**
     * The address exactly as setURL received it, not resolved; it can be "about:blank" while
     * DocumentBase is still null.
     */
    private String url = null;

    /**
     * Holds every recorded element at consecutive indexes in recording order. It is filled even
     * when d_all is off; that flag only decides whether scripts can see it.
     */
    private final AllArray all;

    public ECMADocument(ECMAInterpreter interpreter, ECMAWindow window) throws EcmaScriptException {
        // A document has no parent node.
        super(interpreter, null);
        this.window = window;
        putProperty("window", window);
        putProperty("document", this);
        all = new AllArray(interpreter);
        ECMAConfiguration c = interpreter.getConfiguration();
        // document.all is visible to scripts only when the configuration enables it; getBuiltin
        // applies the same check.
        if (c.d_all) {
            putHiddenProperty("all", all);
        }
        if (c.supportLayers()) {
            putProperty("layers", new ECMAArray(interpreter));
        }
        // The collections must exist before the first element is recorded, because recordElement
        // fetches them by name without a null check.
        for (int i = 0; i < COLLECTIONS.length; i++) {
            putProperty(COLLECTIONS[i], new ECMAArray(interpreter));
        }
    }

    public ECMAWindow getWindow() {
        return window;
    }

    /**
     * Returns the collection even when the configuration hides it from scripts.
     */
    public ESObject getAll() {
        return all;
    }

    public URL getBase() {
        return DocumentBase;
    }

    /**
     * Null when no absolute address has been set, so handler calls made with this value get a null
     * base.
     */
    public String getBaseString() {
        if (DocumentBase == null) {
            return null;
        }
        return DocumentBase.toString();
    }

    public String getURL() {
        return url;
    }

    /**
     * The address of the page shown, or null before one is set.
     */
    public String getLocation() {
        return url;
    }

    /**
     * Navigation or recording without a POST body.
     */
    public void setURL(String location, boolean quiet) throws InterruptedException {
        setURL(location, null, quiet);
    }

    /**
     * Sets the document's address. Quietly the address is only recorded (a new window, a page being loaded);
     * otherwise the host is asked to load it into the window, with postData as the body of a POST.
     */
    public void setURL(String location, byte[] postData, boolean quiet) throws InterruptedException {
        ECMAInterpreter interpreter = (ECMAInterpreter) evaluator;
        // A non-quiet call with a handler only asks the handler and returns, so url and
        // DocumentBase stay unchanged here. A non-quiet call without a handler falls through and
        // records the address like a quiet one.
        if (!quiet && interpreter.handler != null) {
            interpreter.handler.locationChanged(window, getBaseString(), location, postData, null);
            return;
        }
        url = location;
        // For null, empty or "about:blank" the url is recorded, but DocumentBase keeps whatever
        // value it had before.
        if (location != null && location.length() > 0 && !location.equals(NL_ABOUT_BLANK)) {
            try {
                // URL(String) needs an absolute address. A relative one such as "page.html"
                // throws; the exception is logged, url is already set, and DocumentBase stays as
                // it was.
                DocumentBase = new URL(location);
                // The window's location shows the new address; the change is no navigation.
                ESValue link = window.getProperty("location", "location".hashCode());
                if (link instanceof ECMALink) {
                    // hookSuppress is a static field shared by every interpreter. Saving it and
                    // restoring the saved value in finally, instead of clearing it, keeps any
                    // outer suppression in force even if setLink throws.
                    boolean suppress = ECMAInterpreter.hookSuppress;
                    ECMAInterpreter.hookSuppress = true;
                    try {
                        ECMALink.setLink(interpreter, (ECMALink) link, location, location);
                    } finally {
                        ECMAInterpreter.hookSuppress = suppress;
                    }
                }
            } catch (MalformedURLException e) {
                ECMAUtil.logException(e);
            }
        }
    }

    /**
     * While the page loads the text goes in after the running script; afterwards it replaces the page.
     */
    public void write(String text) {
        // The interpreter's load sets inlineOutput for the length of the page build and resets it
        // to null in a finally block, so this branch is taken only during loading.
        if (inlineOutput != null) {
            inlineOutput.append(text);
            return;
        }
        // DocumentOutput is created on the first write after loading, and later writes accumulate
        // in it. handleRewrites hands the text to the handler and sets the field back to null.
        if (DocumentOutput == null) {
            DocumentOutput = new WriteOutput();
        }
        DocumentOutput.append(text);
    }

    /**
     * The document of the window that a link or form target names; null when no window has that name.
     */
    public ECMADocument getTarget(String name) throws EcmaScriptException {
        ECMAWindow target = null;
        // Null, empty and the self name all target this document's own window.
        if (name == null || name.length() == 0 || name.equals(BrowserContainer.SELF)) {
            target = window;
        } else if (name.equals(BrowserContainer.TOP)) {
            target = (ECMAWindow) window.getProperty("top", "top".hashCode());
        } else if (name.equals(BrowserContainer.PARENT)) {
            target = (ECMAWindow) window.getProperty("parent", "parent".hashCode());
        } else if (name.equals(BrowserContainer.BLANK)) {
            // The blank name makes a new window on every call.
            target = window.createWindow(null, null);
        } else {
            // Any other name is matched against the names of the interpreter's open windows; null
            // when no window carries it.
            target = ((ECMAInterpreter) evaluator).lookup(name);
        }
        return target == null ? null : target.getDocument();
    }

    /**
     * Enters an element in document.all, the page's collections and, as the browser profile says, under its name
     * and id in the document and the window.
     */
    public void recordElement(ECMATag element) throws EcmaScriptException {
        ECMAInterpreter interpreter = (ECMAInterpreter) evaluator;
        BeginAnchor tag = element.tag;
        int id = tag.getID();
        // Appending at the current length keeps document.all dense. Example: with 3 elements
        // recorded, the new one goes to index 3.
        all.putProperty(ECMAUtil.getArrayLength(all), element);
        String name = tag.tokenValue("name");
        String tid = tag.tokenValue("id");
        ECMAConfiguration c = interpreter.getConfiguration();
        if (name != null) {
            // The configuration decides per tag id which of the three objects get a name entry,
            // and separately which get an id entry.
            if (c.setAllName(id)) {
                ECMAUtil.storeMagic(all, name, element);
            }
            if (c.setDocumentName(id)) {
                ECMAUtil.storeMagic(this, name, element);
            }
            if (c.setWindowName(id)) {
                ECMAUtil.storeMagic(window, name, element);
            }
        }
        if (tid != null) {
            if (c.setAllID(id)) {
                ECMAUtil.storeMagic(all, tid, element);
            }
            if (c.setDocumentID(id)) {
                ECMAUtil.storeMagic(this, tid, element);
            }
            if (c.setWindowID(id)) {
                ECMAUtil.storeMagic(window, tid, element);
            }
        }
        String collection = getCollection(tag);
        if (collection != null) {
            ESObject array = (ESObject) getProperty(collection);
            array.putProperty(ECMAUtil.getArrayLength(array), element);
            if (name != null) {
                ECMAUtil.storeMagic(array, name, element);
            }
            // An id equal to the name is skipped because that key was already stored in the
            // collection just above.
            if (tid != null && !tid.equals(name)) {
                ECMAUtil.storeMagic(array, tid, element);
            }
        }
        if (interpreter.handler != null) {
            interpreter.handler.associate(tag, element);
        }
        // ECMAUtil.created runs last, after the element is in every structure and associated with
        // the handler.
        ECMAUtil.created(element, tag.getTag());
    }

    /**
     * Takes an element out of document.all, the collections and the names it was entered under.
     */
    public void unrecordElement(ECMATag element) throws EcmaScriptException {
        // Unlike recording, removal does not consult the configuration. It clears both name and id
        // from document.all, the document, the window and the collection, passing the element to
        // each clearMagic call.
        ECMAUtil.removeElement(all, element);
        BeginAnchor tag = element.tag;
        String[] names = { tag.tokenValue("name"), tag.tokenValue("id") };
        String collection = getCollection(tag);
        for (int i = 0; i < names.length; i++) {
            if (names[i] != null) {
                ECMAUtil.clearMagic(all, names[i], element);
                ECMAUtil.clearMagic(this, names[i], element);
                ECMAUtil.clearMagic(window, names[i], element);
                if (collection != null) {
                    ECMAUtil.clearMagic((ESObject) getProperty(collection), names[i], element);
                }
            }
        }
        // The element leaves the collection's indexed entries only after its names there have been
        // cleared.
        if (collection != null) {
            ECMAUtil.removeElement((ESObject) getProperty(collection), element);
        }
    }

    /**
     * The first form of the page's forms collection that matches form, or null.
     */
    public ECMAForm getForm(Form form) throws EcmaScriptException {
        // Linear scan in collection order; when several forms match, the first one wins.
        ESObject forms = (ESObject) getProperty("forms");
        int len = ECMAUtil.getArrayLength(forms);
        for (int i = 0; i < len; i++) {
            ESValue value = forms.getProperty(i);
            if (value instanceof ECMAForm && ((ECMAForm) value).matches(form)) {
                return (ECMAForm) value;
            }
        }
        return null;
    }

    /**
     * The collection of the document that holds elements of this tag, or null.
     */
    private static String getCollection(BeginAnchor tag) {
        // Lowercasing makes the tag name's case irrelevant.
        String name = tag.getTag().toLowerCase();
        if (name.equals("form")) {
            return "forms";
        } else if (name.equals("img") || name.equals("image")) {
            return "images";
        } else if (name.equals("applet")) {
            return "applets";
        } else if (name.equals("embed")) {
            return "embeds";
        } else if (name.equals("area")) {
            return "links";
        } else if (name.equals("a")) {
            // An href takes precedence over a name: an a tag with both goes to "links", an a tag
            // with only a name goes to "anchors", and an a tag with neither belongs to no
            // collection.
            if (tag.tokenValue("href") != null) {
                return "links";
            }
            if (tag.tokenValue("name") != null) {
                return "anchors";
            }
        }
        return null;
    }

    /**
     * Builds the script object for a parsed tag below parent and records it. Form elements join form, options
     * join select; frames get a window of their own. Null for a tag that gets no object.
     */
    ECMATag addTag(ECMANode parent, BeginAnchor begin, ECMAForm form, SelectTag select) throws EcmaScriptException {
        ECMAInterpreter interpreter = (ECMAInterpreter) evaluator;
        ECMATag parentTag = parent instanceof ECMATag ? (ECMATag) parent : null;
        String name = begin.getTag().toLowerCase();
        int id = begin.getID();
        // A tag whose id lies between the ids of "input" and "input type=text", inclusive, is
        // handled as a form control, together with button, select and textarea.
        if (id >= HTMLNode.getTagID("input") && id <= HTMLNode.getTagID("input type=text")
                || name.equals("button") || name.equals("select") || name.equals("textarea")) {
            // Inside an open form the control is added through that form; outside one it is
            // created with a null form.
            if (form != null) {
                return form.addElement(this, parentTag, begin);
            }
            return ECMAForm.createElement(this, parentTag, null, begin);
        } else if (name.equals("img") || name.equals("image")) {
            // Images are built through ECMAForm.createElement as well, receiving the open form,
            // which may be null.
            return ECMAForm.createElement(this, parentTag, form, begin);
        } else if (name.equals("option")) {
            // An option inside an open select is added through that select. A stray option becomes
            // a standalone OptionTag that is recorded here directly.
            if (select != null) {
                return select.addOption(parentTag, begin);
            }
            return record(new OptionTag(interpreter, parent, form, begin));
        } else if (name.equals("form")) {
            // The form is recorded here; the page builder then makes it the open form for the tags
            // that follow.
            return record(new ECMAForm(interpreter, parentTag, begin, this));
        } else if (name.equals("frame") || name.equals("iframe")) {
            return addFrame(parent, begin, name.equals("iframe"));
        } else if (id == HTMLNode.ID_UNKNOWN) {
            ECMATag tag = DOMFactory.createUnknown(interpreter, parentTag, begin);
            return tag == null ? null : record(tag);
        }
        return record(createTag(interpreter, parent, begin, form));
    }

    /**
     * Returns its argument so that callers can record and return in one expression.
     */
    private ECMATag record(ECMATag element) throws EcmaScriptException {
        recordElement(element);
        return element;
    }

    /**
     * Makes the child window of a frame or iframe and hands the frame's address to the host.
     */
    private ECMATag addFrame(ECMANode parent, BeginAnchor begin, boolean iframe) throws EcmaScriptException {
        ECMAInterpreter interpreter = (ECMAInterpreter) evaluator;
        ECMAWindow child = window.createWindow();
        // The child window takes the frame's name attribute, which may be null.
        child.setName(begin.tokenValue("name"));
        // The child's document exists before the frame tag is built and before the address is set
        // on it.
        ECMADocument doc = child.createDocument();
        ECMATag frame;
        if (iframe) {
            frame = new IFrameTag(interpreter, parent, begin, child);
        } else {
            frame = new FrameTag(interpreter, parent, begin, child);
        }
        // The child window's frameElement points back at the tag, and the child is added to this
        // window's frames before the tag is recorded.
        child.putProperty("frameElement", frame);
        window.addFrame(child);
        recordElement(frame);
        String src = begin.tokenValue("src");
        try {
            if (src != null && DocumentBase != null) {
                doc.setURL(new URL(DocumentBase, src).toString(), true);
            }
            if (interpreter.handler != null) {
                interpreter.handler.createFrame(child);
                if (src != null) {
                    // The handler receives the unresolved src together with this document's base
                    // string.
                    interpreter.handler.locationChanged(child, getBaseString(), src, null, null);
                }
            }
        } catch (MalformedURLException e) {
            ECMAUtil.logException(e);
        } catch (InterruptedException e) {
            // Wrapped so that the interruption passes through methods declared to throw script
            // exceptions; the interpreter's runScript rethrows it as an InterruptedException.
            throw new EcmaScriptInterruptedException(e);
        }
        return frame;
    }

    /**
     * The element class for an HTML tag name; tags with no class of their own are plain elements.
     */
    static ECMATag createTag(ECMAInterpreter interpreter, ECMANode parent, BeginAnchor begin, ECMAForm form)
            throws EcmaScriptException {
        // Dispatch uses the lowercased tag name; any name not matched below gets a plain ECMATag.
        String name = begin.getTag().toLowerCase();
        if (name.equals("a")) {
            return new AnchorTag(interpreter, parent, begin);
        } else if (name.equals("applet")) {
            return new AppletTag(interpreter, parent, begin);
        } else if (name.equals("area")) {
            return new AreaTag(interpreter, parent, begin);
        } else if (name.equals("base")) {
            return new BaseTag(interpreter, parent, begin);
        } else if (name.equals("basefont")) {
            return new BaseFontTag(interpreter, parent, begin);
        } else if (name.equals("blockquote")) {
            return new BlockquoteTag(interpreter, parent, begin);
        } else if (name.equals("body")) {
            return new BodyTag(interpreter, parent, begin);
        } else if (name.equals("br")) {
            return new BrTag(interpreter, parent, begin);
        } else if (name.equals("dl")) {
            return new DListTag(interpreter, parent, begin);
        } else if (name.equals("dir")) {
            return new DirTag(interpreter, parent, begin);
        } else if (name.equals("div")) {
            return new DivTag(interpreter, parent, begin);
        } else if (name.equals("fieldset")) {
            return new FieldSetTag(interpreter, parent, form, begin);
        } else if (name.equals("font")) {
            return new FontTag(interpreter, parent, begin);
        } else if (name.equals("frameset")) {
            return new FrameSetTag(interpreter, parent, begin);
        } else if (name.equals("head")) {
            return new HeadTag(interpreter, parent, begin);
        } else if (name.length() == 2 && name.charAt(0) == 'h' && name.charAt(1) >= '1' && name.charAt(1) <= '6') {
            return new HeadingTag(interpreter, parent, begin);
        } else if (name.equals("hr")) {
            return new HrTag(interpreter, parent, begin);
        } else if (name.equals("html")) {
            return new HtmlTag(interpreter, parent, begin);
        } else if (name.equals("isindex")) {
            return new IsIndexTag(interpreter, parent, form, begin);
        } else if (name.equals("label")) {
            return new LabelTag(interpreter, parent, form, begin);
        } else if (name.equals("layer") || name.equals("ilayer")) {
            return new LayerTag(interpreter, parent, begin);
        } else if (name.equals("legend")) {
            return new LegendTag(interpreter, parent, form, begin);
        } else if (name.equals("li")) {
            return new LiTag(interpreter, parent, begin);
        } else if (name.equals("link")) {
            return new LinkTag(interpreter, parent, begin);
        } else if (name.equals("map") && parent instanceof ECMATag) {
            return new MapTag(interpreter, (ECMATag) parent, begin);
        } else if (name.equals("menu")) {
            return new MenuTag(interpreter, parent, begin);
        } else if (name.equals("meta")) {
            return new MetaTag(interpreter, parent, begin);
        } else if (name.equals("ins") || name.equals("del")) {
            return new ModTag(interpreter, parent, begin);
        } else if (name.equals("object")) {
            return new ObjectTag(interpreter, parent, form, begin);
        } else if (name.equals("ol")) {
            return new OListTag(interpreter, parent, begin);
        } else if (name.equals("optgroup")) {
            return new OptGroupTag(interpreter, parent, begin);
        } else if (name.equals("p")) {
            return new ParagraphTag(interpreter, parent, begin);
        } else if (name.equals("param")) {
            return new ParamTag(interpreter, parent, begin);
        } else if (name.equals("pre")) {
            return new PreTag(interpreter, parent, begin);
        } else if (name.equals("q")) {
            return new QuoteTag(interpreter, parent, begin);
        } else if (name.equals("script")) {
            return new ScriptTag(interpreter, parent, begin);
        } else if (name.equals("style")) {
            return new StyleTag(interpreter, parent, begin);
        } else if (name.equals("table")) {
            return new TableTag(interpreter, parent, begin);
        } else if (name.equals("caption")) {
            return new TableCaptionTag(interpreter, parent, begin);
        } else if (name.equals("td") || name.equals("th")) {
            return new TableCellTag(interpreter, parent, begin);
        } else if (name.equals("col") || name.equals("colgroup")) {
            return new TableColTag(interpreter, parent, begin);
        } else if (name.equals("tr")) {
            return new TableRowTag(interpreter, parent, begin);
        } else if (name.equals("thead") || name.equals("tbody") || name.equals("tfoot")) {
            return new TableSectionTag(interpreter, parent, begin);
        } else if (name.equals("title")) {
            return new TitleTag(interpreter, parent, begin);
        } else if (name.equals("ul")) {
            return new UListTag(interpreter, parent, begin);
        } else if (name.equals("xml")) {
            return new XMLTag(interpreter, parent, begin);
        }
        return new ECMATag(interpreter, parent, begin);
    }

    /**
     * A new element for document.createElement; it joins the page only when a script inserts it.
     */
    public ECMATag createElement(String tagName, boolean isNew) throws EcmaScriptException {
        // A tag is built from the markup "<tagName>" with zero positions, so the element has no
        // attributes and no parent.
        BeginAnchor begin = new BeginAnchor(null, "<" + tagName + ">", 0, 0);
        ECMATag element = createTag((ECMAInterpreter) evaluator, null, begin, null);
        // Only when isNew is false is the element recorded at once into document.all and the
        // collections.
        if (!isNew) {
            recordElement(element);
        }
        return element;
    }

    public ECMANodeList getElementsByTagName(String tagName) throws EcmaScriptException {
        Vector found = new Vector();
        // Collects from the whole tree below the document into a fresh list, so later changes to
        // the page do not show in the returned list.
        ECMATag.collect(this, tagName, found);
        return new ECMANodeList((ECMAInterpreter) evaluator, found);
    }

    /**
     * The elements that carry a script of that cause ("tag:event"), in document order.
     */
    private Vector getCandidates(String cause) throws EcmaScriptException {
        Vector found = new Vector();
        // The tag name is everything before the last colon. Example: "input:onclick" gives x = 5
        // and tag "input"; "a:b:onclick" gives tag "a:b".
        int x = cause == null ? -1 : cause.lastIndexOf(':');
        // No colon, or a colon at position 0, yields an empty list.
        if (x <= 0) {
            return found;
        }
        String tagName = cause.substring(0, x);
        int len = ECMAUtil.getArrayLength(all);
        for (int i = 0; i < len; i++) {
            ESValue value = all.getProperty(i);
            // Tag names are compared ignoring case, and document.all order gives document order.
            if (value instanceof ECMATag && ((ECMATag) value).tag.getTag().equalsIgnoreCase(tagName)) {
                found.add(value);
            }
        }
        return found;
    }

    /**
     * The position of context among the page's elements of the tag that the cause names; -1 when it is not one.
     */
    public int getIndex(ESObject context, String cause, boolean handler) throws EcmaScriptException {
        // getIndex and getContext share this candidate list, so an index taken from one element
        // maps back to the same element while the page is unchanged. Example: the third img of the
        // page gives 2 for "img:onclick".
        return getCandidates(cause).indexOf(context);
    }

    /**
     * The element at that position among the page's elements of the tag that the cause names; the window when
     * there is none.
     */
    public ESObject getContext(String cause, int index, boolean handler) {
        try {
            Vector candidates = getCandidates(cause);
            // A negative or too-large index, or a cause with no usable tag part, yields the
            // window; an exception while collecting is logged and also yields the window.
            if (index >= 0 && index < candidates.size()) {
                return (ESObject) candidates.elementAt(index);
            }
        } catch (EcmaScriptException e) {
            ECMAUtil.logException(e);
        }
        return window;
    }

    protected ESValue getBuiltin(String name) throws EcmaScriptException {
        ECMAInterpreter interpreter = (ECMAInterpreter) evaluator;
        if (name.equals("write")) {
            return new Write(interpreter);
        } else if (name.equals("writeln")) {
            return new Writeln(interpreter, this);
        } else if (name.equals("open")) {
            return new DocOpen(interpreter);
        } else if (name.equals("close")) {
            return new DocClose(interpreter);
        } else if (name.equals("getElementById")) {
            return new GetElementById(interpreter);
        } else if (name.equals("getElementsByName")) {
            return new GetElementsByName(interpreter);
        } else if (name.equals("getElementsByTagName")) {
            return new GetElementsByTagName(interpreter, this);
        } else if (name.equals("createElement")) {
            return new CreateElement(interpreter);
        } else if (name.equals("createTextNode")) {
            return new CreateTextNode(interpreter);
        } else if (name.equals("all") && interpreter.getConfiguration().d_all) {
            return all;
        } else if (name.equals("location")) {
            // document.location is the window's location object.
            return window.getProperty("location", "location".hashCode());
        } else if (name.equals("URL")) {
            // The URL is the recorded address as given, or the empty string before one is set.
            return url == null ? new ESString("") : new ESString(url);
        } else if (name.equals("title")) {
            ECMATag title = getTitleTag();
            // The title is read from the text of the first title tag; it is empty when the page
            // has none.
            return title == null ? new ESString("") : title.getProperty("text");
        } else if (name.equals("cookie")) {
            // The cookie text comes from the content's cookie jar for the base address; it is
            // empty when there is no content, no jar or no applicable cookie.
            CookieJar jar = interpreter.content == null ? null : interpreter.content.getCookieJar();
            String cookies = jar == null ? null : jar.getApplicableCookies(DocumentBase);
            return new ESString(cookies == null ? "" : cookies);
        } else if (name.equals("referrer") || name.equals("domain")) {
            // referrer is always empty. domain is the host of the base URL, and empty when there
            // is no base.
            if (name.equals("domain") && DocumentBase != null) {
                return new ESString(DocumentBase.getHost());
            }
            return new ESString("");
        } else if (name.equals("body") || name.equals("documentElement")) {
            String tagName = name.equals("body") ? "body" : "html";
            Vector found = new Vector();
            ECMATag.collect(this, tagName, found);
            // body and documentElement are the first body or html element found below the
            // document, or null when there is none.
            return found.isEmpty() ? ESNull.theNull : (ESValue) found.elementAt(0);
        } else if (name.equals("nodeType")) {
            return new ESNumber(DOCUMENT_NODE);
        }
        return super.getBuiltin(name);
    }

    /**
     * Setting the title changes the text of the page's title tag too.
     */
    public void putProperty(String name, ESValue value, int hash) throws EcmaScriptException {
        // A cookie assignment is never stored as a property. It is parsed against the base URL and
        // added to the jar along with the page address and the host context. The assignment is
        // dropped when there is no jar, no base, a null value or text that does not parse.
        if (name.equals("cookie")) {
            ECMAInterpreter interpreter = (ECMAInterpreter) evaluator;
            CookieJar jar = interpreter.content == null ? null : interpreter.content.getCookieJar();
            if (jar != null && DocumentBase != null && value != null) {
                Cookie cookie = Cookie.parse(DocumentBase, value.toString());
                if (cookie != null) {
                    jar.addCookie(cookie, url, interpreter.getContext());
                }
            }
            return;
        }
        super.putProperty(name, value, hash);
        // The title is stored as an ordinary property first; the title tag's text changes only
        // when the page has a title tag.
        if (name.equals("title") && value != null) {
            ECMATag title = getTitleTag();
            if (title != null) {
                title.putProperty("text", new ESString(value.toString()));
            }
        }
    }

    private ECMATag getTitleTag() throws EcmaScriptException {
        Vector found = new Vector();
        ECMATag.collect(this, "title", found);
        // The first title tag in collection order, or null.
        return found.isEmpty() ? null : (ECMATag) found.elementAt(0);
    }

    public String toString() {
        return "[object Document]";
    }
}
