package webtool.test.cli;

/**
 * The browser settings a command-line run overrides: the browser type (-1 keeps the suite's)
 * and the Firefox executable.
 */
public class BrowserOptions
{
    private int browserType = -1;
    private String firefoxPath;

    public int getBrowserType()
    {
        return browserType;
    }

    public void setBrowserType(int browserType)
    {
        this.browserType = browserType;
    }

    public String getFirefoxPath()
    {
        return firefoxPath;
    }

    public void setFirefoxPath(String firefoxPath)
    {
        this.firefoxPath = firefoxPath;
    }
}
