package webtool.app;

import com.ellelia.api.UserMethodException;
import com.ellelia.app.App;
import com.ellelia.app.AppLicenseValidator;
import com.ellelia.app.AttributeProvider;
import com.ellelia.app.EmbeddedException;
import com.ellelia.app.NamedObjectHandler;
import com.ellelia.app.Preferences;
import com.ellelia.data.DataSourceNameChangeListener;
import com.ellelia.file.BaseFile;
import com.ellelia.gui.Console;
import com.ellelia.gui.OutputWindow;
import com.ellelia.gui.TextResultWindow;
import com.ellelia.html.HTMLDataReader;
import com.ellelia.nativecode.NativePassword;
import com.ellelia.net.AbstractFTPConnection;
import com.ellelia.net.BaseURL;
import com.ellelia.net.FTPConnection;
import com.ellelia.net.FTPEcho;
import com.ellelia.net.FTPEchoFactory;
import com.ellelia.password.Password;
import com.ellelia.plugin.PlugInManager;
import com.ellelia.preferences.AppPreferenceProvider;
import com.ellelia.resource.ImageResource;
import com.ellelia.scripting.jython.JythonInterpreter;
import com.ellelia.tcm.TCMLocation;
import com.ellelia.util.AppLogger;
import com.ellelia.util.BaseLocation;
import com.ellelia.util.BaseLocationFactory;
import com.ellelia.util.StickyDirectoryManager;
import com.ellelia.util.URLConnectionTwig;
import com.ellelia.util.ValidFeaturesDiscriminator;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Vector;
import javax.swing.JOptionPane;

import org.xml.sax.EntityResolver;
import webtool.app.update.UpdateUtil;
import webtool.app.update.Version;
import webtool.browsercontroller.ie.IEBrowserController;
import webtool.errview.ErrorOutputFactory;
import webtool.gui.MemoryGraph;
import webtool.gui.SiteTree;
import webtool.gui.WSADPlugInInstaller;
import webtool.gui.WebtoolConsole;
import webtool.help.HelpFile;
import webtool.site.StaticItem;
import webtool.site.WebDirectoryCacheManager;
import webtool.site.WebSiteLoader;
import webtool.site.WebSitePublisher;
import webtool.sync.Synchronize;
import webtool.xml.IdentifierMapProvider;

/**
 * WebtoolApp is the main application class of Webtool.
 */
public class WebtoolApp extends App
implements 
  EntityResolver,
  FTPEchoFactory,
  HelpFile,
  ErrorOutputFactory,
  StickyDirectoryManager,
  IdentifierMapProvider, 
  NamedObjectHandler,
  ValidFeaturesDiscriminator,
  AttributeProvider,
  //invoked when DSN becomes available
  DataSourceNameChangeListener
 {
  // ------------------------------------------------------------------ STRINGS
  private static final String STR_USING_WKP = WebtoolConstants.get("using.wkp");
  private static final String STR_SPECIFIED_PREFERENCES_WILL_BE_IGNORED = WebtoolConstants.get("specified.preferences.will.be.ignored");
  private static final String FTP_LOG = WebtoolConstants.get("ftp.log");
  private static final String STR_WEBTOOL = WebtoolConstants.get("webtool");
  private static final String STDOUT_OPTION = WebtoolConstants.get("stdout");
  private static final String NO_CONFIGURATION_SPECIFIED = WebtoolConstants.get("no.configuration.specified");
  private static final String ERROR = WebtoolConstants.get("error");
  // ------------------------------------------------------ GLOBAL DECLARATIONS
  private String name;


  /**
   * External name used for this application.
   */
  String externalName;
  private transient String configFileName;
  private boolean isWebBox = false;

  private static boolean development = false;
  private static boolean skipStartup = false;
  /**
   * Stop on HTTP 403 responses. Set by the -403 command-line option.
   */
  public static boolean stopOn403 = false;

  boolean generateReport = false;
  boolean useCaching = false;
  boolean useMetal = false;
  boolean useMotif = false;

  PrintStream messageLog = null; // copy of messages
  PrintStream messageLog_html = null;

  Version version = new Version(0, 0);

  boolean monitor = false;
  boolean rawstats = false;

  FTPEchoer ftpEcho = null;

  // HTML Message Logging
  private boolean loggingMessages = false;


  /**
   * Console provides the basic interface to the environment with which the program interacts.
   */
  private WebtoolConsole console = null;

  // PRIMARY COMPONENTS
  /** Location supplied on command line as preferences file. */
  private BaseLocation preferencesFile = null;

  /**
   * Manages preferences for the tool.
   */
  private WebtoolPreferences preferences;

    /**
	 * Plug-in manager
	 */
	PlugInManager plugInManager;
	
  private boolean server = false;
  private boolean soapTestServer = false;
  boolean serverLog = false;
  private boolean keepAlive = false;

  // ----------------------------------------------------------------- FTP Echo
  public FTPEcho getFTPEcho(AbstractFTPConnection c) {
    // Returns null, so no FTP echo happens, unless a console exists and FTP debugging is on.
    if (console != null && AppPreferenceProvider.getScanningPreferenceProvider().getDebugFTP()) {
      if (ftpEcho != null) {
        return ftpEcho;
      }

      TextResultWindow ftpOutput;
      FTPEchoer echo;
      // In single-log mode one echoer and window are created once and reused for every connection.
      // Otherwise each call opens a new window named after the connection's host, and that window
      // is not cached.
      if (AppPreferenceProvider.getScanningPreferenceProvider().getOneFTPLog()) {
        ftpOutput = new TextResultWindow(FTP_LOG);
        ftpOutput.attachMailingList(getMailingList());
        echo = new FTPEchoer(ftpOutput);
        ftpEcho = echo;
      }
      else {
        ftpOutput = new TextResultWindow(WebtoolConstants.get("ftp.log2.compound", new Object[]{c.getHost()}));
        ftpOutput.attachMailingList(getMailingList());
        echo = new FTPEchoer(ftpOutput);
      }
      // The user cannot close FTP log windows.
      ftpOutput.allowDelete(false);
      console.getResultWindowManager().addWindow(echo, ftpOutput);
      return echo;
    }
    return null;
  }

  // --------------------------------------------------------- GETTERS / SETTERS
  @Override
  public Preferences getPreferences() {
    return preferences;
  }
  
  public final WebtoolPreferences getWebtoolPreferences() {
    return preferences;
  }

  @Override
  public Console getConsole() {
    return console;
  }

  public final WebtoolConsole getWebtoolConsole() {
    return console;
  }

  @Override
  public PlugInManager getPlugInManager(){
    return plugInManager;
  }


  @Override
  public String getName() {
    return name;
  }

  public String getExternalName() {
    return externalName;
  }

  public static boolean logEcmaScriptExceptions = false;
  
	/**
	 * Handles the options that must take effect before anything else starts. Each option it
	 * consumes, and any value after it, is set to null in args so that later passes skip it.
	 * Options left non-null, such as -startbox, -update or -installwsad, stay in args for later
	 * processing. A -config option is required: without one the method reports it and exits.
	 */
	protected final FileTypeInfo processEarlyArguments(String[] args, Vector<String> plugins) throws EmbeddedException{
    FileTypeInfo fileInfo = new FileTypeInfo(this, args.length);

    boolean configured = false, uninstallWSAD = false, installWSAD = false, runUpdater = false;
	  String cmdPass = null, cmdExpr = null, cmdLicenseSvr = null;
    // Port used for -licenseserver when the argument has no ":port" part, or when that part is not
    // a number.
    int cmdLicenseSvrPort = 2002;
    
	  for (int i=0; i<args.length; i++) {
	    if (args[i].equalsIgnoreCase("-403")) {
	      stopOn403 = true;
	      args[i] = null;
	    } else if (args[i].equalsIgnoreCase("-cache")) {
	      URLConnectionTwig.setDefaultUseCachesTwig(true);
	      args[i] = null;
	    } else if (args[i].equalsIgnoreCase("-cmd")) {
	      ImageResource.enabled = false;
	      setGUIMode(1);
	      args[i] = null;
	    } else if (args[i].equalsIgnoreCase("-config")) {
        // Consumes the option and its file name. Any failure while reading the configuration,
        // including an unchecked Throwable, leaves configured false, and the finally block then
        // exits with status 1.
        args[i++] = null;
        configFileName = args[i];
    	  try {
			    configured = setupFromConfigFile(configFileName, plugins);
		    } catch(IOException e) {
			    e.printStackTrace();
		    } catch(Throwable t){
		      t.printStackTrace();
        } finally {
		      if (!configured) {
			      String message = WebtoolConstants.get("unable.to.open.configuration.compound", new Object[]{configFileName});
			      // Uses a dialog only when no console exists yet and a console is to be shown;
			      // otherwise the message goes to the logger.
			      if (console == null && showConsole()) {
			      	JOptionPane.showMessageDialog(null, message);
		  		  } else {
			  	  	AppLogger.showMessage(message);
		  		  }
             System.exit(1);
			     }
			  }
 		    args[i] = null;
	    } else if (args[i].equalsIgnoreCase("-nostartup")) {
	      skipStartup = true;
	      args[i] = null;
	    } else if (args[i].equalsIgnoreCase("-startbox")) {
	      isWebBox = true;

	      ImageResource.enabled = false;
	      setGUIMode(1);
	    } else if (args[i].equalsIgnoreCase("-stopbox")) {
	      isWebBox = true;

	      ImageResource.enabled = false;
	      setGUIMode(1);
	    } else if (args[i].equalsIgnoreCase("-loadtestserver")) {
	      server = true;
	      setGUIMode(1);
	      soapTestServer = true;
	    } else if (args[i].equalsIgnoreCase("-startStubServer")) {
	      keepAlive = true;
	      setGUIMode(1);
	    } else if (args[i].equalsIgnoreCase("-serverlog")) {
	      serverLog = true;
	      args[i] = null;
	    } else if (args[i].equalsIgnoreCase("-sockettimeouts")) {
	      HTMLDataReader.useSocketTimeouts = true;
	      args[i] = null;
	    } else if (args[i].equalsIgnoreCase("-outputwindow")) {
	      System.setOut(new PrintStream(new OutputWindow(STR_WEBTOOL)));
	      args[i] = null;
	    } else if (args[i].equalsIgnoreCase("-dircache")) {
	      enableCaching();
	      args[i] = null;
	    } else if (args[i].equalsIgnoreCase("-dircachesize")) {
	      enableCaching();
	      args[i] = null;

	      // The size value is consumed even when caching did not end up enabled, but it is only
	      // parsed if it did. A non-numeric value is reported and the default limit stays
	      // unchanged.
	      i++;
	      if (useCaching) {
	        try {
	          WebDirectoryCacheManager.totalInMemoryLimitDefault = Integer.parseInt(args[i]);
	        } catch (NumberFormatException e) {
			      AppLogger.showMessage(WebtoolConstants.get("is.not.a.valid.compound",new Object[]{args[i]}));
	        }

	      }
	      args[i] = null;
	    } else if (args[i].equalsIgnoreCase("-echo")) {
	      echoScriptCommands = true;
	      args[i] = null;
	    } else if (args[i].equalsIgnoreCase("-genreport")) {
	      generateReport = true;
	      args[i] = null;
      } else if (args[i].equalsIgnoreCase("-initjython")) {
        try {
          new JythonInterpreter().eval("from com.ellelia.api import *\nfrom java.lang import *\n");
        } catch (UserMethodException e) {
        }
	    } else if (args[i].equalsIgnoreCase("-installcertificate")) {
				IEBrowserController.doInstallCertificate();
	    } else if (args[i].equalsIgnoreCase("-uninstallcertificate")) {
				IEBrowserController.doUninstallCertificate();
	    } else if (args[i].equalsIgnoreCase("-update")) {
            // The updater and the WSAD install and uninstall are only flagged here. They run after
            // the loop, once the configuration has loaded, and each one exits.
            runUpdater = true;
	    } else if (args[i].equalsIgnoreCase("-copyprefs")) {
        // This and the starter options below exit at once, so arguments after them are never
        // processed and no configuration is needed.
        WebtoolAppUtil.copyPrefs();
        System.exit(0);
	    } else if (args[i].equalsIgnoreCase("-installwsad")) {
            installWSAD = true;
	    } else if (args[i].equalsIgnoreCase("-uninstallwsad")) {
            uninstallWSAD = true; 
	    } else if (args[i].equalsIgnoreCase("-installstarter")) {
            Class[] params = {Boolean.TYPE};
            Object[] values = {new Boolean(false)};
            runStarterMethod("install", params, values);
            System.exit(0);
	    } else if (args[i].equalsIgnoreCase("-installstartersilent")) {
            runStarterMethod("installSilent", null, null);
            System.exit(0);
	    } else if (args[i].equalsIgnoreCase("-uninstallstarter")) {
            runStarterMethod("uninstall", null, null);
            System.exit(0);
	    } else if (args[i].equalsIgnoreCase("-uninstallstartersilent")) {
            runStarterMethod("uninstallSilent", null, null);
            System.exit(0);
	    } else if (args[i].equalsIgnoreCase("-adminstarter")) {
            runStarterMethod("admin", null, null);
            System.exit(0);
	    } else if (args[i].equalsIgnoreCase("-debugwsp")) {
          WebSitePublisher.debug++;
	      args[i] = null;
	    } else if (args[i].equalsIgnoreCase("-integration")) {
        WebtoolConsole.ideIntegration = true;
        args[i] = null;  
	    } else if (args[i].equalsIgnoreCase("-localhost")) {
          // With no value after it, the option is dropped and the local host name is left
          // unchanged.
          args[i] = null;
          i++;
          if (i < args.length) {
            FTPConnection.localhostname = args[i];
            args[i] = null;
          }
	    } else if (args[i].equalsIgnoreCase("-logallpublish")) {
	      WebSitePublisher.flagLogAllPublish = true;
	      args[i] = null;
	    } else if (args[i].equalsIgnoreCase("-logex")) {
	      loggingExceptions = true;
	      args[i] = null;
      } else if (args[i].equalsIgnoreCase("-logexjs")) {
        // Logging ECMAScript exceptions also turns on general exception logging.
        logEcmaScriptExceptions = true;
	      loggingExceptions = true;
	      args[i] = null;
	    } else if (args[i].equalsIgnoreCase("-grs")) {
        args[i] = null;
		    // The next argument must be name=value with a non-empty name and exactly one '='. For
		    // example, "a=b" is accepted, while "=b" and "a=b=c" are reported as bad. If there is
		    // no next argument, the option is ignored.
		    if (i + 1 < args.length) {
			    i++;
			    String opt = args[i];
			    args[i] = null;
			    int x = opt.indexOf('=');
			    if (x > 0) {
				    String name = opt.substring(0, x).trim();
				    String value = opt.substring(x + 1).trim();
				    int y = value.indexOf('=');
				    if (y >= 0) {
					    AppLogger.showMessage(WebtoolConstants.get("bad.argument.to.grs.compound", new Object[] {opt}));
				    } else {
					    setGRSAttribute(name, value);
					    preferences.setUsedCommandLineGRSAttributes(true);
				    }
			    } else {
				    AppLogger.showMessage(WebtoolConstants.get("bad.argument.to.grs.compound", new Object[] {opt}));
			    }
			  }
		  } else if (args[i].equalsIgnoreCase("-logger")) {
			  String s = System.getProperty("logger.host");
			  if (s != null) {
				  preferences.setLoggerServer(s);
			  }
			  s = System.getProperty("logger.port");
			  if (s != null) {
				  try {
					  preferences.setLoggerPort(Integer.parseInt(s));
				  } catch (NumberFormatException e) {
					  AppLogger.logException(e);
				  }
			  }
			  preferences.setLoggerEnabled(true);
			  preferences.setUsedCommandLineLoggerSetting(true);
	      args[i] = null;
		  } else if (args[i].equalsIgnoreCase("-traffic")) {
			  preferences.setLoggerEnabled(true);
			  preferences.setTrafficEnabled(true);
			  preferences.setUsedCommandLineTrafficSetting(true);
	      args[i] = null;
	    } else if (args[i].equalsIgnoreCase("-logmsg")) {
	      loggingMessages = true;
	      args[i] = null;
	    } else if (args[i].equalsIgnoreCase("-memorymonitor")) {
	      MemoryGraph.start();
	      args[i] = null;
	    } else if (args[i].equalsIgnoreCase("-metal")) {
	      args[i] = null;
	      useMetal = true;
	    } else if (args[i].equalsIgnoreCase("-motif")) {
	      args[i] = null;
	      useMotif = true;
	    } else if (args[i].equalsIgnoreCase("-monitor")) {
	      monitor = true;
	      args[i] = null;
	    } else if (args[i].equalsIgnoreCase("-msglog")) {
	      args[i] = null;
	      messageLog = System.out;
	    } else if (args[i].startsWith("-msglog=")) {
	      // 8 is the length of "-msglog=". Unlike the other options, this prefix test is
	      // case-sensitive. A bare "-msglog" has already been matched above, and "-msglog_html="
	      // does not match here, because its eighth character is '_'.
	      final String target = args[i].substring(8);

	      args[i] = null;

	      if (target.equalsIgnoreCase("stdout")) {
	        messageLog = System.out;
	      } else if (target.equalsIgnoreCase("stderr")) {
	        messageLog = System.err;
	      } else {
	        try {
	          // The stream autoflushes, so messages reach the file even if the process exits
	          // abruptly.
	          messageLog = new PrintStream(new FileOutputStream(target), true);
	        } catch (IOException e) {
			      AppLogger.showMessage(WebtoolConstants.get("unable.to.open.message.compound", new Object[]{target,e}));
	        }
	      }
	    } else if (args[i].startsWith("-msglog_html=")) {
	      // 13 is the length of "-msglog_html=". The page header is written as soon as the file
	      // opens, so later messages append to the body.
	      final String target = args[i].substring(13);
	      args[i] = null;

	      try {
	        messageLog_html = new PrintStream(new FileOutputStream(target), true);
	        messageLog_html.println(new StringBuilder("<html><head><title>").append(WebtoolConstants.get("messages.compound", new Object[] {name})).append("</title></head>").toString());
	        messageLog_html.println("<body bgcolor = \"#FFFFFF\">");
	      } catch (IOException e) {
			    AppLogger.showMessage(WebtoolConstants.get("unable.to.open.html.compound", new Object[] {target,e}));
	      }
	    } else if (args[i].equalsIgnoreCase("-multi")) {
	      SiteTree.allowMulti = true;

	      args[i] = null;
	    } else if (args[i].equalsIgnoreCase("-nodircache")) {
	      useCaching = false;
	      StaticItem.flagCache = false;
	    } else if (args[i].equalsIgnoreCase("-noredirect")) {
	      WebSiteLoader.keepRedirectInfo = false;
	      args[i] = null;
	    } else if (args[i].equalsIgnoreCase("-nothr")) {
	      args[i] = null;
	    } else if(args[i].equalsIgnoreCase("-password")){
	      // Consumes two values, in order: the expiration, then the password. Both are needed for
	      // the command-line license to be used.
	      args[i++] = null;
        cmdExpr = args[i];
        args[i++] = null;
        cmdPass = args[i];
        args[i] = null;
	    } else if (args[i].equalsIgnoreCase("-licenseserver")) {
        args[i++] = null;
        // A colon at position 0 is not taken as a port separator, so ":2100" becomes the whole
        // server name. "lic:2100" gives server "lic" and port 2100. "lic:abc" gives server "lic",
        // reports the bad port and keeps 2002.
        int portPos = args[i].indexOf(':');
        if (portPos > 0) {
          try {
            String portString = args[i].substring(portPos+1, args[i].length());
            cmdLicenseSvrPort = Integer.parseInt(portString);
          } catch (NumberFormatException e) {
			    	AppLogger.showMessage(WebtoolConstants.get("invalid.port.compound",new Object[]{args[i], Integer.toString(cmdLicenseSvrPort)}));
          }
          cmdLicenseSvr = args[i].substring(0, portPos);
        } else {
          cmdLicenseSvr = args[i];
        }
        args[i] = null;
	    } else if(args[i].equalsIgnoreCase("-rawstats")) {
	      rawstats = true;
	      args[i] = null;
      	} else if(args[i].equalsIgnoreCase("-development")) {
	      development = true;
	      args[i] = null;
	    } else if (args[i].equalsIgnoreCase(STDOUT_OPTION)) {
        args[i++] = null;
        try {
          // If the file cannot be opened, the exception is ignored and the current stream stays in
          // use.
          System.setOut(new PrintStream(new FileOutputStream(args[i])));
        } catch (Exception ignore) {
        }
        args[i] = null;
      } else if (args[i].equalsIgnoreCase("-stderr")) {
        args[i++] = null;
        try {
          System.setErr(new PrintStream(new FileOutputStream(args[i])));
        } catch (Exception ignore) {
        }
        args[i] = null;
	    } else if (args[i].equalsIgnoreCase("-version")) {
		    // Consumes the value that follows -version as well.
		    args[i++] = null;
		    args[i] = null;
	    } else if (args[i].equalsIgnoreCase("-sync_compare")) {
        Synchronize.diffCheck = true;
        args[i] = null;
      } else if(args[i].equalsIgnoreCase("-debugclock")) {
        NativePassword.debugIsClockSetBack = true;
        args[i] = null;
	    } else if (args[i].equalsIgnoreCase("-wkp")) {
        args[i] = null;
        i++;
		    if (i < args.length) {
			    preferencesFile = BaseLocationFactory.getLocation(args[i]);
			    args[i] = null;
			    //-wkp parameter processed
			    String errorMsg = null;
			    // A preferences URL must exist, and a TCM location is never accepted. In either
			    // case an error is shown and preferencesFile is cleared, so the default
			    // preferences apply.
			    if (preferencesFile instanceof BaseURL) {
 				    if (!preferencesFile.exists()) {
				    	errorMsg = WebtoolConstants.get("cannot.load.preferences.compound", new Object[]{preferencesFile.toString()});
					    preferencesFile = null;
				    }
			    } else if ((Object) preferencesFile instanceof TCMLocation) {
				    errorMsg = STR_USING_WKP;
				    preferencesFile = null;
			    }
			    if (errorMsg != null) {
				    errorMsg += "\n" + STR_SPECIFIED_PREFERENCES_WILL_BE_IGNORED;
				    if (console == null && showConsole()) {
					    JOptionPane.showMessageDialog(null, errorMsg, ERROR, JOptionPane.ERROR_MESSAGE);
				    } else {
				    	AppLogger.showMessage(errorMsg, JOptionPane.ERROR_MESSAGE);
				    }
			    }
        }
	    } else if (args[i].charAt(0) != '-') {
				File file = new File(args[i]);
				if (file.exists()) {
				  fileInfo.identifyFile(file, i);
				  if (fileInfo.isPreference(i)) {
				    preferencesFile = new BaseFile(file);
				    args[i] = null;
				  }
				}
			}
	  }    
      if(configured){
        // The updater takes precedence over the WSAD actions, and install takes precedence over
        // uninstall. Each one exits before licensing is set up.
        if(runUpdater) {
          UpdateUtil.runCliUpdater();
          System.exit(0);
        }
        if(installWSAD){
          WSADPlugInInstaller.install();
          System.exit(0);
        }
        else if(uninstallWSAD){
          WSADPlugInInstaller.uninstall();
          System.exit(0);
        }
        Password password = new Password(getAppName(), AppLicenseValidator.getProductMainFeature(getAppName()), version.getMajor(), version.getMinor());
        // An expiration and password given on the command line take precedence over
        // -licenseserver. If neither is given, licensing is left to the stored settings.
        if(cmdExpr!=null&& cmdPass!=null) {
          password.setExpiration(cmdExpr);
          password.setPassword(cmdPass);
          AppLicenseValidator.setUseCommandLineLicense(true);
        }
        else if(cmdLicenseSvr!=null){
          password.setLicenseServerName(cmdLicenseSvr);
          password.setLicenseServerPort(cmdLicenseSvrPort);
          password.setUseLicenseServer(true);
          AppLicenseValidator.setUseCommandLineLicense(true);
        }
        password.setEdition(null);
        preferences.setPassword(password);
      }
      else {
       AppLogger.showMessage(NO_CONFIGURATION_SPECIFIED);
       System.exit(0);
      }
      return fileInfo;
  }
}
