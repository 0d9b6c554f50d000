/*
 * Holds the file and error counts, plus an optional source name, for one run of an XML-based
 * validator, and keeps them in step with the errview framework. updateData fills the counts from a
 * ValidatorBaseContext, and combine adds one summary's counts into another. writeExternal and
 * readExternal persist the state in a byte-versioned layout that comes after the superclass data.
 * The same counts are rendered three ways: as report rows in show, as a Summary XML element in
 * writeSpecificXML, and as a one-line text in getBriefSummary.
 */
package webtool.xml;

import com.ellelia.file.FileUtil;
import com.ellelia.file.StrCacheWriter;
import com.ellelia.file.WriteContext;
import com.ellelia.tool.BatchContext;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.io.Writer;

import webtool.app.WebtoolConstants;
import webtool.errview.ErrorContextLoader;
import webtool.errview.ErrorOutput;
import webtool.errview.ErrorSummary;
import webtool.report.templates.Report;
import webtool.report.templates.Summary1;

/**
 * This summary class can be used for any xml-based validator that provides
 * error page generation as part of the basic errview package framework. Simply
 * override writeSpecificXML() and show(), if needed.
 */
public class ValidatorSummary extends ErrorSummary {

	/**
	 * These localized labels are looked up once, when the class loads, and are shared by show,
	 * writeSpecificXML and getBriefSummary.
	 */
	private static final String STR_FILES_TESTED = WebtoolConstants.get("files.tested"); //$NON-NLS-1$

	private static final String STR_NUMBER_ERRORS = WebtoolConstants.get("number.of.errors"); //$NON-NLS-1$

	private static final String STR_FILE = WebtoolConstants.get("file2"); //$NON-NLS-1$

	private static final String STR_S = WebtoolConstants.get("s"); //$NON-NLS-1$

	private static final String STR_ERROR = WebtoolConstants.get("error3"); //$NON-NLS-1$

	private static final String STR_SCHEMA_VALIDITY_TYPE = WebtoolConstants.get("schema.validity.type"); //$NON-NLS-1$

	//version 1 writes numPages, numErrors
	//version 2 writes sourceName too
	private static final int VERSION = 2;
	
	/**
	 * These counts are package-visible and are summed in combine; they are not limited to a single
	 * validated file.
	 */
	int numPages;
	int numErrors;
	
	/**
	 * The source name is stored only by version 2 streams and by updateData, and it becomes the
	 * asset attribute when no asset is passed in.
	 */
	private String sourceName;

	public ValidatorSummary() {

	}

	public ValidatorSummary(ValidatorBaseContext context, ErrorOutput parentErrorOutput) {
		super(context, parentErrorOutput);
	}
    
    /**
     * The version is checked before any superclass data is read, so an unknown version fails
     * before the stream is consumed any further.
     */
    protected void readExternal(final SerializationInput in, final ErrorContextLoader loader) throws IOException, ClassNotFoundException {
        int version = in.readByteVersion();
        switch (version) {
            case 1:
            case 2:
                break;
            default:
                throw new UnsupportedVersion(version);
        }
        super.readExternal(in, loader);
        switch (version) {
            // Version 2 falls through to case 1 on purpose, because both versions then read the
            // same two counts. A version 1 stream leaves sourceName as it was, which is null on a
            // new instance.
            case 2:
                sourceName = FileUtil.readUTF(in, "sourceName");
            case 1:
                break;
            default:
                throw new UnsupportedVersion(version);
        }
        numPages = in.readInt("numPages"); //$NON-NLS-1$
        numErrors = in.readInt("numErrors"); //$NON-NLS-1$
    }

    protected void writeExternal(final SerializationOutput out, final StrCacheWriter scw) throws IOException {
        // Always writes version 2, so sourceName is written every time, even when it is null, and
        // it sits between the superclass data and the counts, matching readExternal.
        out.writeByteVersion(VERSION);
        super.writeExternal(out, scw);
        FileUtil.writeUTF(out, sourceName, "sourceName");
        out.writeInt(numPages, "numPages"); //$NON-NLS-1$
        out.writeInt(numErrors, "numErrors"); //$NON-NLS-1$
    }

    public boolean show(final Report page) {
        showSummaryName(page);

        // Adds two count rows to the report summary element, files tested first and then errors,
        // before any nested summaries are shown.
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

    public void writeSpecificXML(final Writer out, final WriteContext writeContext, final String asset)
            throws IOException {
        // When an asset is given, the inherited type is used and the asset is written
        // unconditionally. Otherwise the schema-validity type is used, and sourceName becomes the
        // asset only if it is not blank.
        if (asset != null) {
            out.write(writeContext.getIndent() + "<Summary" + generateAttributeValue("type", type)
                    + generateAttributeValue("filesTested", numPages) + generateAttributeValue("numErrors", numErrors)
                    + generateAttributeValue("asset", asset));
        } else {
            out.write(writeContext.getIndent() + "<Summary"
                    + generateAttributeValue("type", STR_SCHEMA_VALIDITY_TYPE)
                    + generateAttributeValue("filesTested", numPages) 
                    + generateAttributeValue("numErrors", numErrors));
            if (sourceName != null && sourceName.trim().length() > 0) {
                out.write(generateAttributeValue("asset", sourceName));
            }
        }
        // The element is left open until this point so that the optional asset attribute can still
        // be appended.
        out.write(writeContext.getSummaryTagEnd());
    }

	public int getNumErrors() {
		return numErrors;
	}
	
	public String getBriefSummary() {
        // The plural suffix is added only when a count differs from 1. For example, 2 pages and 1
        // error gives "2" with the file label plus the suffix, followed by "1" with the bare error
        // label.
        return numPages + " " + STR_FILE + (numPages == 1 ? "" : STR_S) + ", " //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                + numErrors + " " + STR_ERROR + (numErrors == 1 ? "" : STR_S); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }
	
	public synchronized void combine(ErrorSummary summary) {
		super.combine(summary);
		
        // The cast requires the argument to be a ValidatorSummary, otherwise a ClassCastException
        // is thrown. Only the counts are added, and sourceName is left unchanged.
        numPages += ((ValidatorSummary)summary).numPages;
        numErrors += ((ValidatorSummary)summary).numErrors;
    }

	@Override
	protected void updateData(final BatchContext bc) {
		// Any other kind of context leaves all three fields untouched.
		if (bc instanceof ValidatorBaseContext) {
        	numPages = ((ValidatorBaseContext) bc).numPages;
        	numErrors = ((ValidatorBaseContext) bc).getErrors();
        	sourceName = ((ValidatorBaseContext) bc).getSourceName();
		}
	}
	
	protected int getNumPages() {
		return numPages;
	}
}
