package webtool.project;

import com.ellelia.api.Context;
import com.ellelia.data.DataSource;
import com.ellelia.data.DataSourceException;
import com.ellelia.file.BaseFile;
import com.ellelia.file.FileUtil;
import com.ellelia.gui.Console;
import com.ellelia.reporting.AttributeHandler;
import com.ellelia.tool.BatchContext;
import com.ellelia.tool.BatchUsable;
import com.ellelia.tool.Tool;
import com.ellelia.util.AppFeatureProvider;
import com.ellelia.util.AppLogger;
import com.ellelia.util.BaseLocation;
import com.ellelia.util.Branch;
import com.ellelia.util.BranchUtil;
import com.ellelia.util.NameProvider;
import com.ellelia.util.NamedObjectProvider;
import com.ellelia.util.ObjectSerializationInputStream;
import com.ellelia.util.ObjectSerializationOutputStream;
import com.ellelia.util.RelocatableBranch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.JFileChooser;

import webtool.app.TestApp;
import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.ecmascript.interpret.DOMContent;
import webtool.ecmascript.interpret.ECMAConfiguration;
import webtool.file.Loader;
import webtool.path.BrowserItem;
import webtool.path.PathData;
import webtool.path.PathManager;
import webtool.site.AuxData;
import webtool.site.AuxDataHelper;
import webtool.site.AuxDataVector;
import webtool.site.CookieJar;
import webtool.site.EraseListener;
import webtool.site.MultipleCookieJar;
import webtool.site.PasswordProviderUtil;
import webtool.site.RealmPassword;
import webtool.site.ScanningEngineUser;
import webtool.site.ScanningOptions;
import webtool.site.ScriptItem;
import webtool.site.SiteLookupResult;
import webtool.site.StaticItem;
import webtool.site.WebItem;
import webtool.site.WebSite;
import webtool.site.WebSiteCollectionManipulator;
import webtool.site.WebSiteLoader;
import webtool.suppress.SuppressionList;
import webtool.test.Test;
import webtool.test.TestExecutor;
import webtool.test.TestSuite;

/** A project: the sites it scans, its paths, tests, data sources, passwords and restrictions, saved as one file. */
public class WebProject implements ScanningEngineUser, BatchUsable, Branch, NameProvider, NamedObjectProvider, DOMContent
{
	private static final int VERSION = 1;
	private static final String NL_PROJECT_EXTENSION = ".wkj";
	private static final String NL_WEB_PROJECT = "WebProject";

	private static boolean allowDataSources = true;
	private static boolean allowTestSuiteLT = true;
	private static long nextProjectID = System.currentTimeMillis();

	private String name;
	private BaseLocation file;
	private long projectID;
	private int uniqueId;
	private boolean storeReports;
	private boolean dirty;
	private WebSiteCollectionManipulator sites;
	private ScanningOptions options = new ScanningOptions();
	private Hashtable<String, AuxData> projectData = new Hashtable<String, AuxData>();
	private Vector<DataSource> dataSources = new Vector<DataSource>();
	private Hashtable<String, String> grsAttributes = new Hashtable<String, String>();
	private SuppressionList suppressions;
	private TestSuite tests;
	private PathManager paths;
	private volatile boolean locked;

	/** The recorded paths of the project. */
	public PathData pathData;

	public WebProject()
	{
		synchronized (WebProject.class)
		{
			projectID = nextProjectID++;
		}
		sites = new WebSiteCollectionManipulator(this);
		sites.setParentBranch(this);
	}

	//--- statics

	public static boolean getAllowDataSources()
	{
		return allowDataSources;
	}

	public static boolean getAllowTestSuiteLT()
	{
		return allowTestSuiteLT;
	}

	public static boolean isProjectFile(BaseLocation location)
	{
		return location != null && location.getName().toLowerCase().endsWith(NL_PROJECT_EXTENSION);
	}

	/** Returns the project an object of a project belongs to: the nearest above it, else the open one. */
	public static WebProject getWebProject(Object owner)
	{
		WebProject project = BranchUtil.getBranch(owner, WebProject.class);
		if (project != null)
			return project;
		WebtoolApp app = WebtoolApp.getWebtoolApp();
		return app == null ? null : app.getProject();
	}

	/** Adds a password to the open project; returns false when no project is open. */
	public static boolean addProjectPassword(RealmPassword password)
	{
		WebProject project = getWebProject(null);
		if (project == null)
			return false;
		project.addPassword(password);
		return true;
	}

	public static boolean addProjectPassword(String realm, String user, String password, String resource, boolean ntlm)
	{
		try
		{
			return addProjectPassword(new RealmPassword(realm, user, password, new URL(resource), false, ntlm));
		}
		catch (MalformedURLException e)
		{
			return false;
		}
	}

	public static void removeProjectPasswords()
	{
		WebProject project = getWebProject(null);
		if (project != null)
			project.getScanningOptions().removePasswords();
	}

	/** Opens a project file; a file that can't be read is reported and gives null. */
	public static WebProject load(WebtoolApp app, BaseLocation location)
	{
		try
		{
			return read(location);
		}
		catch (Exception e)
		{
			AppLogger.showMessage(WebtoolConstants.get("unable.to.open.compound2", location.toString(), e.toString()));
			return null;
		}
	}

	/** Reads a project file; paths saved with its sites are moved into the project once all is read. */
	private static WebProject read(BaseLocation location) throws IOException, ClassNotFoundException
	{
		WebProject project = new WebProject();
		Loader loader = createLoader(project);
		InputStream is = new BufferedInputStream(location.openInputStream());
		SerializationInput in = new ObjectSerializationInputStream(is);
		try
		{
			readFrom(project, location, in);
		}
		finally
		{
			in.close();
			AppFeatureProvider.removeAppFeature(loader);
		}
		loader.finish();
		project.resolvePaths();
		return project;
	}

	/** A loader for the files read into the project, registered until the reading is over. */
	public static Loader createLoader(WebProject project)
	{
		Loader loader = new Loader();
		loader.putData(NL_WEB_PROJECT, project);
		AppFeatureProvider.addAppFeature(loader);
		return loader;
	}

	public static WebProject loadProject(BaseFile file) throws IOException, ClassNotFoundException
	{
		return read(file);
	}

	public static Test importTest(File file) throws IOException, ClassNotFoundException
	{
		return importTest(new BaseFile(file));
	}

	/**
	 * Reads the tests of a saved project for a reference or an import; a project without tests, or
	 * whose tests run on its paths, is reported to the user and gives null.
	 */
	public static Test importTest(BaseFile file) throws IOException, ClassNotFoundException
	{
		TestSuite suite = loadProject(file).getTests(false);
		if (suite == null || suite.testsSize() == 0)
		{
			AppLogger.showMessage(WebtoolConstants.get("project.has.no.tests.compound", file.getName()));
			return null;
		}
		if (suite.hasPathItem())
		{
			AppLogger.showMessage(WebtoolConstants.get("project.tests.use.paths.compound", file.getName()));
			return null;
		}
		return suite;
	}

	public static WebProject readFrom(BaseLocation location, SerializationInput in) throws IOException, ClassNotFoundException
	{
		return readFrom(new WebProject(), location, in);
	}

	private static WebProject readFrom(WebProject project, BaseLocation location, SerializationInput in) throws IOException, ClassNotFoundException
	{
		in.startClass();
		in.readClassName();
		try
		{
			project.readExternal(in);
		}
		finally
		{
			in.endClass();
		}
		project.file = location;
		project.dirty = false;
		return project;
	}

	//--- identity

	public String getName()
	{
		if (name != null)
			return name;
		return file == null ? null : file.getName();
	}

	public void setName(String name)
	{
		this.name = name;
		dirty = true;
	}

	public NameProvider getNameProvider()
	{
		return this;
	}

	public String toString()
	{
		String n = getName();
		return n == null ? "" : n;
	}

	public long getProjectID()
	{
		return projectID;
	}

	/** Returns a number not yet given out in this project. */
	public synchronized int getUniqueId()
	{
		dirty = true;
		return ++uniqueId;
	}

	public Branch getParentBranch()
	{
		return null;
	}

	/** Returns the path of the project file, or null before the project is saved. */
	public String getFile()
	{
		return file == null ? null : file.getIdentifier();
	}

	public BaseLocation getProjectFile()
	{
		return file;
	}

	public void setFile(BaseLocation file)
	{
		this.file = file;
		dirty = true;
	}

	public void setFile(String path)
	{
		setFile(path == null || path.length() == 0 ? null : new BaseFile(path));
	}

	public boolean isDirty()
	{
		return dirty;
	}

	public boolean isLocked()
	{
		return locked;
	}

	public boolean getStoreReports()
	{
		return storeReports;
	}

	public void setStoreReports(boolean b)
	{
		storeReports = b;
		dirty = true;
	}

	//--- sites

	public WebSiteCollectionManipulator getSitesContainer()
	{
		return sites;
	}

	public Iterator<WebSite> getSites()
	{
		return sites.getSites();
	}

	public int size()
	{
		return sites.getSitesCount();
	}

	public WebSite elementAt(int i)
	{
		return sites.getSiteAt(i);
	}

	public void add(WebSite site)
	{
		site.setProject(this);
		if (!sites.containsSite(site))
			sites.addSite(site);
		dirty = true;
	}

	public void remove(WebSite site)
	{
		sites.removeSite(site);
		dirty = true;
	}

	/** Creates the site of a start URL with its page, and lets the project load that site. */
	public WebSite createWebSite(String url) throws MalformedURLException
	{
		WebSite site = createWebSite(url, true);
		options.insertRestriction(url, true, !options.getRestrictToSubDir(), false);
		return site;
	}

	public WebSite createWebSite(String url, boolean createPage) throws MalformedURLException
	{
		WebSite site = sites.createWebSite(url, createPage, true);
		site.setProject(this);
		dirty = true;
		return site;
	}

	/** As createWebSite; a site that is not added stays out of the project. */
	public WebSite createWebSite(String url, boolean createPage, boolean add, boolean select) throws MalformedURLException
	{
		WebSite site = sites.createWebSite(url, createPage, add);
		site.setProject(this);
		if (add)
			dirty = true;
		return site;
	}

	public WebSite lookup(URL url)
	{
		return sites.lookup(url);
	}

	public WebSite lookup(String base)
	{
		return sites.lookup(base);
	}

	public WebSite lookup(int siteID)
	{
		return sites.lookup(siteID);
	}

	/** Returns the item of a URL in the project's sites, or null. */
	public StaticItem lookupItem(String url)
	{
		SiteLookupResult slr = new SiteLookupResult(sites);
		try
		{
			slr.lookup(null, null, url);
		}
		catch (MalformedURLException e)
		{
		}
		return slr.getItem();
	}

	public Iterator getHTTPSites()
	{
		return sites.getHTTPSites();
	}

	public int httpSitesCount()
	{
		return sites.httpSitesCount();
	}

	public boolean hasHTTPConnection()
	{
		return sites.hasHTTPConnection();
	}

	/** Moves the restrictions of a site whose address changed to the new address. */
	public void updateDomainSource(URL oldUrl, URL newUrl)
	{
		if (oldUrl != null && newUrl != null && options.containsRestriction(oldUrl.toString()))
		{
			options.replaceFirstRestriction(oldUrl.toString(), newUrl.toString());
			dirty = true;
		}
	}

	/** A project can be published when one of its sites has a usable target (and, when asked, publishes to it). */
	public boolean isPublishable(boolean checkPublishFlag)
	{
		for (Iterator<WebSite> it = getSites(); it.hasNext();)
		{
			if (it.next().isPublishable(checkPublishFlag))
				return true;
		}
		return false;
	}

	public CookieJar getCookieJar()
	{
		return new MultipleCookieJar(sites);
	}

	public ECMAConfiguration getConfiguration()
	{
		return sites.getConfiguration();
	}

	public void clearCookies()
	{
		getCookieJar().clearAllCookies();
	}

	//--- ScanningEngineUser

	public ScanningOptions getScanningOptions()
	{
		return options;
	}

	public boolean isRestricted(String url)
	{
		return options.isRestricted(url, true);
	}

	public boolean isRestricted(String url, boolean caseSensitive)
	{
		return options.isRestricted(url, caseSensitive);
	}

	public boolean isRestricted(URL url)
	{
		WebSite site = lookup(url);
		return options.isRestricted(url.toString(), site == null || site.isCaseSensitive());
	}

	public boolean isRestricted(WebItem item)
	{
		return options.isRestricted(item);
	}

	public void cleanTemps(EraseListener listener)
	{
		sites.cleanTemps(true, listener);
	}

	/**
	 * Marks the items still untested, and the script items, as old temporaries, so that cleanTemps
	 * keeps them; with permanent the mark is saved with the project.
	 */
	public void markTemps(boolean permanent)
	{
		AuxData mark = permanent ? WebItem.PERSISTENT_TRUE : WebItem.TRANSIENT_TRUE;
		for (Iterator<WebSite> it = getSites(); it.hasNext();) {
			for (Enumeration<StaticItem> e = it.next().allElements(); e.hasMoreElements();) {
				StaticItem item = e.nextElement();
				if (item.getData("untested") != null)
					item.putData("oldtemp", mark);
				AuxDataVector scripts = item.getScriptArgs();
				for (int i = 0; scripts != null && i < scripts.size(); i++)
					((ScriptItem)scripts.elementAt(i)).putData("oldtemp", mark);
			}
		}
	}

	public void doAdditionalAfterHttpLoadActions()
	{
	}

	/** Ends a load: unlocks the project and, where it is the open one, has the application show it. */
	public void finished()
	{
		locked = false;
		WebtoolApp app = WebtoolApp.getWebtoolApp();
		if (app != null && app.getProject() == this)
			app.finished(this);
	}

	public void abortLoading()
	{
		locked = false;
	}

	public RealmPassword getPassword(String realm, URL url, boolean create, boolean ntlm)
	{
		WebSite site = url == null ? null : lookup(url);
		boolean caseSensitive = site == null || site.isCaseSensitive();
		return PasswordProviderUtil.getMatchingPassword(realm, url, null, null, ntlm, caseSensitive,
			options.getPasswords(), create);
	}

	public void addPassword(RealmPassword password)
	{
		options.addPassword(password);
		dirty = true;
	}

	public Vector<RealmPassword> getPasswords()
	{
		return options.getPasswords();
	}

	//--- BatchUsable

	public boolean iterate(Tool tool, BatchContext context, Context parentContext) throws InterruptedException
	{
		return sites.iterate(tool, context, parentContext);
	}

	public boolean hasNestedItems()
	{
		return size() > 0;
	}

	//--- project data

	public Iterator<AuxData> getProjectData()
	{
		return new Vector<AuxData>(projectData.values()).iterator();
	}

	public AuxData getProjectData(String key)
	{
		return projectData.get(key);
	}

	public void putProjectData(String key, AuxData data)
	{
		if (data instanceof RelocatableBranch)
			((RelocatableBranch)data).setParentBranch(this);
		projectData.put(key, data);
		if (!data.isTransient())
			dirty = true;
	}

	public void clearProjectData(String key)
	{
		if (projectData.remove(key) != null)
			dirty = true;
	}

	public Hashtable<String, String> getGRSAttributes()
	{
		return grsAttributes;
	}

	/** Hands the project's report attributes to the handler. */
	public void setAttributes(AttributeHandler handler)
	{
		for (Iterator<Map.Entry<String, String>> it = grsAttributes.entrySet().iterator(); it.hasNext();)
		{
			Map.Entry<String, String> e = it.next();
			handler.setAttribute(e.getKey(), e.getValue());
		}
	}

	public SuppressionList getSuppressionList()
	{
		if (suppressions == null)
			suppressions = new SuppressionList();
		return suppressions;
	}

	//--- data sources

	public Vector<DataSource> getDataSources()
	{
		return dataSources;
	}

	/** The data sources, whose names must stay unique. */
	public Iterator getNamedObjects()
	{
		return dataSources.iterator();
	}

	public DataSource getDataSource(String dsName)
	{
		for (int i = 0; i < dataSources.size(); i++)
			if (dataSources.elementAt(i).getName().equals(dsName))
				return dataSources.elementAt(i);
		return null;
	}

	/** Adds the data source, or puts it in place of the one of the same name. */
	public void updateDataSource(DataSource source)
	{
		DataSource old = getDataSource(source.getName());
		if (old != null)
			dataSources.setElementAt(source, dataSources.indexOf(old));
		else
			dataSources.addElement(source);
		dirty = true;
	}

	public void removeDataSource(DataSource source)
	{
		dataSources.removeElement(source);
		dirty = true;
	}

	public void removeDataSources()
	{
		dataSources.removeAllElements();
		dirty = true;
	}

	/** Told that a data source was renamed: the project is to be saved again. */
	public void dataSourceNameChanged(String oldName, String newName)
	{
		dirty = true;
	}

	//--- paths and tests

	public PathData getPathData(boolean create)
	{
		if (pathData == null && create)
			pathData = new PathData();
		return pathData;
	}

	/**
	 * The path node with the given unique id, searched through every path of the project, or null.
	 */
	public BrowserItem getBrowserItemById(int id)
	{
		if (pathData == null)
			return null;
		for (Iterator<BrowserItem> it = pathData.getRoots(); it.hasNext();) {
			BrowserItem found = findBrowserItem(it.next(), id);
			if (found != null)
				return found;
		}
		return null;
	}

	private static BrowserItem findBrowserItem(BrowserItem item, int id)
	{
		if (item.getUniqueId() == id)
			return item;
		Vector<BrowserItem> children = item.getChildren();
		for (int i = 0; children != null && i < children.size(); i++) {
			BrowserItem found = findBrowserItem(children.elementAt(i), id);
			if (found != null)
				return found;
		}
		return null;
	}

	/** Links the paths moved in from sites, which were read without the project, to its pages. */
	public void resolvePaths()
	{
		if (pathData == null)
			return;
		for (Iterator<BrowserItem> it = pathData.getRoots(); it.hasNext();)
		{
			BrowserItem bi = it.next();
			if (bi.getProject() == null && bi.resolve(this))
				bi.repair();
		}
	}

	public void clearPathData()
	{
		pathData = null;
		dirty = true;
	}

	public PathManager getPaths()
	{
		if (paths == null)
			paths = new PathManager(this);
		return paths;
	}

	public TestSuite getTests(boolean create)
	{
		if (tests == null && create)
		{
			tests = new TestSuite();
			tests.setParentBranch(this);
		}
		return tests;
	}

	public void setTests(TestSuite suite)
	{
		tests = suite;
		dirty = true;
	}

	public void clearTests()
	{
		if (tests != null && tests.getTestTreePanel() != null)
			tests.getTestTreePanel().closeAll();
		tests = null;
		dirty = true;
	}

	/** Runs the tests of the project as the test tree runs them; false when the run was cut short. */
	public boolean runTest() throws DataSourceException, InterruptedException
	{
		if (tests == null)
		{
			AppLogger.showMessage(WebtoolConstants.get("no.tests.to.run"));
			return false;
		}
		return TestExecutor.run(tests, tests.findTestTreePanel(), TestExecutor.NO_REGRESSION, null);
	}

	//--- lifecycle

	/** A project opened from its file starts clean; one the project creator just made stays unsaved. */
	public void startup(WebtoolApp app)
	{
		if (getProjectData("NewlyCreated") == null)
			dirty = false;
	}

	/** Starts the project as opening it in the application does: its sites first, then the project. */
	public void doFullStartup()
	{
		WebtoolApp app = WebtoolApp.getWebtoolApp();
		for (Iterator<WebSite> it = getSites(); it.hasNext();)
			it.next().startup(app);
		startup(app);
	}

	/** Unlocks the project and takes its paths and tests tabs away with it. */
	public void shutdown(WebtoolApp app)
	{
		locked = false;
		if (paths != null)
			paths.clearTab();
		if (tests != null && tests.getTestTreePanel() != null)
			tests.getTestTreePanel().closeAll();
	}

	/** Reloads every site of the project, for the tests. */
	public void refresh(TestApp app) throws Exception
	{
		for (Iterator<WebSite> it = getSites(); it.hasNext();)
			new WebSiteLoader(app, this, it.next()).refresh();
	}

	/** Saves the project in its file, asking for a file when it has none or when asked to. */
	public boolean save(Console console, boolean promptForName)
	{
		File f = file instanceof BaseFile ? ((BaseFile)file).getFile() : null;
		if (f == null || promptForName)
		{
			if (console == null)
				return false;
			JFileChooser chooser = new JFileChooser();
			if (chooser.showSaveDialog(console) != JFileChooser.APPROVE_OPTION)
				return false;
			f = chooser.getSelectedFile();
			if (!f.getName().toLowerCase().endsWith(NL_PROJECT_EXTENSION))
				f = new File(f.getPath() + NL_PROJECT_EXTENSION);
		}
		try
		{
			save(f, console);
			file = new BaseFile(f);
			if (WebtoolApp.getWebtoolApp() != null)
				WebtoolApp.getWebtoolApp().getWebtoolPreferences().addRecentSite(file);
			return true;
		}
		catch (IOException e)
		{
			AppLogger.logException(e);
			return false;
		}
	}

	public void save(File f, Console console) throws IOException
	{
		SerializationOutput out = new ObjectSerializationOutputStream(new BufferedOutputStream(new FileOutputStream(f)));
		try
		{
			FileUtil.writeObject(out, this);
		}
		finally
		{
			out.close();
		}
		dirty = false;
	}

	/** Layout: version, project id, name, unique id counter, flags, sites, options, project data, data sources,
	 *  report attributes, suppressions, paths, tests. */
	protected void writeExternal(SerializationOutput out) throws IOException
	{
		out.writeByteVersion(VERSION);
		out.writeLong(projectID, "projectID");
		out.writeUTF(name == null ? "" : name, "name");
		out.writeInt(uniqueId, "uniqueId");
		out.writeBoolean(storeReports, "storeReports");
		sites.writeOn(out);
		options.writeOn(out);
		AuxDataHelper.writeAuxData(out, projectData);
		out.writeInt(dataSources.size(), "dataSourcesSize");
		for (Enumeration<DataSource> e = dataSources.elements(); e.hasMoreElements();)
			e.nextElement().writeOn(out);
		out.writeInt(grsAttributes.size(), "attributesSize");
		for (Iterator<Map.Entry<String, String>> it = grsAttributes.entrySet().iterator(); it.hasNext();)
		{
			Map.Entry<String, String> e = it.next();
			out.writeUTF(e.getKey(), "key");
			out.writeUTF(e.getValue(), "value");
		}
		out.writeBoolean(suppressions != null, "suppressions");
		if (suppressions != null)
			suppressions.writeOn(out);
		out.writeBoolean(pathData != null, "paths");
		if (pathData != null)
			pathData.writeOn(out);
		out.writeBoolean(tests != null, "tests");
		if (tests != null)
		{
			out.startClass(tests);
			tests.writeExternal(out);
			out.endClass();
		}
	}

	protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException
	{
		int version = in.readByteVersion();
		if (version != VERSION)
			throw new UnsupportedVersion(version);
		projectID = in.readLong("projectID");
		name = in.readUTF("name");
		if (name.length() == 0)
			name = null;
		uniqueId = in.readInt("uniqueId");
		storeReports = in.readBoolean("storeReports");
		sites = WebSiteCollectionManipulator.readFrom(this, in);
		for (Iterator<WebSite> it = sites.getSites(); it.hasNext();)
			it.next().setProject(this);
		options = ScanningOptions.readFrom(in);
		projectData = new Hashtable<String, AuxData>();
		AuxDataHelper.readAuxData(in, projectData, this);
		dataSources = new Vector<DataSource>();
		for (int n = in.readInt("dataSourcesSize"); n > 0; n--)
			dataSources.addElement(DataSource.readFrom(in, this));
		grsAttributes = new Hashtable<String, String>();
		for (int n = in.readInt("attributesSize"); n > 0; n--)
		{
			String key = in.readUTF("key");
			grsAttributes.put(key, in.readUTF("value"));
		}
		suppressions = in.readBoolean("suppressions") ? SuppressionList.readFrom(in) : null;
		pathData = in.readBoolean("paths") ? PathData.readFrom(in, this) : null;
		tests = null;
		if (in.readBoolean("tests"))
		{
			in.startClass();
			tests = new TestSuite();
			tests.setParentBranch(this);
			tests.readExternal(in);
			in.endClass();
		}
	}
}
