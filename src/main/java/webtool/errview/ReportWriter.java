package webtool.errview;

import com.ellelia.file.WriteContext;
import com.ellelia.tool.BatchContext;
import com.ellelia.xml.XMLUtil;

import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;

import webtool.app.WebtoolAppUtil;

/**
 * This class is responsible for creating the XML file view of error summaries.
 * It is used when the application wishes to save the results of a test as an  XML document.
 */
public class ReportWriter {
	protected static final String NL_ASSET_BEGIN = "<Asset";
	protected static final String NL_ASSET_END = "</Asset>\n"; //$NON-NLS-1$
	protected static final String NL_LOCATION = "Location"; //$NON-NLS-1$
	protected static final String NL_TEST_END = "</Test>";
	protected static final String NL_TEST_STATUS = "<Test status";
	protected static final String NL_NAME = "name";
	protected static final String NL_RAN = " ran"; //$NON-NLS-1$
	protected static final String NL_FAILURE = "failure";
	protected static final String NL_DURATION = "duration";
	protected static final String NL_END_TAG1 = ">";
	protected static final String NL_ERROR_LIST1 = "<Errors>\n";
	protected static final String NL_ERROR_LIST2 = "</Errors>\n"; //$NON-NLS-1$
	protected static final String NL_FILES_TESTED = "filesTested"; //$NON-NLS-1$
	protected static final String NL_SUMMARY_END = "</Summary>";

	private static final String START_TIME = "startTime"; //$NON-NLS-1$
	private static final String STOP_TIME = "stopTime"; //$NON-NLS-1$

	protected ErrorSummary errorSummary;

	/**
	 * Creates a writer for the given ErrorSummary object
	 * @param es The ErrorSummary object to be written
	 */
	public ReportWriter(ErrorSummary es) {
		errorSummary = es;
	}

	/**
	 * Writes the summary, its error contexts and its nested summaries.
	 *
	 *@param  out               the output writer for the file
	 *@param  writeContext      the context in which this file is being written
	 */
	public void writeErrorSummary(Writer out, WriteContext writeContext)
		throws IOException {
		// Opens the Test element. Each attribute piece starts with its own space, so the pieces
		// join directly after "<Test status". String values pass through XMLUtil.toXML; numeric
		// ones are written as they are.
		out.write(generateAttributeValue(NL_TEST_STATUS, errorSummary.getTestResult().toString())
			+ generateAttributeValue(NL_NAME, errorSummary.getName())
			+ generateAttributeValue(NL_DURATION, errorSummary.getDuration())
			+ generateAttributeValue(START_TIME, WebtoolAppUtil.getTime(errorSummary.getStartTime()))
			+ generateAttributeValue(STOP_TIME, WebtoolAppUtil.getTime(errorSummary.getStopTime()))
		);

		// Closes the start tag, so the specific XML and the Errors list that follow become
		// children of Test.
		out.write(NL_END_TAG1);

		// The four-space indent is set on the shared context before any children are written, and
		// nested summaries reuse the same context.
		writeContext.setIndent("    "); //$NON-NLS-1$

		//writes any specific info for the type of test run
		writeSpecificXML(out, writeContext);

		writeErrorContexts(out, writeContext);

		// Nested summaries are written after </Test>, so they end up as siblings of this element,
		// not children.
		out.write(NL_TEST_END);

		writeNestedErrorSummaries(out, writeContext);
	}

	public void writeSpecificXML(Writer out, WriteContext writeContext)
		throws IOException {
		errorSummary.writeSpecificXML(out, writeContext, null);
	}

	/**
	 * Writes the error contexts to the file.
	 *
	 * @param out the output writer for the file
	 * @param writeContext the context in which this file is being written
	 */
	protected void writeErrorContexts(Writer out,
		WriteContext writeContext)
		throws IOException {
		// The Errors wrapper is always written, so a summary with no error contexts still gets an
		// empty Errors element.
		out.write(NL_ERROR_LIST1);
		errorSummary.writeOnlyErrorContexts(out, writeContext);
		out.write(NL_ERROR_LIST2);
	}

	/**
	 * Writes the nested error summaries.
	 *
	 * @param out the output writer for the file
	 * @param writeContext the context in which this file is being written
	 */
	protected void writeNestedErrorSummaries(Writer out,
		WriteContext writeContext)
		throws IOException {
		// A null summaries list means nothing follows the closing Test tag.
		if(errorSummary.getSummaries() != null) {
			for (Iterator it = errorSummary.summaries.iterator(); it.hasNext(); ) {
				ErrorSummary es = (ErrorSummary)it.next();
				es.writeErrorSummary(out, writeContext);
			}
		}
	}

	public void setSummaryEndTag(WriteContext writeContext) {
	}

	/**
	 * Hook for writers to change the state of the batch context; does nothing by default.
	 */
	public void finish(BatchContext bc) {
	}

	/**
	 * Produces a leading space, then attribute="value". For example ("name", s) gives ` name="…"`
	 * with s escaped for XML.
	 */
	protected final String generateAttributeValue(String attribute, String value) {
		return " " + attribute + "=\"" + XMLUtil.toXML(value, false) + "\"";
	}

	/**
	 * For example ("duration", 1500) gives ` duration="1500"`. Numbers need no escaping.
	 */
	protected final String generateAttributeValue(String attribute, long value) {
		return " " + attribute + "=\"" + value + "\"";
	}

	protected final String generateAttributeValue(String attribute, double value) {
		return " " + attribute + "=\"" + value + "\"";
	}
}
