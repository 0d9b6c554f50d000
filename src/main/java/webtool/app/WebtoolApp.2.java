package webtool.app;
import com.ellelia.api.ScriptingContext;
import com.ellelia.app.App;
import com.ellelia.app.AppExitListener;
import com.ellelia.app.AppLicenseValidator;
import com.ellelia.app.AppLoggerImpl;
import com.ellelia.app.AttributeProvider;
import com.ellelia.app.EmbeddedException;
import com.ellelia.app.LicenseValidator;
import com.ellelia.app.NamedObjectHandler;
import com.ellelia.data.DataSourceNameChangeListener;
import com.ellelia.file.FileUtil;
import com.ellelia.gui.ResultWindowManager;
import com.ellelia.help.NSOnlineHelp;
import com.ellelia.nativecode.NativeCodeException;
import com.ellelia.nativecode.NativeRegistry;
import com.ellelia.net.FTPConnection;
import com.ellelia.net.FTPEchoFactory;
import com.ellelia.net.URLUtil;
import com.ellelia.plugin.PlugIn;
import com.ellelia.plugin.PlugInListener;
import com.ellelia.plugin.PlugInManager;
import com.ellelia.preferences.AppPreferenceProvider;
import com.ellelia.proxy.AppProxySettingsControllerImpl;
import com.ellelia.resource.ImageResource;
import com.ellelia.scripting.DefaultHook;
import com.ellelia.scripting.ScriptingLanguageManager;
import com.ellelia.tcm.TCMUtil;
import com.ellelia.tool.Tool;
import com.ellelia.tool.ToolInputProvider;
import com.ellelia.tool.ToolManager;
import com.ellelia.tool.UniqueToolNameProvider;
import com.ellelia.tool.Usable;
import com.ellelia.util.AppFeatureProvider;
import com.ellelia.util.AppLogger;
import com.ellelia.util.BaseLocation;
import com.ellelia.util.MessageStrategy;
import com.ellelia.util.ParaSystem;
import com.ellelia.util.StickyDirectoryManager;
import com.ellelia.util.ValidFeaturesDiscriminator;
import com.ellelia.util.VariableResolverUtil;
import com.ellelia.xml.SchemaLocationProviderUtil;
import java.awt.Image;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;
import java.util.Vector;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

import org.xml.sax.EntityResolver;

import melririx.api.ArgumentHandler;

import webtool.app.license.AppLicenseValidatorImpl;
import webtool.app.update.Version;
import webtool.data.ArgumentVariable;
import webtool.ecmascript.interpret.Alert;
import webtool.ecmascript.interpret.Confirm;
import webtool.ecmascript.interpret.ECMAUtil;
import webtool.ecmascript.interpret.Prompt;
import webtool.environment.StaticVariableResolver;
import webtool.errview.ErrorOutputFactory;
import webtool.gui.FirewallIndicator;
import webtool.gui.InputWizard;
import webtool.gui.WebtoolConsole;
import webtool.gui.WebtoolToolBar;
import webtool.help.HelpFile;
import webtool.html.HookXPathCreator;
import webtool.monkey.MonkeyManager;
import webtool.project.ProjectCloseListener;
import webtool.project.ProjectOpenListener;
import webtool.rulewizard.EngineManager;
import webtool.scripting.DefaultHookManager;
import webtool.site.CookieJar;
import webtool.site.RealmPasswordAuthenticator;
import webtool.site.SiteUtil;
import webtool.site.SwingScanningToolHandlersManager;
import webtool.site.WebSite;
import webtool.suppress.SuppressionManager;
import webtool.tfm.TempFileManager;
import webtool.tool.DefaultToolAction;
import webtool.util.LoadTestStatusIndicator;
import webtool.xml.IdentifierMapProvider;

public class WebtoolApp extends App implements EntityResolver, FTPEchoFactory, HelpFile, ErrorOutputFactory, StickyDirectoryManager, IdentifierMapProvider, NamedObjectHandler, ValidFeaturesDiscriminator, AttributeProvider, DataSourceNameChangeListener {

    private static final String STR_EXIT = WebtoolConstants.get("exit2");
    private static final String UNKNOWN_THREADS_RUNNING = WebtoolConstants.get("unknown.threads.are.running");


    private String name;

    private final DefaultHook postOpenProjectHook = new DefaultHook("OpenProject");

    private final DefaultHook preCloseProjectHook = new DefaultHook("CloseProject");
    private final DefaultHookManager hookManager = new DefaultHookManager();

    private FirewallIndicator problemIndicator = null;
    private static boolean rebuildToolBar = false;
    private static boolean skipStartup = false;

    protected Map<String,ArgumentHandler> argumentHandlers;

    String iconName;
    ToolManager toolManager;
    boolean useMetal = false;
    boolean useMotif = false;
    PrintStream messageLog_html = null;
    Version version = new Version(0,0);
    private String buildDate;
    private TempFileManager tempManager;

    private SuppressionManager suppManager;
    private WebtoolConsole console = null;
    Vector<Object> scriptEventQueue = null;
    private static transient boolean isMelriRix = false;
    private static transient boolean isSOAtest = false;
    private static WebtoolApp theWebtoolApp;

    boolean setDefaults = true;
    private WebtoolPreferences preferences;
    PlugInManager plugInManager;
    private boolean server = false;
    int serverPort = 8189;
    private Image appIcon;
    private String tempdir;
    String startupIconName;
    private boolean keepAlive = false;
    private static final Stack<MessageStrategy> messageCollectors = new Stack<MessageStrategy>();
    private static final Stack<MessageStrategy> exceptionCollectors = new Stack<MessageStrategy>();

    public static WebtoolApp getWebtoolApp()
    {
        return theWebtoolApp;
    }

    static void clearWebtoolApp()
    {
        // This resets the static product flags together with the instance, so a later instance
        // recomputes them.
        isMelriRix = isSOAtest = false;
        theWebtoolApp = null;
    }

    public void clear()
    {
		if( console != null )
		{
            console.clearStatusBar();
        }
    }

    public WebtoolApp( String[] args )
    {
        this( args, false );
    }
    public WebtoolApp( String[] args, boolean requestKeepAlive )
    {
        this( args, requestKeepAlive, false );
    }

    public WebtoolApp( String[] args, boolean requestKeepAlive, boolean embed )
    {
        this( args, requestKeepAlive, embed, new AppLicenseValidatorImpl() );
    }

    public WebtoolApp( String[] args, boolean requestKeepAlive, boolean embed, LicenseValidator validator )
    {
        this( args, requestKeepAlive, embed, validator, true );
    }
    public WebtoolApp( final String[] args, boolean requestKeepAlive, boolean embed, LicenseValidator validator, boolean doApplyPreferences )
    {
        super( true, embed );
        AppLogger.setLogger( new AppLoggerImpl() );
        AppFeatureProvider.setProvider( new AppFeatureProviderImpl() );
        AppLicenseValidator.setValidator( validator );
        groupRelatedTools( true );
        argumentHandlers = new HashMap<String,ArgumentHandler>();
		appPackage = "webtool";
        if( requestKeepAlive )
        {
            keepAlive = true;
        }
        // The instance is published this early so getWebtoolApp returns it while construction is
        // still running.
        theWebtoolApp = this;
        addFeature( this );

        SchemaLocationProviderUtil.setProvider( new SchemaPreferencesLocationProvider() );
        toolManager = new ToolManager();
		addFeature( toolManager );
		addFeature( new UniqueToolNameProvider( this ) );

        Tool.setDefaultToolInputProvider( new ToolInputProvider() {
            public Usable getInput( Tool tool )
            {
                return InputWizard.getInput( tool );
            }
        });


        setGUIMode( 2 );

        help = null;

		tempdir = ParaSystem.getProperty( "temp" );
        Vector<String> plugins = new Vector<String>();

        preferences = new WebtoolPreferences( this );

        preferences.setDefaultOpenDirectory( getHome() + "examples" );

        AppPreferenceProviderImpl prefsProvider = new AppPreferenceProviderImpl( preferences );
        AppPreferenceProvider.setProvider( prefsProvider );

		URLUtil.setURLEncodingPreferenceProvider( prefsProvider );
        URLUtil.setProxySettingsController(AppProxySettingsControllerImpl.getInstance());

		// put a good variable resolver in place
		VariableResolverUtil.setDefaultResolver( new StaticVariableResolver() );

        (new SwingScanningToolHandlersManager()).setup();

        FileTypeInfo fileInfo;
        try
        {
            fileInfo = processEarlyArguments( args, plugins );
        }
        catch( EmbeddedException e2 )
        {
            JOptionPane.showMessageDialog( null, e2.getMessage() );
            // Returning here skips the console, plug-ins, the password check and hook
            // registration. theWebtoolApp already points at this instance.
            return;
        }

        suppManager = new SuppressionManager( this );
        if( showConsole() )
        {
            UIManager.put( "TabbedPane.tabsOpaque", Boolean.FALSE );
            UIManager.put( "TabbedPane.contentOpaque", Boolean.FALSE );

            String version = System.getProperty( "java.version" );
            // Only runtimes whose java.version starts with 1.3.0 set the static rebuildToolBar
            // flag. Nothing here clears it.
            if( version != null && version.startsWith( "1.3.0" ) )
            {
                rebuildToolBar = true;
            }

            // The look and feel is chosen before any console components exist. Motif takes
            // precedence, and useMetal skips setupGUIDefaults.
            if( useMotif )
            {
                setMotifLookAndFeel();
            }
            else if( ! useMetal )
            {
                setupGUIDefaults();
            }

            try
            {
                // A missing icon yields null, which fails the cast or getImage. Either
                // RuntimeException leaves appIcon null.
                appIcon = ((ImageIcon)getIcon( iconName )).getImage();
            }
            catch( RuntimeException e )
            {
                appIcon = null;
            }
        }
        preferences.setPreferencesLocation( getPreferencesFile() );


        // setDefaults must be assigned before plugInManager.startUp. The listener in
        // createPlugInManager reads it at each afterStartUp callback.
        setDefaults = ! preferences.initialize();

        if( doApplyPreferences )
        {
            applyPreferences();
        }

        addFeature( preferences.getRecentReports() );
        addFeature( preferences.getMIMEManager() );

        final ScriptingLanguageManager slm = (ScriptingLanguageManager) getFeature( ScriptingLanguageManager.class );

        if( slm != null )
        {
            if( preferences.getDefaultScriptingLanguage() != null )
            {
                slm.setDefaultLanguage( preferences.getDefaultScriptingLanguage() );
            }
        }

        setupActions();

        // Help is created before createConsole, so createConsole can attach it to the console's
        // root pane.
        if( help == null && showConsole() )
        {
            setupHelp();
        }
		if( showConsole() )
		{
			createConsole();
		}
		else
        {
			addFeature(new ResultWindowManager( null ) );
		}

        // Plug-ins named on the command line are loaded only after startUp.
        plugInManager = createPlugInManager();
        plugInManager.startUp();
        for( String name : plugins )
        {
            plugInManager.tryLoading( name );
        }

        isMelriRix = checkForMelriRix();
        isSOAtest = checkForSOAtest();

        createEnforcersFromTCM();

        refreshNamedObjects();
        if( setDefaults )
        {
            Iterator<Tool> it = getTools();
            while( it.hasNext() )
            {
                Tool tool = it.next();
                if( tool instanceof DefaultSetter )
                {
                    ((DefaultSetter)tool).setDefaults();
                }
            }
        }

        // A failed password check ends the process with status 1. It runs after plug-ins have
        // started, and doPostPassword and the temp manager come only after it passes.
        if( ! AppLicenseValidator.retrieveAndCheckPassword() )
        {
            System.exit( 1 );
        }

        plugInManager.doPostPassword();

        tempManager = new TempFileManager( tempdir );
        if( isMelriRix() )
        {
            getMailingList().add( "webkingsupport@support.example" );
        }
        else if( getName().equals( "SOAtest" ) )
        {
            getMailingList().add( "soatestsupport@support.example" );
        }
        else
        {
            getMailingList().add( "support@support.example" );
        }

        addExitListener( new AppExitListener() {
            public boolean isReadyToExit() { return true; }
            public void appExiting()
            {
                WebtoolApp.this.cleanup();
            }
        });

		WebSite.setCacheSize( preferences.getCacheSize() );

        configureWkCmd();

        if( tempdir != null )
        {
            // A one-byte file holding a newline is written to the temp directory and deleted when
            // the JVM exits. Write failures are ignored.
            File __init__ = new File( tempdir,"__init__" );
            __init__.deleteOnExit();
            FileOutputStream fos = null;
            try
            {
                fos = new FileOutputStream( __init__ );
                fos.write( '\n' );
                fos.close();
            }
            catch( IOException e2 )
            {}
            finally
            {
               // This closes again when write threw. After a successful close, a second
               // FileOutputStream.close has no effect.
               if( fos != null )
               {
                  try{ fos.close();}catch(IOException e3){}
               }
            }
        }

        EngineManager engineMan = (EngineManager) getFeature( EngineManager.class );
        if( engineMan != null && engineMan.needsDefaultEnforcerProvider() )
        {
            engineMan.addDefaultEnforcerProvider();
        }

        // Project, load-test, cookie, authentication, URL-logging and XPath hooks are skipped in
        // rule wizard mode. The argument and ECMAScript dialog hooks below are always added.
        if( !isRuleWizard() )
        {
			hookManager.addHook( postOpenProjectHook );
			hookManager.addHook( preCloseProjectHook );
			hookManager.addHook( MonkeyManager.loadTestStartHook );
			hookManager.addHook( MonkeyManager.loadTestEndHook );
			hookManager.addHook( MonkeyManager.loadTestErrorHook );
            hookManager.addHook( CookieJar.cookieDeletedHook );
            hookManager.addHook( RealmPasswordAuthenticator.realmPasswordHook );
            hookManager.addHook( SiteUtil.urlLoggingHook );
            hookManager.addHook( HookXPathCreator.createXPathHook );
        }

        hookManager.addHook( ArgumentVariable.parseHook );
        hookManager.addHook( ECMAUtil.creationHook );
        hookManager.addHook( Alert.alertHook );
        hookManager.addHook( Confirm.confirmHook );
        hookManager.addHook( Prompt.promptHook );


        // The default toolbar is stored only when none is configured. The console then refreshes
        // its icons from it.
        if( preferences.getToolBarConfiguration().isEmpty() )
        {
            preferences.setToolBarConfiguration( WebtoolToolBar.getDefaultToolBar() );
        }

        if( console != null )
        {
            console.getToolBar().iconsChanged();
        }

        if( slm != null )
        {
            // Extensions load after all hooks are registered.
            slm.loadExtensions( skipStartup );
        }

        if( ! isRuleWizard() )
        {
            try
            {
                TCMUtil.refreshTCM( false );
            }
            catch( IOException e )
            {
                if( getAppConsole() != null )
                {
                    AppLogger.showMessage( e.getMessage(), 0 );
                }
            }
        }

        // Boolean.getBoolean is true only when the system property tomcat.auto.start equals
        // "true", ignoring case.
        if( preferences.getMiscPreferences().getDefaultTomcatOn() ||
            Boolean.getBoolean( "tomcat.auto.start" ) )
        {
            startTomcat( false );
            startTomcat = true;
        }

        // Late arguments are processed once preferences, plug-ins, hooks and the console exist.
        // They reuse the FileTypeInfo from the early pass.
        CommandLineProcessor clp = new CommandLineProcessor( this );
        clp.processLateArguments( args, fileInfo );

        if( ( loggingExceptions ) && ( console != null ) )
        {
            problemIndicator = new FirewallIndicator( this );
            console.addIndicator( problemIndicator );
        }

            // Server mode forces keepAlive, so the exit check below is skipped.
            if( server )
            {
                keepAlive = true;
                if( console != null )
                {
                    console.addIndicator( new ServerIndicator( this ) );
                    console.refreshStatusBar();
                }
                WebtoolServer server = new WebtoolServer( this, serverPort );
                server.startDirect();
            }
        if( console != null )
        {
            startCommunicator();
            console.showIt();

            // Queued scripts run only after the console is shown. Strings are executed as script
            // text, Files as script files, and other entries are ignored. A non-null result from a
            // file is reported.
            if( scriptEventQueue != null )
            {
                for( Object o : scriptEventQueue )
                {
                    if( o instanceof String )
                    {
                        execute( (String)o );
                    }
                    else if( o instanceof File )
                    {
                        String result = executeFile( (File)o );
                        if( result != null )
                        {
                            Object[] msgArgs = {o.toString(),result};
                            AppLogger.showMessage(
                                WebtoolConstants.get( "unable.to.execute.script.compound",msgArgs ) );
                        }
                    }
                }
                // The queue is cleared and dropped once drained.
                scriptEventQueue.clear();
                scriptEventQueue = null;
            }
        }

        // Exit is called here only when neither the caller, the console nor server mode asked to
        // keep the app alive. createConsole and server mode both set keepAlive.
        if( keepAlive == false )
        {
                // report leftover non-daemon threads before exiting
                int ct = Thread.activeCount();
                Thread threads[] = new Thread[ct];
                ct = Thread.enumerate( threads );
                Vector<Thread> runawayThreads = new Vector<Thread>();
                for (int i=0; i < ct; i++)
                {
                    // With a console present, every non-daemon thread counts, except those whose
                    // name contains SHUTDOWN in any case. Without a console, only non-daemon
                    // AWT-EventQueue threads count. More than one such thread is reported through
                    // AppLogger.firewall.
                    if( ! threads[i].isDaemon() && threads[i].getName().toUpperCase().indexOf("SHUTDOWN") < 0 && (threads[i].getName().indexOf("AWT-EventQueue") >= 0 || console != null) )
                    {
                        runawayThreads.add(threads[i]);
                    }
                }
                if( runawayThreads.size() > 1 )
                {
                    AppLogger.firewall(UNKNOWN_THREADS_RUNNING);
                }
                exit();
        }

        startPasswordCheckTask();
        addBuildInfoToRegistry();

        checkForUpdates();
    }


    protected void setupHelp()
    {
        String docRoot = System.getProperty( "doc.root" );
        if( docRoot == null )
        {
            docRoot = getHome() + "docs" + File.separator;
        }
        help = new NSOnlineHelp( getBrowser(), docRoot );
    }
    

    protected void startPasswordCheckTask()
    {
        AppLicenseValidator.startPasswordCheckTask();
    }



    private void createEnforcersFromTCM()
    {
        // no enforcers are created from TCM
    }

    void startTomcat( boolean useClientTester )
    {
        try
        {
            // The class is loaded by name. If it is absent, the ClassNotFoundException is logged
            // and startup continues.
            Class tomcatUtil = Class.forName( "webtool.tomcat.TomcatUtil" );
            if( tomcatUtil != null )
            {
                Object tomcatObject = tomcatUtil.newInstance();
                Method startTomcatMethod = tomcatUtil.getDeclaredMethod( "startTomcat",
                                                                         new Class[] { boolean.class, long.class } );

                // The second argument is -1 when a console is shown, and 60 * 1000 = 60000
                // otherwise.
                Object[] values = new Object[] { new Boolean( useClientTester ), new Long( showConsole() ? -1 : (60 * 1000) ) };
                startTomcatMethod.invoke( tomcatObject, values );
            }
        }
        catch( NoSuchMethodException e ) { AppLogger.logException( e ); }
        catch( ClassNotFoundException e ) { AppLogger.logException( e ); }
        catch( SecurityException e ) { AppLogger.logException( e ); }
        catch( InstantiationException e ) { AppLogger.logException(e);  }
        catch( IllegalAccessException e ) { AppLogger.logException(e);  }
        catch( InvocationTargetException e ) { AppLogger.logException(e);  }
    }

    public void createConsole()
	{
	    setGUIMode( 2 );
	    ImageResource.enabled = true;
	    String version = System.getProperty( "java.version" );
	    if( version != null && version.startsWith( "1.3.0" ) )
        {
	        rebuildToolBar = true;
	    }

	    if( useMotif )
        {
	        setMotifLookAndFeel();
	    }
	    else if( ! useMetal )
        {
	        setupGUIDefaults();
	    }

	    try
        {
	        appIcon = ((ImageIcon)getIcon( iconName )).getImage();
	    }
	    catch( RuntimeException e1 )
        {
	        appIcon = null;
	    }


        keepAlive = true;
		console = new WebtoolConsole( this );
		Tool.setDefaultToolInputProvider( new ToolInputProvider() {
		   public Usable getInput( Tool tool )
		   {
			   return InputWizard.getInput( tool );
		   }
		});
		addFeature( console );

		if( help != null )
        {
            help.setHelp( console.getRootPane(), console );
		}
        FTPConnection.defaultEcho = this;
		console.getToolBar().iconsChanged();

        if( loggingExceptions )
        {
            problemIndicator = new FirewallIndicator( this );
            console.addIndicator( problemIndicator );
        }
	}


    /**
     * This constructor does not set theWebtoolApp and leaves preferences null, so getContext
     * returns null on it.
     */
    public WebtoolApp( WebtoolApp app, String version, String build )
    {
        super( false );
        setName( app.getName() );
        setVersion( version );
        setBuildDate( build );
        ScriptingLanguageManager scriptingManager = new ScriptingLanguageManager();
        addFeature( scriptingManager );
    }

    private boolean useErrorStream = false;

    boolean startTomcat = false;

    public void setUseErrorStream( boolean use )
    {
        useErrorStream = use;
    }


    private BaseLocation testFile;



    public static boolean isLoadTesting()
    {
        return LoadTestStatusIndicator.isLoadTesting();
    }

    public static void setLoadTesting( boolean aBool )
    {
        LoadTestStatusIndicator.setLoadTesting( aBool );
    }

    private void addBuildInfoToRegistry() {
        if( FileUtil.usingWindows() && !isRuleWizard())
        {
            // For name App and version 5.2 the key is HKEY_LOCAL_MACHINE\SOFTWARE\App\5.2. It is
            // written only on Windows and outside the rule wizard.
            String key = "HKEY_LOCAL_MACHINE\\SOFTWARE\\" + name + "\\" +
                         Integer.toString( version.getMajor() ) + "." +
                Integer.toString( version.getMinor() );
            try
            {
                // A null or empty build date writes nothing.
                if( buildDate != null && buildDate.length() > 0 )
                {
                    NativeRegistry.setRegistryValue( key, "build date", buildDate );
                }
            }
            catch( NativeCodeException e )
            {
                AppLogger.logException( e );
            }
        }
    }

    public com.ellelia.api.Action getAction(String name ) {
        // The result is null when no tool is stored under that name.
        Tool tool = getTool(name);
        return tool != null ? new DefaultToolAction(tool) : null;
    }

    public Tool getTool(String name) {
        return (Tool) preferences.getCompleteTools().get(name);
    }

    @Override
    public ScriptingContext getContext()
    {
        // preferences is null until the main constructor assigns it. Calls made before then return
        // null.
        return preferences == null ? null : preferences.getContext();
    }

    protected PlugInManager createPlugInManager()
    {
        PlugInManager ret = new PlugInManager( this );
        ret.addListener( new PlugInListener() {
                public void beforeShutDown( PlugIn p )
                {
                }
                public void afterStartUp( PlugIn p )
                {
                    // setDefaults is read when each plug-in finishes starting, not when the
                    // listener is created.
                    if( setDefaults && p instanceof DefaultSetter )
                    {
                        DefaultSetter setter = (DefaultSetter) p;
                        setter.setDefaults();
                    }
                }
            });
        return ret;
    }

    @Override
    public void exit()
    {
        // Only an explicit No cancels. Closing the dialog falls through and the exit goes on.
        if( App.isAppLocked() && console != null )
        {
            Object[] msgArgs = {name};
            int ret = JOptionPane.showConfirmDialog( console,
                                                     WebtoolConstants.get( "is.currently.busy.do.compound", msgArgs ),
                                                     STR_EXIT,
                                                     JOptionPane.YES_NO_OPTION );
            if( ret == JOptionPane.NO_OPTION )
            {
                return;
            }
        }
		WebtoolConsole.applyChanges();

        // prompt to save if dirty
        if( !App.isAppLocked() && (! saveProjectIfDirty()) )
        {
            return;
        }



        // The password check task is cancelled before super.exit.
        AppLicenseValidator.cancelPasswordCheckTask();

        if( messageLog_html != null )
        {
            // Only the closing tags are written here. The stream is not closed.
            messageLog_html.println( "</body></html>" );
        }
        super.exit();
    }

    public void releaseLicenseServerLicense()
	{
		AppLicenseValidator.releaseLicenseServerLicense();
	}

    public void addProjectOpenListener( ProjectOpenListener listener )
    {
        projectOpenListeners.add( listener );
    }

    private final Vector<ProjectCloseListener> projectCloseListeners = new Vector<ProjectCloseListener>();
    private final Vector<ProjectOpenListener> projectOpenListeners = new Vector<ProjectOpenListener>();

}
