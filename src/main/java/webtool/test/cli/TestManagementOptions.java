package webtool.test.cli;

import com.ellelia.gui.ResultWindow;
import com.ellelia.gui.ResultWindowManager;
import com.ellelia.ptest.util.progress.IParasoftProgressMonitor;
import com.ellelia.util.AppFeatureProvider;
import com.ellelia.util.AppLogger;
import com.ellelia.util.BaseLocation;

import java.io.IOException;

import webtool.app.WebtoolConstants;
import webtool.errview.ErrorView;

/**
 * Hands the results of a command-line run to a test management system, as an XML report written
 * to the file that system imports.
 */
public class TestManagementOptions
{
    public static final int TEST_MANAGER = 1;
    public static final int TEST_DIRECTOR = 2;
    public static final int QUALITY_CENTER = 3;
    public static final int REGISTRY = 4;

    private int type;
    private BaseLocation reportFile;

    public TestManagementOptions(int type)
    {
        this.type = type;
    }

    public int getType()
    {
        return type;
    }

    public void setReportFile(BaseLocation reportFile)
    {
        this.reportFile = reportFile;
    }

    /**
     * Writes the results shown under the given name to the report file of the system.
     */
    public void report(String resultName, IParasoftProgressMonitor monitor)
    {
        ResultWindowManager manager = AppFeatureProvider.getAppFeature(ResultWindowManager.class);
        ResultWindow window = manager != null ? manager.lookupResultWindow(resultName) : null;
        if (!(window instanceof ErrorView) || reportFile == null)
        {
            AppLogger.showMessage(WebtoolConstants.get("unable.to.open.compound4", resultName));
            return;
        }
        try
        {
            ReportWriter.write((ErrorView)window, new ReportOptions(ReportOptions.XML, reportFile), null, null);
        }
        catch (IOException e)
        {
            AppLogger.showMessage(e.getMessage());
        }
    }
}
