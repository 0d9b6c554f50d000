package webtool.xml;

import com.ellelia.api.Context;
import com.ellelia.data.DataSource;
import com.ellelia.data.DataSourceException;
import com.ellelia.reporting.Test;
import com.ellelia.tool.BatchContext;
import com.ellelia.tool.Tool;
import com.ellelia.tool.TopBatchContext;

import java.util.TreeMap;

import webtool.app.SOAPConstantsInterface;
import webtool.app.WebtoolConstants;
import webtool.errview.MiscError;
import webtool.site.WebItemReference;
import webtool.tool.ErrorOutputBatchContext;
import webtool.util.LoadTestStatusIndicator;

/**
 * Batch context for data source recording and output.
 */
public class TextToDataSourceContext extends ErrorOutputBatchContext implements SOAPConstantsInterface {

    private static final String STR_XML_INPUT_DID = WebtoolConstants.get("xml.input.did.not");

    /**
     * Read once, when the class loads.
     */
    private static final boolean debugThroughput = LoadTestStatusIndicator.debugXMLDataBankThroughput();

    protected TreeMap map;

    // Recording apply flag.
    protected boolean applied = false;

    protected SelectedXPath currentSelectedXPath;

    /**
     * Constructor.
     *
     * @param parentContext The parent context.
     * @param parent        The parent <code>BatchContext</code>.
     * @param tool          A reference to the originating tool.
     */
    public TextToDataSourceContext(boolean isRecursive, Context parentContext, Test test, BatchContext parent, Tool tool)
            throws InterruptedException {
        super(isRecursive, parentContext, test, parent, null, tool);
        // Throughput debugging for this context follows the flag captured at class load.
        debugPerformance = debugThroughput;
    }

    /**
     * Stores a virtual value in the top batch context and, when not load
     * testing, in this context.
     *
     * @param columnName Column name.
     * @param value      Text value.
     */
    public void addVirtualPosition( String columnName, String value ) {
        // The top batch context always receives the value. This context keeps its own copy only
        // when not load testing.
        getTopBatchContext().addVirtualValue(columnName, value);

        if (!LoadTestStatusIndicator.isLoadTesting()) {
            addVirtualPositionToContext(columnName, value);
        }
    }

    /**
     * Returns the recording apply flag.
     */
    public boolean getApplied() {
        return applied;
    }

    /**
     * Sets recording apply flag.
     */
    public void setApplied( boolean applied ) {
        this.applied = applied;
    }

    /**
     * Resets the writable data source with the given name.
     */
    public void resetStandardModeWritableDataSources( String name ) throws DataSourceException {
        TopBatchContext tbc = getTopBatchContext();
        DataSource ds = resolveDataSource(name);

        // A missing data source, or one not reset per iteration, takes the standard reset. The
        // rest take the overwrite-mode reset.
        if (ds == null || !ds.getResetPerIteration()) {
            tbc.resetStandardModeWritableDataSource(name);

            // The data source's own data is reset only outside load testing.
            if (!LoadTestStatusIndicator.isLoadTesting()) {
                if (ds != null && ds.isWritableType(2)) {
                    ds.resetData();
                }
            }

        }
        else {
            tbc.resetStandardOverwriteModeWritableDataSource(name);

            if (!LoadTestStatusIndicator.isLoadTesting()) {
                if (ds != null && ds.isWritableMode(2)) {
                    ds.resetData();
                }
            }
        }
    }

    /**
     * Set current XPath
     *
     * @param selectedXPath
     */
    public void setCurrentSelectedXPath( SelectedXPath selectedXPath ) {
        currentSelectedXPath = selectedXPath;
    }

    /**
     * Reports a missing xPath.
     *
     * @param xPath String
     */
    protected void reportMissingXPath(String xPath){
        WebItemReference ref = null;

        // Only an XMLOutputTool can supply a reference. For other tools the error is reported with
        // a null reference.
        if(getTool() instanceof XMLOutputTool)
        {
            ref = ((XMLOutputTool)getTool()).getReference(this);
        }

        // The line number is -1 because the error has no source line.
        this.report(
            new MiscError(
                ref,
                -1,
                STR_XML_INPUT_DID + " " + xPath,
                null,
                null
                ),
            false);
    }
}
