/*
 * Records traffic as a newest-first list of test runs, adding one invocation at a time while a
 * batch executes. doApply records nothing when there is no app, when there is no UI and
 * runInCommandLine is off, or when the TrafficViewerContext disallows the viewer. Otherwise it
 * decides whether to open a new run at index 0, trims the list to TEST_RUN_LIMIT and adds the
 * input to the front run. endBatch stamps that run's time if it is still unset. Selection, divider
 * and tab state live in fields that TrafficViewerControl reads and writes. writeExternal and
 * readExternal persist the view flags and, only when saveTraffic is set, the runs; runs are
 * written oldest-first so that reading them with insertion at index 0 restores newest-first order.
 */
package webtool.traffic;

import com.ellelia.api.Context;
import com.ellelia.app.App;
import com.ellelia.gui.ToolControl;
import com.ellelia.reporting.Test;
import com.ellelia.tool.BatchContext;
import com.ellelia.tool.BatchUsable;
import com.ellelia.tool.ObjectOutputReceiver;
import com.ellelia.tool.Tool;
import com.ellelia.tool.ToolUsable;
import com.ellelia.util.BranchUtil;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.util.Calendar;
import java.util.Vector;

import webtool.tool.WebTool;

public class TrafficViewer extends WebTool implements ObjectOutputReceiver
{
	//NLSJ-
	private static final String NL_DEFAULT_ICON = "TrafficViewer";
	/**
	 * Key of a Boolean in the batch context that, on the first row of the top context, decides
	 * whether a new run is started.
	 */
	private static final String NL_NEW_TEST_RUN = "New Test Run";
   /**
    * Key of a Boolean in the batch context for pen-testing batches; insertPentestRun consumes it
    * by storing false after reading it.
    */
   private static final String NL_NEW_PENTEST_RUN = "new pentest set";
    //NLSJ+
	public static final String NEW_TEST_RUN = NL_NEW_TEST_RUN;
	public static final String DEFAULT_ICON = NL_DEFAULT_ICON;
   public static final String NEW_PENTEST_RUN = NL_NEW_PENTEST_RUN ;

	/**
	 * Written first by writeExternal; readExternal accepts versions 1 up to this value and reads
	 * fields by falling through from the version it finds.
	 */
	private static final byte VERSION = 3;

	/**
	 * Also record traffic when the application runs without a UI.
	 */
	public static boolean runInCommandLine = false;
	
	private static final String NL_TRAFFIC_VIEWER = "Traffic Viewer";
	
	/**
	 * Static default copied into saveTraffic when an instance is created.
	 */
	public static boolean SAVE_TRAFFIC = false;
	/**
	 * Most runs kept; doApply drops the oldest runs from the end of the list above this count.
	 */
	public static int TEST_RUN_LIMIT = 5;
	
	// fields used for serialization
	private boolean saveTraffic = SAVE_TRAFFIC;
	/**
	 * Index 0 holds the newest run; doApply inserts there and trims from the end.
	 */
	private Vector <TestRun> testRuns;

	// header visibility used as the default for new instances
	private static transient boolean defaultShowRequestHeader = false;
	/**
	 * Updated by the header setters and by readExternal, so the next viewer created starts with
	 * the most recent choice.
	 */
	private static transient boolean defaultShowResponseHeader = false;

	private boolean showRequestHeaders = defaultShowRequestHeader;
	private boolean showResponseHeaders = defaultShowResponseHeader;
	
	private boolean showRequestLeafNodes = false;
	private boolean showResponseLeafNodes = false;

	// transient fields
	private transient Object lastSelectedTestRun;
	/**
	 * These fields are not written by writeExternal; they only carry view state for the control.
	 */
	private transient int divLocation = -1;
	private transient int lastSelectedRequestViewIndex = -2;
	private transient int lastSelectedResponseViewIndex = -2;
	private transient int lastSelectedTabIndex = 1;
	
	public TrafficViewer()
	{
		this( NL_TRAFFIC_VIEWER, NL_DEFAULT_ICON ); //NOT LOCALIZABLE
	}
		
	public TrafficViewer( String instName, String icon )
	{
		super( instName, icon );
		testRuns = new Vector <TestRun>();
	}
	
	/**
	 * Returns true only on the first row of the top batch context. On that row, a Boolean stored
	 * under NL_NEW_TEST_RUN decides the result, and an absent entry means true. For example, an
	 * entry of FALSE on the first row keeps adding to the current front run.
	 */
	private boolean insertTestRun(BatchContext batchContext){
		if (batchContext.getTopBatchContext().isFirstRow()){
			Boolean newTestRun = (Boolean)batchContext.get(NL_NEW_TEST_RUN);
			if (newTestRun != null){
				return newTestRun.booleanValue();
			}
			return true;
		}
		return false;
	}

   /**
    * With no entry under the key, this returns true on every call. With an entry, it returns that
    * value and then stores false, so later lookups on bc return false.
    */
   private boolean insertPentestRun(BatchContext bc){
      boolean insert=true;
      Boolean newTestRun = (Boolean)bc.get(NL_NEW_PENTEST_RUN);
      if (newTestRun != null){
         insert = newTestRun.booleanValue();
         bc.put(NL_NEW_PENTEST_RUN, false);
      }
      return insert;
   }
	
	protected BatchContext createBatchContext(BatchUsable batch,
			boolean isRecursive, int setupFlags, Context parentContext,Test test, BatchContext parent)throws InterruptedException {
		// Every batch gets a TrafficViewerContext, which doApply and endBatch rely on when they
		// cast.
		return new TrafficViewerContext(isRecursive, parentContext, test, parent, this);
	}

   protected boolean doApply(ToolUsable input, BatchContext batchContext,
         Context context) throws InterruptedException {
      App app = App.getApp();
      // Returns true without recording anything when there is no UI, unless command-line recording
      // is enabled.
      if (app == null || !app.hasUI() && !runInCommandLine) {
         return true;
      }

      TrafficViewerContext tvc = (TrafficViewerContext)batchContext;
      if (tvc.disallowTrafficViewer()) {
         return true;
      }
      final boolean pen = batchContext.getTopBatchContext().isPenTesting();
      // A pen-testing batch ignores the first-row rule and only the pentest key decides. Other
      // batches use insertTestRun alone.
      if( ( insertTestRun( batchContext )&&!pen) || (pen&&insertPentestRun(batchContext))){
         testRuns.insertElementAt( new TestRun( getTestName(), this), 0 );
      }
      // Makes sure a run exists even when no new run was requested, so firstElement below has an
      // element.
      if (testRuns.isEmpty()){
         testRuns.insertElementAt( new TestRun( getTestName(), this), 0 );
      }
      // For example, with a limit of 5 and 6 runs, index 5 (the oldest) is removed. A limit below
      // 1 empties the list, and firstElement then throws NoSuchElementException.
      while( testRuns.size() > TEST_RUN_LIMIT)
         testRuns.remove( testRuns.size() - 1 );
      
      TestRun run = testRuns.firstElement();
		// The timestamp is set only once, by the first invocation recorded into the run.
		if (run.getTimestamp() == null){
			run.setTimeStamp( Calendar.getInstance().getTime());
		}
      
      // The cast relies on accepts admitting only NamedObjectUsable inputs.
      NamedObjectUsable nou = (NamedObjectUsable)input;
      // A "Test Name" entry on the input overrides the name taken from the parent branch's Tool.
      String testName = (String)nou.get("Test Name");
      if(testName != null) {
         run.setTestName(testName);
      }
      run.addInvocation( nou, this, batchContext);
      // The selection moves to the run that just received traffic.
      setLastSelectedTestRun(run);
      return true;
   }

	/**
	 * Stamps the front run's time if no invocation set it. A disallowed batch returns true at once
	 * and skips super.endBatch.
	 */
	public boolean endBatch(BatchContext b, Context context, boolean success) throws InterruptedException {
		TrafficViewerContext tvc=(TrafficViewerContext)b;
		if (tvc.disallowTrafficViewer()){
			return true;
		}
		if (testRuns.size() > 0){
			TestRun run = testRuns.firstElement();
			if (run.getTimestamp() == null){
				run.setTimeStamp( Calendar.getInstance().getTime());
			}
		}
		return super.endBatch(b,context,success);
	}
	
	/**
	 * Returns the name of the Tool found from the parent branch, or an empty string when none is
	 * found.
	 */
	private String getTestName()
	{
		String name = "";
		Object tool =
			BranchUtil.getBranch( getParentBranch(), Tool.class );
		if( tool != null )
		{
			name = ((Tool)tool).getName();
		}
		return name;
	}

	/**
	 * Method getTestRuns.
	 * @return Vector
	 */
	public Vector <TestRun> getTestRuns()
	{
		// Returns the live list, not a copy; TrafficViewerControl builds its combo box model
		// directly on it.
		return testRuns;
	}

	/**
	 * Returns null for an index outside 0 to size-1, instead of throwing.
	 */
	public TestRun getTestRun( int index )
	{
		TestRun ret = null;
		if( index >= 0 && index < testRuns.size() )
		{
			ret = testRuns.get( index );
		}
		return ret;
	}
	
	public Object getlastSelectedTestRun()
	{
		return lastSelectedTestRun;
	}
	
	/**
	 * @param testRun the selected test run, may be null
	 */
	public void setLastSelectedTestRun( Object testRun )
	{	
		lastSelectedTestRun = testRun;
		
	}
	
	protected int getDividerLocation()
	{
		return divLocation;
	}

	protected void setDividerLocation( int divLoc )
	{
		divLocation = divLoc;		
	}

	protected int getLastSelectedRequestViewIndex()
	{
		return lastSelectedRequestViewIndex;
	}

	protected void setLastSelectedRequestViewIndex(
		int lastSelectedViewIndex)
	{
		lastSelectedRequestViewIndex = lastSelectedViewIndex;
	}
	protected int getLastSelectedResponseViewIndex()
	{
		return lastSelectedResponseViewIndex;
	}

	protected void setLastSelectedResponseViewIndex(
		int lastSelectedResponseViewIndex)
	{
		this.
		lastSelectedResponseViewIndex = lastSelectedResponseViewIndex;
	}
	
	protected int getLastSelectedMessageIndex()
	{
		return lastSelectedTabIndex;
		
	}

	protected void setLastSelectedMessageIndex(int lastSelectedTabIndex)
	{
		this.lastSelectedTabIndex = lastSelectedTabIndex;
	}

	
	
	public boolean getShowRequestHeaders()
	{
		return showRequestHeaders;
	}

	/**
	 * Also updates the static default, so later viewers show request headers the same way.
	 */
	public void setShowRequestHeaders(boolean showRequestHeaders)
	{
		this.showRequestHeaders = showRequestHeaders;
		defaultShowRequestHeader = showRequestHeaders;
	}

	/**
	 * Gets the showResponseHeaders.
	 * @return Returns a boolean
	 */
	public boolean getShowResponseHeaders()
	{
		return showResponseHeaders;
	}

	/**
	 * Sets the showResponseHeaders.
	 * @param showResponseHeaders The showResponseHeaders to set
	 */
	public void setShowResponseHeaders(boolean showResponseHeaders)
	{
		this.showResponseHeaders = showResponseHeaders;
		defaultShowResponseHeader = showResponseHeaders;
	}	
	
	public boolean getShowRequestLeafNodes()
	{
		return showRequestLeafNodes;
	}

	public void setShowRequestLeafNodes(boolean showRequestLeafNodes)
	{
		this.showRequestLeafNodes = showRequestLeafNodes;
	}
	
	public boolean getShowResponseLeafNodes()
	{
		return showResponseLeafNodes;
	}

	public void setShowResponseLeafNodes(boolean showResponseLeafNodes)
	{
		this.showResponseLeafNodes = showResponseLeafNodes;
	}
	
	/**
	 * Two viewers are equal when name and saveTraffic match; runs and view flags are not compared.
	 */
	public boolean equals( Object obj )
	{
		if( this == obj )
		{
			return true;
		}

		if( obj instanceof TrafficViewer )
		{
			TrafficViewer other = (TrafficViewer)obj;
			if( name.equals( other.name )&&
			saveTraffic== other.saveTraffic )
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Selects the newest run, or leaves the selection unchanged when there are no runs.
	 */
	public void refresh()
	{
		if( testRuns != null &&
		testRuns.size() > 0 )
		{
			lastSelectedTestRun = (TestRun)testRuns.firstElement();
		}
	}
	
	/**
	 * Method removeCurrentRun.
	 * remove the current run and then select node up from lastSelectedRun
	 */
	public void removeCurrentRun()
	{
		// The selected run must be in the list, because indexOf gives -1 otherwise and remove(-1)
		// throws. For runs [A,B,C], removing B at index 1 selects C. Removing C at index 2 finds
		// no element at 2, so it selects the last element, B.
		int index = testRuns.indexOf( lastSelectedTestRun );
		testRuns.remove( index );
		if( index < testRuns.size() )
		{
			//select the next node up.  Remember its backwards
			lastSelectedTestRun = testRuns.elementAt( index );
		}
		else if( testRuns.size() > 0 )
		{
			lastSelectedTestRun = testRuns.lastElement();
		}
		else
		{
			lastSelectedTestRun = null;
		}
	}

	public void clearAll()
	{
		testRuns.clear();
		// Clears the selection too, so the control shows no run.
		lastSelectedTestRun = null;
	}
	
	public int hashCode()
	{
		return getName().hashCode();
	}

	

	public int hasErrorOutput()
	{
		return 0;
	}

	public boolean hasNonErrorOutput()
	{
		return false;
	}

	public boolean shouldReport()
	{
		return false;
	}

	public ToolControl getNewControl()
	{
		return new TrafficViewerControl( this );
	}

	public boolean accepts( ToolUsable usable )
	{
		return( usable instanceof NamedObjectUsable );
	}

	public boolean isReady()
	{
		return true;
	}

	protected void writeExternal(SerializationOutput out)
		throws IOException
	{
		// The version byte comes before the superclass data; readExternal reads both in the same
		// order.
		out.writeByteVersion(VERSION);
		super.writeExternal(out);
		out.writeBoolean(showRequestLeafNodes,"showRequestLeafNodes");
		out.writeBoolean(showResponseLeafNodes,"showResponseLeafNodes");
		out.writeBoolean(showRequestHeaders,"showRequestHeaders",false);
		out.writeBoolean(showResponseHeaders,"showResponseHeaders",false);
		out.writeBoolean( saveTraffic, "saveTraffic",false);
		// Runs are written only when saveTraffic is set, and readExternal checks the same flag
		// before reading them.
		if( saveTraffic )
		{	
			out.writeInt( testRuns.size(), "testRunsSize" );
			for( int i = 0; i < testRuns.size(); i++ )
			{				
				// Walks from the end of the list, so the oldest run is written first and the
				// newest last.
				int size = testRuns.size();
				TestRun run = testRuns.elementAt
				( size - i - 1 );
				run.writeOn( out );
			}
		}
	}

	protected void readExternal(SerializationInput in)
		throws IOException, ClassNotFoundException
	{
		byte version = in.readByteVersion();

		// Rejects unknown versions before reading any superclass data.
		if( version < 1 || version > VERSION )
		{
			throw new UnsupportedVersion( version );
		}
		super.readExternal( in );
		
		//note that we don't break!!
		switch( version )
		{
			// Cases fall through. Version 3 reads the leaf-node flags and then the header flags,
			// version 2 reads only the header flags, and version 1 reads neither.
			case 3:
				showRequestLeafNodes = in.readBoolean("showRequestLeafNodes");
				showResponseLeafNodes = in.readBoolean("showResponseLeafNodes");
			case 2:				
				showRequestHeaders = in.readBoolean("showRequestHeaders",false);
				// Loading a saved viewer also resets the static defaults for new instances.
				defaultShowRequestHeader = showRequestHeaders;
				showResponseHeaders = in.readBoolean("showResponseHeaders",false);
				defaultShowResponseHeader = showResponseHeaders;
			case 1:
			break;
			default:
				throw new UnsupportedVersion( version );
		}
		//read for every supported version
		saveTraffic = in.readBoolean(("saveTraffic"), false );
		if( saveTraffic )
		{	
			int size = in.readInt("testRunsSize");			
			for( int i = 0; i < size; i++ )
			{
				TestRun run = TestRun.readFrom( in, this );
				// Inserting each run at index 0 reverses the written order, so the newest run ends
				// at the front; the selection ends on that same run, the last one read.
				testRuns.insertElementAt(run,0);
				lastSelectedTestRun = run;
			}
		}
	}

	/**
	 * Returns the saveTraffic.
	 * 
	 * @return boolean
	 */
	public boolean getSaveTraffic()
	{
		return saveTraffic;
	}

	/**
	 * Sets the saveTraffic.
	 * 
	 * @param saveTraffic The saveTraffic to set
	 */
	public void setSaveTraffic(boolean saveTraffic)
	{
		this.saveTraffic = saveTraffic;
	}
	
	/**
	 * Changes the limit for all viewers; it takes effect on the next doApply, which trims the
	 * list.
	 */
	public static void setTestRunLimit(int limit){
		TEST_RUN_LIMIT = limit;
	}

}
