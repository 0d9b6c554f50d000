/*
 * Holds the counters from one test-path run (paths, pages, errors, tests run, succeeded, failed,
 * aborted) and turns them into report rows, XML attributes and a short sentence. The counts are
 * filled from a TestPathContext by updateData, summed across summaries by combine, and
 * round-tripped through writeExternal and readExternal. The percentage is computed the same way in
 * show and writeSpecificXML, and both emit the test figures only when numTests is above zero.
 * getBriefSummary picks a message key by whether each of three counts is exactly one.
 */
package webtool.tool;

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
import webtool.errview.ErrorView;
import webtool.report.templates.Report;
import webtool.report.templates.Summary1;
import webtool.report.templates.Summary2;

public class TestPathSummary extends ErrorSummary {
    
    private static final String STR_PATHS_TESTED = WebtoolConstants.get("paths.tested");
    private static final String STR_FILES_TESTED = WebtoolConstants.get("files.tested");
    private static final String STR_NUMBER_ERRORS = WebtoolConstants.get("number.of.errors");
    private static final String STR_CONTROLS_MATCH = WebtoolConstants.get("controls.match");
    private static final String STR_CONTROLS_DIFFER = WebtoolConstants.get("controls.differ");
    private static final String STR_UNABLE_COMPLETE_CHECK = WebtoolConstants.get("unable.to.complete.check");
     private static final String NL_PATH_TESTED = "pathTested";
     private static final String NL_ABORTED     = "testAborted";
    
/////////////////
// serialization
/////////////////

        private static final int VERSION = 1; 

        /**
         * These seven counters are written and read in this declaration order; writeExternal and
         * readExternal must keep the same sequence or the fields would shift into each other.
         */
        int numPaths;
        int numPages;        
        int numErrors;
        int numTests;
        int numSucceeded;
        int numFailed;
        int numAborted;

    public TestPathSummary() {
    }
    
     public TestPathSummary(TestPathContext error, ErrorOutput output) {
        super(error, output);
    }

    /**
     * The version byte comes first, then the superclass fields, then the seven ints; this mirrors
     * writeExternal exactly.
     */
    protected void readExternal( SerializationInput in, ErrorContextLoader loader ) throws IOException, ClassNotFoundException {
        int version = in.readByteVersion();
        // Accepts only version 1; a stream with version 0 or 2 throws UnsupportedVersion before
        // super.readExternal consumes anything.
        if (version < VERSION || version > VERSION) {
            throw new UnsupportedVersion(version);
        }        
        super.readExternal(in, loader);
        switch (version) {
        case 1:
            numPaths = in.readInt( "numPaths" );
            numPages = in.readInt( "numPages" );
            numErrors = in.readInt( "numErrors" );
            numTests = in.readInt( "numTests" );
            numSucceeded = in.readInt( "numSucceeded" );
            numFailed = in.readInt( "numFailed" );
            numAborted = in.readInt( "numAborted" );
            break;
        default:
            throw new UnsupportedVersion(version);            
        
        }
    }

    /**
     * The order of writes here is the layout readExternal depends on: version byte, superclass
     * data, then numPaths through numAborted.
     */
    protected void writeExternal( SerializationOutput out,
    StrCacheWriter scw ) throws IOException {
        out.writeByteVersion(VERSION);
        super.writeExternal(out, scw);
        out.writeInt( numPaths, "numPaths" );
        out.writeInt( numPages, "numPages" );
        out.writeInt( numErrors, "numErrors" );
        out.writeInt( numTests, "numTests" );
        out.writeInt( numSucceeded, "numSucceeded" );
        out.writeInt( numFailed, "numFailed" );
        out.writeInt( numAborted, "numAborted" );
    }    
    
///////
// XML 
///////
 
    public boolean show( Report page ) {
        
        // Rows are appended to the summary element in call order, so the name comes first and
        // nested summaries last.
        showSummaryName( page );

        Summary1 sum = Summary1.create( page.getDocument() );
        sum.setTextCount( Integer.toString( numPaths ));
        sum.setTextDescription( STR_PATHS_TESTED );
        page.getElementSummary().appendChild( sum.getFragment() );

        Summary2 sum2 = Summary2.create( page.getDocument() );
        sum2.setTextCount( Integer.toString( numPages ));
        sum2.setTextDescription( STR_FILES_TESTED );
        page.getElementSummary().appendChild( sum2.getFragment() );

        sum = Summary1.create( page.getDocument() );
        sum.setTextCount( Integer.toString( numErrors ));
        sum.setTextDescription( STR_NUMBER_ERRORS );
        page.getElementSummary().appendChild( sum.getFragment() );

        // Guarding on numTests keeps the percentage division from dividing by zero and hides all
        // test rows when no tests ran.
        if( numTests > 0 ) {
            // The division is integer before the float conversion, so 2 succeeded of 3 gives 200/3
            // = 66 and shows as 66.0, not 66.67.
            float percentage = (numSucceeded*100 / numTests);            
            sum = Summary1.create( page.getDocument() );
            
            sum.setTextCount( Integer.toString( numTests ));
            sum.setTextDescription( WebtoolConstants.get("number.of.regressions.compound", Float.toString(percentage) ) );
            page.getElementSummary().appendChild( sum.getFragment() );
            
            sum2 = Summary2.create( page.getDocument() );
            sum2.setTextCount( Integer.toString( numSucceeded));
            sum2.setTextDescription( STR_CONTROLS_MATCH) ;
            page.getElementSummary().appendChild( sum2.getFragment() );
            
            sum2 = Summary2.create( page.getDocument() );
            sum2.setTextCount( Integer.toString( numFailed));
            sum2.setTextDescription(STR_CONTROLS_DIFFER) ;
            page.getElementSummary().appendChild( sum2.getFragment() );

            // The aborted row appears only when at least one test was aborted, so a run with none
            // gets just the match and differ rows.
            if( numAborted > 0 ) {
                sum2 = Summary2.create( page.getDocument() );
                sum2.setTextCount( Integer.toString( numAborted));
                sum2.setTextDescription( STR_UNABLE_COMPLETE_CHECK );
                page.getElementSummary().appendChild( sum2.getFragment() );           
            }
        }
        
        showNestedSummaries( page );     
        return true;
    }

    public void writeSpecificXML( Writer out, WriteContext writeContext, String asset )
        throws IOException
    {
        // Opens the Summary element without closing it; the optional test attributes and data
        // source info are appended before getSummaryTagEnd finishes the tag.
        out.write( 
            writeContext.getIndent() +
                "<Summary" +
                    generateAttributeValue( "type", type) +         
                    generateAttributeValue( NL_PATH_TESTED, numPaths) +     
                    generateAttributeValue( "filesTested", numPages) +       
                    generateAttributeValue( "numErrors", numErrors) +
                    generateAttributeValue( "asset", asset) );

        if(numTests > 0 ) { 
            int passed = numSucceeded;
            // This percentage counts only succeeded tests as passed, so aborted tests do not
            // count here. With 10 tests, 7 succeeded, 2 failed and 1 aborted, show() reports 70.0
            // and this attribute is 70.0 as well.
            float percentage = (passed*100 / numTests);
            out.write(
                    generateAttributeValue( "testsRan", numTests ) +
                    generateAttributeValue( "testsFailed", numFailed) +
                    generateAttributeValue( "percentagePassed", percentage ) );
                    
            // The testAborted attribute is left out entirely when nothing was aborted, so readers
            // of this XML must treat a missing attribute as zero.
            if( numAborted > 0 ) {
                out.write( generateAttributeValue( NL_ABORTED, numAborted ) );
            }                    
        }

        addDataSourceInfo( out );

        out.write( writeContext.getSummaryTagEnd() );
    }

    /**
     * Each of numPaths, numPages and numErrors is tested against exactly one to choose singular or
     * plural wording. For example 3 paths, 1 page and 5 errors selects paths.page.errors.compound
     * with 3 and 5, and 0 paths falls into the plural branch.
     */
    public String getBriefSummary()
    {
        
        if( numPaths == 1) {
            if( numPages == 1) {
                if( numErrors == 1) {
                    return WebtoolConstants.get("path.page.error" );
                } else {
                    return WebtoolConstants.get("path.page.errors.compound", Integer.toString(numErrors) );
                }
            } else {
                if( numErrors == 1) {
                     return WebtoolConstants.get("path.pages.error.compound", Integer.toString( numPages) );
                } else {
                    return WebtoolConstants.get("path.pages.errors.compound", Integer.toString(numPages), Integer.toString( numErrors) );
                }
            }
        } else {
            if( numPages == 1 ) {
                if( numErrors == 1) {
                   return WebtoolConstants.get("paths.page.error.compound", Integer.toString(numPaths) );                       
                } else {
                   return WebtoolConstants.get("paths.page.errors.compound", Integer.toString(numPaths), Integer.toString(numErrors) );                       
                }
            } else {
                if( numErrors == 1) {
                    return WebtoolConstants.get("paths.pages.error.compound",Integer.toString( numPaths), Integer.toString( numPages) );
                } else {
                    return WebtoolConstants.get("paths.pages.errors.compound",  Integer.toString(numPaths),Integer.toString( numPages), Integer.toString( numErrors) );
                }
            }
        }
    }

    public void setErrors(ErrorView output) {
        // Overwrites rather than adds, so the error count reflects only the size of this view.
        this.numErrors  = output.size();
    }

    /**
     * Synchronized so concurrent merges into one summary do not lose additions. The argument is
     * cast to TestPathSummary, so passing any other ErrorSummary subtype throws ClassCastException
     * after super.combine has already run.
     */
    public synchronized void combine( ErrorSummary summary ) {
        super.combine(summary);
        this.numPages += ((TestPathSummary)summary).numPages;
        this.numPaths += ((TestPathSummary)summary).numPaths;
        this.numErrors += ((TestPathSummary)summary).numErrors;
        this.numTests += ((TestPathSummary)summary).numTests;
        this.numSucceeded += ((TestPathSummary)summary).numSucceeded;
        this.numFailed += ((TestPathSummary)summary).numFailed;
        this.numAborted += ((TestPathSummary)summary).numAborted;
    }


    /**
     * Counts are copied only from a TestPathContext; for any other BatchContext they keep their
     * previous values. numErrors is recomputed from countErrors in every case, replacing whatever
     * setErrors or combine left there.
     */
    protected void updateData(BatchContext bc) {

        if( bc instanceof TestPathContext ) {
            numPaths = ((TestPathContext)bc).numPaths;
            numPages = ((TestPathContext)bc).numPages;
            numTests = ((TestPathContext)bc).numTests;
            numSucceeded = ((TestPathContext)bc).numSucceeded;
            numFailed = ((TestPathContext)bc).numFailed;
            numAborted = ((TestPathContext)bc).numAborted;
        }
        
        numErrors = countErrors();
    }
    
    /**
     * Exposes the page count to the superclass or callers without allowing it to be changed.
     */
    protected int getNumPages()
    {    
        return numPages;
    }
}
