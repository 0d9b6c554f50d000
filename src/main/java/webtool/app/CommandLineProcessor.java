/*
 * Interprets the program's argument array in one left-to-right pass. Each recognized switch is
 * dispatched to the WebtoolApp, its plug-ins or the test manager, and any argument without a
 * leading dash is a file to open through the given FileTypeInfo. Switches that take a value
 * advance the shared index themselves, and -runtest, -runwsdltest and -runbpeltest swallow every
 * argument after them. Unrecognized switches go to the app's registered argument handlers, which
 * are cleared when the pass ends. Help text comes from fixed command lists whose descriptions are
 * looked up in CommandLineNameDescription.
 */
package webtool.app;

import com.ellelia.app.App;
import com.ellelia.app.AppConstants;
import com.ellelia.file.BaseFile;
import com.ellelia.preferences.AppPreferenceProvider;
import com.ellelia.preferences.ProxyPreferenceProvider;
import com.ellelia.proxy.AppProxySpecificsProvider;
import com.ellelia.proxy.ProxyUtil;
import com.ellelia.resource.ImageResource;
import com.ellelia.util.AppFeatureProvider;
import com.ellelia.util.AppLogger;
import com.ellelia.util.BaseLocation;
import com.ellelia.util.CancelException;
import com.ellelia.util.IntegerUtil;
import com.ellelia.util.StringUtil;

import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Vector;

import melririx.api.ArgumentHandler;

import webtool.rulewizard.RuleWizardPlugIn;
import webtool.rulewizard.UpdateDocsAction;
import webtool.rulewizard.ViewDocsAction;

/**
 * Processes command line arguments for a {@link WebtoolApp}.
 * 
 */
public class CommandLineProcessor implements CommandLineConstants {
  /** The parent app the processor works for. */
  private WebtoolApp app;

  /** String for referencing via NLS. */
  private static final String STR_AVAILABLE_ACTIONS = WebtoolConstants.get("available.actions");

  /**
   * Shown when -runwsdltest is the last argument, with no URL after it.
   */
  private static final String STR_EXPECTED_WSDL_URL = WebtoolConstants.get("expected.wsdl.url");

  /**
   * Shown when -runbpeltest is the last argument, with no URL after it.
   */
  private static final String STR_EXPECTED_BPEL_URL = WebtoolConstants.get("expected.bpel.url");

  /** List of commands for functional testing. */
  private static final String[] FUNCTIONAL_TESTING_COMMANDS = new String[] {//
      "-all", // $NON-NLS-1$
      "-attach", // $NON-NLS-1$
      "-cmd", // $NON-NLS-1$
      "-dataSourceName", // $NON-NLS-1$
      "-dataSourceRow", // $NON-NLS-1$
      "-html", // $NON-NLS-1$
      "-ignore", // $NON-NLS-1$
      "-mail", // $NON-NLS-1$
      "-management", // $NON-NLS-1$
      "-match", // $NON-NLS-1$
      "-matchWhole", // $NON-NLS-1$
      "-report", // $NON-NLS-1$
      "-reportAllTraffic", // $NON-NLS-1$
      "-reportHTML", // $NON-NLS-1$
      "-reportPDF", // $NON-NLS-1$
      "-reportXML", // $NON-NLS-1$
      "-router", // $NON-NLS-1$
      "-run", // $NON-NLS-1$
      "-runtest", // $NON-NLS-1$
      "-testDirector", // $NON-NLS-1$
      "-testManager", // $NON-NLS-1$
      "-testName", // $NON-NLS-1$
  };

  /** List of commands for load testing. */
  private static final String[] LOAD_TESTING_COMMANDS = new String[] {//
      "loadtest", // $NON-NLS-1$
      "-loadtestserver", // $NON-NLS-1$
      "-minutes", // $NON-NLS-1$
  };

  /**
   * Section headings for the -help listing; unlike the command descriptions they are not looked up
   * in a bundle.
   */
  private static final String NL_FUNCTIONAL_TESTING_COMMANDS = "Functional Testing Commands"; // $NON-NLS-1$

  private static final String NL_LOAD_TESTING_COMMANDS = "Load Testing Commands";

  /** Kinds of static tests. */
  public static final int NL_BPEL_TEST = 0;

  /**
   * Passed as the last argument of runStaticTests to pick which kind of static test the URL
   * describes.
   */
  public static final int NL_WSDL_TEST = 1;

  /** Creates a command line processor for the giver application. */
  public CommandLineProcessor(WebtoolApp webtoolApp) {
    app = webtoolApp;
  }

  /**
   * Processes the "late" command line arguments.
   * 
   * @param args
   *          The arguments from main().
   * @param fileInfo
   *          The logic to use for opening files not specified by arguments.
   */
  protected final void processLateArguments(String[] args, FileTypeInfo fileInfo) {
    String tmp;
    AppTestManager testManager;

    // Branches that take a value pre-increment i and compare it with args.length, so such a switch
    // at the very end is ignored unless the branch shows a message for that case.
    for (int i = 0; i < args.length; i++) {
      // Skipping null and empty entries also keeps the charAt(0) test further down from failing on
      // an empty string.
      if (args[i] == null || args[i].length() == 0) {
        continue;
      }

      if (args[i].equalsIgnoreCase("-do")) {
        if (++i < args.length) {
          // If a console is going to be shown but is not visible yet, the command is queued on the
          // app instead of run now; the queue holds String commands from -do and File scripts from
          // -run.
          if (app.showConsole() && (app.getConsole() == null || !app.getConsole().isVisible())) {
            if (app.scriptEventQueue == null) {
              app.scriptEventQueue = new Vector<Object>();
            }
            app.scriptEventQueue.add(args[i]);
          } else {
            app.execute(args[i]);
          }
        }
      } else if (args[i].equalsIgnoreCase("-dump")) {
        System.out.println(STR_AVAILABLE_ACTIONS);

        // With SOAP valid the fixed test-running help is printed, otherwise the app's own action
        // list.
        if (app.isSOAPValid()) {
          dumpCommands(System.out);
        } else {
          app.dumpActions(System.out, false);
        }
      } else if (args[i].equalsIgnoreCase("-lastrule")) {
        // open last rule
        openLastRule();
      } else if (args[i].equalsIgnoreCase("-lastproject") || args[i].equalsIgnoreCase("-lastsite")
          || args[i].equalsIgnoreCase("-lasttest")) {
        // All three switch names open the same last project.
        app.openLastProject();
      } else if (args[i].equalsIgnoreCase("-lastreport")) {
        // open last report
        RecentReports reports;
        Vector<BaseLocation> recentFiles;
        // Every RecentReports feature found opens its first recent entry, element 0; features with
        // no recent files open nothing.
        Iterator<Object> it = app.getFeatures();
        Object o;
        while (it.hasNext()) {
          o = it.next();
          if (o instanceof RecentReports) {
            reports = (RecentReports) o;
            recentFiles = reports.getRecentFiles();
            if (recentFiles != null && recentFiles.size() > 0) {
              BaseLocation file = recentFiles.elementAt(0);
              app.openReport(file);
            }
          }
        }
      }

      else if (args[i].equalsIgnoreCase("-info")) {
        // Prints and exits at once, so later arguments are never processed and the handlers are
        // not cleared.
        System.out.println(app.getInfo());
        System.exit(0);
      }

      else if (args[i].equalsIgnoreCase("-r")) {
        if (++i < args.length) {
          File f = new File(args[i]);
          if (f.exists()) {
            app.openReport(new BaseFile(f));
          } else {
            Object[] ndArgs = new Object[] { args[i] };
            AppLogger.showMessage(WebtoolConstants.get("no.such.report.file.compound", ndArgs));
          }
        }
      }

      else if (args[i].equalsIgnoreCase("-starttomcat")) {
        // The startTomcat field keeps the server from being started twice; the flag passed is true
        // for -starttomcat and false for the stub server.
        if (!app.startTomcat) {
          app.startTomcat(true);
        }
      } else if (args[i].equalsIgnoreCase("-startStubServer")) {
        if (!app.startTomcat) {
          app.startTomcat(false);
        }

        // Show a message stating that we are running in stub server mode.
        AppLogger.showMessage(AppConstants.get("stub.server.started"));
      } else if (args[i].equalsIgnoreCase("-sysinfo")) {
        App.dumpSysInfo(System.out);
      } else if (args[i].equalsIgnoreCase("-run")) {
        // if there's another parameter, assume it is a file name
        if (++i < args.length && args[i] != null) {
          File scriptFile = new File(args[i]);
          if (scriptFile.exists()) {
            // wait to run the file until the console is visible
            if (app.showConsole() && (app.getConsole() == null || !app.getConsole().isVisible())) {
              if (app.scriptEventQueue == null) {
                app.scriptEventQueue = new Vector<Object>();
              }
              app.scriptEventQueue.add(scriptFile);
            } else {
              // A non-null result is treated as the failure text and shown together with the
              // script name.
              tmp = app.executeFile(scriptFile);
              if (tmp != null) {
                Object[] ndArgs = new Object[] { scriptFile.getName(), tmp };
                AppLogger.showMessage(WebtoolConstants.get("unable.to.execute.script.compound",
                    ndArgs));
              }
            }
          } else {
            Object[] ndArgs = new Object[] { args[i] };
            AppLogger.showMessage(WebtoolConstants.get("no.such.file.compound", ndArgs));
          }
        }
      } else if (args[i].equalsIgnoreCase("-runtest")) {
        // prepare any other command-line arguments to be passed to
        // testing tool
        Vector<String> a = new Vector<String>();
        // Takes every remaining argument, so no switch after -runtest is processed by this loop; i
        // ends at args.length.
        while (++i < args.length) {
          a.add(args[i]);
        }

        // run test
        testManager = AppFeatureProvider.getAppFeature(AppTestManager.class);
        if (testManager != null) {
          testManager.runTest(a);
        }
      } else if (args[i].equalsIgnoreCase("-runwsdltest")) {
        // The first value is the WSDL URL; as with -runtest, all later arguments go to the test
        // manager and the loop ends.
        if (++i < args.length) {
          // Get the expected WSDL URL.
          String url = args[i];
          // prepare any other command-line arguments to be passed to
          // testing tool.
          Vector<String> a = new Vector<String>();
          while (++i < args.length) {
            a.add(args[i]);
          }

          // Run the the test described by the WSDL.
          testManager = AppFeatureProvider.getAppFeature(AppTestManager.class);
          if (testManager != null) {
            testManager.runStaticTests(url, a, NL_WSDL_TEST);
          }
        } else {
          AppLogger.showMessage(STR_EXPECTED_WSDL_URL);
        }
      } else if (args[i].equalsIgnoreCase("-runbpeltest")) {
        // Works like -runwsdltest, but the test kind passed is NL_BPEL_TEST.
        if (++i < args.length) {
          // Get the expected BPEL URL.
          String url = args[i];
          // Prepare any other command-line arguments to be passed to
          // testing tool.
          Vector<String> a = new Vector<String>();
          while (++i < args.length) {
            a.add(args[i]);
          }

          // Run the the test described by the BPEL.
          testManager = AppFeatureProvider.getAppFeature(AppTestManager.class);
          if (testManager != null) {
            testManager.runStaticTests(url, a, NL_BPEL_TEST);
          }
        } else {
          AppLogger.showMessage(STR_EXPECTED_BPEL_URL);
        }
      } else if (StringUtil.equals(args[i], "-proxy")) {
        if (++i < args.length) {
          setupProxy(args[i]);
        }
      } else if (args[i].equalsIgnoreCase("-loadtestserver")) {
        startLoadtestServer();
        ImageResource.enabled = false;

        // The next argument is taken as the port only if IntegerUtil.isNumber accepts it;
        // otherwise it is left for the next iteration as an ordinary argument.
        if (i + 1 < args.length && args[i + 1] != null && IntegerUtil.isNumber(args[i + 1])) {
          i++;
          try {
            int port = Integer.parseInt(args[i]);
            // Values outside 0..65535, such as 70000, take the same path as a parse failure and
            // show the bad port message, leaving serverPort unchanged.
            if (port < 0 || port > 0xFFFF) {
              throw new NumberFormatException();
            }
            app.serverPort = port;
          } catch (NumberFormatException e) {
            Object[] pbArgs = new Object[] { args[i] };
            AppLogger.showMessage(WebtoolConstants.get("bad.port.compound", pbArgs));
          }

          // we know this is not an actual switch, so null it out
          args[i] = null;
        }
      } else if (args[i].equalsIgnoreCase("-s")) {
        if (++i < args.length) {
          File f = new File(args[i]);
          if (f.exists()) {
            try {
              // A CancelException while opening the project is ignored and processing goes on with
              // the next argument.
              app.openProject(new BaseFile(f));
            } catch (CancelException e) {
              // Ignore it.
            }
          } else {
            Object[] ndArgs = new Object[] { args[i] };
            AppLogger.showMessage(WebtoolConstants.get("no.such.site.file.compound", ndArgs));
          }
        }
      } else if (args[i].equalsIgnoreCase("-ruledocs")) {
        app.addToolBarItem(new UpdateDocsAction());
        app.addToolBarItem(new ViewDocsAction());
        // The toolbar is rebuilt only when the Webtool console already exists; the actions are
        // added either way.
        if (app.getWebtoolConsole() != null) {
          app.getWebtoolConsole().getToolBar().rebuild(true);
        }
      } else if (args[i].equalsIgnoreCase("-ruledir")) {
        // Because ++i is evaluated first, the directory value is consumed even when the rule
        // wizard plug-in is absent.
        if (++i < args.length && RuleWizardPlugIn.getPlugIn() != null) {
          RuleWizardPlugIn.getPlugIn().getRuleDirectoryStore().setDefaultDir(args[i]);
        }
      } else if (args[i].equalsIgnoreCase("-rulewizard")) {
        // The enabling string, handed on to rule editors started from here.
        if (++i < args.length) {
          // Stored as a system property, so the value is visible to any code in the same JVM that
          // reads wizard.enabling.
          System.setProperty("wizard.enabling", args[i]);
        }
      } else if (args[i].equalsIgnoreCase("-help")) { // $NON-NLS-1$
        // Prints the grouped command list and exits with status 0, skipping the remaining
        // arguments.
        this.dumpCommandAndDescription(System.out);
        System.exit(0);
      } else if (args[i].charAt(0) == '-') {
        // A lone "-" gives an empty flag, so the lookup key is just "-".
        String flag = args[i].substring(1);
        i++;
        // Handlers are keyed by the flag in lower case, with its leading dash.
        ArgumentHandler handler = app.argumentHandlers.get(("-" + flag).toLowerCase());
        if (handler != null) {
          // The handler gets a copy of every argument after the flag and returns how many of them
          // it used.
          String theArgs[] = new String[args.length - i];
          for (int j = 0; j < theArgs.length; j++) {
            theArgs[j] = args[i + j];
          }
          int processed = handler.processArguments(theArgs);
          // A count below zero or above the copy length, such as 5 when only 3 remain, ends the
          // whole pass.
          if (processed < 0 || processed > (args.length - i)) {
            Object[] msgArgs = new Object[] { Integer.toString(processed) };
            AppLogger.showMessage(WebtoolConstants.get("unexpected.processed.args.compound",
                msgArgs));
            i = args.length; // if not satisfied, args have not been processed, so give up
          } else { // If number of args satisfied was greater than one, we need to adjust the index
            // Subtracting one makes up for the loop's i++: for "-foo a b x" with 2 processed, i
            // goes from 1 to 2 and the loop moves on to x; with 0 processed the loop resumes at
            // "a".
            i += processed - 1;
          }
        } else {
          Object[] msgArgs = new Object[] { flag };
          AppLogger.showMessage(WebtoolConstants.get("unknown.option.compound", msgArgs));
          // Steps back to the flag so the loop's increment resumes at the argument right after it,
          // which is then parsed on its own.
          i--;
        }

      } else {
        try {
          // The argument's index in the array is passed along with it; a CancelException only
          // skips this argument.
          fileInfo.open(args[i], i);
        } catch (CancelException e) {
          // just continue
        }
      }
    }

	// Handlers serve a single pass, so a later call with the same app finds none unless they are
	// registered again.
	app.argumentHandlers.clear();
  }
  
  /**
   * Prints a command followed by its description, padding the command into a column.
   * 
   * @param out
   *          PrintStream
   * @param command
   *          String
   * @param description
   *          String
   */
  private void formatOutput(final PrintStream out, String command, String description) {
    int commandLength = command.length();
    // Descriptions start at column 24 for commands up to 24 characters. For example, -all (4) gets
    // 5 blocks of four spaces, 20 in all, and -dataSourceName (15) rounds up to 4 blocks, then
    // gets 2 blocks plus 1 space, 9 in all. Longer commands only get padding up to the next
    // multiple of four.
    int tabbedLength = (int) Math.ceil((double) commandLength / 4);
    int remaining = tabbedLength * 4 - commandLength;

    String tabs = ""; // $NON-NLS-1$
    for (int i = 0; i < (6 - tabbedLength); i++) {
      tabs = tabs + "    "; // $NON-NLS-1$
    }

    for (int i = 0; i < remaining; i++) {
      tabs = tabs + " "; // $NON-NLS-1$
    }

    out.println(command + tabs + description);
  }

  /**
   * Print to the given stream all command and its description.
   * 
   * @param out
   *          PrintStream
   */
  private void dumpCommandAndDescription(PrintStream out) {
    // The usage and example lines are fixed text, not localized like the descriptions.
    out.println("Usage: st.exe -cmd <command>...");
    out.println("Example 1: st.exe -cmd -runtest -all <directory>");
    out.println("Example 2: st.exe -cmd -runtest filename.tst -reportHTML reportfile.html");
    out.println();

    out.println(NL_FUNCTIONAL_TESTING_COMMANDS + ":"); // $NON-NLS-1$

    // Print functional testing commands
    for (int i = 0; i < FUNCTIONAL_TESTING_COMMANDS.length; i++) {
      String command = FUNCTIONAL_TESTING_COMMANDS[i];
      // Each command string is itself the bundle key for its description.
      String desc = CommandLineNameDescription.get(command);
      this.formatOutput(out, command, desc);
    }
    out.println();

    out.println(NL_LOAD_TESTING_COMMANDS + ":");

    // Print load testing commands
    for (int i = 0; i < LOAD_TESTING_COMMANDS.length; i++) {
      // This list includes loadtest without a leading dash, and that string is also used as a key.
      String command = LOAD_TESTING_COMMANDS[i];
      String desc = CommandLineNameDescription.get(command);
      this.formatOutput(out, command, desc);
    }
  }

  /**
   * Prints a list of commands.
   * 
   * @param out
   *          output stream
   */
  private void dumpCommands(PrintStream out) {

    // The headings are localized, while the example command lines printed below are fixed text.
    final String STR_TO_RUN_TESTS = WebtoolConstants.get("to.run.tests");
    final String STR_ON_WINDOWS = WebtoolConstants.get("on.windows");
    final String STR_ON_UNIX = WebtoolConstants.get("on.unix");
    final String STR_TO_RUN_FUNCTIONAL_TESTS = WebtoolConstants
        .get("to.run.functional.tests");
    final String STR_TO_RUN_LOAD_TESTS = WebtoolConstants.get("to.run.load.tests");
    final String STR_PLEASE_REFER_TO_DOCUMENTATION = WebtoolConstants
        .get("please.refer.to.documentation");

    out.println(STR_TO_RUN_TESTS);
    out.println("  + " + STR_ON_WINDOWS);
    out.println("    -> st.exe -cmd -run SCRIPT");
    out.println("  + " + STR_ON_UNIX);
    out.println("    -> soaptest -cmd -run SCRIPT");
    out.println();

    out.println(STR_TO_RUN_FUNCTIONAL_TESTS);
    out
        .println("    -> runtest [-all <testDirectory> | <*.tst>] [-reportHTML | -reportXML] <reportFile>");
    out.println();

    out.println(STR_TO_RUN_LOAD_TESTS);
    out.println("    -> open <*.tst>");
    out.println("       loadtest [-minutes] <minutes> <dir/*.rpt> [-html] <dir> <Scenario Name>");
    out.println("\n" + STR_PLEASE_REFER_TO_DOCUMENTATION);
  }

  private void openLastRule() {
    RuleWizardPlugIn wizPlug;
    // Opens the last rule only when a console exists and the rule wizard plug-in is found;
    // otherwise -lastrule does nothing.
    if (app.getConsole() != null) {
      if ((wizPlug = (RuleWizardPlugIn) app.plugInManager.findPlugIn(RuleWizardPlugIn.class)) != null) {
        wizPlug.openLastRule();
      }
    }
  }

  private void setupProxy(String proxyString) {
    String username = null;
    String password = null;

    String host = null;
    String port = null;

    // Accepts user:pass@host:port or host:port. For user:pass@host:8080 the @ is at 9, the first
    // colon at 4 and the second at 14, giving user, pass, host and 8080; for host:8080 only host
    // and port are set.
    int atIndex = proxyString.indexOf('@');
    int firstColon = proxyString.indexOf(':');
    int secondColon = proxyString.indexOf(':', firstColon + 2);

    if (atIndex > 0 && firstColon < atIndex) {
      username = proxyString.substring(0, firstColon);
      password = proxyString.substring(firstColon + 1, atIndex);
    }

    // With credentials present, the colon that separates host from port is the second one, so it
    // replaces the first.
    if (secondColon > firstColon) {
      firstColon = secondColon;
    }

    // Host and port need a colon after any @. For user:pass@host there is none, so host stays null
    // and the failure message is shown.
    if (firstColon > 0 && (atIndex < 0 || atIndex < secondColon)) {
      host = proxyString.substring(atIndex + 1, firstColon);
      port = proxyString.substring(firstColon + 1, proxyString.length());
    }

    if (host != null) {
      ProxyPreferenceProvider preferences = AppPreferenceProvider
          .getProxyPreferenceProvider();
      // The four configuration values after host and port are passed as empty strings.
      preferences.setProxyConfiguration(host, port != null ? port : "", "", "", "", ""); // $NON-NLS-1$
      // $NON-NLS-2$
      preferences.setUseProxyAutoConfig(false);
      preferences.setUseProxy(true);
      preferences.setUseSameProxySettings(true);

      // Authentication is switched on only when both credentials were parsed from the string.
      if (username != null && password != null) {
        preferences.setProxyUserId(username);
        preferences.setProxyPasswd(password);
        preferences.setUseProxyAuthentication(true);
      }

      // Applies the stored preferences once all the setters above have run.
      ProxyUtil.applyProxyConfiguration(AppProxySpecificsProvider.getProxySpecifics());
    } else {
      AppLogger.showMessage(WebtoolConstants.get("could.not.read.proxy.settings"));
    }
  }

  private void startLoadtestServer() {
    try {
      // issue webtool.loadtest.LoadtestPlugIn.startServer()
      Object ltPlugIn = app.plugInManager
          .findPlugIn("webtool.loadtest.LoadtestPlugIn");
      // The plug-in is reached by name through reflection; if the class is not on the classpath,
      // Class.forName throws and the exception is only logged.
      Class<?> plugInClass = Class.forName("webtool.loadtest.LoadtestPlugIn");

      if (ltPlugIn != null) {
        // A null parameter list selects the no-argument startServer declared on that class itself,
        // not one it inherits.
        Method startServerMethod = plugInClass.getDeclaredMethod(
            "startServer", null);
        startServerMethod.invoke(ltPlugIn, null);
      }
    } catch (NoSuchMethodException e) {
      // Every reflective failure is only logged, so the caller goes on to read the port as if the
      // server had started.
      AppLogger.logException(e);
    } catch (ClassNotFoundException e) {
      AppLogger.logException(e);
    } catch (SecurityException e) {
      AppLogger.logException(e);
    } catch (IllegalAccessException e) {
      AppLogger.logException(e);
    } catch (InvocationTargetException e) {
      AppLogger.logException(e);
    }
  }
}
