/*
 * Holds the program's saved settings and reads and writes them as one serialized file, with links
 * to other preference areas as sub-objects. setDefaults fills in every area; initialize then
 * either adds the registered tools to fresh preferences or loads the file at the stored location,
 * and follows its parent location to a chain of read-only parent preferences. Parents are linked
 * through setParent, and the tool and identifier maps merge these preferences with each parent,
 * nearest first. writeExternal and readExternal must walk the fields in the same order, since the
 * format has no way to skip an entry. Version 2 adds the plug-ins and MIME types at the end.
 */
package webtool.app;

import com.ellelia.preferences.MIMEPreferenceProvider;
import com.ellelia.app.App;
import com.ellelia.app.BooleanSetting;
import com.ellelia.app.Preferences;
import com.ellelia.app.SimpleSettingProvider;
import com.ellelia.app.StringSetting;
import com.ellelia.file.BaseFile;
import com.ellelia.file.FileUtil;
import com.ellelia.gui.GUIPreferences;
import com.ellelia.gui.Hideable;
import com.ellelia.gui.ReportPreferences;
import com.ellelia.reporting.AttributeHandler;
import com.ellelia.scripting.ScriptingLanguageManager;
import com.ellelia.scripting.UserLanguage;
import com.ellelia.simulator.SimulatorPreferences;
import com.ellelia.password.Password;
import com.ellelia.plugin.PlugIn;
import com.ellelia.plugin.PlugInSet;
import com.ellelia.tool.Tool;
import com.ellelia.tool.ToolDescriptor;
import com.ellelia.tool.ToolManager;
import com.ellelia.util.AppLogger;
import com.ellelia.util.BaseLocation;
import com.ellelia.util.Branch;
import com.ellelia.util.DataSerializationInputStream;
import com.ellelia.util.DataSerializationOutputStream;
import com.ellelia.util.DefaultCustomObject;
import com.ellelia.util.DefaultCustomObjectOwner;
import com.ellelia.util.GroupMap;
import com.ellelia.util.MailingList;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import webtool.app.soaregistry.RegistryPreferences;
import webtool.app.update.UpdatePreferences;
import webtool.ecmascript.interpret.ECMAConfiguration;
import webtool.gui.GUILayoutPreferences;
import webtool.gui.ToolBarConfiguration;
import webtool.locale.WebLocaleManager;
import webtool.mime.MIMEManager;
import webtool.security.KerberosUtil;
import webtool.security.SSLUtil;
import webtool.site.WebSite;
import webtool.suppress.SuppressionList;
import webtool.xml.XMLLinks;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

/**
 * The root of the saved preferences of the program: licence, mail, tools, recent files, report
 * attributes, logger and window settings, and the branches of the other preference areas.
 */
public class WebtoolPreferences extends Preferences implements Branch, DefaultCustomObjectOwner {

    /**
     * Format version written first and checked on reading; readExternal accepts 1 up to this value
     * and reads the plug-in and MIME sections only from version 2.
     */
    private static final int VERSION = 2;
    /**
     * Recent sites kept after trimRecentFiles; a fifth entry pushes the oldest one out.
     */
    private static final int MAX_RECENT = 4;
    /**
     * Number of hideable window items whose visibility is saved; writeExternal and readExternal
     * each handle exactly this many booleans.
     */
    private static final int ITEM_COUNT = 8;
    /**
     * Each of these method names matches a getter of this class; createStringSetting and
     * createBooleanSetting pass it to the setting's provider along with this object.
     */
    private static final String NL_GET_SMTP_HOST_SETTING = "getSMTPHostSetting";
    private static final String NL_GET_BOX_ENABLED_SETTING = "getBoxEnabledSetting";
    private static final String NL_GET_BOX_HOST_SETTING = "getBoxHostSetting";
    private static final String NL_GET_BOX_PORT_SETTING = "getBoxPortSetting";
    private static final String NL_GET_BOX_USER_SETTING = "getBoxUserSetting";
    private static final String NL_GET_BOX_PASSWORD_SETTING = "getBoxPasswordSetting";
    private static final String NL_RESTRICTED = "restricted";
    private static final String NL_ANCHOR = "anchor";
    private static final String NL_LOCALE = "locale";
    private static final String NL_FORMS = "forms";
    private static final String NL_PREPUBLISH = "prepublish";
    private static final String NL_SCRIPTARGS = "scriptargs";
    private static final String NL_TOOLBLOCK = "toolblock";
    private static final String NL_SOURCE = "source";
    private static final String NL_RENAME = "rename";
    private static final String NL_DEFAULT = "default";
    private static final String NL_DICTIONARY = "dictionary";
    private static final String NL_GHOST = "ghost";
    private static final String NL_TEXTEDITS = "textedits";
    private static final String NL_TARGETS = "targets";
    private static final String NL_REDIRECT = "redirect";
    /** Tag, icon name and whether the icon is hidden from the icon dialog, for each site icon. */
    private static final String[][] SITE_ICONS = {
        { NL_RESTRICTED, "restricted", "" }, { NL_ANCHOR, "anchor", "" }, { NL_LOCALE, "locale", "" },
        { NL_FORMS, "form", "" }, { NL_PREPUBLISH, "prepublish", "" }, { NL_SCRIPTARGS, "cgi", "" },
        { NL_TOOLBLOCK, "toolblock", "" }, { NL_SOURCE, "source", "" }, { NL_RENAME, "target", "" },
        { NL_DEFAULT, "default", "" }, { NL_DICTIONARY, "dictionary", "" }, { NL_GHOST, "ghost", "" },
        { NL_TEXTEDITS, "edit", "" }, { NL_TARGETS, "no", "" }, { NL_REDIRECT, "webredirect", "hidden" } };

    /** Set by tests that open preference panels without a full program around them. */
    public static boolean suppressGuiPrefsFirewall = false;

    /**
     * Where these preferences are read from and saved to; save only writes when it is a BaseFile,
     * and initialize falls back to defaults when it is null or missing.
     */
    private BaseLocation location;
    /**
     * Location of the parent preferences; it is read from the file and reset by setParent, and
     * initialize and loadChain use it to load the parents.
     */
    private BaseLocation parentLocation;
    /**
     * Set only on preferences made by loadChain; only these give a name through
     * getPreferencesName.
     */
    private boolean external = false;
    /**
     * Set by loadChain when the location is not a writable file; save then returns without
     * writing.
     */
    private boolean readOnly = false;

    private Password password;
    private boolean isRegistered = false;
    /**
     * An empty string here means no mail host, which getSMTPHost turns into null.
     */
    private StringSetting smtpHost = createStringSetting(NL_GET_SMTP_HOST_SETTING, "");
    private MailingList mailingList = new MailingList();

    private BooleanSetting boxEnabled = createBooleanSetting(NL_GET_BOX_ENABLED_SETTING, false);
    private StringSetting boxHost = createStringSetting(NL_GET_BOX_HOST_SETTING, "");
    /**
     * Kept as text; getBoxPort parses it and falls back to 8080 on text that is not a number.
     */
    private StringSetting boxPort = createStringSetting(NL_GET_BOX_PORT_SETTING, "8080");
    private StringSetting boxUser = createStringSetting(NL_GET_BOX_USER_SETTING, "");
    private StringSetting boxPassword = createStringSetting(NL_GET_BOX_PASSWORD_SETTING, "");

    private Vector<Tool> tools = new Vector<Tool>();
    /**
     * Cached merge of own and parent tools; invalidateCaches sets it to null and getCompleteTools
     * rebuilds it when next asked.
     */
    private ToolMap toolsMap;
    private Hashtable<Object, Object> identifiers = new Hashtable<Object, Object>();

    private Vector<BaseLocation> recentSites = new Vector<BaseLocation>();
    private Vector<String> recentLocations = new Vector<String>();
    /**
     * Report attributes in use for this run, which may include ones given on the command line.
     */
    private Hashtable<String, String> grsAttributes = new Hashtable<String, String>();
    /**
     * When set, writeExternal saves savedGRSAttributes in place of grsAttributes.
     */
    private boolean usedCommandLineGRSAttributes = false;
    /**
     * The attributes as last read from the file, kept apart so command-line values never reach the
     * file.
     */
    private Hashtable<String, String> savedGRSAttributes = new Hashtable<String, String>();
    /**
     * The logger values as read from the file; writeExternal writes these back while a
     * command-line setting is in force.
     */
    private String savedLoggerServer = "";
    private int savedLoggerPort = 0;
    private boolean savedLoggerEnabled = false;
    private boolean savedTrafficEnabled = false;

    /**
     * Logger values in use; readExternal only overwrites them from the file when no command-line
     * setting was given.
     */
    private String loggerServer = "";
    private int loggerPort = 0;
    private boolean loggerEnabled = false;
    private boolean trafficEnabled = false;
    private boolean usedCommandLineLoggerSetting = false;
    private boolean usedCommandLineTrafficSetting = false;

    private String wsadInstallDir;
    private String defaultOpenDirectory;
    private String lastInputWizardDirectory;
    private String fileViewerRoot = "";
    private String defaultScriptingLanguage;
    private String agentName;
    /**
     * Starts empty, so writeExternal can write a list of length zero before any file is read.
     */
    private String[] scriptExtensions = new String[0];
    private String buttonSuffix = "";
    private int cacheSize = 0;
    private int exportPreference = 0;

    private int splitPaneWidth = 0;
    private int splitPaneHeight = 0;
    // Fresh preferences open the tab pane and the message log at sizes that fit the default window.
    private int splitPaneDivider = 250;
    private int messageLogDivider = 400;
    private int consoleX = 0;
    private int consoleY = 0;
    /**
     * One flag per hideable item, indexed by the item's getIndex; setDefaults sets all to true.
     */
    private boolean[] visibleItems = new boolean[ITEM_COUNT];

    private boolean displayURL = false;
    private boolean showComments = false;
    private boolean showRegressions = false;
    private boolean showFatRegressions = false;
    private boolean showWeights = false;
    private boolean schemasDirty = false;
    private boolean preferRelativeLinks = true;
    private String lastLocationPanelDirectory;
    /**
     * Tag to shown flag for site icons; a tag absent from the map counts as shown in isIconShown.
     */
    private Hashtable<String, Boolean> shownIcons = new Hashtable<String, Boolean>();
    /**
     * Cache built by getSiteIconInfo and set to null after reading so that it is built from the
     * new flags.
     */
    private SiteIconInfo[] siteIconInfo;
    /**
     * Built lazily from agentName by getConfiguration and cleared by setAgentName so that the next
     * call rebuilds it.
     */
    private ECMAConfiguration configuration;
    private GUILayoutPreferences guiLayoutPreferences;

    private Hashtable<String, String> defaultRequestProperties = new Hashtable<String, String>();

    private GUIPreferences guiPreferences;
    private ScriptingPreferences scriptingPreferences;
    private TCMPreferences tcmPreferences;
    private SystemProperties systemProperties;
    private TomcatPreferences tomcatPreferences;
    private ProxyPreferences proxyPrefs;
    private MiscPreferences miscPreferences;
    private SecurityPreferences securityPreferences;
    private WsdlPreferences wsdlPreferences;
    private SchemaPreferences schemaPreferences;
    private SchemaHistoryPreferences schemaHistoryPreferences;
    private BrowserTestingPreferences browserTestingPreferences;
    private JDBCDriversPreferences jdbcDriversPreferences;
    private SOAPRPCToolOptions soapRPCToolOptions;
    private UpdatePreferences updatesPreferences;
    private RegistryPreferences registryPreferences;
    private DictionaryPreferences dictionaryPreferences;
    private ReportPreferences reportPreferences;
    /**
     * Created with the field itself and not in setDefaults, and not written to or read from the
     * file.
     */
    private UDDIPreferences uddiPreferences = new UDDIPreferences();
    private SuppressionList suppressionList;
    private XMLLinks xmlLinks;
    private ToolBarConfiguration toolBarConfiguration;
    private RecentReports recentReports;
    private AppContext context;
    private MIMEManager mimeManager;
    private SimulatorPreferences simulatorPreferences;
    /**
     * Package-visible; setDefaults creates it, readExternal replaces it, and invalidateCaches
     * clears its cache.
     */
    WebLocaleManager localeManager;

    /**
     * setDefaults runs here, so every branch exists before a file is read over it.
     */
    public WebtoolPreferences(App app) {
        super(app, true);
        setDefaults();
    }

    public Branch getParentBranch() {
        return null;
    }

    /**
     * Wraps a boolean default in a setting whose provider knows this object and the name of its
     * getter.
     */
    BooleanSetting createBooleanSetting(String method, boolean value) {
        return new BooleanSetting(new SimpleSettingProvider(this, method), value);
    }

    StringSetting createStringSetting(String method, String value) {
        return new StringSetting(new SimpleSettingProvider(this, method), value);
    }

    /**
     * Makes every branch and area anew with its default values; the ones given this object get it
     * as parent so they can reach the whole preferences.
     */
    public void setDefaults() {
        for (int i = 0; i < visibleItems.length; i++) {
            visibleItems[i] = true;
        }
        guiPreferences = new GUIPreferences();
        guiLayoutPreferences = new GUILayoutPreferences(this);
        scriptingPreferences = new ScriptingPreferences();
        tcmPreferences = new TCMPreferences();
        systemProperties = new SystemProperties();
        tomcatPreferences = new TomcatPreferences();
        proxyPrefs = new ProxyPreferences(this);
        miscPreferences = new MiscPreferences();
        // MiscPreferences takes its parent through a setter rather than its constructor.
        miscPreferences.setParentBranch(this);
        securityPreferences = new SecurityPreferences();
        wsdlPreferences = new WsdlPreferences(this);
        schemaPreferences = new SchemaPreferences();
        schemaHistoryPreferences = new SchemaHistoryPreferences(this);
        browserTestingPreferences = new BrowserTestingPreferences(this);
        jdbcDriversPreferences = new JDBCDriversPreferences();
        soapRPCToolOptions = new SOAPRPCToolOptions(this);
        updatesPreferences = new UpdatePreferences(this);
        registryPreferences = new RegistryPreferences(this);
        dictionaryPreferences = new DictionaryPreferences(this);
        reportPreferences = new ReportPreferences();
        suppressionList = new SuppressionList();
        xmlLinks = new XMLLinks(this);
        // The XML links and MIME types get their built-in entries here, since their constructors
        // leave them empty.
        xmlLinks.setLinkDefaults();
        toolBarConfiguration = new ToolBarConfiguration();
        recentReports = new RecentReports();
        context = new AppContext();
        mimeManager = new MIMEManager();
        mimeManager.setDefaults();
        simulatorPreferences = new SimulatorPreferences(this);
        // Made last because it takes this object, whose other branches are by then all set.
        localeManager = new WebLocaleManager(this);
    }

    // ---- where the preferences live

    public void setPreferencesLocation(BaseLocation location) {
        this.location = location;
    }

    public BaseLocation getBaseLocation() {
        return location;
    }

    public BaseLocation getParentLocation() {
        return parentLocation;
    }

    /** The name shown for preferences read from elsewhere, else null. */
    public String getPreferencesName() {
        // Main preferences have no name; a loaded parent shows its location's name, so that merged
        // maps can tell where each entry comes from.
        return external && location != null ? location.getName() : null;
    }

    public String getName() {
        return app.getAppName();
    }

    public boolean isExternal() {
        return external;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    /** Whether shared parent preferences are in play, so that settings show where they come from. */
    public boolean showGroupware() {
        // True as soon as any parent is set, whatever its class.
        return getParent() != null;
    }

    public void setParent(Preferences parent) {
        super.setParent(parent);
        // Keeps the parent's location so writeExternal records it; a parent of another Preferences
        // class leaves it null.
        parentLocation = parent instanceof WebtoolPreferences ? ((WebtoolPreferences) parent).getBaseLocation() : null;
        // The cached tool map merges parent tools, so it must be rebuilt once the parent changes.
        invalidateCaches();
    }

    /** Whether the given preferences are these or one of their parents. */
    public boolean contains(Preferences prefs) {
        // Walks the chain from these preferences up through getParent, comparing by identity.
        for (Preferences p = this; p != null; p = p.getParent()) {
            if (p == prefs) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the preferences file: returns false where there is none yet, so the defaults stay,
     * with one tool of each kind that the start-up configuration describes.
     */
    public boolean initialize() {
        // No location or no file means fresh preferences, so the registered tools are added and
        // the defaults stay.
        if (location == null || !location.exists()) {
            addDefaultTools();
            return false;
        }
        try {
            load(location);
            if (parentLocation != null) {
                // Loads the whole parent chain after this file, since parentLocation is only known
                // once the file has been read.
                setParent(loadChain(parentLocation));
            }
            return true;
        } catch (Exception e) {
            // Any failure in reading, including in the parent chain, is shown and logged; the
            // method then reports false.
            AppLogger.showMessage(WebtoolConstants.get("cannot.load.preferences.compound", location.toString()), 0);
            AppLogger.logException(e);
            return false;
        }
    }

    /** Gives new preferences one tool of each kind that the start-up configuration registers. */
    private void addDefaultTools() {
        ToolManager manager = ToolManager.getCurrent();
        // With no current ToolManager the iterator is null and the loop does not run.
        for (Iterator it = manager == null ? null : manager.getToolDescriptors(); it != null && it.hasNext(); ) {
            Tool tool = ((ToolDescriptor) it.next()).createTool();
            if (tool != null) {
                // The tool gets its parent branch before addTool, which replaces any tool of the
                // same name.
                tool.setParentBranch(this);
                addTool(tool);
            }
        }
    }

    /** Reads read-only preferences from the location, with their own parents behind them. */
    public WebtoolPreferences loadChain(BaseLocation at) throws IOException, ClassNotFoundException {
        // Starts with an empty list of locations seen, which the private overload uses to stop
        // loops.
        return loadChain(at, new Vector<BaseLocation>());
    }

    /**
     * Recursive: each level records its location, loads the file, then loads its parent unless
     * that location was seen before. With A naming B as parent and B naming A, loading A loads B
     * and stops there.
     */
    private WebtoolPreferences loadChain(BaseLocation at, Vector<BaseLocation> seen) throws IOException, ClassNotFoundException {
        seen.addElement(at);
        WebtoolPreferences prefs = new WebtoolPreferences(app);
        prefs.external = true;
        // Read-only when the location is not a plain file or the file cannot be written.
        prefs.readOnly = !(at instanceof BaseFile) || !((BaseFile) at).getFile().canWrite();
        prefs.location = at;
        prefs.load(at);
        if (prefs.parentLocation != null && !seen.contains(prefs.parentLocation)) {
            prefs.setParent(loadChain(prefs.parentLocation, seen));
        }
        return prefs;
    }

    private void load(BaseLocation at) throws IOException, ClassNotFoundException {
        // The stream is closed in finally even when reading fails.
        InputStream is = new BufferedInputStream(at.openInputStream());
        try {
            SerializationInput in = new DataSerializationInputStream(is);
            in.startClass();
            // The class name written before the data is read and dropped; the data itself follows.
            in.readClassName();
            readExternal(in);
            in.endClass();
        } finally {
            is.close();
        }
        // Freshly read values match the file, so they are marked unchanged.
        setDirty(false);
    }

    /**
     * Writes the preferences file, its class name first so that the file is known as preferences,
     * and with all also the changed writable parent preferences.
     */
    public void save(boolean all) {
        // Read-only or non-file locations are skipped silently, with nothing shown.
        if (readOnly || !(location instanceof BaseFile)) {
            return;
        }
        try {
            File file = ((BaseFile) location).getFile();
            // FileOutputStream truncates the file, so a failure while writing leaves it
            // incomplete.
            OutputStream os = new BufferedOutputStream(new FileOutputStream(file));
            try {
                DataSerializationOutputStream out = new DataSerializationOutputStream(os);
                FileUtil.writeObject(out, this);
                out.flush();
            } finally {
                os.close();
            }
            // Only reached when writing succeeded; on an IOException the preferences stay dirty.
            setDirty(false);
        } catch (IOException e) {
            AppLogger.showMessage(WebtoolConstants.get("cannot.save.preferences.compound", location.toString()), 0);
            AppLogger.logException(e);
        }
        // Parents are saved one by one with all set to false, since this loop already walks the
        // rest of the chain; read-only parents return early in their own save.
        if (all) {
            for (Preferences p = getParent(); p != null; p = p.getParent()) {
                if (p.isDirty() && p instanceof WebtoolPreferences) {
                    ((WebtoolPreferences) p).save(false);
                }
            }
        }
    }

    /** Hands the settings on to the parts of the program that keep their own copy. */
    public void apply() {
        // Copies values into static or global state elsewhere, so changes here take effect only
        // once apply runs.
        WebSite.setCacheSize(cacheSize);
        Tool.suffix = buttonSuffix;
        wsdlPreferences.apply();
        systemProperties.updateJython();
        SSLUtil.setSSLProperties();
        KerberosUtil.initializeKerberos();
    }

    public void invalidateCaches() {
        // Clears the tool map here and the caches of the XML links and locale manager, which may
        // also depend on the parent chain.
        toolsMap = null;
        xmlLinks.invalidateCache();
        localeManager.invalidateCache();
    }

    // ---- licence and registration

    public Password getPassword() {
        return password;
    }

    public void setPassword(Password password) {
        this.password = password;
        setDirty(true);
    }

    public boolean getIsRegistered() {
        return isRegistered;
    }

    public void setIsRegistered(boolean registered) {
        isRegistered = registered;
        setDirty(true);
    }

    // ---- mail

    public StringSetting getSMTPHostSetting() {
        return smtpHost;
    }

    /** The mail host, or null when none is set. */
    public String getSMTPHost() {
        String host = smtpHost.getValue();
        // Both null and the empty string mean no host.
        return host == null || host.length() == 0 ? null : host;
    }

    public void setSMTPHost(String host) {
        // Null is stored as the empty string, and surrounding spaces are trimmed off.
        smtpHost.setValue(host == null ? "" : host.trim());
    }

    public MailingList getMailingList() {
        return mailingList;
    }

    // ---- connection to a box server

    public BooleanSetting getBoxEnabledSetting() { return boxEnabled; }
    public StringSetting getBoxHostSetting() { return boxHost; }
    public StringSetting getBoxPortSetting() { return boxPort; }
    public StringSetting getBoxUserSetting() { return boxUser; }
    public StringSetting getBoxPasswordSetting() { return boxPassword; }

    public boolean isBoxEnabled() {
        return boxEnabled.getValue();
    }

    public void setBoxEnabled(boolean b) {
        boxEnabled.setValue(b);
    }

    public String getBoxHost() {
        return boxHost.getValue();
    }

    public void setBoxHost(String host) {
        boxHost.setValue(host);
    }

    public int getBoxPort() {
        try {
            // An empty or non-numeric value, such as "abc", gives 8080.
            return Integer.parseInt(boxPort.getValue());
        } catch (NumberFormatException e) {
            return 8080;
        }
    }

    public void setBoxPort(int port) {
        boxPort.setValue(Integer.toString(port));
    }

    public String getBoxUser() {
        return boxUser.getValue();
    }

    public void setBoxUser(String user) {
        boxUser.setValue(user);
    }

    public String getBoxPassword() {
        return boxPassword.getValue();
    }

    public void setBoxPassword(String pw) {
        boxPassword.setValue(pw);
    }

    // ---- tools and identifiers

    /** Adds the tool, in place of one of the same name. */
    public void addTool(Tool tool) {
        // Matches by name, so adding a tool named like an existing one replaces it in place and
        // keeps its position in the list.
        for (int i = 0; i < tools.size(); i++) {
            if (tools.elementAt(i).getName().equals(tool.getName())) {
                tools.setElementAt(tool, i);
                invalidateCaches();
                return;
            }
        }
        tools.addElement(tool);
        invalidateCaches();
    }

    public void removeTool(Tool tool) {
        tools.removeElement(tool);
        invalidateCaches();
    }

    public void removeMatchingTools(Class toolClass) {
        // Runs from the end so removing an element does not shift the ones still to be checked.
        for (int i = tools.size() - 1; i >= 0; i--) {
            if (toolClass.isInstance(tools.elementAt(i))) {
                tools.removeElementAt(i);
            }
        }
        invalidateCaches();
    }

    /** The tools by name, these over those of the parent preferences. */
    public ToolMap getCompleteTools() {
        // Built lazily and kept until invalidateCaches drops it.
        if (toolsMap == null) {
            updateToolsMap();
        }
        return toolsMap;
    }

    public void updateToolsMap() {
        // Insertion order is kept, so own tools come in the order of the tools vector.
        Map<String, Object> own = new LinkedHashMap<String, Object>();
        for (Iterator<Tool> it = tools.iterator(); it.hasNext(); ) {
            Tool tool = it.next();
            own.put(tool.getName(), tool);
        }
        ToolMap map = new ToolMap(getPreferencesName(), own, showGroupware());
        // Adds each parent's own tools, nearest parent first, under that parent's name.
        for (Preferences p = getParent(); p instanceof WebtoolPreferences; p = p.getParent()) {
            WebtoolPreferences w = (WebtoolPreferences) p;
            // Calling getCompleteTools on the parent builds its cache as well, but only its own
            // tools are taken from it.
            map.add(w.getPreferencesName(), w.getCompleteTools().getOwnTools());
        }
        toolsMap = map;
    }

    /** The tools of the preferences layers by name, a tool of a nearer layer over a farther one. */
    public static class ToolMap extends GroupMap<String> {
        private Map<String, Object> own;

        ToolMap(String name, Map<String, Object> own, boolean showGroupware) {
            super(name, own, showGroupware);
            this.own = own;
        }

        Map<String, Object> getOwnTools() {
            return own;
        }

        /**
         * Built from the merged key set through get, so each name gives the tool that wins the
         * merge.
         */
        public Collection<Tool> values() {
            Vector<Tool> values = new Vector<Tool>();
            for (Iterator<String> it = keySet().iterator(); it.hasNext(); ) {
                values.add((Tool) get(it.next()));
            }
            return values;
        }
    }

    /** The public identifiers mapped to system identifiers, these over the parents'. */
    public GroupMap<Object> getCompleteIdentifierMap() {
        // Built anew on each call; these preferences' own identifiers come under the program name,
        // while parents use their own names.
        GroupMap<Object> map = new GroupMap<Object>(getName(), identifiers, showGroupware());
        for (Preferences p = getParent(); p instanceof WebtoolPreferences; p = p.getParent()) {
            WebtoolPreferences w = (WebtoolPreferences) p;
            map.add(w.getPreferencesName(), w.identifiers);
        }
        return map;
    }

    // ---- recent files

    public int getRecentSitesSize() {
        return recentSites.size();
    }

    public BaseLocation getRecentSiteAt(int i) {
        return recentSites.elementAt(i);
    }

    /** Puts the site first in the list of recent sites. */
    public void addRecentSite(BaseLocation site) {
        // Removes the site first, so a site already in the list moves to the front instead of
        // appearing twice. With [A,B,C,D], adding C gives [C,A,B,D], and adding E gives
        // [E,C,A,B,D], trimmed to [E,C,A,B].
        recentSites.removeElement(site);
        recentSites.insertElementAt(site, 0);
        trimRecentFiles(recentSites);
        setDirty(true);
    }

    public String[] getRecentLocations() {
        return recentLocations.toArray(new String[recentLocations.size()]);
    }

    /** Cuts a list of recent files down to the number kept. */
    public static void trimRecentFiles(Vector v) {
        // Drops entries from the end, the oldest, until at most four remain.
        while (v.size() > MAX_RECENT) {
            v.removeElementAt(v.size() - 1);
        }
    }

    public RecentReports getRecentReports() {
        return recentReports;
    }

    public void addRecentReport(BaseLocation report) {
        recentReports.addRecentFile(report);
        setDirty(true);
    }

    // ---- report attributes

    public void setGRSAttribute(String name, String value) {
        grsAttributes.put(name, value);
    }

    public boolean containsGRSAttribute(String name) {
        return grsAttributes.containsKey(name);
    }

    public Hashtable<String, String> getGRSAttributes() {
        return grsAttributes;
    }

    /** Adds the saved report attributes to the handler, leaving those it has already. */
    public void setAttributes(AttributeHandler handler) {
        // Only attributes the handler returns null for are set, so values it already holds stay.
        for (Enumeration<String> e = grsAttributes.keys(); e.hasMoreElements(); ) {
            String name = e.nextElement();
            if (handler.getAttribute(name) == null) {
                handler.setAttribute(name, grsAttributes.get(name));
            }
        }
    }

    public void setUsedCommandLineGRSAttributes(boolean b) {
        usedCommandLineGRSAttributes = b;
    }

    // ---- logger

    public void setLoggerServer(String server) {
        loggerServer = server;
    }

    public String getLoggerServer() {
        return loggerServer;
    }

    public void setLoggerPort(int port) {
        loggerPort = port;
    }

    public int getLoggerPort() {
        return loggerPort;
    }

    public void setLoggerEnabled(boolean b) {
        loggerEnabled = b;
    }

    public boolean isLoggerEnabled() {
        return loggerEnabled;
    }

    public void setTrafficEnabled(boolean b) {
        trafficEnabled = b;
    }

    public boolean isTrafficEnabled() {
        return trafficEnabled;
    }

    public void setUsedCommandLineLoggerSetting(boolean b) {
        usedCommandLineLoggerSetting = b;
    }

    public void setUsedCommandLineTrafficSetting(boolean b) {
        usedCommandLineTrafficSetting = b;
    }

    // ---- directories and plain values

    public String getWSADInstallDir() { return wsadInstallDir; }
    public void setWSADInstallDir(String s) { wsadInstallDir = s; setDirty(true); }
    public String getDefaultOpenDirectory() { return defaultOpenDirectory; }
    public void setDefaultOpenDirectory(String s) { defaultOpenDirectory = s; }
    public String getLastInputWizardDirectory() { return lastInputWizardDirectory; }
    public void setLastInputWizardDirectory(String s) { lastInputWizardDirectory = s; }
    public String getFileViewerRoot() { return fileViewerRoot; }

    /** The language saved as the default one, or null where none is saved or it is not loaded. */
    public UserLanguage getDefaultScriptingLanguage() {
        // With no name saved or no current language manager the result is null.
        if (defaultScriptingLanguage == null || ScriptingLanguageManager.getCurrent() == null) {
            return null;
        }
        try {
            // The saved value is a class name, which is loaded to look up the language.
            return ScriptingLanguageManager.getCurrent().getLanguage(Class.forName(defaultScriptingLanguage));
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    public String getAgentName() { return agentName; }
    public void setAgentName(String name) { agentName = name; configuration = null; }
    public String[] getScriptExtensions() { return scriptExtensions; }
    public String getButtonSuffix() { return buttonSuffix; }
    public void setButtonSuffix(String suffix) { buttonSuffix = suffix == null ? "" : suffix; }
    public int getCacheSize() { return cacheSize; }
    public void setCacheSize(int size) { cacheSize = size; }
    public int getExportPreference() { return exportPreference; }
    public void setExportPreference(int type) { exportPreference = type; }
    public boolean isSchemasDirty() { return schemasDirty; }
    public void setSchemasDirty(boolean b) { schemasDirty = b; }
    public void setDisplayURL(boolean b) { displayURL = b; }
    public void setShowComments(boolean b) { showComments = b; }
    public void setShowRegressions(boolean b) { showRegressions = b; }
    public void setShowFatRegressions(boolean b) { showFatRegressions = b; }
    public void setShowWeights(boolean b) { showWeights = b; }

    public boolean getPreferRelativeLinks() { return preferRelativeLinks; }
    public void setPreferRelativeLinks(boolean b) { preferRelativeLinks = b; }
    public String getLastLocationPanelDirectory() { return lastLocationPanelDirectory; }
    public void setLastLocationPanelDirectory(String s) { lastLocationPanelDirectory = s; }

    /** The browser that scripts of pages see, made from the agent name. */
    public ECMAConfiguration getConfiguration() {
        // Built on first use from agentName, which may be null.
        if (configuration == null) {
            configuration = new ECMAConfiguration();
            configuration.create(agentName);
        }
        return configuration;
    }

    // ---- icons of the site tree

    /** The site icons, each enabled where the tree is to show it. */
    public SiteIconInfo[] getSiteIconInfo() {
        if (siteIconInfo == null) {
            // One entry per row of SITE_ICONS, in table order.
            SiteIconInfo[] icons = new SiteIconInfo[SITE_ICONS.length];
            for (int i = 0; i < icons.length; i++) {
                String tag = SITE_ICONS[i][0];
                // The label comes from the constants under "site.icon." plus the tag; a non-empty
                // third column marks the icon hidden, which only the redirect row has.
                icons[i] = new SiteIconInfo(WebtoolConstants.get("site.icon." + tag), tag, (char) 0,
                                            app.getIcon(SITE_ICONS[i][1]), isIconShown(tag),
                                            SITE_ICONS[i][2].length() > 0);
            }
            siteIconInfo = icons;
        }
        return siteIconInfo;
    }

    public void setSiteIconInfo(SiteIconInfo[] icons) {
        // The array given becomes the cache as it is, and each icon's enabled flag is stored under
        // its tag for saving.
        siteIconInfo = icons;
        for (int i = 0; i < icons.length; i++) {
            shownIcons.put(icons[i].getTag(), Boolean.valueOf(icons[i].isEnabled()));
        }
        setDirty(true);
    }

    private boolean isIconShown(String tag) {
        Boolean shown = shownIcons.get(tag);
        // Missing entries count as shown, so icons never set by the user appear.
        return shown == null || shown.booleanValue();
    }

    public boolean getShowRestricted() { return isIconShown(NL_RESTRICTED); }
    public boolean getShowAnchor() { return isIconShown(NL_ANCHOR); }
    public boolean getShowLocale() { return isIconShown(NL_LOCALE); }
    public boolean getShowForms() { return isIconShown(NL_FORMS); }
    public boolean getShowPublishCommands() { return isIconShown(NL_PREPUBLISH); }
    public boolean getShowScriptArgs() { return isIconShown(NL_SCRIPTARGS); }
    public boolean getShowToolBlock() { return isIconShown(NL_TOOLBLOCK); }
    public boolean getShowSource() { return isIconShown(NL_SOURCE); }
    public boolean getShowRename() { return isIconShown(NL_RENAME); }
    public boolean getShowDefault() { return isIconShown(NL_DEFAULT); }
    public boolean getShowDictionary() { return isIconShown(NL_DICTIONARY); }
    public boolean getShowGhost() { return isIconShown(NL_GHOST); }
    public boolean getShowEdits() { return isIconShown(NL_TEXTEDITS); }
    public boolean getShowTargets() { return isIconShown(NL_TARGETS); }

    public Hashtable<String, String> getDefaultRequestProperties() {
        return defaultRequestProperties;
    }

    public void setDefaultRequestProperty(String name, String value) {
        defaultRequestProperties.put(name, value);
    }

    // ---- window

    public void setVisibility(Hideable h) {
        // Indices outside 0 to 7 are ignored.
        if (h.getIndex() >= 0 && h.getIndex() < visibleItems.length) {
            visibleItems[h.getIndex()] = h.isVisible();
        }
    }

    public boolean isItemVisible(int i) {
        // Unknown indices count as visible, so an index of -1 or 8 gives true.
        return i < 0 || i >= visibleItems.length || visibleItems[i];
    }

    public int getSplitPaneWidth() { return splitPaneWidth; }
    public void setSplitPaneWidth(int w) { splitPaneWidth = w; }
    public int getSplitPaneHeight() { return splitPaneHeight; }
    public void setSplitPaneHeight(int h) { splitPaneHeight = h; }
    public int getSplitPaneDivider() { return splitPaneDivider; }
    public void setSplitPaneDivider(int x) { splitPaneDivider = x; }
    public int getMessageLogDivider() { return messageLogDivider; }
    public void setMessageLogDivider(int x) { messageLogDivider = x; }
    public int getConsoleX() { return consoleX; }
    public void setConsoleX(int x) { consoleX = x; }
    public int getConsoleY() { return consoleY; }
    public void setConsoleY(int y) { consoleY = y; }

    public GUILayoutPreferences getGUILayoutPreferences() {
        return guiLayoutPreferences;
    }

    public GUIPreferences getGUIPreferences() {
        return guiPreferences;
    }

    // ---- branches

    public ScriptingPreferences getScriptingPreferences() { return scriptingPreferences; }
    public TCMPreferences getTCMPreferences() { return tcmPreferences; }
    public SystemProperties getSystemProperties() { return systemProperties; }
    public TomcatPreferences getTomcatPreferences() { return tomcatPreferences; }
    public ProxyPreferences getProxyPrefs() { return proxyPrefs; }
    public MiscPreferences getMiscPreferences() { return miscPreferences; }
    /**
     * A new wrapper around these preferences on every call, unlike the stored branches above.
     */
    public ScanningPreferences getScanningPreferences() { return new ScanningPreferences(this); }
    public StartupPreferences getStartupPreferences() { return new StartupPreferences(this); }
    public SecurityPreferences getSecurityPreferences() { return securityPreferences; }
    public WsdlPreferences getWsdlPreferences() { return wsdlPreferences; }
    public SchemaPreferences getSchemaPreferences() { return schemaPreferences; }
    public SchemaHistoryPreferences getSchemaHistoryPreferences() { return schemaHistoryPreferences; }
    public BrowserTestingPreferences getBrowserTestingPreferences() { return browserTestingPreferences; }
    public JDBCDriversPreferences getJDBCDriversPreferences() { return jdbcDriversPreferences; }
    public SOAPRPCToolOptions getSOAPRPCToolOptions() { return soapRPCToolOptions; }
    public UpdatePreferences getUpdatesPreferences() { return updatesPreferences; }
    public RegistryPreferences getRegistryPreferences() { return registryPreferences; }
    public DictionaryPreferences getDictionaryPreferenceProvider() { return dictionaryPreferences; }
    public ReportPreferences getReportPreferences() { return reportPreferences; }
    public UDDIPreferences getUDDIPreferences() { return uddiPreferences; }
    public SuppressionList getSuppressionList() { return suppressionList; }
    public XMLLinks getXMLLinks() { return xmlLinks; }
    public WebLocaleManager getLocaleManager() { return localeManager; }
    public AppContext getContext() { return context; }
    public MIMEManager getMIMEManager() { return mimeManager; }
    public MIMEPreferenceProvider getMIMEPreferenceProvider() { return mimeManager; }
    public SimulatorPreferences getSimulatorPreferences() { return simulatorPreferences; }
    public ToolBarConfiguration getToolBarConfiguration() { return toolBarConfiguration; }

    public void setToolBarConfiguration(ToolBarConfiguration config) {
        toolBarConfiguration = config;
        setDirty(true);
    }

    public DefaultCustomObject getDefaultCustomObject(Class<?> theClass) {
        // Default custom objects are served by the SOAP RPC tool options.
        return soapRPCToolOptions.getDefaultCustomObject(theClass);
    }

    public DefaultCustomObjectOwner getParentOwner() {
        // The parent owner is the parent preferences only when they are of this class.
        return getParent() instanceof WebtoolPreferences ? (WebtoolPreferences) getParent() : null;
    }

    // ---- the file

    protected void writeExternal(SerializationOutput out) throws IOException {
        // The version byte lets readExternal reject files of an unknown format and skip sections
        // newer than the file.
        out.writeByteVersion(VERSION);
        // Optional values are written as a flag, followed by the value only when the flag is true;
        // readExternal tests the same flags.
        out.writeBoolean(parentLocation != null, "hasParent");
        if (parentLocation != null) {
            parentLocation.writeOn(out);
        }
        out.writeBoolean(password != null, "hasPassword");
        if (password != null) {
            out.writeUTF(password.getToolName(), "toolName", null);
            out.writeUTF(password.getEdition(), "edition", null);
            out.writeInt(password.getMajor(), "major");
            out.writeInt(password.getMinor(), "minor");
            // Only the password itself is written encrypted; the other licence fields are plain.
            out.writeEncryptedString(password.getPassword(), "password");
            out.writeUTF(password.getExpiration(), "expiration", null);
            out.writeBoolean(password.getUseLicenseServer(), "useLicenseServer");
        }
        out.writeBoolean(isRegistered, "isRegistered");
        smtpHost.writeOn(out);
        boxEnabled.writeOn(out);
        boxHost.writeOn(out);
        boxPort.writeOn(out);
        boxUser.writeOn(out);
        boxPassword.writeOn(out);
        // The count is written before the items so readExternal knows how many to read.
        out.startList("tools", tools.size());
        for (int i = 0; i < tools.size(); i++) {
            out.prepareForListItem();
            tools.elementAt(i).writeOn(out);
        }
        out.endList();
        // Key and value are both written as text through toString.
        writeStrings(out, identifiers, "identifiers");
        out.startList("recentSites", recentSites.size());
        for (int i = 0; i < recentSites.size(); i++) {
            out.prepareForListItem();
            recentSites.elementAt(i).writeOn(out);
        }
        out.endList();
        // Settings given on the command line hold for this run only; the saved ones are kept.
        writeStrings(out, usedCommandLineGRSAttributes ? savedGRSAttributes : grsAttributes, "grsAttributes");
        out.writeUTF(usedCommandLineLoggerSetting ? savedLoggerServer : loggerServer, "loggerServer", null);
        out.writeInt(usedCommandLineLoggerSetting ? savedLoggerPort : loggerPort, "loggerPort");
        out.writeBoolean(usedCommandLineLoggerSetting ? savedLoggerEnabled : loggerEnabled, "loggerEnabled");
        // Traffic has its own command-line flag, apart from the other logger values.
        out.writeBoolean(usedCommandLineTrafficSetting ? savedTrafficEnabled : trafficEnabled, "trafficEnabled");
        out.writeUTF(wsadInstallDir, "wsadInstallDir", null);
        out.writeUTF(defaultOpenDirectory, "defaultOpenDirectory", null);
        out.writeUTF(lastInputWizardDirectory, "lastInputWizardDirectory", null);
        out.writeUTF(fileViewerRoot, "fileViewerRoot", null);
        out.writeUTF(defaultScriptingLanguage, "defaultScriptingLanguage", null);
        out.writeUTF(agentName, "agentName", null);
        out.startList("scriptExtensions", scriptExtensions.length);
        for (int i = 0; i < scriptExtensions.length; i++) {
            out.prepareForListItem();
            out.writeUTF(scriptExtensions[i], "extension");
        }
        out.endList();
        out.writeUTF(buttonSuffix, "buttonSuffix", null);
        out.writeInt(cacheSize, "cacheSize");
        out.writeInt(exportPreference, "exportPreference");
        out.writeInt(splitPaneWidth, "splitPaneWidth");
        out.writeInt(splitPaneHeight, "splitPaneHeight");
        out.writeInt(splitPaneDivider, "splitPaneDivider");
        out.writeInt(messageLogDivider, "messageLogDivider");
        out.writeInt(consoleX, "consoleX");
        out.writeInt(consoleY, "consoleY");
        // Exactly eight booleans, one per item, with no count before them.
        for (int i = 0; i < visibleItems.length; i++) {
            out.writeBoolean(visibleItems[i], "visible");
        }
        out.writeBoolean(displayURL, "displayURL");
        out.writeBoolean(showComments, "showComments");
        out.writeBoolean(showRegressions, "showRegressions");
        out.writeBoolean(showFatRegressions, "showFatRegressions");
        out.writeBoolean(showWeights, "showWeights");
        out.writeBoolean(preferRelativeLinks, "preferRelativeLinks");
        out.writeUTF(lastLocationPanelDirectory, "lastLocationPanelDirectory", null);
        // The flags are turned into the strings "true" and "false" so writeStrings can store them
        // like any other map.
        Hashtable<String, String> icons = new Hashtable<String, String>();
        for (Enumeration<String> e = shownIcons.keys(); e.hasMoreElements(); ) {
            String tag = e.nextElement();
            icons.put(tag, shownIcons.get(tag).toString());
        }
        writeStrings(out, icons, "siteIcons");
        // The branches follow in a fixed order that readExternal repeats step by step.
        guiLayoutPreferences.writeOn(out);
        guiPreferences.writeExternal(out);
        scriptingPreferences.writeExternal(out);
        tcmPreferences.writeOn(out);
        systemProperties.writeOn(out);
        tomcatPreferences.writeOn(out);
        proxyPrefs.writeOn(out);
        miscPreferences.writeOn(out);
        securityPreferences.writeOn(out);
        wsdlPreferences.writeOn(out);
        schemaPreferences.writeOn(out);
        browserTestingPreferences.writeOn(out);
        jdbcDriversPreferences.writeOn(out);
        soapRPCToolOptions.writeOn(out);
        updatesPreferences.writeOn(out);
        registryPreferences.writeOn(out);
        dictionaryPreferences.writeOn(out);
        reportPreferences.writeExternal(out);
        suppressionList.writeOn(out);
        xmlLinks.writeOn(out);
        toolBarConfiguration.writeOn(out);
        recentReports.writeOn(out);
        context.writeExternal(out);
        localeManager.writeOn(out);
        // The plug-ins come from the inherited plug-in set, each written after its list slot is
        // prepared.
        PlugInSet plugIns = getPlugInSet();
        out.startList("plugIns", plugIns.size());
        for (int i = 0; i < plugIns.size(); i++) {
            out.prepareForListItem();
            plugIns.getPlugInAt(i).writeOn(out);
        }
        out.endList();
        // Written last, as part of the version 2 section together with the plug-ins.
        mimeManager.writeOn(out);
    }

    protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
        // Rejects versions below 1 and above the current one with UnsupportedVersion.
        int version = in.readByteVersion();
        if (version < 1 || version > VERSION) {
            throw new UnsupportedVersion(version);
        }
        // A missing parent flag clears the parent location, so an old parent is not kept.
        parentLocation = in.readBoolean("hasParent") ? BaseLocation.readFrom(in) : null;
        // Without the flag the current password is left as it is.
        if (in.readBoolean("hasPassword")) {
            password = new Password();
            password.setToolName(in.readUTF("toolName", (String) null));
            password.setEdition(in.readUTF("edition", (String) null));
            password.setMajor(in.readInt("major"));
            password.setMinor(in.readInt("minor"));
            password.setPassword(in.readEncryptedString("password"));
            password.setExpiration(in.readUTF("expiration", (String) null));
            password.setUseLicenseServer(in.readBoolean("useLicenseServer"));
        }
        isRegistered = in.readBoolean("isRegistered");
        // readValue gives back a setting that is stored in place of the old one.
        smtpHost = smtpHost.readValue(in);
        boxEnabled = boxEnabled.readValue(in);
        boxHost = boxHost.readValue(in);
        boxPort = boxPort.readValue(in);
        boxUser = boxUser.readValue(in);
        boxPassword = boxPassword.readValue(in);
        // Tools go through addTool, so a read tool replaces a same-named one while tools already
        // held under other names stay.
        int n = in.startList("tools");
        for (int i = 0; i < n; i++) {
            in.prepareForListItem();
            addTool(Tool.readFrom(in, this));
        }
        in.endList();
        readStrings(in, identifiers, "identifiers");
        // Recent sites are cleared first, so the file's list replaces the list in memory.
        recentSites.clear();
        n = in.startList("recentSites");
        for (int i = 0; i < n; i++) {
            in.prepareForListItem();
            recentSites.addElement(BaseLocation.readFrom(in));
        }
        in.endList();
        // The file's attributes always become the saved copy, but enter the live map only for keys
        // not yet set, so values given earlier on the command line win.
        Hashtable<Object, Object> attributes = new Hashtable<Object, Object>();
        readStrings(in, attributes, "grsAttributes");
        savedGRSAttributes.clear();
        for (Enumeration e = attributes.keys(); e.hasMoreElements(); ) {
            String key = (String) e.nextElement();
            savedGRSAttributes.put(key, (String) attributes.get(key));
            if (!grsAttributes.containsKey(key)) {
                grsAttributes.put(key, (String) attributes.get(key));
            }
        }
        savedLoggerServer = in.readUTF("loggerServer", (String) null);
        savedLoggerPort = in.readInt("loggerPort");
        savedLoggerEnabled = in.readBoolean("loggerEnabled");
        savedTrafficEnabled = in.readBoolean("trafficEnabled");
        // Command-line logger values set before reading stay in force; the file's values are still
        // kept in the saved fields.
        if (!usedCommandLineLoggerSetting) {
            loggerServer = savedLoggerServer;
            loggerPort = savedLoggerPort;
            loggerEnabled = savedLoggerEnabled;
        }
        if (!usedCommandLineTrafficSetting) {
            trafficEnabled = savedTrafficEnabled;
        }
        wsadInstallDir = in.readUTF("wsadInstallDir", (String) null);
        String dir = in.readUTF("defaultOpenDirectory", (String) null);
        // A null directory in the file keeps the value already held.
        if (dir != null) {
            defaultOpenDirectory = dir;
        }
        lastInputWizardDirectory = in.readUTF("lastInputWizardDirectory", (String) null);
        fileViewerRoot = in.readUTF("fileViewerRoot", (String) null);
        defaultScriptingLanguage = in.readUTF("defaultScriptingLanguage", (String) null);
        agentName = in.readUTF("agentName", (String) null);
        // The array is sized from the list count before its items are read.
        scriptExtensions = new String[in.startList("scriptExtensions")];
        for (int i = 0; i < scriptExtensions.length; i++) {
            in.prepareForListItem();
            scriptExtensions[i] = in.readUTF("extension");
        }
        in.endList();
        // A missing suffix reads as the empty string rather than null.
        buttonSuffix = in.readUTF("buttonSuffix", "");
        cacheSize = in.readInt("cacheSize");
        exportPreference = in.readInt("exportPreference");
        splitPaneWidth = in.readInt("splitPaneWidth");
        splitPaneHeight = in.readInt("splitPaneHeight");
        splitPaneDivider = in.readInt("splitPaneDivider");
        messageLogDivider = in.readInt("messageLogDivider");
        consoleX = in.readInt("consoleX");
        consoleY = in.readInt("consoleY");
        for (int i = 0; i < visibleItems.length; i++) {
            visibleItems[i] = in.readBoolean("visible");
        }
        displayURL = in.readBoolean("displayURL");
        showComments = in.readBoolean("showComments");
        showRegressions = in.readBoolean("showRegressions");
        showFatRegressions = in.readBoolean("showFatRegressions");
        showWeights = in.readBoolean("showWeights");
        preferRelativeLinks = in.readBoolean("preferRelativeLinks");
        lastLocationPanelDirectory = in.readUTF("lastLocationPanelDirectory", (String) null);
        Hashtable<Object, Object> icons = new Hashtable<Object, Object>();
        readStrings(in, icons, "siteIcons");
        // Cleared so that only the file's icon flags count; each string is parsed back with
        // Boolean.valueOf.
        shownIcons.clear();
        for (Enumeration e = icons.keys(); e.hasMoreElements(); ) {
            String tag = (String) e.nextElement();
            shownIcons.put(tag, Boolean.valueOf((String) icons.get(tag)));
        }
        // Dropping the cache makes getSiteIconInfo rebuild it from the flags just read.
        siteIconInfo = null;
        // Most branches are replaced by newly read objects, while GUI, scripting, report and
        // context preferences read into the objects already held.
        guiLayoutPreferences = GUILayoutPreferences.readFrom(in, this);
        guiPreferences.readExternal(in);
        scriptingPreferences.readExternal(in);
        tcmPreferences = TCMPreferences.readFrom(in, this);
        systemProperties = SystemProperties.readFrom(in);
        tomcatPreferences = TomcatPreferences.readFrom(in);
        proxyPrefs = ProxyPreferences.readFrom(in, this);
        miscPreferences = MiscPreferences.readFrom(in, this);
        securityPreferences = SecurityPreferences.readFrom(in, this);
        wsdlPreferences = WsdlPreferences.readFrom(in, this);
        schemaPreferences = SchemaPreferences.readFrom(in);
        browserTestingPreferences = BrowserTestingPreferences.readFrom(in, this);
        jdbcDriversPreferences = JDBCDriversPreferences.readFrom(in);
        soapRPCToolOptions = SOAPRPCToolOptions.readFrom(in, this);
        updatesPreferences = UpdatePreferences.readFrom(in, this);
        registryPreferences = RegistryPreferences.readFrom(in, this);
        dictionaryPreferences = DictionaryPreferences.readFrom(in, this);
        reportPreferences.readExternal(in);
        suppressionList = SuppressionList.readFrom(in);
        xmlLinks = XMLLinks.readFrom(this, in);
        toolBarConfiguration = ToolBarConfiguration.readFrom(in);
        recentReports.readFrom(in);
        context.readExternal(in);
        localeManager = WebLocaleManager.readFrom(this, in);
        // Version 1 files end before this section, so plug-ins and MIME types keep their current
        // values.
        if (version >= 2) {
            n = in.startList("plugIns");
            for (int i = 0; i < n; i++) {
                in.prepareForListItem();
                PlugIn p = PlugIn.readFrom(in);
                // A plug-in whose class is already in the set is read but not added.
                if (getPlugInSet().findPlugIn(p.getClass().getName()) == null) {
                    getPlugInSet().addPlugIn(p);
                }
            }
            in.endList();
            mimeManager.readTypes(in);
        }
        // Tools and parent data may have changed, so the cached maps are cleared.
        invalidateCaches();
    }

    /**
     * Writes a map as a counted list of name and value pairs, in the order the map enumerates its
     * keys.
     */
    private static void writeStrings(SerializationOutput out, Hashtable map, String name) throws IOException {
        out.startList(name, map.size());
        for (Enumeration e = map.keys(); e.hasMoreElements(); ) {
            Object key = e.nextElement();
            out.prepareForListItem();
            out.writeUTF(key.toString(), "name");
            out.writeUTF(map.get(key).toString(), "value");
        }
        out.endList();
    }

    /**
     * Puts each pair into the given map without clearing it first, so entries already there stay
     * unless the file names the same key.
     */
    private static void readStrings(SerializationInput in, Hashtable map, String name) throws IOException {
        int n = in.startList(name);
        for (int i = 0; i < n; i++) {
            in.prepareForListItem();
            String key = in.readUTF("name");
            map.put(key, in.readUTF("value"));
        }
        in.endList();
    }
}
