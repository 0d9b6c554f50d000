package webtool.test.cli;

import com.ellelia.util.BaseLocation;

import java.util.Vector;

/**
 * What the arguments of a command-line test run asked for.
 */
public class CliOptions
{
    private BaseLocation testFile;
    private boolean runAll;
    private String ignore;
    private String environment;
    private String router;
    private Vector<String[]> replacements = new Vector<String[]>();
    private boolean matchWhole;
    private boolean mail;
    private boolean management;
    private Vector<String> mailArgs = new Vector<String>();
    private Vector reportOptions = new Vector();
    private TestNameOptions testNameOptions = new TestNameOptions();
    private DataSourceRowOptions dataSourceRowOptions = new DataSourceRowOptions();
    private BrowserOptions browserOptions;
    private BpelTestOptions bpelTestOptions;
    private TestManagementOptions testManagementOptions;

    public BaseLocation getTestFile()
    {
        return testFile;
    }

    void setTestFile(BaseLocation testFile)
    {
        this.testFile = testFile;
    }

    /**
     * Answers whether every test file under the test file, a directory, is run.
     */
    public boolean getRunAll()
    {
        return runAll;
    }

    void setRunAll(boolean runAll)
    {
        this.runAll = runAll;
    }

    /**
     * Answers the test file left out of a run of all tests, or null.
     */
    public String getIgnore()
    {
        return ignore;
    }

    void setIgnore(String ignore)
    {
        this.ignore = ignore;
    }

    public String getEnvironment()
    {
        return environment;
    }

    void setEnvironment(String environment)
    {
        this.environment = environment;
    }

    /**
     * Answers the "host:port" of the router the tests are sent through, or null.
     */
    public String getRouter()
    {
        return router;
    }

    void setRouter(String router)
    {
        this.router = router;
    }

    /**
     * Answers the host replacements, each a pair of the text to find and its replacement.
     */
    public Vector<String[]> getReplacements()
    {
        return replacements;
    }

    void addReplacement(String from, String to)
    {
        replacements.add(new String[] { from, to });
    }

    public boolean getMatchWhole()
    {
        return matchWhole;
    }

    void setMatchWhole(boolean matchWhole)
    {
        this.matchWhole = matchWhole;
    }

    /**
     * Answers whether the report of each suite is mailed after the run.
     */
    public boolean getMail()
    {
        return mail;
    }

    void setMail(boolean mail)
    {
        this.mail = mail;
    }

    /**
     * Answers the recipients and options of the mail, as the mailreport script command takes them.
     */
    public Vector<String> getMailArgs()
    {
        return mailArgs;
    }

    /**
     * Answers whether the reports are written as management summaries.
     */
    public boolean getManagement()
    {
        return management;
    }

    void setManagement(boolean management)
    {
        this.management = management;
    }

    public Vector getReportOptions()
    {
        return reportOptions;
    }

    public void setReportOptions(Vector reportOptions)
    {
        this.reportOptions = reportOptions;
    }

    public TestNameOptions getTestNameOptions()
    {
        return testNameOptions.isEmpty() ? null : testNameOptions;
    }

    TestNameOptions getOrCreateTestNameOptions()
    {
        return testNameOptions;
    }

    public DataSourceRowOptions getDataSourceRowOptions()
    {
        return dataSourceRowOptions.getDataSourceOptions() == null ? null : dataSourceRowOptions;
    }

    DataSourceRowOptions getOrCreateDataSourceRowOptions()
    {
        return dataSourceRowOptions;
    }

    public BrowserOptions getBrowserOptions()
    {
        return browserOptions;
    }

    void setBrowserOptions(BrowserOptions browserOptions)
    {
        this.browserOptions = browserOptions;
    }

    public BpelTestOptions getBpelTestOptions()
    {
        return bpelTestOptions;
    }

    void setBpelTestOptions(BpelTestOptions bpelTestOptions)
    {
        this.bpelTestOptions = bpelTestOptions;
    }

    public TestManagementOptions getTestManagementOptions()
    {
        return testManagementOptions;
    }

    void setTestManagementOptions(TestManagementOptions options)
    {
        this.testManagementOptions = options;
    }
}
