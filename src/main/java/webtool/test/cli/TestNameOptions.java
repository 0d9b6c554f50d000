package webtool.test.cli;

import java.util.Hashtable;
import java.util.Vector;

import webtool.test.Test;
import webtool.test.TestSuite;

/**
 * The tests a command-line run is limited to: by name, by part of the name, or by whole name;
 * each named test may bring data source rows of its own.
 */
public class TestNameOptions
{
    private Vector<String> names = new Vector<String>();
    private Vector<String> parts = new Vector<String>();
    private Vector<String> wholeNames = new Vector<String>();
    private Hashtable<String, Vector<DataSourceCliOptions>> rows = new Hashtable<String, Vector<DataSourceCliOptions>>();

    public void addTestName(String name)
    {
        names.add(name);
    }

    public void addMatch(String part)
    {
        parts.add(part);
    }

    public void addMatchWhole(String name)
    {
        wholeNames.add(name);
    }

    public void addDataSourceOptions(String testName, DataSourceCliOptions options)
    {
        Vector<DataSourceCliOptions> v = rows.get(testName);
        if (v == null)
        {
            v = new Vector<DataSourceCliOptions>();
            rows.put(testName, v);
        }
        v.add(options);
    }

    public boolean isEmpty()
    {
        return names.isEmpty() && parts.isEmpty() && wholeNames.isEmpty();
    }

    /**
     * Answers whether the test is run: every suite is entered, and a test runs when no name was
     * given or its name is one of the names, contains one of the parts, or equals a whole name.
     */
    public boolean shouldRun(Test test)
    {
        if (isEmpty() || test instanceof TestSuite)
            return true;
        String name = test.getName();
        if (name == null)
            return false;
        if (names.contains(name) || wholeNames.contains(name))
            return true;
        for (int i = 0; i < parts.size(); i++)
        {
            if (name.indexOf(parts.get(i)) != -1)
                return true;
        }
        return false;
    }

    /**
     * Answers the rows given for the named test, or null.
     */
    public Vector<DataSourceCliOptions> getDataSourceOptions(String testName)
    {
        return testName != null ? rows.get(testName) : null;
    }
}
