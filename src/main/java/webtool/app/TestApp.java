package webtool.app;

import com.ellelia.app.App;
import com.ellelia.file.FileUtil;
import com.ellelia.net.DefaultURLEncodingPreferenceProvider;
import com.ellelia.net.URLUtil;
import com.ellelia.preferences.AppPreferenceProvider;
import com.ellelia.preferences.DefaultPreferenceProvider;
import com.ellelia.proxy.AppProxySpecificsProvider;
import com.ellelia.proxy.DefaultProxySpecificsProvider;
import com.ellelia.stub.deployment.StubDeploymentManager;
import com.ellelia.test.AssertionFailedExceptionError;
import com.ellelia.test.FirewallDelayingTestCase;
import com.ellelia.test.TestCase;
import com.ellelia.tool.Tool;
import com.ellelia.util.AppFeatureProvider;
import com.ellelia.util.AppLogger;
import com.ellelia.util.BaseLocation;
import com.ellelia.util.DefaultFeatureProvider;
import com.ellelia.util.DefaultProxySettingsController;
import com.ellelia.util.Message;
import com.ellelia.util.ReflectionUtil;
import com.ellelia.util.SimpleLogger;
import com.ellelia.util.Util;
import com.ellelia.xml.SchemaLocationProviderUtil;

import java.io.File;
import java.util.Vector;

import junit.framework.AssertionFailedError;

/**
 * <p><code>TestApp</code>automatically starts up, gets the test case's
 * installation directory from it and runs in the test's installation directory.
 *
 */
public class TestApp extends WebtoolApp {
   /**
    * {@value #PASSWORD_ID}
    */
   private static final String PASSWORD_ID = "16777215"; //$NON-NLS-1$


   /**
    * {@value #SOA_TEST_PASSWORD}
    */
   private static final String SOA_TEST_PASSWORD =
      "SOATEST_PASSWORD_PLACEHOLDER"; //$NON-NLS-1$


   /**
    * Message thrown when TestCase can't find install.root.
    */
   private static final String CANNOT_FIND_INSTALL =
      WebtoolConstants.get("cannot.find.install.root"); //$NON-NLS-1$


   /**
    * {@value #EMPTY_WKP_FILE}
    */
   private static final String EMPTY_WKP_FILE = "empty.wkp"; //$NON-NLS-1$


   /**
    * {@value #INSTALL_ROOT_PROPERTY}
    */
   private static final String INSTALL_ROOT_PROPERTY = "install.root"; //$NON-NLS-1$


   /**
    * {@value #MELRIRIX_XML_FILE}
    */
   private static final String MELRIRIX_XML_FILE = "MelriRix.xml"; //$NON-NLS-1$


   /**
    * {@value #SOAPTEST_XML_FILE}
    */
   private static final String SOAPTEST_XML_FILE = "SOAPtest.xml"; //$NON-NLS-1$


   /**
    * {@value #CONFIG_FLAG}
    */
   private static final String CONFIG_FLAG = "-config"; //$NON-NLS-1$


   /**
    * {@value #WKP_FLAG}
    */
   private static final String WKP_FLAG = "-wkp"; //$NON-NLS-1$


   /**
    * {@value #LOG_EX_JS_FLAG}
    */
   private static final String LOG_EX_JS_FLAG = "-logexjs"; //$NON-NLS-1$


   /**
    * {@value #NO_STARTUP_FLAG}
    */
   private static final String NO_STARTUP_FLAG = "-nostartup"; //$NON-NLS-1$


   /**
    * {@value #CMD_FLAG}
    */
   private static final String CMD_FLAG = "-cmd"; //$NON-NLS-1$


   /**
    * {@value #PASSWORD_FLAG}
    */
   private static final String PASSWORD_FLAG = "-password"; //$NON-NLS-1$


    /**
     * {@value #TEST_OPEN_UTIL_CLASS}
     */
   private static final String TEST_OPEN_UTIL_CLASS = "webtool.test.TestOpenUtil"; // $NON-NLS-1$


   /**
    * {@value #CLOSE_OPEN_TEST_SUITES_METHOD}
    */
   private static final String CLOSE_OPEN_TEST_SUITES_METHOD = "closeOpenTestSuites"; // $NON-NLS-1$


   /**
    * Shared by all TestApp instances and stays set until it is set again; getPreferencesFile
    * returns it only for save lookups.
    */
   private static BaseLocation externalPreferencesFile  = null;


   /**
    * Holds whether or not to write to the screen or not.
    */
   private boolean silent = false;


   /**
    * Holds whether or not to ignore those pesky firewalls.
    */
   private boolean ignoreFirewalls = false;


   /**
    * Holds whether or not to fail if it hits a firewall.
    */
   private boolean failOnFirewalls = true;


   /**
    * Holds the test currently being run.
    */
   private TestCase test;


   /**
    * Holds all the messages (scream for TestCase).
    */
   private Vector messages;


   /**
    * Holds the prefences file.
    */
   File prefs = null;


   /**
    * Holds whether exceptions should be thrown.
    */
   private boolean ignoreExceptions = false;


   public TestApp(TestCase test, String[] args) {
      this(test, args, false);
   }

   /**
    * The superclass constructor can call the overridden post() before this body runs, and post()
    * creates the vector lazily, so the null check keeps any messages posted that early.
    */
   public TestApp(TestCase test, String[] args, boolean embedded) {
      super(args, true, embedded);

      if (this.messages == null) {
         this.messages = new Vector(); // Init messages.
      }

      // test is still null while the superclass constructor runs, so exceptions logged during
      // construction skip the per-test filter in _logException.
      this.test = test;
      setupHelp();
   }


   /**
    * Reports a firewall to the test instead of to the user.
    */
   @Override
   protected void _firewall(String str) {
      // Ignoring firewalls wins over every other setting: nothing is printed or recorded.
      if (isIgnoreFirewalls()) {
         return;
      }
      if (!isSilent()) super._firewall(str);
      String msg = WebtoolConstants.get("firewall.compound",str); //$NON-NLS-1$
      // A FirewallDelayingTestCase records the firewall and the call returns normally; every other
      // test gets an error thrown out of this call.
      if (this.test instanceof FirewallDelayingTestCase) {
         this.test.firewall(msg);
      }
      else if (!this.failOnFirewalls) {
         throw new AssertionFailedExceptionError(new Exception(msg));
      }
      else {
         TestCase.fail(msg);
      }
   }


   /**
    * Rethrows logged exceptions as test failures unless they are ignored.
    */
   @Override
   protected void _logException(Throwable t) {
      // Assertion failures are rethrown before ignoreExceptions is checked, so a failed assertion
      // is never swallowed, even when it arrives as the cause of another exception.
      if (t instanceof AssertionFailedError) {
         throw (AssertionFailedError)t;
      }

      if ((Util.getCause(t) instanceof AssertionFailedError)) {
         throw (AssertionFailedError)Util.getCause(t);
      }

      if (this.ignoreExceptions) {
         return;
      }

      // The test can choose to ignore specific exceptions; any exception not filtered out below
      // fails it.
      if (this.test != null) {
         if (this.test.ignoreThisException(t)) {
            return;
         }
      }

      if (!isSilent()) super._logException(t);

      throw new AssertionFailedExceptionError(t);
   }


   /**
    * Posts the message unless silent and records it so tests can
    * inspect the output.
    * @param msg the Message to post/process.
    */
   @Override
   public void post(Message msg) {
      // Messages are recorded even when silent, so tests can inspect output without it being
      // printed.
      if (!isSilent()) super.post(msg);
      if (this.messages == null) {
         this.messages = new Vector(); // Init messages.
      }
      this.messages.add(msg);
   }


   @Override
   public void exit() {
      // Listeners run before App.tearDown and the provider reset, so they still see the app in its
      // running state.
      this.fireAppExitListeners();

      App.tearDown();

      //Reset Preference Providers, used by the tests to override real input.
      resetProviders();

      // The generated empty preferences file is removed; any other preferences file is left in
      // place but marked read-only. prefs is assigned only by setUp.
      if (this.prefs != null && this.prefs.getName().endsWith(EMPTY_WKP_FILE)) {
         this.prefs.delete();
      }
      else if (this.prefs != null) {
         this.prefs.setReadOnly();
      }

      // Called by class and method name through reflection, so renaming either one breaks this
      // without a compile error.
      ReflectionUtil.invokeStaticMethod(TEST_OPEN_UTIL_CLASS,
                                        CLOSE_OPEN_TEST_SUITES_METHOD,
                                        null,
                                        null);
      clearWebtoolApp();
      // Restores the flag that setUp turned on.
      StubDeploymentManager.suppressMessage = false;
   }


   /**
    * Overrides the start up password check window.
    */
   @Override
   protected void startPasswordCheckTask() {
      // Do nothing. No popup window allowed!
   }


   /**
    * Resets messages when you actually don't want TestCase to read any
    * of the previous messages.
    */
   public void reset() {
      // Replaces the vector instead of clearing it, so a vector obtained earlier from getMessages
      // keeps its old contents.
      setMessages(new Vector());
   }


   /**
    * <p>Will set up and return an instance of <code>TestApp</code>
    * using the empty preferences file.
    *
    * <p> The test's install root, the config file, the preferences file
    * and command line flags are passed to the constructor.
    * If the test needs SOAP, the password arguments are appended.
    *
    * @param test the <code>TestCase</code> that is calling this method.
    * @return <code>TestApp</code> with the new working directory.
    */
   public static TestApp setUp(TestCase test) {
      // Uses empty.wkp, which setUp deletes first so the app starts with fresh preferences.
      return setUp(test, EMPTY_WKP_FILE);
   }


   public static TestApp setUp(TestCase test, String prefFile) {
      return setUp(test, prefFile, null);
   }


   /**
    * <p>Will set up and return an instance of <code>TestApp</code>
    *
    * @param test the <code>TestCase</code> that is calling this method.
    * @param moreArgs arguments to be added to the TestApp command.
    * @return <code>TestApp</code> with the new working directory.
    */
   public static TestApp setUp(TestCase test, String[] moreArgs) {
      return setUp(test, EMPTY_WKP_FILE, moreArgs);
   }


   /**
    * <p>Will set up and return an instance of <code>TestApp</code>
    *
    * @param test the <code>TestCase</code> that is calling this method.
    * @param prefFile the name of the preferences file
    * @param moreArgs arguments to be added to the TestApp command.
    * @return <code>TestApp</code> with the new working directory.
    */
   public static TestApp setUp(TestCase test, String prefFile,
                               String[] moreArgs) {
      // Turned back off in exit().
      StubDeploymentManager.suppressMessage = true;

      File root = test.getInstallRoot();

      // Without an install root the app cannot start, so this fails before any global state beyond
      // the flag above is changed.
      if (root == null) {
         throw new RuntimeException(CANNOT_FIND_INSTALL);
      }

      // The install.root property must be set before startup() and the constructor run.
      System.setProperty(INSTALL_ROOT_PROPERTY, root.getAbsolutePath());

      File prefs = test.getFile(prefFile);

      // Only the exact name empty.wkp is deleted here; a named preferences file is reused as it
      // is.
      if (prefFile.equals(EMPTY_WKP_FILE)) {
         prefs.delete();
      }

      WebtoolApp.startup();

      TestApp app = new TestApp(test,
                                getArgs(test, prefs, moreArgs));
      // prefs is assigned after construction, so it is null for anything the constructor triggers.
      app.prefs = prefs;

      return app;
   }


   /**
    * <p>Will construct a default argument list.</p>
    *
    *
    * @param test the <code>TestCase</code> calling this method
    * @param prefs the preferences file used for this <code>TestApp</code>
    * @param moreArgs arguments to be added to the WebTool command line
    * @return a default argument list (<code>String[]</code>).
    */
   private static String[] getArgs(TestCase test, File prefs,
                                   String[] moreArgs) {
      File config = null;
      String[] pass = null;
      // Both config files are looked up in the directory that holds the WebtoolApp class file.
      File webtoolAppDir =
         FileUtil.findClassFile(WebtoolApp.class).getParentFile();

      if (test.needsSOAP()) {
         config = new File(webtoolAppDir, SOAPTEST_XML_FILE);
         pass   =  new String[] {PASSWORD_FLAG, PASSWORD_ID, SOA_TEST_PASSWORD};
      }
      else {
         config = new File(webtoolAppDir, MELRIRIX_XML_FILE);
         pass = new String[0];
      }

      String[] args = new String[] { CONFIG_FLAG, config.getAbsolutePath(),
                                     WKP_FLAG, prefs.getAbsolutePath(),
                                     LOG_EX_JS_FLAG, NO_STARTUP_FLAG,
                                     CMD_FLAG};

      Vector v = new Vector();

      for (int i = 0; i < args.length; i++) {
         v.addElement(args[i]);
      }

      for (int i = 0; i < pass.length; i++) {
         v.addElement(pass[i]);
      }

      // moreArgs may be null, which adds nothing.
      if (moreArgs != null) {
         for (int i = 0; i < moreArgs.length; i++) {
            v.addElement(moreArgs[i]);
         }
      }

      args = (String[])v.toArray(new String[0]);

      return args;
   }


   /**
    * Setter for test property.
    * @param test the new value of the test property
    */
   public void setTest(TestCase test) {
      this.test = test;
   }


   /**
    * Getter for test property.
    * @return the value of the test property
    */
   public TestCase getTest() {
      return this.test;
   }


   /**
    * Setter for messages property.
    * @param messages the new value of the messages property
    */
   public void setMessages(Vector messages) {
      this.messages = messages;
   }


   /**
    * Getter for messages property.
    * @return the value of the messages property
    */
   public Vector getMessages() {
      return this.messages;
   }


   /**
    * Setter for silent property.
    * @param silent the new value of the silent property
    */
   public void setSilent(boolean silent) {
      this.silent = silent;
   }


   /**
    * Getter for silent property.
    * @return the value of the silent property
    */
   public boolean isSilent() {
      return this.silent;
   }


   /**
    * Setter for ignoreFirewalls property.
    * @param ignoreFirewalls the new value of the ignoreFirewalls property
    */
   public void setIgnoreFirewalls(boolean ignoreFirewalls) {
      this.ignoreFirewalls = ignoreFirewalls;
   }


   /**
    * Getter for ignoreFirewalls property.
    * @return the value of the ignoreFirewalls property
    */
   public boolean isIgnoreFirewalls() {
      return this.ignoreFirewalls;
   }


   /**
    * Setter for failOnFirewalls property.
    * @param failOnFirewalls the new value of the failOnFirewalls property
    */
   public void setFailOnFirewalls(boolean failOnFirewalls) {
      this.failOnFirewalls = failOnFirewalls;
   }


   /**
    * Getter for failOnFirewalls property.
    * @return the value of the failOnFirewalls property
    */
   public boolean isFailOnFirewalls() {
      return this.failOnFirewalls;
   }


   /**
    * Setter for ignoreExceptions property.
    * @param ignoreExceptions the new value of the ignoreExceptions property
    */
   public void setIgnoreExceptions(boolean ignoreExceptions) {
      this.ignoreExceptions = ignoreExceptions;
   }


   /**
    * Getter for ignoreExceptions property.
    * @return the value of the ignoreExceptions property
    */
   public boolean isIgnoreExceptions() {
      return this.ignoreExceptions;
   }


   /**
    * Resets the providers to their defaults.
    */
   private void resetProviders() {
      AppLogger.setLogger(new SimpleLogger());
      AppFeatureProvider.setProvider(new DefaultFeatureProvider());
      SchemaLocationProviderUtil.setProvider(null);
      Tool.setDefaultToolInputProvider(null);
      AppProxySpecificsProvider.setProvider(new DefaultProxySpecificsProvider());
      AppPreferenceProvider.setProvider(new DefaultPreferenceProvider());
      URLUtil.setURLEncodingPreferenceProvider(new DefaultURLEncodingPreferenceProvider());
      URLUtil.setProxySettingsController (new DefaultProxySettingsController ());
   }


   /**
    *  Sets the GUI mode depending on showConsole parameter
    * */
   public void setShowConsole(boolean showConsole) {
      // true selects GUI mode 2, false selects mode 3.
      this.setGUIMode(showConsole ? 2 : 3);
   }


   public static void setExternalPreferencesFile(BaseLocation preferencesFile) {
      externalPreferencesFile = preferencesFile;
   }


   /**
    * The external file replaces the default only when the save location is requested and a file
    * has been set.
    */
   @Override
   public BaseLocation getPreferencesFile(boolean useSavePreferencesLocation) {
      BaseLocation result = null;
      if (useSavePreferencesLocation && externalPreferencesFile != null) {
         result = externalPreferencesFile;
      }
      else {
         result = super.getPreferencesFile(useSavePreferencesLocation);
      }
      return result;
   }


   @Override
   public void setName(String name) {
       super.setName(name);
   }
}
