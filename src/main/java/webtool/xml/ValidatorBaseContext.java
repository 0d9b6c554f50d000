package webtool.xml;

import com.ellelia.api.Context;
import com.ellelia.file.FileUtil;
import com.ellelia.reporting.Test;
import com.ellelia.tool.BatchContext;

import webtool.errview.ErrorOutput;
import webtool.errview.ErrorSummary;
import webtool.site.FileReference;
import webtool.site.URLReference;
import webtool.tool.ErrorOutputBatchContext;

/**
 * XML Validation base context class.
 */
class ValidatorBaseContext extends ErrorOutputBatchContext {
    /** <code>file:///</code> URL prefix. */
    private static final String                       NL_FILE  = "file:///";
    int                                               numPages = 0;
    private String                                    sourceName;

    /**
     * Constructor.
     *
     * @param parentContext The parent context.
     * @param parent The parent <code>BatchContext</code>.
     * @param tool A reference to the parent <code>Tool</code>.
     */
    ValidatorBaseContext(boolean isRecursive, Context parentContext, Test test, BatchContext parent, ValidatorBase tool)
            throws InterruptedException {
        super(isRecursive, parentContext, test, parent, tool, tool);
    }

    /**
     * Get name of input referenced in error summary.
     *
     * @return The name of input referenced in error summary.
     */
    public String getSourceName() {
        return sourceName;
    }

    /**
     * Set name of input referenced in error summary.
     *
     * @param obj A reference to the source object.
     */
    public void setSourceName( Object obj ) {
        // A URL reference uses the URL text as is.
        if (obj instanceof URLReference)
            sourceName = ((URLReference) obj).getURL().toString();
        else if (obj instanceof FileReference) {
            String path = ((FileReference) obj).getAbsolutePath();
            sourceName = NL_FILE + FileUtil.stripFilePrefix(path);
        }
    }

    /**
     * Creates <code>ErrorSummary</code> object for test log.
     *
     * @param parentErrorOutput Parent <code>ErrorOutput</code>.
     * @return Summary <code>ErrorOutput</code>.
     */
    @Override
    protected ErrorSummary createErrorSummary( ErrorOutput parentErrorOutput ) {
        // The summary reads its source name from this context.
        return new ValidatorSummary(this, parentErrorOutput);
    }

}
