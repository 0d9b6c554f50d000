package webtool.test.cli;

import com.ellelia.file.BaseFile;
import com.ellelia.util.BaseLocation;

import java.io.File;

/**
 * One report a command-line run writes: its format and the file it goes to.
 */
public class ReportOptions
{
    public static final int TEXT = 0;
    public static final int XML = 1;
    public static final int HTML = 2;
    public static final int PDF = 3;

    private static final String NL_XML_EXT = ".xml";
    private static final String NL_HTM_EXT = ".htm";
    private static final String NL_HTML_EXT = ".html";
    private static final String NL_PDF_EXT = ".pdf";

    private int type;
    private BaseLocation location;

    public ReportOptions(int type, BaseLocation location)
    {
        this.type = type;
        this.location = location;
    }

    public int getType()
    {
        return type;
    }

    public BaseLocation getLocation()
    {
        return location;
    }

    /**
     * Answers the report options for a file named on the command line without a format: the
     * format follows the file's extension, text by default.
     */
    public static ReportOptions getReportOptions(BaseLocation location)
    {
        String name = location.getName().toLowerCase();
        if (name.endsWith(NL_XML_EXT))
            return new ReportOptions(XML, location);
        if (name.endsWith(NL_HTM_EXT) || name.endsWith(NL_HTML_EXT))
            return new ReportOptions(HTML, location);
        if (name.endsWith(NL_PDF_EXT))
            return new ReportOptions(PDF, location);
        return new ReportOptions(TEXT, location);
    }

    /**
     * Answers the XML report of a test file in a run of all tests: beside the test file, named
     * after it with ".xml" added.
     */
    public static ReportOptions getXMLReportOptions(BaseLocation testFile)
    {
        BaseLocation report;
        if (testFile instanceof BaseFile)
            report = new BaseFile(new File(((BaseFile)testFile).getFile().getPath() + NL_XML_EXT));
        else
            report = testFile.resolvePath(testFile.getName() + NL_XML_EXT);
        return new ReportOptions(XML, report);
    }
}
