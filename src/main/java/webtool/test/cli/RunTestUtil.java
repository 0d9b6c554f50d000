/*
 * Turns the argument list of a command-line test run into a CliOptions and, once a test is loaded,
 * applies those options to it. handleArgs first pulls -management out wherever it appears, then
 * walks the arguments left to right; each switch takes the values after it through value. Data
 * source rows bind to the test name and data source name given most recently before them.
 * getAllTests lists the test files of a directory tree for -all. Each apply method reads one part
 * of the options: host replacements, environment, router as proxy, or Firefox path.
 */
package webtool.test.cli;

import com.ellelia.file.BaseFile;
import com.ellelia.preferences.AppPreferenceProvider;
import com.ellelia.preferences.ProxyPreferenceProvider;
import com.ellelia.proxy.AppProxySpecificsProvider;
import com.ellelia.proxy.ProxyUtil;
import com.ellelia.util.BaseLocation;
import com.ellelia.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Vector;

import webtool.app.CommandLineConstants;
import webtool.app.WebtoolConstants;
import webtool.environment.EnvironmentConfiguration;
import webtool.environment.file.EnvironmentConfigurationException;
import webtool.test.Test;
import webtool.test.TestSearchEngine;
import webtool.test.TestSuite;

/**
 * Reads the arguments of a command-line test run and applies them to the test before it runs.
 */
public class RunTestUtil implements CommandLineConstants
{
    /**
     * The dot makes a file match only when Test.NL_EXTENSION is its real extension.
     */
    private static final String NL_DOT = ".";
    /**
     * A sender given with the from switch is passed to the mail command in this -from= form.
     */
    private static final String NL_FROM_EQ = "-from=";

    private RunTestUtil()
    {
    }

    /**
     * Reads the arguments after -runtest: the test file (or, after -all, a directory of test
     * files) and the options.
     * @throws IOException when an option lacks its value
     */
    public static CliOptions handleArgs(Vector args) throws IOException
    {
        CliOptions options = new CliOptions();
        String dataSourceName = null;
        String testName = null;
        // -management may stand anywhere, also between a report switch and its file
        args = new Vector(args);
        // The copy leaves the caller's vector unchanged; scanning backwards lets elements be
        // removed without shifting indexes still to be checked.
        for (int j = args.size() - 1; j >= 0; j--)
        {
            if (String.valueOf(args.get(j)).equalsIgnoreCase(NL_MANAGEMENT))
            {
                args.remove(j);
                options.setManagement(true);
            }
        }
        // Each switch advances i past its own values through value(args, i++, arg), which reads
        // the current index before it is incremented.
        int i = 0;
        while (i < args.size())
        {
            String arg = String.valueOf(args.get(i++));
            if (arg.equalsIgnoreCase(NL_ALL))
            {
                options.setRunAll(true);
                // The directory becomes the test file; a later bare argument can't replace it,
                // because a bare argument is taken only while no test file is set.
                options.setTestFile(new BaseFile(value(args, i++, arg)));
            }
            else if (arg.equalsIgnoreCase(NL_IGNORE))
                options.setIgnore(value(args, i++, arg));
            else if (arg.equalsIgnoreCase(NL_ENVIRONMENT))
                options.setEnvironment(value(args, i++, arg));
            else if (arg.equalsIgnoreCase(NL_FIREFOX_PATH))
            {
                // Each Firefox switch replaces the whole BrowserOptions, and the browser type
                // stays -1.
                BrowserOptions browser = new BrowserOptions();
                browser.setFirefoxPath(value(args, i++, arg));
                options.setBrowserOptions(browser);
            }
            else if (arg.equalsIgnoreCase(NL_ROUTER))
                options.setRouter(value(args, i++, arg));
            else if (arg.equalsIgnoreCase(NL_SET_HOST))
            {
                // Two values, text to find and then its replacement; each switch adds a pair, and
                // the pairs are applied in the order given.
                String from = value(args, i++, arg);
                options.addReplacement(from, value(args, i++, arg));
            }
            else if (arg.equalsIgnoreCase(NL_TEST_NAME))
            {
                // Remembered and never cleared, so every later row switch attaches to the test
                // named last.
                testName = value(args, i++, arg);
                options.getOrCreateTestNameOptions().addTestName(testName);
            }
            else if (arg.equalsIgnoreCase(NL_MATCH))
                options.getOrCreateTestNameOptions().addMatch(value(args, i++, arg));
            else if (arg.equalsIgnoreCase(NL_MATCH_WHOLE))
                options.getOrCreateTestNameOptions().addMatchWhole(value(args, i++, arg));
            else if (arg.equalsIgnoreCase(NL_DATA_SOURCE_NAME))
                dataSourceName = value(args, i++, arg);
            else if (arg.equalsIgnoreCase(NL_DATA_SOURCE_ROW))
            {
                String row = value(args, i++, arg);
                DataSourceCliOptions ds;
                try
                {
                    // Rows are counted from 1 on the command line and kept from 0, e.g. row 3 is
                    // stored as 2; a non-number fails the whole parse with the switch and its
                    // value in the message.
                    ds = new DataSourceCliOptions(dataSourceName, Integer.parseInt(row) - 1);
                }
                catch (NumberFormatException e)
                {
                    throw new IOException(WebtoolConstants.get("unable.to.open.compound4", arg + " " + row));
                }
                // A row given after any test name belongs to that test; otherwise it limits every
                // test of the run.
                if (testName != null)
                    options.getOrCreateTestNameOptions().addDataSourceOptions(testName, ds);
                else
                    options.getOrCreateDataSourceRowOptions().add(ds);
                // The name applies only to the next row; a row without a name of its own gets
                // null, meaning the row of any data source.
                dataSourceName = null;
            }
            else if (arg.equalsIgnoreCase(NL_REPORT))
                options.getReportOptions().add(ReportOptions.getReportOptions(new BaseFile(value(args, i++, arg))));
            else if (arg.equalsIgnoreCase(NL_REPORT_XML))
                options.getReportOptions().add(new ReportOptions(ReportOptions.XML, new BaseFile(value(args, i++, arg))));
            else if (arg.equalsIgnoreCase(NL_REPORT_HTML))
                options.getReportOptions().add(new ReportOptions(ReportOptions.HTML, new BaseFile(value(args, i++, arg))));
            else if (arg.equalsIgnoreCase(NL_REPORT_PDF))
                options.getReportOptions().add(new ReportOptions(ReportOptions.PDF, new BaseFile(value(args, i++, arg))));
            else if (arg.equalsIgnoreCase(NL_TEST_MANAGER))
            {
                // A later test-management switch replaces this one.
                TestManagementOptions tm = new TestManagementOptions(TestManagementOptions.TEST_MANAGER);
                tm.setReportFile(new BaseFile(value(args, i++, arg)));
                options.setTestManagementOptions(tm);
            }
            else if (arg.equalsIgnoreCase(NL_TEST_DIRECTOR))
            {
                // Takes two values, the test file and then the report file, and replaces any test
                // file set earlier.
                options.setTestFile(new BaseFile(value(args, i++, arg)));
                TestManagementOptions tm = new TestManagementOptions(TestManagementOptions.TEST_DIRECTOR);
                tm.setReportFile(new BaseFile(value(args, i++, arg)));
                options.setTestManagementOptions(tm);
            }
            else if (arg.equalsIgnoreCase(NL_IMPORTS))
            {
                BpelTestOptions bpel = new BpelTestOptions();
                // Takes every following argument up to the next one starting with "-", possibly
                // none, so reaching the end of the list is not an error here.
                while (i < args.size() && !String.valueOf(args.get(i)).startsWith("-"))
                    bpel.addImport(String.valueOf(args.get(i++)));
                options.setBpelTestOptions(bpel);
            }
            else if (arg.equalsIgnoreCase(NL_MAIL))
                options.setMail(true);
            else if (arg.equalsIgnoreCase(NL_ATTACH) || arg.equalsIgnoreCase(NL_HTML)
                     || arg.equalsIgnoreCase(NL_TEXT) || arg.equalsIgnoreCase(NL_XML))
                options.getMailArgs().add(arg);
            else if (StringUtil.startsWithIgnoreCase(arg, NL_FROM))
                options.getMailArgs().add(NL_FROM_EQ + arg.substring(NL_FROM.length()));
            else if (StringUtil.startsWithIgnoreCase(arg, NL_TO))
                options.getMailArgs().add(arg.substring(NL_TO.length()));
            else if (!arg.startsWith("-") && options.getTestFile() == null)
                options.setTestFile(new BaseFile(arg));
        }
        return options;
    }

    /**
     * Fails with the switch name in the message when the list ends before its value; the value is
     * not checked, so "-environment -all" takes "-all" as the environment name.
     */
    private static String value(Vector args, int i, String option) throws IOException
    {
        if (i >= args.size())
            throw new IOException(WebtoolConstants.get("unable.to.open.compound4", option));
        return String.valueOf(args.get(i));
    }

    /**
     * Answers the test files under the directory, in name order, less the one to ignore.
     */
    public static Vector getAllTests(BaseLocation directory, String ignore) throws IOException
    {
        File dir = directory instanceof BaseFile ? ((BaseFile)directory).getFile() : new File(directory.getIdentifier());
        if (!dir.isDirectory())
            throw new IOException(WebtoolConstants.get("unable.to.open.compound4", dir.getPath()));
        // Compared as an absolute path, so a relative ignore path is resolved against the working
        // directory.
        File ignored = ignore != null ? new File(ignore).getAbsoluteFile() : null;
        Vector tests = new Vector();
        collectTests(dir, ignored, tests);
        return tests;
    }

    private static void collectTests(File dir, File ignored, Vector tests)
    {
        File[] files = dir.listFiles();
        // An unreadable directory gives null and is skipped without a message.
        if (files == null)
            return;
        // Sorted by path name and searched depth first, so a subdirectory's tests come at its
        // place in the sort order.
        Arrays.sort(files);
        for (int i = 0; i < files.length; i++)
        {
            // A null ignored file never equals a real file, so without -ignore no file is left
            // out.
            if (files[i].isDirectory())
                collectTests(files[i], ignored, tests);
            else if (files[i].getName().endsWith(NL_DOT + Test.NL_EXTENSION)
                     && !files[i].getAbsoluteFile().equals(ignored))
                tests.add(new BaseFile(files[i]));
        }
    }

    /**
     * Replaces each host given with -setHost throughout the test.
     */
    public static void applySearchAndReplace(Test test, CliOptions options)
    {
        // Only suites support replacement; any other test is left unchanged.
        if (!(test instanceof TestSuite))
            return;
        for (Iterator<String[]> it = options.getReplacements().iterator(); it.hasNext();)
        {
            String[] pair = it.next();
            // Pairs run in order, so a later pair also sees text an earlier one produced: a to b
            // and then b to c turns a into c.
            TestSearchEngine.replaceAll((TestSuite)test, pair[0], pair[1], options.getMatchWhole());
        }
    }

    /**
     * Makes the environment named with -environment the one the test runs in.
     * @throws EnvironmentConfigurationException when the test has no environment of that name
     */
    public static void applyEnvironment(Test test, CliOptions options) throws EnvironmentConfigurationException
    {
        String name = options.getEnvironment();
        EnvironmentConfiguration config = test.getEnvironmentConfig();
        // Without -environment, or when the test has no environment configuration, the test keeps
        // its own environment.
        if (name == null || config == null)
            return;
        config.setRuntimeEnvironmentName(name);
    }

    /**
     * Sends the requests of the run through the router given with -router ("host:port").
     */
    public static void applyHostOptions(CliOptions options)
    {
        String router = options.getRouter();
        if (router == null)
            return;
        // Splits at the last colon: "proxy:8080" gives host "proxy" and port "8080"; with no
        // colon, or a colon only at index 0 as in ":8080", the whole text becomes the host and the
        // port is empty.
        int colon = router.lastIndexOf(':');
        String host = colon > 0 ? router.substring(0, colon) : router;
        String port = colon > 0 ? router.substring(colon + 1) : "";
        ProxyPreferenceProvider preferences = AppPreferenceProvider.getProxyPreferenceProvider();
        preferences.setProxyConfiguration(host, port, "", "", "", "");
        // Turns auto configuration off and the proxy on before applying, so the applied
        // configuration is the router just set.
        preferences.setUseProxyAutoConfig(false);
        preferences.setUseProxy(true);
        preferences.setUseSameProxySettings(true);
        ProxyUtil.applyProxyConfiguration(AppProxySpecificsProvider.getProxySpecifics());
    }

    /**
     * Makes the test open its browsers with the Firefox given with -firefoxpath.
     */
    public static void applyBrowserOptions(Test test, CliOptions options)
    {
        BrowserOptions browser = options.getBrowserOptions();
        // Nothing changes unless a Firefox path was given and the test is a suite.
        if (browser == null || browser.getFirefoxPath() == null || !(test instanceof TestSuite))
            return;
        ((TestSuite)test).getBrowserTestingOptions().setFirefoxExecutable(browser.getFirefoxPath(), false);
    }
}
