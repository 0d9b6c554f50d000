/*
 * Collects the numeric DOM node-type codes and the exact script-visible spellings of browser
 * object properties, methods, constructors and event handler attributes, all as compile-time
 * constants. ECMAEvent and ECMAFactory implement the interface, so they use these names without
 * qualifying them. The interface declares no methods and holds no state. Because each field is an
 * int or String literal, javac copies the value into every class that reads it, so a changed value
 * only reaches classes that are recompiled. JavaScript names are case-sensitive, so each value
 * must match its spelling character for character.
 */
package webtool.ecmascript.interpret;

/**
 * <p/> ECMAConstants
 * <p/> Beinhaltet Konstanten zu den Javascript-Funktionen und Objekten
 */
public interface ECMAConstants {

    /**
     * These codes follow the W3C DOM Node.nodeType numbering, but only four are declared. The
     * codes 4 to 8 and those above 9 have no field here, so code that needs them must write the
     * literal. Interface fields are static and final anyway, so the modifiers only repeat what the
     * language enforces.
     */
    static final int ELEMENT_NODE = 1;
    static final int ATTRIBUTE_NODE = 2;
    static final int TEXT_NODE = 3;
    static final int DOCUMENT_NODE = 9;

    /**
     * Each field name is its value in upper case with hyphens and case removed. ACCEPTCHARSET, for
     * example, holds the camel-cased DOM reflection acceptCharset of the HTML attribute
     * accept-charset. That mapping cannot be reversed, which is why every value is written out in
     * full. A second field with an existing value still compiles, so the rough alphabetic grouping
     * is what makes duplicates visible.
     */
    static final String ABBR = "abbr";
    static final String ABOVE = "above";
    static final String ACCEPT = "accept";
    static final String ACCEPTCHARSET = "acceptCharset";
    static final String ACCESSKEY = "accessKey";
    static final String ACTION = "action";

    static final String ADD = "add";
    static final String ADDBEHAVIOR = "addBehavior";
    static final String ADDRULE = "addRule";
    static final String ALERT = "alert";
    static final String ALIGN = "align";
    /**
     * The uppercase L in aLink is part of the DOM property that reflects the body alink attribute;
     * a lowercased value would not match what scripts write.
     */
    static final String ALINK = "aLink";
    static final String ALL = "all";
    static final String ALT = "alt";
    static final String ANCHORS = "anchors";
    /**
     * appCodeName through appVersion are navigator object properties, as are userAgent, platform,
     * cookieEnabled and cpuClass further down; they stay in the alphabetic list rather than a
     * group of their own.
     */
    static final String APPCODENAME = "appCodeName";
    static final String APPENDCHILD = "appendChild";
    static final String APPENDDATA = "appendData";
    static final String APPLETS = "applets";
    static final String APPMINORVERSION = "appMinorVersion";
    static final String APPNAME = "appName";
    static final String APPVERSION = "appVersion";
    static final String ARCHIVE = "archive";
    static final String AREAS = "areas";
    static final String ASSIGN = "assign";
    static final String ATTACHEVENT = "attachEvent";
    static final String ATTRIBUTES = "attributes";
    /**
     * availHeight, availLeft, availTop and availWidth are screen object properties, like
     * colorDepth and pixelDepth below.
     */
    static final String AVAILHEIGHT = "availHeight";
    static final String AVAILLEFT = "availLeft";
    static final String AVAILTOP = "availTop";
    static final String AVAILWIDTH = "availWidth";
    static final String AXIS = "axis";

    static final String BACK = "back";
    static final String BACKGROUND = "background";
    static final String BEHAVIOR = "behavior";
    static final String BELOW = "below";
    /**
     * bgColor, like aLink and vLink, uses camel case where the HTML attribute it reflects is all
     * lowercase.
     */
    static final String BGCOLOR = "bgColor";
    static final String BLUR = "blur";
    static final String BODY = "body";
    static final String BORDER = "border";
    static final String BOTTOM = "bottom";
    static final String BROWSERLANGUAGE = "browserLanguage";
    static final String BUTTON = "button";

    static final String CAPTION = "caption";
    static final String CAPTUREEVENTS = "captureEvents";
    static final String CELLINDEX = "cellIndex";
    static final String CELLPADDING = "cellPadding";
    static final String CELLS = "cells";
    static final String CELLSPACING = "cellSpacing";
    static final String CHARSET = "charset";
    /**
     * ch and chOff are the DOM property names for the table cell char and charoff attributes.
     */
    static final String CH = "ch";
    static final String CHECKBOX = "checkbox";
    static final String CHECKED = "checked";
    static final String CHILD = " child";
    static final String CHILDREN = "children";
    static final String CHILDNODES = "childNodes";
    static final String CHOFF = "chOff";
    static final String CITE = "cite";
    static final String CLEAR = "clear";
    static final String CLEARINTERVAL = "clearInterval";
    static final String CLEARTIMEOUT = "clearTimeout";
    static final String CLASSNAME = "className";
    static final String CLICK = "click";
    /**
     * The trailing underscore keeps this uppercase CLICK apart from CLICK above. The two values
     * differ only in case, and JavaScript treats them as different names.
     */
    static final String CLICK_ = "CLICK";
    static final String CLIENTINFORMATION = "clientInformation";
    static final String CLIP = "clip";
    static final String CLONENODE = "cloneNode";
    static final String CLOSE = "close";
    static final String CLOSED = "closed";
    static final String CODE = "code";
    static final String CODEBASE = "codeBase";
    static final String CODETYPE = "codeType";
    static final String COLOR = "color";
    static final String COLORDEPTH = "colorDepth";
    static final String COLS = "cols";
    static final String COLSPAN = "colSpan";
    static final String COMPACT = "compact";
    static final String COMPATMODE = "compatMode";
    static final String COMPLETE = "complete";
    static final String CONFIRM = "confirm";
    static final String CONTENT = "content";
    static final String CONTENTDOCUMENT = "contentDocument";
    static final String CONTENTWINDOW = "contentWindow";
    /**
     * Unlike the camel-cased values around it, this one is upper case with an underscore, so no
     * case rule could derive it from the field name.
     */
    static final String CONTROL_MASK = "CONTROL_MASK";
    static final String COOKIE = "cookie";
    static final String COOKIEENABLED = "cookieEnabled";

    static final String COORDS = "coords";
    static final String CPUCLASS = "cpuClass";
    /**
     * createAttribute through createTextNode include the DOM Core document factory methods.
     * createCaption, createTHead and createTFoot belong to tables and pair with deleteCaption,
     * deleteTHead and deleteTFoot further down.
     */
    static final String CREATEATTRIBUTE = "createAttribute";
    static final String CREATECAPTION = "createCaption";
    static final String CREATECDATASECTION = "createCDATASection";
    static final String CREATECOMMENT = "createComment";
    static final String CREATEDOCUMENTFRAGMENT = "createDocumentFragment";
    static final String CREATEELEMENT = "createElement";
    static final String CREATEENTITYREFERENCE = "createEntityReference";
    static final String CREATEPOPUP = "createPopup";
    static final String CREATEPROCESSINGINSTRUCTION = "createProcessingInstruction";
    static final String CREATERANGE = "createRange";
    static final String CREATESTYLESHEET = "createStyleSheet";
    static final String CREATETEXTNODE = "createTextNode";
    static final String CREATETEXTRANGE = "createTextRange";
    static final String CREATETFOOT = "createTFoot";
    static final String CREATETHEAD = "createTHead";
    static final String CSSTEXT = "cssText";
    static final String CURRENT = "current";
    static final String CURRENTSTYLE = "currentStyle";

    /**
     * data is the character data of text nodes, which appendData, insertData, deleteData,
     * replaceData and substringData work on; dataFld and dataSrc are separate names that only
     * share the prefix.
     */
    static final String DATA = "data";
    static final String DATAFLD = "dataFld";
    static final String DATASRC = "dataSrc";
    static final String DATETIME = "dateTime";
    static final String DECLARE = "declare";
    static final String DEFAULTCHECKED = "defaultChecked";
    static final String DEFAULTSELECTED = "defaultSelected";
    static final String DEFAULTSTATUS = "defaultStatus";
    static final String DEFAULTVALUE = "defaultValue";
    static final String DEFER = "defer";
    static final String DELETECAPTION = "deleteCaption";
    static final String DELETECELL = "deleteCell";
    static final String DELETEDATA = "deleteData";
    static final String DELETEROW = "deleteRow";
    static final String DELETETFOOT = "deleteTFoot";
    static final String DELETETHEAD = "deleteTHead";
    static final String DETACHEVENT = "detachEvent";
    static final String DIALOGARGUMENTS = "dialogArguments";
    static final String DIR = "dir";
    static final String DISABLED = "disabled";
    /**
     * doctype is all lowercase in the DOM, unlike documentElement below, so the field name gives
     * no hint of the case.
     */
    static final String DOCTYPE = "doctype";
    static final String DOCUMENT = "document";
    static final String DOCUMENTELEMENT = "documentElement";
    static final String DOMAIN = "domain";

    static final String ELEMENT = "element";
    static final String ELEMENTS = "elements";
    static final String EMBEDS = "embeds";
    static final String EMPTY = "empty";
    static final String ENCODING = "encoding";
    static final String ENCTYPE = "enctype";
    static final String ERRORCODE = "errorCode";
    static final String EVENT = "event";
    /**
     * Capitalized Event names the global constructor, while lowercase event above names the
     * property that holds the current event; the underscore keeps the two Java fields apart.
     */
    static final String EVENT_ = "Event";

    static final String FACE = "face";
    static final String FILE = "file";
    static final String FILTERS = "filters";
    static final String FIRSTCHILD = "firstChild";
    static final String FOCUS = "focus";
    static final String FORM = "form";
    static final String FORMS = "forms";
    static final String FORWARD = "forward";
    static final String FRAME = "frame";
    static final String FRAMEBORDER = "frameBorder";
    static final String FRAMEELEMENT = "frameElement";
    static final String FRAMES = "frames";

    /**
     * getElementById returns one element, while getElementsByName and getElementsByTagName return
     * collections; the plural Elements is part of those names and must stay.
     */
    static final String GETATTRIBUTE = "getAttribute";
    static final String GETATTRIBUTENODE = "getAttributeNode";
    static final String GETELEMENTBYID = "getElementById";
    static final String GETELEMENTSBYNAME = "getElementsByName";
    static final String GETELEMENTSBYTAGNAME = "getElementsByTagName";
    static final String GETNAMEDITEM = "getNamedItem";
    static final String GO = "go";

    static final String HANDLEEVENT = "handleEvent";
    static final String HASCHILDNODES = "hasChildNodes";
    static final String HASH = "hash";
    static final String HEADERS = "headers";
    static final String HEIGHT = "height";
    static final String HIDDEN = "hidden";
    static final String HIDE = "hide";
    static final String HISTORY = "history";
    static final String HOST = "host";
    static final String HOSTNAME = "hostname";
    static final String HREF = "href";
    static final String HREFLANG = "hreflang";
    static final String HSPACE = "hspace";
    /**
     * htmlFor reflects the label for attribute; for is a reserved word in JavaScript, which is why
     * the property carries the html prefix.
     */
    static final String HTMLFOR = "htmlFor";
    static final String HTMLTEXT = "htmlText";
    static final String HTTPEQUIV = "httpEquiv";

    static final String ID = "id";
    /**
     * Image is capitalized because it names the constructor used as new Image(), while images
     * below is the document collection of image elements.
     */
    static final String IMAGE = "Image";
    static final String IMAGES = "images";
    static final String INDEX = "index";
    static final String INNERHEIGHT = "innerHeight";
    static final String INNERHTML = "innerHTML";
    static final String INNERTEXT = "innerText";
    static final String INNERWIDTH = "innerWidth";
    static final String INSERTADJACENTELEMENT = "insertAdjacentElement";
    static final String INSERTADJACENTHTML = "insertAdjacentHTML";
    static final String INSERTBEFORE = "insertBefore";
    static final String INSERTCELL = "insertCell";
    static final String INSERTDATA = "insertData";
    static final String INSERTROW = "insertRow";
    static final String ISHOMEPAGE = "isHomePage";
    static final String ISMAP = "isMap";
    static final String ISWEBKING = "isMelriRix";
    static final String ITEM = "item";

    static final String JAVAENABLED = "javaEnabled";
    static final String JAVASCRIPT = "javascript";

    static final String LABEL = "label";
    static final String LANG = "lang";
    static final String LASTCHILD = "lastChild";
    static final String LASTMODIFIED = "lastModified";
    static final String LAYERS = "layers";
    static final String LEFT = "left";
    /**
     * length is the count property of collections and arrays, read together with item and
     * namedItem when indexing them.
     */
    static final String LENGTH = "length";
    static final String LINK = "link";
    static final String LINKS = "links";
    static final String LOAD = "load";
    static final String LOADXML = "loadXML";
    static final String LOCATION = "location";
    static final String LOCATIONBAR = "locationbar";
    static final String LONGDESC = "longDesc";
    static final String LOWSRC = "lowsrc";

    static final String MARGINHEIGHT = "marginHeight";
    static final String MARGINWIDTH = "marginWidth";
    /**
     * Math is the built-in ECMAScript object, capitalized as the language defines it.
     */
    static final String MATH = "Math";
    static final String MAXLENGTH = "maxLength";
    static final String MEDIA = "media";
    static final String MENUBAR = "menubar";
    static final String METHOD = "method";
    static final String MIMETYPES = "mimeTypes";
    static final String MOVEABOVE = "moveAbove";
    static final String MOVEBELOW = "moveBelow";
    static final String MOVEBY = "moveBy";
    static final String MOVETO = "moveTo";
    static final String MOVETOABSOLUTE = "moveToAbsolute";
    static final String MULTIPLE = "multiple";

    static final String NAME = "name";
    static final String NAMEDITEM = "namedItem";
    static final String NAVIGATE = "navigate";
    static final String NAVIGATEHOMEPAGE = "navigateHomePage";
    static final String NAVIGATOR = "navigator";
    static final String NEXT = "next";
    static final String NEXTSIBLING = "nextSibling";
    static final String NODENAME = "nodeName";
    /**
     * nodeType yields one of the int codes at the top of the interface, for example 1 for an
     * element and 3 for a text node.
     */
    static final String NODETYPE = "nodeType";
    static final String NODEVALUE = "nodeValue";
    static final String NOHREF = "noHref";
    static final String NORESIZE = "noResize";
    static final String NORMALIZE = "normalize";
    static final String NOSHADE = "noShade";
    static final String NOWRAP = "noWrap";

    static final String OBJECT = "object";
    static final String OFFSCREENBUFFERING = "offscreenBuffering";
    static final String OFFSET = "offset";
    static final String OFFSETHEIGHT = "offsetHeight";
    static final String OFFSETLEFT = "offsetLeft";
    static final String OFFSETPARENT = "offsetParent";
    static final String OFFSETTOP = "offsetTop";
    static final String OFFSETWIDTH = "offsetWidth";

    /**
     * Event handler names are kept all lowercase, as HTML handler attributes and their properties
     * are written: onmouseover, not onMouseOver.
     */
    static final String ONABORT = "onabort";
    static final String ONACTIVATE = "onactivate";
    static final String ONAFTERPRINT = "onafterprint";
    static final String ONAFTERUPDATE = "onafterupdate";
    static final String ONBEFOREACTIVATE = "onbeforeactivate";
    static final String ONBEFORECOPY = "onbeforecopy";
    static final String ONBEFORECUT = "onbeforecut";
    static final String ONBEFOREDEACTIVATE = "onbeforedeactivate";
    static final String ONBEFOREEDITFOCUS = "onbeforeeditfocus";
    static final String ONBEFOREPASTE = "onbeforepaste";
    static final String ONBEFOREPRINT = "onbeforeprint";
    static final String ONBEFOREUNLOAD = "onbeforeunload";
    static final String ONBEFOREUPDATE = "onbeforeupdate";
    static final String ONBLUR = "onblur";
    static final String ONBOUNCE = "onbounce";
    static final String ONCELLCHANGE = "oncellchange";
    static final String ONCHANGE = "onchange";
    static final String ONCLICK = "onclick";
    static final String ONCONTEXTMENU = "oncontextmenu";
    static final String ONCONTROLSELECT = "oncontrolselect";
    static final String ONCOPY = "oncopy";
    static final String ONCUT = "oncut";
    static final String ONDATAAVAILABLE = "ondataavailable";
    static final String ONDATASETCHANGED = "ondatasetchanged";
    static final String ONDATASETCOMPLETE = "ondatasetcomplete";
    static final String ONDBLCLICK = "ondblclick";
    static final String ONDEACTIVATE = "ondeactivate";
    static final String ONDRAG = "ondrag";
    static final String ONDRAGDROP = "ondragdrop";
    static final String ONDRAGEND = "ondragend";
    static final String ONDRAGENTER = "ondragenter";
    static final String ONDRAGLEAVE = "ondragleave";
    static final String ONDRAGSTART = "ondragstart";
    static final String ONDRAGOVER = "ondragover";
    static final String ONDROP = "ondrop";
    static final String ONERROR = "onerror";
    static final String ONERRORUPDATE = "onerrorupdate";
    static final String ONFILTERCHANGE = "onfilterchange";
    static final String ONFINISH = "onfinish";
    static final String ONFOCUS = "onfocus";
    static final String ONFOCUSIN = "onfocusin";
    static final String ONFOCUSOUT = "onfocusout";
    static final String ONHELP = "onhelp";
    static final String ONKEYDOWN = "onkeydown";
    static final String ONKEYPRESS = "onkeypress";
    static final String ONKEYUP = "onkeyup";
    static final String ONLAYOUTCOMPLETE = "onlayoutcomplete";
    static final String ONLOSECAPTURE = "onlosecapture";
    /**
     * onLine sorts among the handler names but is the navigator property that reports whether the
     * browser is online; its uppercase L sets it apart from the lowercase handler style.
     */
    static final String ONLINE = "onLine";
    static final String ONLOAD = "onload";
    static final String ONMOUSEDOWN = "onmousedown";
    static final String ONMOUSEENTER = "onmouseenter";
    static final String ONMOUSELEAVE = "onmouseleave";
    static final String ONMOUSEMOVE = "onmousemove";
    static final String ONMOUSEOUT = "onmouseout";
    static final String ONMOUSEOVER = "onmouseover";
    static final String ONMOUSEUP = "onmouseup";
    static final String ONMOUSEWHEEL = "onmousewheel";
    static final String ONMOVE = "onmove";
    static final String ONMOVEEND = "onmoveend";
    static final String ONMOVESTART = "onmovestart";
    static final String ONPASTE = "onpaste";
    static final String ONPROPERTYCHANGE = "onpropertychange";
    static final String ONREADYSTATECHANGE = "onreadystatechange";
    static final String ONRESET = "onreset";
    static final String ONRESIZE = "onresize";
    static final String ONRESIZEEND = "onresizeend";
    static final String ONRESIZESTART = "onresizestart";
    static final String ONROWENTER = "onrowenter";
    static final String ONROWEXIT = "onrowexit";
    static final String ONROWSDELETE = "onrowsdelete";
    static final String ONROWSINSERTED = "onrowsinserted";
    static final String ONSCROLL = "onscroll";
    static final String ONSELECT = "onselect";
    static final String ONSELECTIONCHANGE = "onselectionchange";
    static final String ONSELECTSTART = "onselectstart";
    static final String ONSTART = "onstart";
    static final String ONSTOP = "onstop";
    static final String ONSUBMIT = "onsubmit";
    static final String ONUNLOAD = "onunload";
    static final String OPEN = "open";
    static final String OPENER = "opener";
    /**
     * Option is the constructor used as new Option(). There is no OPTION field; options below is
     * the select element collection.
     */
    static final String OPTION_ = "Option";
    static final String OPTIONS = "options";
    static final String OUTERHEIGHT = "outerHeight";
    static final String OUTERHTML = "outerHTML";
    static final String OUTERWIDTH = "outerWidth";
    static final String OWNERDOCUMENT = "ownerDocument";

    static final String PAGEX = "pageX";
    static final String PAGEY = "pageY";
    static final String PARENT = "parent";
    static final String PARENTELEMENT = "parentElement";
    static final String PARENTLAYER = "parentLayer";
    static final String PARENTNODE = "parentNode";
    static final String PARENTWINDOW = "parentWindow";
    static final String PARSEERROR = "parseError";
    static final String PASSWORD = "password";
    static final String PATHNAME = "pathname";
    static final String PERSONALBAR = "personalbar";
    static final String PIXELDEPTH = "pixelDepth";
    static final String PLATFORM = "platform";
    static final String PLUGINS = "plugins";
    static final String PORT = "port";
    static final String PREVIOUS = "previous";
    static final String PREVIOUSSIBLING = "previousSibling";
    static final String PRINT = "print";
    static final String PROFILE = "profile";
    static final String PROMPT = "prompt";
    static final String PROTOCOL = "protocol";

    static final String RADIO = "radio";
    static final String READONLY = "readOnly";
    static final String READYSTATE = "readyState";
    static final String REFERRER = "referrer";
    static final String REFRESH = "refresh";
    static final String REL = "rel";
    static final String RELEASEEVENTS = "releaseEvents";
    static final String RELOAD = "reload";
    static final String REMOVE = "remove";
    static final String REMOVEATTRIBUTE = "removeAttribute";
    static final String REMOVEATTRIBUTENODE = "removeAttributeNode";
    static final String REMOVEBEHAVIOR = "removeBehavior";
    static final String REMOVECHILD = "removeChild";
    static final String REMOVENAMEDITEM = "removeNamedItem";
    static final String REMOVENODE = "removeNode";
    static final String REMOVERULE = "removeRule";
    static final String REPLACE = "replace";
    static final String REPLACECHILD = "replaceChild";
    static final String REPLACEDATA = "replaceData";
    static final String REPORT = "report";
    static final String RESET = "reset";
    static final String RESIZEBY = "resizeBy";
    static final String RESIZETO = "resizeTo";
    static final String RETURNVALUE = "returnValue";
    static final String REV = "rev";
    static final String RIGHT = "right";
    static final String ROUTEEVENT = "routeEvent";
    static final String ROWINDEX = "rowIndex";
    static final String ROWS = "rows";
    static final String ROWSPAN = "rowSpan";
    static final String RULES = "rules";
    static final String RUNTIMESTYLE = "runtimeStyle";

    static final String SCHEME = "scheme";
    static final String SCOPE = "scope";
    static final String SCREEN = "screen";
    static final String SCRIPTS = "scripts";
    static final String SCROLL = "scroll";
    static final String SCROLLBARS = "scrollbars";
    static final String SCROLLBY = "scrollBy";
    static final String SCROLLHEIGHT = "scrollHeight";
    static final String SCROLLING = "scrolling";
    static final String SCROLLLEFT = "scrollLeft";
    static final String SCROLLTO = "scrollTo";
    static final String SCROLLTOP = "scrollTop";
    static final String SCROLLWIDTH = "scrollWidth";
    static final String SEARCH = "search";
    static final String SECTIONROWINDEX = "sectionRowIndex";
    static final String SELECT = "select";
    static final String SELECTED = "selected";
    static final String SELECTEDINDEX = "selectedIndex";
    /**
     * select-one and select-multiple are the type values of a select element, for single or
     * multiple selection. Because they contain hyphens, they are strings to compare against, not
     * names a script can write as identifiers.
     */
    static final String SELECTMULTIPLE = "select-multiple";
    static final String SELECTNODES = "selectNodes";
    static final String SELECTONE = "select-one";
    static final String SELECTORTEXT = "selectorText";
    static final String SELF = "self";
    static final String SEND = "send";
    static final String SETATTRIBUTE = "setAttribute";
    static final String SETATTRIBUTENODE = "setAttributeNode";
    static final String SETHOMEPAGE = "setHomePage";
    static final String SETINTERVAL = "setInterval";
    static final String SETNAMEDITEM = "setNamedItem";
    static final String SETREQUESTHEADER = "setRequestHeader";
    static final String SETTIMEOUT = "setTimeout";
    static final String SHAPE = "shape";
    static final String SHOW = "show";
    static final String SHOWMODALDIALOG = "showModalDialog";
    static final String SHOWMODELESSDIALOG = "showModelessDialog";
    static final String SIBLING = "sibling";
    static final String SIBLINGABOVE = "siblingAbove";
    static final String SIBLINGBELOW = "siblingBelow";
    static final String SIZE = "size";
    static final String SPAN = "span";
    static final String SPECIFIED = "specified";
    static final String SPLITTEXT = "splitText";
    static final String SRC = "src";
    static final String SRCELEMENT = "srcElement";
    static final String STANDBY = "standBy";
    static final String START = "start";
    static final String STATUS = "status";
    static final String STATUSBAR = "statusbar";
    static final String STYLE = "style";
    static final String STYLESHEETS = "styleSheets";
    static final String SUBMIT = "submit";
    static final String SUBSTRINGDATA = "substringData";
    static final String SUMMARY = "summary";

    static final String TABINDEX = "tabIndex";
    static final String TAGNAME = "tagName";
    static final String TAGS = "tags";
    static final String TARGET = "target";
    static final String TBODIES = "tBodies";
    /**
     * text is a property name and also the input type value for text fields, next to password,
     * radio, checkbox, hidden, button and file, while textarea is the type value of a textarea
     * element.
     */
    static final String TEXT = "text";
    static final String TEXTAREA = "textarea";
    static final String TFOOT = "tFoot";
    static final String THEAD = "tHead";
    static final String TITLE = "title";
    static final String TOOLBAR = "toolbar";
    static final String TOP = "top";
    /**
     * toString and valueOf, with VALUEOF below, are the ECMAScript conversion methods defined for
     * all objects.
     */
    static final String TOSTRING = "toString";
    static final String TRANSFORMNODE = "transformNode";
    static final String TYPE = "type";

    static final String UNIQUEID = "uniqueID";
    /**
     * URL is upper case, as the document property is spelled. The field is called URLLOCATION, so
     * a search for the name URL alone finds it only through its value.
     */
    static final String URLLOCATION = "URL";
    static final String USEMAP = "useMap";
    static final String USERAGENT = "userAgent";

    static final String VALIGN = "vAlign";
    static final String VALUE = "value";
    static final String VALUEOF = "valueOf";
    static final String VALUETYPE = "valueType";
    static final String VERSION = "version";
    static final String VISIBLE = "visible";
    static final String VLINK = "vLink";
    static final String VSPACE = "vspace";

    static final String WIDTH = "width";
    static final String WINDOW = "window";
    static final String WRITE = "write";
    static final String WRITELN = "writeln";

    /**
     * x and y are single-letter coordinate property names; pageX and pageY above are the prefixed
     * forms.
     */
    static final String X = "x";
    static final String XML = "xml";

    static final String Y = "y";

    /**
     * ZERO holds the one-character string 0, not a number, so comparing it with an int value needs
     * a conversion first.
     */
    static final String ZERO = "0";
    static final String ZINDEX = "zIndex";
}
