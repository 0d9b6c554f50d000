/*
 * Models a URL built from a wrapped StaticItem plus an argument string and an optional POST body.
 * Location, site and locale queries delegate to that item and fall back to null or defaults when
 * it is absent. URLs, names and script IDs append the args to the item's path, optionally dropping
 * a trailing "/". writeExternal and readExternal share a fixed field order and accept formats 3
 * and 4, and format 3 post bodies are rebuilt from an older aux entry. Static helpers compare
 * argument lists while skipping transient args, which drives duplicate detection and the lookup of
 * a matching ScriptItem. Extraction lists and indexed HTML are stored as aux data under fixed
 * keys.
 */
package webtool.site;

import com.ellelia.api.Context;
import com.ellelia.app.ObsoleteVersion;
import com.ellelia.file.FileUtil;
import com.ellelia.html.HTMLData;
import com.ellelia.tool.BatchContext;
import com.ellelia.tool.Tool;
import com.ellelia.tool.ToolUsable;
import com.ellelia.util.AppFeatureProvider;
import com.ellelia.util.AppLogger;
import com.ellelia.util.InputStreamConnection;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.StringUtil;
import com.ellelia.util.UnreachableCodeException;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.Vector;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.data.ArgumentVariable;
import webtool.errview.ErrorOutput;
import webtool.gui.WebtoolConsole;
import webtool.html.HTMLTransformationUtil;
import webtool.html.extract.Extraction;
import webtool.html.extract.ExtractionCreator;
import webtool.html.extract.HTMLExtractionUser;
import webtool.locale.AppWebLocaleManagerProvider;
import webtool.locale.WebLocale;
import webtool.mime.MIMEManager;
import webtool.mime.MIMEType;
import webtool.path.ExtractionList;
import webtool.path.PotentialPath;
import webtool.project.WebProject;
import webtool.security.test.SecurityOptions;
import webtool.security.test.SecurityTestCreator;

/**
 * A representation of a URL which is not really a file on a server.
 */
public abstract class DynamicItem extends WebItem
	implements AuxData, HTMLExtractionUser {
	protected static final String NL_EXTRACTION_LIST = "EXTRACTION_LIST";
	protected static final String NL_INDEXED_HTML = "INDEXED HTML";
	private static final String NL_NO_STATIC_ITEM = "No StaticItem!";
	private static final String NL_POST = "Post";
	private static final String NL_POST2 = "post";
	private static final String NL_DISALLOW_SEPARATOR_BEFORE_ARGS = "disallowSeparatorBeforeArgs";
	/**
	 * Current serialization format; readExternal accepts this value and the one below it.
	 */
	private final int VERSION = 4;
	/**
	 * writeExternal does not write this reference, so it must be supplied through setItem or a
	 * constructor.
	 */
	protected transient StaticItem item;
	private MIMEType type;
	protected String args;
	protected PostData postData;

	/**
	 * Without an item the type starts as CONTENT_UNKNOWN, whereas an item-backed instance starts
	 * as UNTESTED.
	 */
	protected DynamicItem() {
		this.item = null;
		this.type = MIMEType.CONTENT_UNKNOWN;
	}

	protected DynamicItem(StaticItem item) {
		this.item = item;
		this.type = UNTESTED;
	}

	public Object getSpecific() {
		return this;
	}

	/**
	 * A path exists only when the inherited fileAliasing flag is set, in which case the temp file
	 * stands in for the dynamic resource.
	 */
	public String getPathname() {
		if (fileAliasing) {
			return getTempFilePath();
		}
		return null;
	}

	public WebDirectory getParent() {
		if (item == null) {
			return null;
		}
		return item.getParent();
	}

	public WebSite getSite() {
		if (item == null) {
			return null;
		}
		return item.getSite();
	}

	public WebLocale getLocale() {
		if (item == null) {
			return AppWebLocaleManagerProvider.getLocaleManager().getDefaultLocaleInstance();
		}
		return item.getLocale();
	}

	public StaticItem getItem() {
		return item;
	}

	public void setItem(StaticItem i) {
		this.item = i;
	}

	/**
	* Distance from the root of the cache tree.
	*/
	public int depth() {
		if (item == null) {
			return 0;
		}
		return item.depth();
	}

	/**
	 * Return the last component of the path name only.
	 * Subclasses should override this method
	 * when appropriate.
	 */
	public abstract String shortName();
	
	/**
	 * Load any additional data stored with the item.
	 * This method should be overridden in subclasses.
	 */
	public AuxData load(SerializationInput in, boolean isCacheMode) {
		return null;
	}

	public boolean isTransient() {
		return false;
	}

//--- info methods
	public MIMEType getMIMEType() {
		return type;
	}

	public void setMIMEType(MIMEType type) {
		this.type = type;
	}

//--- save and read methods
	public void writeExternal(SerializationOutput out, boolean isCacheMode) throws IOException {
		//VERSION
		if (!isCacheMode) {
			// In cache mode no version byte is written, and readExternal assumes the current
			// VERSION instead.
			out.writeByteVersion(VERSION);
		}
		//super
		super.writeExternal(out, isCacheMode);
		//SUBCLASS DATA
		out.writeBoolean(postData != null, "postData");
		if (postData != null) {
			postData.writeOn(out);
		}
		FileUtil.writeUTF(out, args, "args");
		type.writeKey(out);
	}

	public int readExternal(SerializationInput in, boolean isCacheMode) throws IOException, ClassNotFoundException {
		//VERSION
		int version;
		if (isCacheMode) {
			version = VERSION;
		} else {
			version = in.readByteVersion();
			// Only versions 3 and 4 pass. For example, 2 raises ObsoleteVersion, while 0 or 5
			// raise UnsupportedVersion.
			if (version < VERSION - 1 || version > VERSION) {
				if (1 <= version && version <= 2) {
					throw new ObsoleteVersion(version);
				}
				throw new UnsupportedVersion(version);
			}
		}
		//super
		super.readExternal(in, isCacheMode);
		//SUBCLASS DATA
		switch (version) {
			case 4:
				if (in.readBoolean("postData")) {
					this.postData = PostData.readFrom(in, this);
				}
				break;
			case 3:
				break;
			default:
				throw new UnsupportedVersion(version);
		}
		this.args = FileUtil.readUTF(in, "args");
		type = MIMEManager.getDefault().readType(in);
		// Older formats kept the body as a string aux entry under "post". It is wrapped into
		// PostData so the rest of the class only deals with postData.
		if (version < 4) {
			//construct PostData from the older post attribute
			AuxString as = (AuxString) getData(NL_POST2);
			if (as != null) {
				this.postData = new PostData(as.getValue());
			}
		}
		return version;
	}

//--- notification of type from content
	public void setType(StaticItem item) {
		if (item == null) {
			this.type = FAILED;
		} else {
			this.type = item.getMIMEType();
		}
	}

	public void accept(final WebSiteVisitor visitor) {
		visitor.visit(this);
	}

//--- convenience methods
	/**
	 * For traversals and batch testing this returns the source page
	 * containing the link.
	 * @return the Location
	 */
	public Location getSource() {
		if (item == null) {
			return null;
		}
		return item.getSource();
	}

	public String getRelativePath() {
		return toString();
	}

//--- stream access methods
	public InputStreamConnection open(int state, BatchContext bc) throws IOException, InterruptedException {
		return open(bc);
	}

	public Reader getReader(int state, BatchContext bc) throws IOException, InterruptedException {
		return getReader(bc);
	}

//--- support for web access for outbound links
	public String getTempFileURL() {
		try {
			return HttpTempFile.getTempFile(this);
		} catch (IOException ioe) {
			AppLogger.logException(ioe);
		} catch (InterruptedException ie) {
			AppLogger.logException(ie);
		}
		return null;
	}

	/**
	 * Requires a non-null item, since no null check is made before delegating.
	 */
	public URL resolveURL(String n)
		throws MalformedURLException {
		return item.resolveURL(n);
	}

//--- argument methods
	public String getArg() {
		return args;
	}

	public void setArg(String s) {
		args = s;
	}

	public WebItemReference getReferenceParent() {
		return item.getReferenceParent();
	}

	/**
	 * Two dynamic items match only when they are the same object. A handle decides the match
	 * itself.
	 */
	public boolean matches(WebItemReference r) {
		if (r instanceof DynamicItem) {
			if (this == r) {
				return true;
			}
			return false;
		}
		if (r instanceof WebItemHandle) {
			return ((WebItemHandle) r).matches(this);
		}
		return false;
	}

	public void updateConsole() {
		WebtoolConsole console = WebtoolApp.getWebtoolApp().getWebtoolConsole();
		if (console != null) {
			console.refreshNode(item);
		}
	}

	/**
	 * Uses the first registered extension, e.g. extensions {"html","htm"} give ".html"; an empty
	 * string is returned when the type lists none.
	 */
	String composeExtension() {
		String[] ext = type.getExtensions();
		if (ext != null && ext.length > 0) {
			return "." + ext[0];
		}
		return "";
	}

//--- methods for ignoring tools
	public boolean ignoreTool(Tool tool) {
		if (super.ignoreTool(tool)) {
			return true;
		}
		if (item != null) {
			return item.ignoreTool(tool);
		}
		return false;
	}

//--- methods for eliminating duplicates
	public Vector<String> possibleDuplicate(PotentialPath pp, boolean allowLengthMismatch) {
		String pargs = pp.getArgs();
		if (pargs == null) {
			return null;
		}
		String u = getBaseURL();
		if (u == null) {
			return null;
		}
		StaticItem ppItem = pp.getItem();
		String base = null;
		if (ppItem != null) {
			base = ppItem.getURL();
		} else {
			String url = pp.toString();
			int idx = SiteUtil.findURLArguments(url);
			// An index of -1 means the URL carries no arguments, so the whole string is the base.
			base = idx == -1 ? url : url.substring(0, idx);
		}
		if (getSite().equals(base, u)) {
			return possibleDuplicate(pargs, allowLengthMismatch);
		}
		return null;
	}

	/**
	 * Compare the args of this item with the given script args.
	 */
	private Vector<String> possibleDuplicate(String script, boolean allowLengthMismatch) {
		ArgumentVariable[] av = ArgumentVariable.parseArgs(script);
		ArgumentVariable[] myargs = null;
		// A ScriptItem already holds parsed arguments; any other item parses its raw arg string.
		if (this instanceof ScriptItem) {
			myargs = ((ScriptItem) this).getArgs();
		} else {
			myargs = ArgumentVariable.parseArgs(getArg());
		}
		return possibleDuplicate(av, myargs, allowLengthMismatch);
	}

	/**
	 * Return the names of the arguments whose values differ between both args,
	 * or null if they cannot be compared or have no differing values.
	 */
	public static Vector<String> possibleDuplicate(String a, String b, boolean allowLengthMismatch) {
		return possibleDuplicate(ArgumentVariable.parseArgs(a), ArgumentVariable.parseArgs(b), allowLengthMismatch);
	}

	/**
	 * Returns null when either side failed to parse, or when the lengths differ and mismatches are
	 * not allowed. For equal lengths, args are compared by position: a name mismatch gives null,
	 * and otherwise the names with differing values are collected, giving null when there are
	 * none.
	 */
	private static Vector<String> possibleDuplicate(ArgumentVariable[] av, ArgumentVariable[] args2, boolean allowLengthMismatch) {
		Vector<String> mismatch = null;
		if (av == null || args2 == null) {
			return null;
		}
		if (av.length != args2.length) {
			if (allowLengthMismatch) {
				mismatch = new Vector<String>();
				// Merges both arrays by name, which assumes each is sorted by name. For av
				// {a=1,b=2} and args2 {a=1,b=3,c=4}, a is skipped as equal, b is added for
				// differing values, and c is added once av runs out, giving [b, c].
				for (int i = 0, j = 0; i < av.length || j < args2.length; ) {
					int c = 0;
					if (i == av.length) {
						c = 1;
					} else if (j == args2.length) {
						c = -1;
					} else {
						c = av[i].getName().compareTo(args2[j].getName());
					}
					if (c < 0) {
						mismatch.addElement(av[i].getName());
						i++;
					} else if (c == 0) {
						if (!StringUtil.equals(av[i].getValue(), args2[j].getValue())) {
							mismatch.addElement(av[i].getName());
						}
						i++;
						j++;
					} else {
						mismatch.addElement(args2[j].getName());
						j++;
					}
				}
				return mismatch;
			}
			return mismatch;
		}
		for (int i = 0; i < args2.length; i++) {
			if (!StringUtil.equals(args2[i].getName(), av[i].getName())) {
				return null;
			}
			if (!StringUtil.equals(args2[i].getValue(), av[i].getValue())) {
				if (mismatch == null) {
					mismatch = new Vector<String>();
				}
				mismatch.addElement(args2[i].getName());
			}
		}
		return mismatch;
	}

	/**
	 * Return true if the two args are the same but for transient arguments.
	 */
	public static boolean sameImportantArgs(StaticItem si, String a1, String a2) {
		if (si == null) {
			AppLogger.firewall(NL_NO_STATIC_ITEM);
		}
		String ia1 = getImportantArgs(si, a1);
		String ia2 = getImportantArgs(si, a2);
		return StringUtil.decodedEquals(ia1, ia2);
	}

	/**
	 * Return true if the two args are the same but for transient arguments.
	 */
	public static boolean samePostArgs(StaticItem si, String postData1, String postData2) {
		if (si == null) {
			AppLogger.firewall(NL_NO_STATIC_ITEM);
		}
		if (postData1 == null) {
			if (postData2 == null) {
				return true;
			}
			return false;
		} else if (postData2 == null) {
			return false;
		}
		String i1 = getImportantArgs(si, parsePostData(postData1, true));
		String i2 = getImportantArgs(si, parsePostData(postData2, true));
		return i1.equals(i2);
	}

	/**
	 * Test if the WebSite or the item defines this arg as transient.
	 */
	public static boolean isTransient(WebSite site, StaticItem item, String arg) {
		if (item._isTransientArg(arg) || site.isTransientArg(arg)) {
			return true;
		}
		return false;
	}

	/**
	 * Return the important args as variables.
	 */
	public static ArgumentVariable[] getImportantArgs2(StaticItem si, String a) {
		// An unparseable string yields an empty array rather than null. A null item keeps every
		// argument.
		ArgumentVariable[] av = ArgumentVariable.parseArgs(a);
		if (av == null) {
			return new ArgumentVariable[0];
		}
		Vector<ArgumentVariable> args = new Vector<ArgumentVariable>();
		for (int i = 0; i < av.length; i++) {
			if (si == null || !si.isTransientArg(av[i].getName())) {
				args.add(av[i]);
			}
		}
		return args.toArray(new ArgumentVariable[0]);
	}

	/**
	 * Return the important args as a string.
	 */
	public static String getImportantArgs(StaticItem si, String a) {
		return getImportantArgs(si, ArgumentVariable.parseArgs(a));
	}
	
	/**
	 * Each kept argument is followed by "&", so two kept args give "x&y&" and none give "".
	 * Unparseable input also gives "".
	 */
	public static String getImportantArgs(StaticItem si, ArgumentVariable[] av) {
		if (av == null) {
			return "";
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < av.length; i++) {
			if (si == null || !si.isTransientArg(av[i].getName())) {
				sb.append(av[i].toString() + "&");
			}
		}
		return sb.toString();
	}

	/**
	 * Return the transient args as variables.
	 */
	public static ArgumentVariable[] getTransientArgs(StaticItem si, String a) {
		ArgumentVariable[] av = ArgumentVariable.parseArgs(a);
		if (av == null) {
			return null;
		}
		Vector<ArgumentVariable> transients = new Vector<ArgumentVariable>();
		for (int i = 0; i < av.length; i++) {
			if (si != null && si.isTransientArg(av[i].getName())) {
				transients.addElement(av[i]);
			}
		}
		return transients.toArray(new ArgumentVariable[0]);
	}

//--- HTTP post data
	/**
	 * @param   s  Body data to be sent in HTTP post to get this resource.
	 */
	public void setPostData(String s) {
		if (s != null) {
			postData = new PostData(s);
		} else {
			postData = null;
		}
	}

	/**
	 * @return       Body data sent by POST to get this resource.
	 */
	public byte[] getPostBytes() {
		if (postData != null) {
			return postData.getValue();
		}
		return null;
	}

	/**
	 * @return       Body data sent by POST to get this resource.
	 */
	public String getPostData() {
		return SiteUtil.getPostString(getPostBytes());
	}

	public PostData getPostData2() {
		return postData;
	}

	public void setPostData(PostData post) {
		postData = post;
	}

	/**
	 * Any newline in the body is taken as a sign of multipart content.
	 */
	public static boolean isMultiPart(String post) {
		if (post != null && post.indexOf('\n') != -1) {
			return true;
		}
		return false;
	}

	/**
	 * @param   post The text of the post data.
	 * @param   sort Sort the arguments in the post data when it is not multipart.
	 */
	public static ArgumentVariable[] parsePostData(String post, boolean sort) {
		return ArgumentVariable.parsePostData(post, sort);
	}

	/**
	 * An item counts as static only when it has neither args nor a POST body.
	 */
	public boolean isStatic() {
		return (getArg() == null) && (getPostData() == null);
	}

	public String getURL() {
		if (item == null) {
			throw new UnreachableCodeException();
		}
		String base = item.getURL();
		if (args == null) {
			return base;
		}
		base = stripLastSeparatorIfNeeded(base);
		return base + args;
	}

	/**
	 * Builds the name from the item's name plus args, wrapped in the post compound format when a
	 * body exists. Unlike toString, no separator is stripped here.
	 */
	public String getName() {
		if (item == null) {
			return null;
		}
		String name = item.getName();
		if (args != null) {
			name += args;
		}
		if (getPostData() != null) {
			name = WebtoolConstants.get("post.compound", name);
		}
		return name;
	}

	public String toString() {
		String name = item == null ? "" : item.getRelativePath();
		if (args != null) {
			name = stripLastSeparatorIfNeeded(name);
			name += args;
		}
		if (getPostData() != null) {
			name = WebtoolConstants.get("post.compound", name);
		}
		return name;
	}

	/**
	 * Posted items are told apart by the post compound form of their args, or by the fixed "Post"
	 * text when there are no args.
	 */
	public String getScriptID() {
		if (getPostData() != null) {
			if (args != null) {
				return WebtoolConstants.get("post.compound", args);
			}
			return NL_POST;
		}
		return args;
	}
	
	/**
	 * Return the ScriptItem which corresponds to this item or
	 * null if none exists.
	 */
	public ScriptItem getScriptItem() {
		if (args == null || item == null) {
			return null;
		}
		AuxDataVector adv = item.getScriptArgs();
		if (adv == null) {
			return null;
		}
		// Holds the backing vector's lock for the whole scan so that it is not changed while being
		// iterated.
		synchronized (adv.getVector()) {
			for (Iterator<AuxData> it = adv.iterator(); it.hasNext(); ) {
				ScriptItem si = (ScriptItem) it.next();
				if (sameImportantArgs(item, args, si.getArg()) &&
					samePostArgs(item, getPostData(), si.getPostData())) {
					return si;
				}
			}
		}
		return null;
	}

	/**
	 * Prefers the matching ScriptItem and falls back to the wrapped static item.
	 */
	public WebItem getClosestItem() {
		ScriptItem si = getScriptItem();
		if (si != null) {
			return si;
		}
		return item;
	}

	public String getDisplayURL() {
		String url = null;
		if ((url = getURL()) != null) {
			if (getPostData() != null) {
				url = WebtoolConstants.get("post.compound", url);
			}
		} else {
			url = displayString();
		}
		return url;
	}

	/**
	 * Runs only when the project carries "Create Security Tests" data. A missing
	 * SecurityTestCreator feature is logged instead of raising an error.
	 */
	public void createSecurityTest() {
		WebProject project = getProject();
		if (project == null || project.getProjectData("Create Security Tests") == null) {
			return;
		}
		SecurityTestCreator creator =
			AppFeatureProvider.getAppFeature(SecurityTestCreator.class);
		if (creator != null) {
			creator.createPenTests(this, new SecurityOptions(true, false));
		} else {
			AppLogger.firewall("SecurityTestCreator not installed as a feature");
		}
	}
	
	/**
	 * The list is created and stored on first use. An extraction already in it, by contains, is
	 * not added again.
	 */
	public void addExtraction(Extraction extraction, String dataSourceName) {
		ExtractionList list = (ExtractionList) getData(NL_EXTRACTION_LIST);
		if(list == null) {
			list = new ExtractionList();
			putData(NL_EXTRACTION_LIST, list);
		}
		if (!list.contains(extraction)){
			list.add(extraction);		
		}
	}

	/**
	 * Returns a new vector, so callers can change it without affecting the stored list; it is
	 * empty when no list exists.
	 */
	public Vector<? extends Extraction> getExtractions() {
		Vector<Extraction> ret = new Vector<Extraction> ();
		ExtractionList list = (ExtractionList) getData(NL_EXTRACTION_LIST);
	  if(list != null) {	
		  Iterator<Extraction> it = list.iterator();
			while(it.hasNext()){
				ret.add(it.next());
			}
		} 
		return ret;
	}

	public void setExtractions(Vector<? extends Extraction> extractions) {
		ExtractionList list = (ExtractionList) getData(NL_EXTRACTION_LIST);
		if(list == null) {
			list = new ExtractionList();
			putData(NL_EXTRACTION_LIST, list);
		}
		list.setExtractions(extractions);
	}

	/**
	 * With no extraction list there is nothing to process, and the result is true.
	 */
	public boolean processExtractions(ToolUsable toolUsable, BatchContext context, Context executionContext, ErrorOutput output) throws InterruptedException{
		ExtractionList list = (ExtractionList) getData(NL_EXTRACTION_LIST);
		if(list != null) {
			return list.processExtractions(toolUsable, this, context, executionContext, output);
		} else {
			return true;
		}
	}
		
	public void setDataSourceName(String name){
		ExtractionList list = (ExtractionList) getData(NL_EXTRACTION_LIST);
		if(list != null) {
			list.setDataSourceName(name);
		}		
	}
	
	public String getDataSourceName(){
		ExtractionList list = (ExtractionList) getData(NL_EXTRACTION_LIST);
		if(list != null) {
			return list.getDataSourceName();
		} else{
			return null;
		}		
	}
	
	public HTMLData getIndexedHTMLData(){
		return (HTMLData) getData(NL_INDEXED_HTML);
	}

	/**
	 * Identifying attributes are inserted before storing, so the stored copy is the indexed form.
	 * It is kept as disposable data.
	 */
	public void indexAndStoreHTMLData(HTMLData data){
		HTMLTransformationUtil.insertIdentifyingAttributes(data);
		putDisposableData(NL_INDEXED_HTML, data);
	}
	
	public ExtractionCreator getExtractionCreator(){
		return new ExtractionCreator(this);
	}
	
	/**
	 * New bytes make the indexed HTML and the extraction creator's HTML outdated, so both are
	 * cleared before the cache is replaced.
	 */
	protected void setByteCache(HTMLByteCache cache){
		clearData(NL_INDEXED_HTML);
		getExtractionCreator().resetHTML();
		super.setByteCache(cache);
	}	

	/**
	 * Only the presence of this entry is checked by stripLastSeparatorIfNeeded; the stored boolean
	 * value is not read.
	 */
	public void disallowSeparatorBeforeArgs(){
		putData(NL_DISALLOW_SEPARATOR_BEFORE_ARGS, new BooleanAuxData(true));
	}
	
	protected String stripLastSeparatorIfNeeded(String path){
		// drop a trailing "/" before appending args when this item disallows it
		if(path.endsWith("/") && getData(NL_DISALLOW_SEPARATOR_BEFORE_ARGS) != null){
			path = path.substring(0, path.length() - 1);
		}
		return path;
	}		
}
