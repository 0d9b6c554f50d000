/*
 * Collects the results of one node in a tree of test summaries. It records test counts, pass
 * percentage, start and stop times, the data source rows used on each iteration, and captured
 * request/response traffic. The notification methods startTest, endTest, notifyError and
 * endExecution walk up the parent chain to find the listener list, then call the listeners
 * directly or pass them to the batch context. Each TEST_ITERATED event in testSuiteEvent updates
 * the stop time, row map, traffic lists and iteration ids together. writeOn and readFrom frame a
 * versioned stream, and readExternal's fall-through switch lets older streams supply only the
 * fields they contain.
 */
package webtool.test;

import com.ellelia.data.DataSource;
import com.ellelia.data.DataSourcePosition;
import com.ellelia.data.MultiPosition;
import com.ellelia.file.FileUtil;
import com.ellelia.file.StrCacheWriter;
import com.ellelia.file.WriteContext;
import com.ellelia.grs.GRSContext;
import com.ellelia.reporting.TestGroup;
import com.ellelia.tool.BatchResultProvider;
import com.ellelia.util.BaseLocation;
import com.ellelia.util.EmptyIterator;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.SerializationUtil;
import com.ellelia.util.StringUtil;
import com.ellelia.util.UnsupportedVersion;
import com.ellelia.util.VectorUtil;
import com.ellelia.xml.XMLUtil;

import java.io.IOException;
import java.io.Writer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import webtool.app.WebtoolConstants;
import webtool.errview.ErrorContext;
import webtool.errview.ErrorContextLoader;
import webtool.errview.OriginalError;

/**
 * Reference to the top level test statistics. This class will tally up all
 * information as tests are executed, and keep a record of what actions have
 * been taken.
 */
public abstract class TestSummary implements TestSuiteObserver, BatchResultProvider
{

    /**
     * Stored in place of a request when traffic capture is refused. No response or time is added
     * in that case, so the requests list can grow longer than responses and executionTimes.
     */
    private static final String STR_TRAFFIC_LIMIT_REACHED =
                                WebtoolConstants.get("traffic.limit.reached");

    public static boolean printIds = false;

    private static final String NL_SINGLE_QUOTE = "\"";
    /**
     * Combines the equals sign and the quote, so the attribute builders below produce the form
     * attr="value".
     */
    private static final String NL_EQUALS_QUOTE = "=" + NL_SINGLE_QUOTE;
    private static final String NL_DATASOURCES = "DataSources";
    private static final String NL_ROW = "row";
    private static final String NL_ROWS = "rows";

    protected static final String NL_NAME = "name";
    protected static final String NL_RAN = " ran";
    protected static final String NL_FAIL = "failure";
    protected static final String NL_SKIP = "skipped";
    protected static final String NL_PERCENTAGE = "percentagePassed";
    protected static final String NL_DURATION = "duration";
    protected static final String NL_TEST_IDENTIFIER = "testIdentifier";
    protected static final String NL_TYPE_PROJECT = " type=\"project\"";

    /**
     * Highest byte version that writeExternal writes and readExternal accepts. Raising it needs a
     * new top case in the readExternal switch, because older cases fall through into lower ones.
     */
    private final static byte VERSION = 6;

    /**
     * Number of times tests were ran
     */
    protected int testRan;

    /**
     * Number of tests failed
     */
    protected int testFailed;

    /**
     * Number of tests skipped from errors
     */
    protected int testSkipped;

    /**
     * Percent of tests that were successful.
     */
    protected double percentagePassed;

    /**
     * Time that testing started. Used for determining the time a test ran for
     */
    protected long startTime;

    /**
     * Time that testing stopped. Used for determining the time a test ran for
     */
    protected long stopTime;

    /**
     * Name of what is being tested
     */
    protected String name;

    // Test Specific Information

    /**
     * ID of Test
     */
    protected String testId;


    /**
     * Optional; writeExternal stores a presence flag before it, so null round-trips as false.
     */
    protected BaseLocation projectPath;

    /**
     * Parent of the current object
     */
    protected transient TestSummary parent;

    /**
     * Batch context the test runs in; listener notifications are routed
     * through it when present
     */
    protected TestBatchContext _testBatchContext;

    /**
     * Execution listeners to be notified of various test execution events
     */
    private Vector<TestExecutionListener> testExecutionListeners;

    /**
     * These four lists fill per TEST_ITERATED event. iterationIds gains one entry per iteration;
     * requests gains one when capture is on; responses and executionTimes gain one only when the
     * governor allows. None of them is written by writeExternal.
     */
    private final List<String> requests = new Vector<String>();
    private final List<String> responses = new Vector<String>();
    private final List<String> iterationIds = new Vector<String>();
    private final List<Long> executionTimes = new Vector<Long>();

    /**
     * Holds a mapping of data source names to the rows that have been
     * accessed for the given data source. This will be <code>null</code>
     * if no data sources were accessed.
     */
    protected HashMap<String, Vector<Integer>> dataRowsMap = null;


    /**
     * Protected constructor. Used when serializing
     */
    protected TestSummary()
    {

    }


    /**
     * Create a new summary object to collect statistics about a test case.
     *
     * @param testBatchContext batch context of the run
     * @param name  name of summary entry
     * @param start time test started roughly
     * @param parent parent summary entry in hierarchy
     * @param testExecutionListener listeners notified of execution events
     * @param testId id of the test
     */
    protected TestSummary(TestBatchContext testBatchContext, String name,
                          long start, TestSummary parent,
                          Vector<TestExecutionListener> testExecutionListener,
                          String testId)
    {
        // The listener vector is stored as given. Listener lookups only read it on the root
        // summary (the one with no parent), so on a child it goes unused while the parent link is
        // set.
        _testBatchContext = testBatchContext;
        this.name = name;
        this.startTime = start;
        this.parent = parent;
        this.testExecutionListeners = testExecutionListener;
        this.testId = testId;
    }


    // the project path is saved along with the serialized summary
    public void setProjectPath( BaseLocation path )
    {
        // Must be set before writeOn for the path to be written; otherwise the stream records
        // false for projectPath.
        this.projectPath = path;
    }


    public abstract void writeXML( java.io.Writer out, WriteContext wc )
    throws java.io.IOException;


    public final String getName()
    {
        return name;
    }


    @Override
    public final String toString()
    {
        return name;
    }


    public final TestSummary getParentSummary()
    {
        return parent;
    }


    /**
     * The root is the summary without a parent; listener lookups end at this node.
     */
    protected boolean isRootTestSuite()
    {
        if( getParentSummary() == null )
        {
            return true;
        }
        else
        {
            return false;
        }
    }


    public final void setParentSummary( TestSummary summary )
    {
        parent = summary;
    }


    public final void setTestId( String id )
    {
        testId = id;
    }


    public final String getTestId()
    {
        return testId;
    }


    /**
     * Uses wall-clock milliseconds, while startTime comes from the caller. testSuiteEvent calls
     * this on every iteration, so the stop time always reflects the latest iteration.
     */
    public final void setStopTime()
    {
        stopTime = System.currentTimeMillis();
    }


    public final void setStartTime( long  time )
    {
    	startTime = time;
    }

    public int getTestRan()
    {
        return testRan;
    }


    public int getTestFailed()
    {
        return testFailed;
    }


    public int getTestSkipped()
    {
        return testSkipped;
    }


    public double getPercentage()
    {
        return percentagePassed;
    }


    public abstract int getErrorCount();

    protected abstract void tallyResults();


    /**
     * Write a GRS report based on the contents of the test group
     * @param parentGroup This group will contain other groups and results
     * @param context of the GRS session
     */
    public abstract void writeGRSReport( TestGroup parentGroup,
                                         GRSContext context );


    /**
     * Get a list of the OriginalError Objects held in this ErrorContext's
     * hierarchy
     * @param firstList  This list will be included in the returned
     *                   OriginalError list, without any modifications
     */
    public abstract Vector<OriginalError> getOriginalErrors(
        Vector<OriginalError> firstList, ErrorContext parentContext );


    public abstract Vector<ErrorContext> getAllErrors();


    /**
     * Plain subtraction. For example, start 1000 and stop 4500 give 3500. Before setStopTime runs,
     * stopTime is still 0 and the result is negative.
     */
    public long getDuration()
    {
        return this.stopTime - this.startTime;
    }


    public long getStartTime()
    {
        return this.startTime;
    }


    public long getStopTime()
    {
        return this.stopTime;
    }


    /**
     * Method for XBoxUtil. Writes a summary of this test to the given buffer.
     */
    public abstract void getXBoxSummary( StringBuffer testSummary );

    /**
     * Frames the object for readFrom: a class marker, an outer int version of 1 (the only one
     * readFrom accepts), the class name used to instantiate the subclass reflectively, then the
     * versioned body from writeExternal.
     */
    public final void writeOn( SerializationOutput out, StrCacheWriter scw )
    throws java.io.IOException
    {
        out.startClass( this );
        out.writeIntVersion( 1 );
        out.writeClassName();
            writeExternal( out, scw );
        out.endClass();
    }


    protected void writeExternal( SerializationOutput out, StrCacheWriter scw )
    throws java.io.IOException
    {
        // The write order must match readExternal case 6 followed by its fall-through cases: row
        // map, testId, projectPath flag and location, counts, percentage, name, times.
        out.writeByteVersion( VERSION );
        // A null map is written as an empty list. Reading an empty list leaves dataRowsMap null
        // because of the size check, so an empty non-null map comes back as null.
        int size = (dataRowsMap != null) ? dataRowsMap.size() : 0;
        out.startList( "dataRowsMapping", size );
        if( dataRowsMap != null )
        {
            for (Map.Entry<String, Vector<Integer>> entry : dataRowsMap.entrySet() )
            {
                out.prepareForListItem();
                FileUtil.writeUTF( out, entry.getKey(), "key" );
                SerializationUtil.writeInt( out, entry.getValue(),
                                            NL_ROW );
            }
        }
        out.endList();
        FileUtil.writeUTF( out, testId, "testId" );
        if( projectPath != null )
        {
            out.writeBoolean( true, "projectPath" );
            projectPath.writeOn( out );
        }
        else
        {
            out.writeBoolean( false, "projectPath" );
        }
        out.writeInt( testRan, "testRan" );
        out.writeInt( testFailed, "testFailed" );
        out.writeInt( testSkipped, "testSkipped" );
        out.writeDouble( percentagePassed, NL_PERCENTAGE );
        FileUtil.writeUTF( out, name, "name" );
        out.writeLong( startTime, "startTime" );
        out.writeLong( stopTime, "stopTime" );
    }


    /**
     * Rebuilds a summary from the class name in the stream, which must name a TestSummary subclass
     * that reflection can create with no arguments. Instantiation and access failures become
     * IOException carrying only the message; an unknown class name propagates as
     * ClassNotFoundException.
     */
    public static final TestSummary readFrom( SerializationInput in,
                                              ErrorContextLoader cl )
    throws java.io.IOException, java.lang.ClassNotFoundException
    {
        in.startClass();
        int tver = in.readIntVersion();
        // Only the outer frame version 1 is understood; any other value aborts before the class
        // name is read.
        if( tver != 1 )
        {
            throw new UnsupportedVersion( tver );
        }
        String name = in.readClassName();
        TestSummary value;
        try
        {
            Class valueClass = Class.forName( name );
            value = (TestSummary) valueClass.newInstance();
        }
        catch( java.lang.InstantiationException e )
        {
            //convert exception
            throw new java.io.IOException( e.getMessage() );
        }
        catch( java.lang.IllegalAccessException e )
        {
            //convert exception
            throw new java.io.IOException( e.getMessage() );
        }
        value.readExternal( in, cl );
        in.endClass();
        return value;
    }


    protected void readExternal( SerializationInput in,
                                 ErrorContextLoader cl )
    throws java.io.IOException, java.lang.ClassNotFoundException
    {
        // Accepts body versions 1 through VERSION. For example, 0 or 7 throws UnsupportedVersion
        // before any field is read.
        int version = in.readByteVersion();
        if( (version > VERSION) || (version < 1) )
        {
            throw new UnsupportedVersion( version );
        }
        // No case breaks: entering at the stream's version runs that case and every lower one. For
        // example, a version 4 stream reads the old-format rows, projectPath, counts, name and
        // times, and leaves testId unset.
        switch( version )
        {
        case 6:
            int size = in.startList( "dataRowsMapping" );
            // The map is only created for a non-empty list, keeping the rule that null means no
            // rows were recorded.
            if( size > 0 )
            {
                dataRowsMap = new HashMap<String, Vector<Integer>>( size );
            }
            for( int i = 0; i < size; i++ )
            {
                in.prepareForListItem();
                String key = FileUtil.readUTF( in, "key" );
                Vector<Integer> vec = new Vector<Integer>();
                SerializationUtil.readInt( in, NL_ROW, vec );
                this.dataRowsMap.put( key, vec );
            }
            in.endList();
        case 5:
            this.testId = FileUtil.readUTF( in, "testId" );
        // Versions 6 and 5 also fall into this case. The version check keeps a version 6 stream,
        // whose rows were already read above, from reading an old-format block that is not there.
        case 4:
            // versions before 6 store the row mapping in the older format
            if( version < 6 )
            {
                boolean hasDataRowsAccessed =
                    in.readBoolean( "dataRowsMap" );
                if( hasDataRowsAccessed )
                {
                    int mapSize = in.readInt( "dataRowsMapSize" );
                    this.dataRowsMap =
                        new HashMap<String, Vector<Integer>>( mapSize );
                    for( int i = 0; i < mapSize; i++ )
                    {
                        String key = FileUtil.readUTF( in, "key" );
                        int vSize = in.readInt( "dataSize" );
                        Vector<Integer> vec = new Vector<Integer>( vSize );
                        for( int j = 0; j < vSize; j++ )
                        {
                            String sValue = FileUtil.readUTF( in, "data" );
                            // The older format stored each row number as text. A non-numeric entry
                            // makes Integer.valueOf throw NumberFormatException.
                            vec.add( Integer.valueOf(sValue) );
                        }
                        dataRowsMap.put( key, vec );
                    }
                }
            }
        // From here down the fields are common to all versions from 3; a version 3 stream carries
        // no rows and no testId.
        case 3:
            boolean hasBaseLocation = in.readBoolean( "projectPath" );
            projectPath
				= hasBaseLocation ? BaseLocation.readFrom( in ) : null;
        // Version 2 adds the counts and percentage; a version 1 stream skips them, leaving the
        // counts at 0.
        case 2:
            this.testRan = in.readInt( "testRan" );
            this.testFailed = in.readInt( "testFailed" );
            this.testSkipped = in.readInt( "testSkipped" );
            this.percentagePassed = in.readDouble( NL_PERCENTAGE );
        // Name and times are present in every version, so this is the last case reached.
        case 1:
            this.name = FileUtil.readUTF( in, NL_NAME );
            this.startTime = in.readLong( "startTime" );
            this.stopTime = in.readLong( "stopTime" );
        }
    }


    /**
     * Here only this summary's own name is compared; no other summary is searched, and null means
     * no match.
     */
    public TestSummary findSummary( String name )
    {
        if( StringUtil.equals( this.name, name ) )
        {
            return this;
        }
        else
        {
            return null;
        }
    }


    /**
     * Same output form as generateAttributeValue(String, String), but passes an extra true flag to
     * XMLUtil.toXML. The result starts with a space so it can be appended straight after an
     * element name or another attribute.
     */
    protected final String generateAttributeValueUniformQuote( String attribute,
                                                               String value )
    {
        StringBuffer buf = new StringBuffer();
        buf.append( " " ).append( attribute ).append( NL_EQUALS_QUOTE );
        buf.append( XMLUtil.toXML( value, false, true ) );
        buf.append( NL_SINGLE_QUOTE );
        return buf.toString();
    }


    protected final String generateAttributeValue( String attribute,
                                                   String value )
    {
        // Produces ` attribute="escaped value"`, where the value text is whatever XMLUtil.toXML
        // returns with the false flag.
        return new StringBuilder( " " ).append( attribute ).
               append( NL_EQUALS_QUOTE ).append( XMLUtil.toXML( value, false ) ).
               append( NL_SINGLE_QUOTE ).toString();
    }


    /**
     * Numbers need no escaping. For example, ("duration", 3500) gives ` duration="3500"`.
     */
    protected final String generateAttributeValue( String attribute, long value )
    {
        return new StringBuilder( " " ).append( attribute ).
               append( NL_EQUALS_QUOTE ).append( value ).append( NL_SINGLE_QUOTE ).toString();
    }


    /**
     * Uses Java's default double text. For example, 75.0 gives ` percentagePassed="75.0"`.
     */
    protected final String generateAttributeValue( String attribute,
                                                   double value )
    {
        return new StringBuilder( " " ).append( attribute ).
               append( NL_EQUALS_QUOTE ).append( value ).append( NL_SINGLE_QUOTE ).toString();
    }


    /**
     * Returns null here to mean no child summaries.
     */
    public Vector<? extends TestSummary> getSummaries()
    {
        return null;
    }


    /**
     * Delegates up the parent chain, so the answer depends only on the root's listener vector. The
     * recursion depth equals the depth of the tree.
     */
    protected boolean hasTestExecutionListeners()
    {
        if( this.parent == null )
        {
            if( this.testExecutionListeners != null &&
                this.testExecutionListeners.size() > 0 )
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        else
        {
            return this.parent.hasTestExecutionListeners();
        }
    }


    /**
     * If listeners exist, they are either called directly or handed as an iterator to the batch
     * context, which then does the delivery. endTest, notifyError and endExecution follow the same
     * pattern.
     */
    public void startTest(String testId, String datasourceRow)
    {
        if( hasTestExecutionListeners() )
        {
            Iterator<TestExecutionListener> iter = getExecutionListenerIterator();
            if( this._testBatchContext == null )
            {
                while( iter.hasNext() )
                {
                    TestExecutionListener l = iter.next();
                    l.startTestExecution( testId, datasourceRow );
                }

            }else{
                this._testBatchContext.startTest( testId, datasourceRow, iter );
            }
        }
    }


    /**
     * This summary is passed along so listeners can read its counts and times when a test
     * finishes.
     */
    public void endTest( String testId, int executionResult,
            String datasourceRow )
    {
        if( hasTestExecutionListeners() )
        {
            Iterator<TestExecutionListener> iter = getExecutionListenerIterator();
            if( this._testBatchContext == null )
            {
                while( iter.hasNext() )
                {
                    TestExecutionListener l = iter.next();
                    l.finishTestExecution( testId, executionResult,
                                           datasourceRow, this );
                }
            }
            else
            {
                this._testBatchContext.endTest( testId, executionResult,
                                                datasourceRow, iter, this );
            }
        }
    }


    /**
     * Forwards one error context to every listener found on the root summary, or lets the batch
     * context forward it.
     */
    public void notifyError( ErrorContext ec )
    {
        if( hasTestExecutionListeners() )
        {
            Iterator<TestExecutionListener> iter = getExecutionListenerIterator();
            if( this._testBatchContext == null )
            {
                while( iter.hasNext() )
                {
                    TestExecutionListener l = iter.next();
                    l.errorReported( ec );
                }
            }
            else
            {
                this._testBatchContext.errorReported( ec, iter );
            }
        }
    }


    /**
     * Signals that execution is done for this summary; listeners receive the summary itself.
     */
    public void endExecution()
    {
        if( hasTestExecutionListeners() )
        {
            Iterator<TestExecutionListener> iter = getExecutionListenerIterator();
            if( this._testBatchContext == null )
            {
                while( iter.hasNext() )
                {
                    TestExecutionListener l = iter.next();
                    l.testExecutionDone( this );
                }
            }
            else
            {
                this._testBatchContext.testExecutionDone( this, iter );
            }
        }
    }


    /**
     * Writes the DataSources attribute only when rows were recorded. With a null dataRowsMap
     * nothing is written.
     */
    protected void addDataSourceInfo( Writer out )
    throws IOException
    {
        String dataSourceInfo = getDataSourceInfo();
        if( dataSourceInfo != null )
        {
            out.write( generateAttributeValue( NL_DATASOURCES, dataSourceInfo ) );
        }
    }


    /**
     * Builds text such as "users (rows 1-3, 7), items (row 2)" from the row map. Singular "row" is
     * used only when exactly one row was recorded. Entries appear in HashMap iteration order,
     * which is not fixed.
     */
    private String getDataSourceInfo()
    {
        if( dataRowsMap != null )
        {
            StringBuffer sb = new StringBuffer();
            Set<Map.Entry<String, Vector<Integer>>> entries = dataRowsMap.entrySet();
            Iterator<Map.Entry<String, Vector<Integer>>> it =
                entries.iterator();
            while( it.hasNext() )
            {
                Map.Entry<String, Vector<Integer>> entry = it.next();
                String dsName = entry.getKey();
                Vector<Integer> rowsAccessed = entry.getValue();
                if( rowsAccessed != null )
                {
                    sb.append( dsName )
                        .append( " (" )
                        .append( ( rowsAccessed.size() > 1 ) ? NL_ROWS : NL_ROW )
                        .append( " " );
                    // createRowRanges only merges values that are next to each other in the list,
                    // so the rows must be sorted first.
                    VectorUtil.sort( rowsAccessed );
                    sb.append( createRowRanges( rowsAccessed ) );
                    sb.append( ")" );
                }
                // The separator depends only on whether another entry follows, not on whether this
                // entry printed anything.
                if( it.hasNext() )
                {
                    sb.append( ", " );
                }
            }
            return sb.toString();
        }
        return null;
    }


    /**
     * Collapses consecutive integers into ranges. For example, [1,2,3,5,6,9] gives "1-3, 5-6, 9",
     * and an empty vector gives empty text. A duplicate such as [2,2] is not last+1, so it prints
     * "2, 2"; testSuiteEvent avoids storing duplicates.
     */
    private String createRowRanges( Vector<Integer> values )
    {
        StringBuffer sb = new StringBuffer();
        Range currentRange = null;
        Iterator<Integer> it = values.iterator();
        while( it.hasNext() )
        {
            Integer i = it.next();
            if( currentRange == null )
            {
                currentRange = new Range( i );
            }
            else
            {
                // The range's last value is its end once it has been extended, otherwise its
                // start.
                Integer last = ( currentRange.end != null ) ?
                               currentRange.end : currentRange.start;
                if( i.intValue() == last.intValue() + 1 )
                {
                    currentRange.end = i;
                }
                else
                {
                    // A gap closes the current range and starts a new one at the current value.
                    sb.append( currentRange.toString() );
                    sb.append( ", " );
                    currentRange = new Range( i );
                }
            }
        }
        // Flushes the final open range; it is null only when the vector was empty.
        if( currentRange != null )
        {
            sb.append( currentRange.toString() );
        }
        return sb.toString();
    }


    /**
     * Holds one run of rows: start is always set, end only after the run has grown. toString
     * prints "5" or "5-6".
     */
    private class Range
    {
        private Integer start;
        private Integer end;

        Range( Integer i )
        {
            start = i;
        }

        @Override
        public String toString()
        {
            StringBuffer sb = new StringBuffer();
            sb.append( start.toString() );
            if( end != null )
            {
                sb.append( "-" ).append( end );
            }
            return sb.toString();
        }
    }


    /**
     * Only TEST_ITERATED is handled. Row positions come from the testBatchContext argument, while
     * capture settings come from the context stored at construction.
     */
    @Override
     public void testSuiteEvent(Test eventSrc, int message, TestBatchContext testBatchContext)
    {
         // Only want to do something with the message when the iteration is finished.
         if( message == TEST_ITERATED )
         {
             // Refreshed on each iteration, so getDuration covers the time from the start to the
             // latest iteration.
             setStopTime();
             Iterator<DataSource> allDataSources = testBatchContext.getDataSources();
             while( allDataSources.hasNext() )
             {
                 String dsName = allDataSources.next().getName();
                 DataSourcePosition dSourcePosition = testBatchContext.getPosition(dsName);
                 if( dSourcePosition != null )
                 {
                     // have a data source name and its position
                     if( this.dataRowsMap == null )
                     {
                         this.dataRowsMap = new HashMap<String, Vector<Integer>>();
                     }
                     // The position's row index is shifted by one, so index 0 is recorded as row
                     // 1.
                     int rowNum = dSourcePosition.getRowIndex() + 1;
                     Vector<Integer> currentRows = this.dataRowsMap.get(dsName);
                     if( currentRows == null )
                     {
                         currentRows = new Vector<Integer>();
                     }
                     Integer rowNumI = Integer.valueOf(rowNum);
                     // contains scans the vector, so the cost grows with the number of distinct
                     // rows recorded for this source.
                     if( !currentRows.contains(rowNumI) )//this will prevent duplicate entries in the map
                     {
                         currentRows.add( Integer.valueOf(rowNum) );
                     }
                     // Needed when currentRows was just created; for an existing vector it
                     // re-stores the same object.
                     this.dataRowsMap.put( dsName, currentRows );
                 }
             }
             // Traffic is captured only when a stored batch context exists and asks for all
             // traffic.
             if( _testBatchContext != null &&
                 _testBatchContext.getCaptureAllTraffic() )
             {
                 DataCollectionGovernor governor =
                     _testBatchContext.getCollectionGovernor();
                 String requestTraffic = getRequestTraffic();
                 String responseTraffic = getResponseTraffic();
                 // The governor judges the combined request and response text. When it allows
                 // capture, the text is stored and collected is reported with that same text. When
                 // there is no governor or it refuses, only the limit marker is added to requests.
                 if( governor != null &&
                     governor.canCollect( requestTraffic + responseTraffic ) )
                 {
                     this.requests.add( requestTraffic );
                     this.responses.add( responseTraffic );
                     // Records the duration from the start to the stop time set at the top of this
                     // event.
                     this.executionTimes.add( Long.valueOf( getDuration() ) );
                     governor.collected( requestTraffic + responseTraffic );
                 }
                 else
                 {
                     this.requests.add( STR_TRAFFIC_LIMIT_REACHED );
                 }
             }
             // Added on every iteration, whether or not traffic was captured, so iterationIds has
             // one entry per iteration.
             iterationIds.add( getIterationId() );
         }
    }


    /**
     * Builds the key from the top batch context's multi-position. It stays the empty initial
     * string when there is no batch context or the position holds nothing.
     */
    protected final String getCurrentPositionKey()
    {
        String key = "";
        if( this._testBatchContext != null )
        {
            MultiPosition position =
                this._testBatchContext.getTopBatchContext().getMultiPosition();
            if( position.hasPositions() )
            {
                key = position.toString();
            }
        }
        return key;
    }


    public String getIterationId()
    {
        return getCurrentPositionKey();
    }


    /**
     * Concatenates each child summary's request traffic in getSummaries order, skipping null. Each
     * child call can itself recurse into that child's children.
     */
    public String getRequestTraffic()
    {
         List<? extends TestSummary> summaries = getSummaries();
         StringBuffer buf = new StringBuffer();
         for (TestSummary summary : summaries) {
        String traffic = summary.getRequestTraffic();
         if (traffic != null)
         {
             buf.append(traffic);
         }
         }
         return buf.toString();
    }


    /**
     * Same walk as getRequestTraffic, applied to response traffic.
     */
    public String getResponseTraffic()
    {
         List<? extends TestSummary> summaries = getSummaries();
         StringBuffer buf = new StringBuffer();
         for (TestSummary summary : summaries) {
        String traffic = summary.getResponseTraffic();
         if (traffic != null)
         {
             buf.append(traffic);
         }
         }
         return buf.toString();
    }


    /**
     * Returns a new Vector each time, so callers cannot change the stored list; later iterations
     * are not reflected in an earlier copy.
     */
    public List<String> getRequests()
    {
        return new Vector<String>(this.requests);
    }


    public List<String> getResponses()
    {
        return new Vector<String>(this.responses);
    }

    public List<String> getIterationIds()
    {
        return new Vector<String>(this.iterationIds);
    }


    public List<Long> getExecutionTimes()
    {
        return new Vector<Long>(this.executionTimes);
    }


    /**
     * Clears all four lists together so their per-iteration entries stay aligned. Counts, times
     * and dataRowsMap are not touched.
     */
    public void flushResults()
    {
        this.requests.clear();
        this.responses.clear();
        this.iterationIds.clear();
        this.executionTimes.clear();
    }

    /**
     * Follows the same parent walk as hasTestExecutionListeners. It returns an empty iterator when
     * the root has no listeners, so callers can loop without a null check.
     */
    private Iterator<TestExecutionListener> getExecutionListenerIterator()
    {
        if( this.parent == null )
        {
            if( this.testExecutionListeners != null &&
                this.testExecutionListeners.size() > 0 )
            {
                return this.testExecutionListeners.iterator();
            }
            else
            {
                return new EmptyIterator();
            }
        }
        else
        {
            return this.parent.getExecutionListenerIterator();
        }
    }



}
