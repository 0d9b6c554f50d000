/*
 * Error summary for combined runs that counts pages tested and errors, shows them as two summary
 * entries, and passes most other reporting to its nested summaries. updateData copies the page
 * count and inlined flag from a ComboContext and recounts the errors; combine adds another
 * summary's counts. Both counts are serialized in version 1 after the superclass data, and the
 * inlined flag suppresses the XML summary element.
 */
package webtool.tool;

import com.ellelia.file.StrCacheWriter;
import com.ellelia.file.WriteContext;
import com.ellelia.grs.GRSContext;
import com.ellelia.reporting.TestGroup;
import com.ellelia.tool.BatchContext;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;

import webtool.app.WebtoolConstants;
import webtool.errview.ErrorContextLoader;
import webtool.errview.ErrorOutput;
import webtool.errview.ErrorSummary;
import webtool.errview.ErrorView;
import webtool.report.templates.Report;
import webtool.report.templates.Summary1;

/**
 * Error summary for the combo tool.
 */
public class ComboSummary extends ErrorSummary {
    private static final String STR_FILES_TESTED = WebtoolConstants.get("files.tested");
    private static final String STR_NUMBER_ERRORS = WebtoolConstants.get("number.of.errors");

    /**
     * Only version 1 exists; readExternal rejects any other.
     */
    private static final int VERSION = 1;

    int numPages;

    int numErrors;

    /**
     * Set from the context in updateData and not written by writeExternal, so a summary read back
     * from storage has false.
     */
    boolean isInlined;

    /**
     * Leaves every count at zero.
     */
    public ComboSummary() {

    }

    public ComboSummary(ComboContext context, ErrorOutput parentErrorOutput) {
        super(context, parentErrorOutput);
    }

    /**
     * Set the error information for this summary.
     * 
     * @param output the error output containing all error information
     */
    public void setErrors(ErrorView output) {
        // Replaces the error count with the size of the view rather than adding to it.
        numErrors = output.size();
    }

    protected void readExternal(SerializationInput in, ErrorContextLoader loader) throws IOException,
            ClassNotFoundException {
        int version = in.readByteVersion();
        if (version < 1 || version > VERSION)
            throw new UnsupportedVersion(version);
        super.readExternal(in, loader);
        switch (version) {
        case 1:
            numPages = in.readInt("numPages");
            numErrors = in.readInt("numErrors");
            break;
        default:
            throw new UnsupportedVersion(version);
        }
    }

    protected void writeExternal(SerializationOutput out, StrCacheWriter scw) throws IOException {
        out.writeByteVersion(VERSION);
        super.writeExternal(out, scw);
        out.writeInt(numPages, "numPages");
        out.writeInt(numErrors, "numErrors");
    }

    /**
     * Adds a files-tested entry and an errors entry to the page's summary element, then the nested
     * summaries, and always reports success.
     */
    public boolean show(Report page) {
        showSummaryName(page);
        Summary1 sum = Summary1.create(page.getDocument());
        sum.setTextCount(Integer.toString(numPages));
        sum.setTextDescription(STR_FILES_TESTED);
        page.getElementSummary().appendChild(sum.getFragment());

        sum = Summary1.create(page.getDocument());
        sum.setTextCount(Integer.toString(numErrors));
        sum.setTextDescription(STR_NUMBER_ERRORS);
        page.getElementSummary().appendChild(sum.getFragment());

        showNestedSummaries(page);

        return true;
    }

    public void writeSpecificXML(Writer out, WriteContext writeContext) throws IOException {
        writeSpecificXML(out, writeContext, null);
    }

    public void writeSpecificXML(Writer out, WriteContext writeContext, String asset) throws IOException {

        //do not output any summary if it is inlined
        if (!isInlined) {
            // Writes an opening Summary element with filesTested and numErrors attributes, then
            // asset if given, and ends it with the context's summary tag end.
            out.write(new StringBuilder(String.valueOf(writeContext.getIndent())).append("<Summary").append(
                    generateAttributeValue("filesTested", numPages)).append(
                    generateAttributeValue("numErrors", numErrors)).toString());

            //append the asset to the summary if it is specified
            if (asset != null)
                out.write(generateAttributeValue("asset", asset));

            out.write(writeContext.getSummaryTagEnd());
        }
    }

    public String getBriefSummary() {

        // Picks one of four message keys by singular or plural counts; for example 1 page and 3
        // errors uses file.errors.compound with 3, while 0 pages and 1 error uses
        // files.error.compound with 0.
        if (numPages == 1) {
            if (numErrors == 1) {
                return WebtoolConstants.get("file.error");
            } else {
                return WebtoolConstants.get("file.errors.compound", Integer.toString(numErrors));
            }
        } else {
            if (numErrors == 1) {
                return WebtoolConstants.get("files.error.compound", Integer.toString(numPages));
            } else {
                return WebtoolConstants.get("files.errors.compound", Integer.toString(numPages), Integer
                        .toString(numErrors));
            }
        }

    }

    /**
     * Combine this summary with another.
     * 
     * @param summary the other summary to combine with
     */
    public synchronized void combine(ErrorSummary summary) {
        // The other summary must be a ComboSummary or the cast throws ClassCastException; the
        // counts are added while holding this summary's lock.
        super.combine(summary);
        numPages += ((ComboSummary) summary).numPages;
        numErrors += ((ComboSummary) summary).numErrors;
    }

    public void writeGRSReport(TestGroup group, GRSContext context) {
        if (summaries != null) {
            for (Iterator it = summaries.iterator(); it.hasNext();) {
                ErrorSummary es = (ErrorSummary) it.next();
                es.writeGRSReport(group, context);
            }
        }
    }

    public void writeErrorSummary(Writer out, WriteContext writeContext) throws IOException {

        // For a report that is both a development and a manager report, only the first nested
        // summary writes its error summary; otherwise each nested summary writes in order.
        if (writeContext.getMelriRixDevelopmentReport() && writeContext.getManagerReport()) {
            if (summaries != null) {
                ErrorSummary es = summaries.get(0);
                es.writeErrorSummary(out, writeContext);
            }
        } else {
            if (summaries != null) {
                for (Iterator it = summaries.iterator(); it.hasNext();) {
                    ErrorSummary es = (ErrorSummary) it.next();
                    es.writeErrorSummary(out, writeContext);
                }
            }
        }

    }

    public void setTestRan() {
        // ComboSummary inherits the structure of its sub summaries,
        // so testRan is the sum of all its sub summaries
        int numOfTestRan = 0;

        if (this.summaries != null) {
            for (Iterator it = this.summaries.iterator(); it.hasNext();) {
                ErrorSummary childSummary = (ErrorSummary) it.next();
                // Each child computes its own count before it is read; children with 2 and 3 tests
                // give testRan 5, and no children give 0.
                childSummary.setTestRan();
                numOfTestRan += childSummary.getTestRan();
            }
        }

        testRan = numOfTestRan;
    }

    public void setTestFailed() {
        int numOfTestFailed = 0;

        if (summaries != null && summaries.size() != 0) {
            for (Iterator it = this.summaries.iterator(); it.hasNext();) {
                ErrorSummary childSummary = (ErrorSummary) it.next();
                // Each child's failed count is recomputed and then added; for children with 1 and
                // 4 failures, testFailed becomes 5.
                childSummary.setTestFailed();
                numOfTestFailed += childSummary.getTestFailed();
            }
        }

        testFailed = numOfTestFailed;
    }

    /**
     * Update data after the compound actions are finished
     */
    protected void updateData(BatchContext bc) {
        // Only a ComboContext supplies data, and any other context leaves the fields unchanged;
        // numErrors is recounted rather than taken from the context.
        if (bc instanceof ComboContext) {
            numPages = ((ComboContext) bc).getNumPages();

            isInlined = ((ComboContext) bc).getIsInlined();

            numErrors = countErrors();
        }
    }

    public void writeOnlyErrorContexts(Writer out, WriteContext writeContext) throws IOException {
        if (summaries != null) {
            for (Iterator it = summaries.iterator(); it.hasNext();) {
                ErrorSummary es = (ErrorSummary) it.next();
                es.writeOnlyErrorContexts(out, writeContext);
            }
        }
    }

    public void compileMelriRixReportInfo() {
        // Each nested summary receives this summary's category information after the superclass
        // has compiled it.
        super.compileMelriRixReportInfo();
        if (summaries != null) {
            for (Iterator it = summaries.iterator(); it.hasNext();) {
                ErrorSummary es = (ErrorSummary) it.next();
                es.setCategoryInformation(getCategoryInformation());
            }
        }
    }
}
